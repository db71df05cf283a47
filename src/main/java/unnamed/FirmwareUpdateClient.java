/*
 * Builds a Retrofit service for the firmware release check: an OkHttp client with a bounded
 * dispatcher, retries on connection failure and a 15-second call timeout, Gson for JSON bodies,
 * and a fixed base URL that release.php resolves against. getService hands out the API; enabled is
 * always false.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class FirmwareUpdateClient {
    public final boolean enabled;

    public FirmwareApi service;


    public interface FirmwareApi {
        @GET("release.php")
        Call<FirmwareRelease> checkRelease(@Query("type") String param);
    }

    public FirmwareUpdateClient() {
        this.enabled = false;
        this.service = null;

        // Up to 20 threads and 20 concurrent calls, but only one per host; because every call goes
        // to the single base host, calls run one at a time and the rest queue.
        Dispatcher requestDispatcher = new Dispatcher(Executors.newFixedThreadPool(20));
        requestDispatcher.setMaxRequests(20);
        requestDispatcher.setMaxRequestsPerHost(1);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.dispatcher(requestDispatcher);
        builder.retryOnConnectionFailure(true); builder.callTimeout(15L, TimeUnit.SECONDS);

        OkHttpClient httpClient = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://ota.firmware.example/Firmware/HISI/")
                .addCallAdapterFactory(CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();

        this.service = retrofit.create(FirmwareApi.class);
    }

    public FirmwareApi getService() {
        return service;
    }
}
