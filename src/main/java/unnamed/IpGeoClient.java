/*
 * Builds a Retrofit client for a public IP geolocation service and exposes one call that fetches
 * location JSON, which Gson parses into IpGeoResponse.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class IpGeoClient {
    public final String cmdName = "IPGeoRestCmd";
    public final boolean verbose = false;
    public final boolean cacheEnabled = false;
    public IpGeoApi api = null;

    public IpGeoClient() {
        ExecutorService executorService = Executors.newFixedThreadPool(20);
        Dispatcher httpDispatcher = new Dispatcher(executorService);
        httpDispatcher.setMaxRequests(20);
        // With one request per host and a single base host, calls run one at a time even though
        // the pool allows twenty.
        httpDispatcher.setMaxRequestsPerHost(1);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.dispatcher(httpDispatcher);
        httpClientBuilder.retryOnConnectionFailure(true);
        // The 15-second limit covers the whole call, including retries after a connection failure.
        httpClientBuilder.callTimeout(15L, TimeUnit.SECONDS);
        OkHttpClient httpClient = httpClientBuilder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://ip-api.com")
                .addCallAdapterFactory(CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        api = retrofit.create(IpGeoApi.class);
    }

    /**
     * Returns an unexecuted Call, which the caller must execute or enqueue.
     */
    public Call<IpGeoResponse> getLocation() {
        return api.fetchIpInfo();
    }

    public interface IpGeoApi {
        @GET("/json")
        Call<IpGeoResponse> fetchIpInfo();
    }
}
