package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The cloud service: accounts, the device registry, relay settings, shares and firmware. Every
 * path and verb of it is here; calls with an account take "Bearer " + access token.
 */
public interface ApiService {

    /* Account */
    @POST("v1/accounts")
    Call<UserInfoResponse> signUp(@Body AccountRequest body);

    /** A login (grant "password") or a refresh (grant "refresh_token"). */
    @POST("v1/oauth/token")
    Call<TokenResponse> requestToken(@Body AccountRequest body);

    @POST("v1/accounts/password/forgot")
    Call<Void> forgetPassword(@Body AccountRequest body);

    @GET("v1/user")
    Call<UserInfoResponse> queryUser(@Header("Authorization") String authorization);

    @PATCH("v1/user")
    Call<UserInfoResponse> modifyUser(@Header("Authorization") String authorization, @Body AccountRequest body);

    @GET("v1/user/export")
    Call<JsonObject> exportGdprAllInfo(@Header("Authorization") String authorization);

    @DELETE("v1/user")
    Call<Void> deleteAccount(@Header("Authorization") String authorization);

    /* Device */
    @GET("v1/devices")
    Call<DeviceListResponse> listDevices(@Header("Authorization") String authorization);

    @POST("v1/devices")
    Call<UsageQuota> addDevice(@Header("Authorization") String authorization, @Body RegisterRequest body);

    @GET("v1/devices/{uid}")
    Call<DeviceInfoResponse> getDeviceInfo(@Header("Authorization") String authorization, @Path("uid") String uid);

    @GET("v1/devices/{uid}/users")
    Call<AccountSharing> getDeviceUser(@Header("Authorization") String authorization, @Path("uid") String uid);

    @DELETE("v1/devices/{uid}")
    Call<Void> deleteDevice(@Header("Authorization") String authorization, @Path("uid") String uid);

    @PUT("v1/devices/{uid}/name")
    Call<Void> updateDeviceName(@Header("Authorization") String authorization, @Path("uid") String uid, @Body DeviceNameBody body);

    /* Relay Setting */
    @GET("v1/devices/{uid}/relays")
    Call<RelaySettings> getRelaysSetting(@Header("Authorization") String authorization, @Path("uid") String uid);

    @PUT("v1/devices/{uid}/relays")
    Call<Void> setRelaysSetting(@Header("Authorization") String authorization, @Path("uid") String uid, @Body RelaySettings body);

    @DELETE("v1/devices/{uid}/relays")
    Call<Void> deleteRelaysSetting(@Header("Authorization") String authorization, @Path("uid") String uid);

    /* Shared Device */
    @POST("v1/shares")
    Call<ShareData> shareDevices(@Header("Authorization") String authorization, @Body SharedDeviceRequest body);

    @GET("v1/shares")
    Call<SharedDevicesResponse> getSharedDeviceTo(@Header("Authorization") String authorization);

    @GET("v1/shares/controllable")
    Call<ControllableDevices> getSharedDeviceControllable(@Header("Authorization") String authorization, @Query("app_id") String appId);

    @GET("v1/shares/{id}")
    Call<SharedRecord> getSharedDeviceRecord(@Header("Authorization") String authorization, @Path("id") String shareId);

    /** Answered 201 when stored, 403 for an account that may not change it, 404 for no share. */
    @PUT("v1/shares/{id}")
    Call<Void> modifySharedDeviceRecord(@Header("Authorization") String authorization, @Path("id") String shareId, @Body SharedDeviceRecordBody body);

    @DELETE("v1/shares/{id}")
    Call<Void> deleteSharedDeviceRecord(@Header("Authorization") String authorization, @Path("id") String shareId);

    /* Firmware: type 1 Wi-Fi module, 2 camera, 3 a product's MCU (product given) */
    @GET("v1/firmware")
    Call<FirmwareInfo> checkFirmware(@Query("type") int type, @Query("product") String product);

    /**
     * The service at baseUrl (see ServerLocator.getBaseUrl()).
     */
    static ApiService create(String baseUrl) {
        return retrofit(baseUrl).create(ApiService.class);
    }

    /**
     * A Retrofit client for baseUrl with JSON bodies, 15-second calls and retries on connection
     * failures (CallAdapterFactory). Callbacks run on the main thread, on every host.
     */
    static Retrofit retrofit(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.retryOnConnectionFailure(true);
        builder.callTimeout(15L, TimeUnit.SECONDS);

        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addCallAdapterFactory(CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();
    }
}
