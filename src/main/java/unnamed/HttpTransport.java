package unnamed;

import java.io.IOException;

/**
 * Sends requests: makes the low-level request for a method and URL.
 */
public abstract class HttpTransport {
    public abstract HttpRequestBase buildRequest(String method, String url) throws IOException;
}
