/*
 * Registers the device for push notifications through one of two backends. If Google Play services
 * are available, it builds an FCM PushApi and asks Firebase for the instance id. Otherwise it
 * builds a JPush PushApi and sends the JPush registration id. Static fields hold the current
 * token, both services and the last registration result. Methods that need a service do nothing,
 * or only log, until registerDevice has created it. Notification state lives as bit flags in
 * preferences or a device draft, and requests update those flags before sending and again when the
 * response arrives.
 */
package unnamed;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;

public class PushRegistrationManager {
    /**
     * Result of the last registration response: -1 plus the throwable's message on failure,
     * otherwise the HTTP code and message.
     */
    public static Integer notifyCode = 0;
    public static String notifyMessage = "";
    /**
     * Empty until setToken is called. isTokenChanged compares against it, and it replaces the
     * given id when the flags are primary but not selected.
     */
    public static String token = "";
    public static PushApi fcmService;
    public static PushApi jpushService;

    public static void setToken(String token) {
        PushRegistrationManager.token = token;
    }

    /**
     * Marks the state selected and not secure before registering, so the flags show a registration
     * in progress.
     */
    public static void setupRegistration(CameraConfig cameraConfig, AppPreferences preferences, Context context, Callback<Void> callback) {
        BitFlags.Builder builder = new BitFlags.Builder(preferences.getNotificationEnableState());
        builder.setSelected(true);
        builder.setSecure(false);
        preferences.setNotificationEnableState(builder.build().getFlags());
        registerDevice(cameraConfig, preferences, context, callback);
    }

    /**
     * Sends the static token both to FCM registration and to the JPush call. Each is skipped if
     * its service is null.
     */
    public static void registerCurrentToken(AppPreferences preferences, Callback<Void> callback) {
        registerToTpns(preferences, token);
        unregisterToken(token, callback);
    }

    public static void registerDevice(CameraConfig cameraConfig, AppPreferences preferences, Context context, Callback<Void> callback) {
        // Get UUID
        String uuid = preferences.getUuid();
        // Both uuids are generated once and saved, so later runs reuse them. FCM and JPush each
        // get their own id.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.setUuid(uuid);
        }
        String uuidJpush = preferences.getUuidJpush();
        if (uuidJpush == null) {
            uuidJpush = UUID.randomUUID().toString();
            preferences.setUuidJpush(uuidJpush);
        }

        // Check Google Service exist
        preferences.setGoogleService(isGooglePlayAvailable(context));

