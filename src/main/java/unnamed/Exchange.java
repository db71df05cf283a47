package unnamed;

import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.connection.RealConnection;

/**
 * Finds a connection for a call and the stream on it.
 */
public interface Exchange {
    HttpCodec find(OkHttpClient client, Interceptor.Chain chain, boolean doExtensiveHealthChecks) throws IOException;

    RealConnection getConnection();

    RealConnection connection();

    /** No new stream may use this connection. */
    void noNewExchangesOnConnection();
}
