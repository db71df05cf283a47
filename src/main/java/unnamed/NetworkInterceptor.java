/*
 * Performs the network exchange for one call and ends the OkHttp interceptor chain without calling
 * proceed. It writes request headers, writes the body when the method allows one, reads response
 * headers and attaches a response body stream. It casts the chain to InterceptorChain to reach the
 * codec, exchange and connection, and reports each phase to the call's event listener in order.
 * Expect: 100-continue, stray 100 responses, WebSocket upgrades, Connection: close and bodies on
 * 204/205 are handled specially.
 */
package unnamed;

import okio.Sink;
import okio.Okio;
import okio.ForwardingSink;
import okio.BufferedSink;
import okio.Buffer;
import okhttp3.internal.http.HttpMethod;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.Util;
import okhttp3.Response;
import okhttp3.Request;
import okhttp3.Interceptor;
import java.io.IOException;
import java.net.ProtocolException;

public final class NetworkInterceptor implements Interceptor {

    public final boolean forWebSocket;

    /**
     * Adds to the count only after the delegate accepted the write, so requestBodyEnd receives the
     * number of bytes actually handed to the codec.
     */
    static final class ByteCountingSink extends ForwardingSink {
        public long bytesWritten;

        public ByteCountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            this.bytesWritten += byteCount;
        }
    }

    public NetworkInterceptor(boolean forWebSocket) {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        InterceptorChain interceptorChain = (InterceptorChain) chain;
        HttpCodec httpStream = interceptorChain.httpCodec();
        Exchange streamAllocation = interceptorChain.exchange();
        RealConnection connection = (RealConnection) interceptorChain.connection();
        Request request = interceptorChain.request();
        // Captured before the headers are written and used as sentRequestAtMillis, also for a
        // response re-read after a 100.
        long currentTimeMillis = System.currentTimeMillis();
        interceptorChain.eventListener().requestHeadersStart(interceptorChain.call());
        httpStream.writeRequestHeaders(request);
        interceptorChain.eventListener().requestHeadersEnd(interceptorChain.call(), request);
        Response.Builder responseBuilder = null;
        if (HttpMethod.permitsRequestBody(request.method()) && request.body() != null) {
            // With Expect: 100-continue the headers are flushed and a response is awaited before
            // any body goes out. A null builder means send the body; a non-null one means the
            // server already answered.
            if ("100-continue".equalsIgnoreCase(request.header("Expect"))) {
                httpStream.flushRequest();
                interceptorChain.eventListener().responseHeadersStart(interceptorChain.call());
                responseBuilder = httpStream.readResponseHeaders(true);
            }
            if (responseBuilder == null) {
                interceptorChain.eventListener().requestBodyStart(interceptorChain.call());
                ByteCountingSink byteCountingSink = new ByteCountingSink(httpStream.createRequestBody(request, request.body().contentLength()));
                BufferedSink buffer2 = Okio.buffer(byteCountingSink);
                request.body().writeTo(buffer2);
                buffer2.close();
                interceptorChain.eventListener().requestBodyEnd(interceptorChain.call(), byteCountingSink.bytesWritten);
            } else if (!connection.isMultiplexed()) {
                streamAllocation.noNewExchangesOnConnection();
            }
        }
        httpStream.finishRequest();
        if (responseBuilder == null) {
            interceptorChain.eventListener().responseHeadersStart(interceptorChain.call());
            responseBuilder = httpStream.readResponseHeaders(false);
        }
        responseBuilder.request(request);
        responseBuilder.handshake(streamAllocation.connection().handshake());
        responseBuilder.sentRequestAtMillis(currentTimeMillis);
        responseBuilder.receivedResponseAtMillis(System.currentTimeMillis());
        Response build = responseBuilder.build();
        int code = build.code();
        // A 100 arriving here, for example without an Expect header, is dropped and the headers
        // are read once more; a second 100 would be returned as the response.
        if (code == 100) {
            responseBuilder = httpStream.readResponseHeaders(false);
            responseBuilder.request(request);
            responseBuilder.handshake(streamAllocation.connection().handshake());
            responseBuilder.sentRequestAtMillis(currentTimeMillis);
            responseBuilder.receivedResponseAtMillis(System.currentTimeMillis());
            build = responseBuilder.build();
            code = build.code();
        }
        interceptorChain.eventListener().responseHeadersEnd(interceptorChain.call(), build);
        // For a WebSocket upgrade (101) the codec's response body is not opened and an empty body
        // is attached instead.
        if (this.forWebSocket && code == 101) {
            build = build.newBuilder().body(Util.EMPTY_RESPONSE).build();
        } else {
            build = build.newBuilder().body(httpStream.openResponseBody(build)).build();
        }
        // Connection: close on either the request or the response stops further exchanges on this
        // connection.
        if ("close".equalsIgnoreCase(build.request().header("Connection")) || "close".equalsIgnoreCase(build.header("Connection"))) {
            streamAllocation.noNewExchangesOnConnection();
        }
        // 204 and 205 must carry no body: a 204 with Content-Length 5 throws "HTTP 204 had
        // non-zero Content-Length: 5", while 0 or an unknown length (-1) passes.
        if ((code != 204 && code != 205) || build.body().contentLength() <= 0) {
            return build;
        }
        throw new ProtocolException("HTTP " + code + " had non-zero Content-Length: " + build.body().contentLength());
    }
}
