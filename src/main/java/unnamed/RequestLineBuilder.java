/*
 * Builds the HTTP/1.1 request line for an OkHttp request, for example "GET /a?b=1 HTTP/1.1".
 */
package unnamed;

import okhttp3.Request;
import okhttp3.HttpUrl;
import java.net.Proxy;

public final class RequestLineBuilder {
    public static String build(Request request, Proxy.Type proxyType) {
        StringBuilder line = new StringBuilder();
        line.append(request.method());
        line.append(' ');
        if (useAbsoluteForm(request, proxyType)) {
            line.append(request.url());
        } else {
            line.append(requestPath(request.url()));
        }
        line.append(" HTTP/1.1");
        return line.toString();
    }

    public static boolean useAbsoluteForm(Request request, Proxy.Type proxyType) {
        // Only plain HTTP sent through an HTTP proxy uses the full URL; HTTPS requests and other
        // connection types use the path form.
        return !request.isHttps() && proxyType == Proxy.Type.HTTP;
    }

    public static String requestPath(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        // Leaves out the question mark when the URL has no query.
        return (query != null) ? (path + '?' + query) : path;
    }
}
