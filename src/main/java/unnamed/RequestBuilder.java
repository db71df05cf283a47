/*
 * Collects a request's method, target and optional body through chained setters. execute() then
 * asks the transport for a request for the method and the target's URL, attaches the body when
 * there is one, and runs it. The method starts as GET.
 */
package unnamed;

import java.io.IOException;

/**
 * A request being made: method, URL and body; execute() sends it through the transport.
 */
public final class RequestBuilder {
    public final HttpTransport transport;
    public final RequestInitializer initializer;
    public String method = "GET";
    public RequestTarget target;
    public RequestContent body;

    public RequestBuilder(HttpTransport transport, RequestInitializer initializer) {
        this.transport = transport;
        this.initializer = initializer;
    }

    public RequestBuilder setPath(String method) {
        this.method = method;
        return this;
    }

    public RequestBuilder setTarget(RequestTarget target) {
        this.target = target;
        return this;
    }

    public RequestBuilder setBody(RequestContent body) {
        this.body = body;
        return this;
    }

    public HttpResponse2 execute() throws IOException {
        // setTarget must have been called first, because a null target throws NullPointerException
        // here.
        HttpRequestBase request = transport.buildRequest(method, target.url);
        if (body != null) {
            request.setContent(body, body.getType(), null, body.getLength());
        }
        return request.execute();
    }
}
