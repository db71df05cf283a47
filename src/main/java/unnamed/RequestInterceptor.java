/*
 * Obtains an HTTP codec and connection for the request from the chain's exchange, then passes them
 * on with the unchanged request. The chain must be an InterceptorChain, or the cast throws
 * ClassCastException.
 */
package unnamed;

import okhttp3.internal.connection.RealConnection;
import okhttp3.Response;
import okhttp3.Request;
import okhttp3.OkHttpClient;
import okhttp3.Interceptor;
import java.io.IOException;

/**
 * 请求发起者
 */
public final class RequestInterceptor implements Interceptor {
    public final OkHttpClient config;


    public RequestInterceptor(OkHttpClient config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        InterceptorChain realChain = (InterceptorChain) chain;

        //原始Request
        Request request = realChain.request();


        Exchange exchange = realChain.exchange();//handle请求交换
        // Any method other than GET, such as POST, makes exchange.find run extensive health
        // checks.
        boolean doExtensiveHealthChecks = !request.method().equals("GET");

        HttpCodec requestHandler = exchange.find(config, chain, doExtensiveHealthChecks);

        // Read after find, so it is the connection that find selected for this request.
        RealConnection connection = exchange.getConnection();


        return realChain.proceed(request, exchange, requestHandler, connection);
    }
}
