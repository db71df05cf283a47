package unnamed;

import java.util.Collections;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The push server's calls for one installation of the app (uuid) on one push platform (FCM, or
 * JPush where Google Play services are missing): its token, the devices it subscribes to (tags)
 * and the devices it owns (aliases).
 */
public class PushApi {
    public final Service service;
    public final String uuid;
    public final String platform;

    public PushApi(String baseUrl, String uuid, boolean fcm) {
        this.service = ApiService.retrofit(baseUrl).create(Service.class);
        this.uuid = uuid;
        this.platform = fcm ? "fcm" : "jpush";
    }

    /**
     * Registers the platform's token; the app's "off" token (PushRegistrationManager.token)
     * takes the place of a real one while notifications are switched off.
     */
    public Call<Void> registerTpns(String token) {
        return service.registerToken(platform, uuid, Collections.singletonMap("token", token));
    }

    public Call<Void> subscribeTag(String uid) {
        return service.subscribeTag(platform, uuid, uid);
    }

    public Call<Void> unsubscribeTag(String uid) {
        return service.unsubscribeTag(platform, uuid, uid);
    }

    public Call<Void> setAlias(String uid) {
        return service.setAlias(platform, uuid, uid);
    }

    public Call<Void> clearAlias(String uid) {
        return service.clearAlias(platform, uuid, uid);
    }

    public interface Service {
        @PUT("v1/push/{platform}/{client}/token")
        Call<Void> registerToken(@Path("platform") String platform, @Path("client") String client, @Body Map<String, String> body);

        @PUT("v1/push/{platform}/{client}/tags/{uid}")
        Call<Void> subscribeTag(@Path("platform") String platform, @Path("client") String client, @Path("uid") String uid);

        @DELETE("v1/push/{platform}/{client}/tags/{uid}")
        Call<Void> unsubscribeTag(@Path("platform") String platform, @Path("client") String client, @Path("uid") String uid);

        @PUT("v1/push/{platform}/{client}/aliases/{uid}")
        Call<Void> setAlias(@Path("platform") String platform, @Path("client") String client, @Path("uid") String uid);

        @DELETE("v1/push/{platform}/{client}/aliases/{uid}")
        Call<Void> clearAlias(@Path("platform") String platform, @Path("client") String client, @Path("uid") String uid);
    }
}
