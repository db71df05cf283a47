package unnamed;

import java.io.IOException;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

/**
 * The chain the connect and call-server interceptors run in: it also gives the stream allocation,
 * the codec of the stream and the call's event listener.
 */
public interface InterceptorChain extends Interceptor.Chain {
    HttpCodec httpCodec();

    Exchange exchange();

    EventListener eventListener();

    Response proceed(Request request, Exchange exchange, HttpCodec httpCodec, RealConnection connection) throws IOException;
}
