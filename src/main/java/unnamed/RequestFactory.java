/*
 * Builds RequestBuilder objects on one fixed transport, running a shared setup step on each before
 * the path, target and body are filled in.
 */
package unnamed;

import java.io.IOException;

/** Creates requests on a transport, letting the optional interceptor prepare each one. */
public final class RequestFactory {
    public final HttpTransport transport;

    public final RequestInitializer interceptor;

    public RequestFactory(HttpTransport transport, RequestInitializer interceptor) {
        this.transport = transport;
        this.interceptor = interceptor;
    }

    public final RequestBuilder newCall(String method, RequestTarget target, RequestContent body) throws IOException {
        RequestBuilder call = new RequestBuilder(transport, null);
        if (interceptor != null) {
            // The interceptor sees the call before its path, target and body are set.
            interceptor.intercept(call);
        }
        call.setPath(method);
        call.setTarget(target);

        // A null body means setBody is never called, as for a bodiless request.
        if (body != null) {
            call.setBody(body);
        }
        return call;
    }
}