        // Register
        if (preferences.isGoogleService()) {
            fcmService = new PushApi(cameraConfig.getFcmUrl(), uuid, true);
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new FcmTokenListener(preferences));
        } else {
            jpushService = new PushApi(cameraConfig.getJpushUrl(), uuidJpush, false);
            registerWithJpush(preferences, context, callback);
        }
    }

    public static boolean isGooglePlayAvailable(Context context) {
        // A status of 0 means Google Play services are available
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    public static void registerToken(AppPreferences preferences, String registrationId) {
        BitFlags flags = new BitFlags(preferences.getNotificationEnableState());
        // When the flags are primary but not selected, the static token is used instead of
        // registrationId.
        if (flags.isPrimary() && flags.isSelected() == false) {
            registerToTpns(preferences, token);
        } else {
            registerToTpns(preferences, registrationId);
        }
    }

    public static void registerToTpns(AppPreferences preferences, String registrationId) {
        String registerToken;
        // A non-null id is saved first. A null id falls back to the saved one. If there is still
        // no id, or fcmService is null, nothing is sent.
        if (registrationId != null) {
            preferences.setRegistrationId(registrationId);
            registerToken = registrationId;
        } else {
            registerToken = preferences.getRegistrationId();
        }

        if (fcmService != null && registerToken != null) {
            Call<Void> registrationCall = fcmService.registerTpns(registerToken);
            BitFlags.Builder builder = new BitFlags.Builder(preferences.getNotificationEnableState());
            // The selected bit is set only when the token differs from the static token. The
            // hidden bit stays on until the response handler clears it.
            builder.setSelected(isTokenChanged(registerToken));
            builder.setSecure(false);
            builder.setHidden(true);
            preferences.setNotificationEnableState(builder.build().getFlags());

            Logger2.logInfo(" Start enqueue cmd (registrationToTpns)" + ", token : " + registerToken);

            // Events that are not a RegistrationRequest only log an error and leave the flags as
            // they are. Otherwise hidden and secure are cleared before the result is recorded.
            registrationCall.enqueue(new RetrofitCallback<>(new RegistrationRequest(registerToken), event -> {
                if (!(event instanceof RegistrationRequest)) {
                    Logger2.logError();
                    return;
                }

                BitFlags.Builder updateBuilder = new BitFlags.Builder(preferences.getNotificationEnableState());
                updateBuilder.setSecure(false);
                updateBuilder.setHidden(false);
                preferences.setNotificationEnableState(updateBuilder.build().getFlags());
                if (event.getThrowable() != null) {
                    notifyCode = -1;
                    notifyMessage = event.getThrowable().getMessage();
                    Logger2.logInfo("RegistrationNotify -> fail: " + notifyMessage);
                } else {
                    notifyCode = event.getResponse().code();
                    notifyMessage = event.getResponse().message();
                    Logger2.logInfo("RegistrationNotify -> response code: " + notifyCode + ", message: " + notifyMessage + ", body: " + event.getResponse().body());
                    // A non-2xx response stops here, so secure stays off. For example, 200 turns
                    // secure on and 500 leaves it off.
                    if (!event.getResponse().isSuccessful()) return;

                    // Register/Unregister successful, set isSecure on
                    preferences.setNotificationEnableState(BitFlags.withSecure(preferences.getNotificationEnableState(),
                            true));
                }
            }));
        }
    }

    /**
     * Sends either the static token or the JPush registration ID through unregisterToken, which
     * enqueues jpushService.registerTpns. It uses the same primary-but-not-selected rule as
     * registerToken.
     */
    public static void registerWithJpush(AppPreferences preferences, Context context, Callback<Void> callback) {
        BitFlags flags = new BitFlags(preferences.getNotificationEnableState());
        if (flags.isPrimary() && flags.isSelected() == false) {
            unregisterToken(token, callback);
        } else {
            unregisterToken(JPushInterface.getRegistrationID(context), callback);
        }
    }

    /**
     * Change Push Notify Subscribe Status to True and call API to subscribe the device.
     */
    public static void subscribeTags(DeviceDraft deviceDraft, RetrofitCallback.ApiEventListener eventListener) {
        // Without fcmService (on the JPush path, or before registerDevice) it logs an error and
        // leaves the flags unchanged.
        if (fcmService == null) {
            Logger2.logError();
            return;
        }

        // Sets the flags to selected, not secure and hidden before the call. Handling the
        // response, including clearing hidden, is left to eventListener.
        BitFlags.Builder builder = new BitFlags.Builder(deviceDraft.getNotificationFlags());
        builder.setSelected(true);
        builder.setSecure(false);
        builder.setHidden(true);
        deviceDraft.setNotificationFlags(builder.build().getFlags());

        String uid = deviceDraft.getUid();
        Call<Void> response = fcmService.subscribeTag(uid);
        response.enqueue(new RetrofitCallback<>(new SubscribeRequest(uid), eventListener));
    }

    /**
     * Change Push Notify Subscribe Status to False and call API to unsubscribe the device.
     */
    public static void unsubscribeTags(DeviceDraft deviceDraft, RetrofitCallback.ApiEventListener eventListener) {
        if (fcmService == null) {
            Logger2.logError();
            return;
        }

        // Same flag update as subscribeTags, but with selected cleared.
        BitFlags.Builder builder = new BitFlags.Builder(deviceDraft.getNotificationFlags());
        builder.setSelected(false);
        builder.setSecure(false);
        builder.setHidden(true);
        deviceDraft.setNotificationFlags(builder.build().getFlags());

        String uid = deviceDraft.getUid();
        Call<Void> response = fcmService.unsubscribeTag(uid);
        response.enqueue(new RetrofitCallback<>(new UnsubscribeRequest(uid), eventListener));
    }

    public static void setAlias(final DeviceDraft draft, Callback<Void> callback) {
        String uid = draft.getUid();
        // With no jpushService the callback is never invoked. The uid is still read before this
        // check.
        if (jpushService == null) {
            return;
        }
        Call<Void> call = jpushService.setAlias(uid);
        call.enqueue(callback);
    }

    public static void clearAlias(final DeviceDraft draft, Callback<Void> callback) {
        String uid = draft.getUid();
        if (jpushService == null) {
            return;
        }
        Call<Void> call = jpushService.clearAlias(uid);
        call.enqueue(callback);
    }

    /**
     * Because token starts as "", passing null returns true, since "".equals(null) is false.
     */
    public static boolean isTokenChanged(String token) {
        return !PushRegistrationManager.token.equals(token);
    }

    /**
     * Enqueues registerTpns on the JPush service with the given id, which may be null. Without
     * jpushService the callback never runs.
     */
    public static void unregisterToken(String registrationID, Callback<Void> callback) {
        if (jpushService == null) {
            return;
        }
        Call<Void> call = jpushService.registerTpns(registrationID);
        call.enqueue(callback);
    }

    /**
     * Event tagged "registrationToTpns" that carries the token. The registration response handler
     * checks for this exact type.
     */
    public static final class RegistrationRequest extends RetrofitCallback.ApiEvent<Void> {
        public String token;

        public RegistrationRequest(String token) {
            super("registrationToTpns");
            this.token = token;
        }
    }

    /**
     * Subscribe and unsubscribe share one event name, so listeners tell them apart by subclass.
     */
    public static class TagRequest extends ApiCalls.UidRequest<Void> {
        public TagRequest(String uid) {
            super("changeNotifySubscription", uid);
        }
    }

    public static final class SubscribeRequest extends TagRequest {
        public SubscribeRequest(String uid) {
            super(uid);
        }
    }

    public static final class UnsubscribeRequest extends TagRequest {
        public UnsubscribeRequest(String uid) {
            super(uid);
        }
    }
}
