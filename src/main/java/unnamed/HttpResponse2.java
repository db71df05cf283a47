/*
 * Abstracts a response as a status code, a content stream and a disconnect that ends the exchange.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The response to an HttpRequestBase.
 */
public abstract class HttpResponse2 {
    public abstract int getStatusCode() throws IOException;

    public abstract InputStream getContent() throws IOException;

    public abstract void disconnect();
}
