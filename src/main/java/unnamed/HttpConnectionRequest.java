/*
 * Sends an HTTP request over a HttpURLConnection and turns off automatic redirects. execute takes
 * the body and its metadata from HttpRequestBase and sets the Content-Type, Content-Encoding and
 * Content-Length headers. It streams the body only for POST or PUT, then connects and wraps the
 * connection in an HttpUrlResponse. Headers and timeouts must be set before execute, because
 * writing the body and connecting fix the request.
 */
package unnamed;

import com.google.common.base.Strings;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public final class HttpConnectionRequest extends HttpRequestBase {
    public final HttpURLConnection connection;

    public HttpConnectionRequest(HttpURLConnection connection) {
        this.connection = connection;
        connection.setInstanceFollowRedirects(false);
    }

    @Override
    public final void setTimeouts(int timeoutMillis, int maxTimeMillis) {
        // timeoutMillis becomes the connect timeout and maxTimeMillis the read timeout.
        this.connection.setReadTimeout(maxTimeMillis);
        this.connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public final void addHeader(String name, String value) {
        this.connection.addRequestProperty(name, value);
    }

    @Override
    public final HttpResponse2 execute() throws IOException {
        HttpURLConnection localHttpURlConnection = this.connection;
        Writable2 localWritable = getContent();
        if(localWritable != null) {
            String n = getContentType();
            if(n != null) {
                addHeader("Content-Type", n);
            }

            n = getContentEncoding();
            if(n != null) {
                this.addHeader("Content-Encoding", n);
            }

            long length = getContentLength();
            if(length >= 0) {
                localHttpURlConnection.setRequestProperty("Content-Length", Long.toString(length));
            }

            String localRequest = localHttpURlConnection.getRequestMethod();
            // Methods other than POST and PUT may carry a body object only when its length is
            // exactly 0. GET with length 5, or with an unknown length of -1, throws
            // IllegalArgumentException.
            if(!"POST".equals(localRequest) && !"PUT".equals(localRequest)) {
                boolean bool = true;
                if(length != 0L) {
                    bool = false;
                }
                Object[] formatArgs = new Object[]{localRequest};
                if(!bool) {
                    throw new IllegalArgumentException(Strings.lenientFormat("%s with non-zero content length is not supported", formatArgs));
                }
            }
            else {
                // Must come before getOutputStream, which throws on a connection without output
                // enabled.
                localHttpURlConnection.setDoOutput(true);
                // Lengths from 0 to Integer.MAX_VALUE use fixed-length streaming. A negative
                // (unknown) length, or one above the int range, falls back to chunked mode with
                // the default chunk size, requested by passing 0.
                if(length >= 0 && length <= 2147483647L) {
                    localHttpURlConnection.setFixedLengthStreamingMode((int) length);
                }
                else {
                    localHttpURlConnection.setChunkedStreamingMode(0);
                }

                OutputStream os = localHttpURlConnection.getOutputStream();
                try {
                    localWritable.writeTo(os);
                }
                catch(Throwable error) {
                    // Closes the stream on a failed write but swallows any close error, so the
                    // original write error is the one rethrown.
                    try {
                        os.close();
                    }
                    catch(IOException ignored) {
                    }
                    throw error;
                }
                os.close();
            }
        }

        try {
            localHttpURlConnection.connect();
            return new HttpUrlResponse(localHttpURlConnection);
        }
        catch(Throwable ex) {
            // Any failure while connecting or building the response disconnects first, so the
            // connection is released before the error propagates.
            localHttpURlConnection.disconnect();
            throw ex;
        }
    }
}
