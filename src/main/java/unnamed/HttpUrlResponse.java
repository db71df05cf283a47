/*
 * Adapts HttpURLConnection to HttpResponse2, passing the status code and disconnect straight
 * through to the connection.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The response of an HttpURLConnection; an error status gives the error stream as content.
 */
public final class HttpUrlResponse extends HttpResponse2 {
    public final HttpURLConnection connection;

    public HttpUrlResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public int getStatusCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public InputStream getContent() throws IOException {
        try {
            return connection.getInputStream();
        } catch (IOException e) {
            // HttpURLConnection.getInputStream throws for error statuses such as 404, so the body
            // then comes from getErrorStream, which can be null when the server sent no body, so
            // callers must handle null.
            return connection.getErrorStream();
        }
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }
}
