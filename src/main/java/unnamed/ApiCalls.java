/*
 * Builds the cloud-service requests for accounts, devices, relay settings, device shares and
 * firmware, and runs each asynchronously, pairing every call with an ApiEvent subclass that
 * records the call's name, its key arguments and the response. Most calls get the service through
 * service(), which refuses a missing client, service or token, and then send the token as a Bearer
 * header. Sign-up, forgot-password and firmware checks need only a client, while login and refresh
 * build a fresh ApiService for the given uri. Refresh and firmware checks store their results
 * inside their own completion lambdas before the callback sees the event.
 */
package unnamed;

import android.net.Uri;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Objects;
import java.util.TimeZone;

import retrofit2.Call;

/**
 * The app's calls to the cloud service (ApiService). Each returns false when it cannot be made
 * (no client or no session), otherwise it enqueues the call and returns true; the outcome comes
 * as an event to the callback (which may be null) and then on the EventBus.
 */
public abstract class ApiCalls {

    /**
     * service() returns null for a null token, so the session calls below never build this header
     * from null.
     */
    public static String bearer(String accessToken) {
        return "Bearer " + accessToken;
    }

    /**
     * Enqueues call; when it ends the event, filled with the outcome, goes to callback.
     */
    @SuppressWarnings("unchecked")
    public static <T, E extends RetrofitCallback.ApiEvent<T>> boolean enqueue(Call<T> call, E event, ResultCallback<E> callback) {
        // The unchecked cast to E relies on the completion lambda receiving the same event object
        // that was handed to RetrofitCallback; a null callback is skipped, so fire-and-forget
        // calls are allowed.
        call.enqueue(new RetrofitCallback<>(event, done -> {
            if (callback != null) {
                callback.onResult((E) done);
            }
        }));
        // True as soon as the call is queued: a failed request shows up in the event, not here, so
        // false from any public method below means only that nothing was sent.
        return true;
    }

    /**
     * The client's service, or null (logged) without a client or an access token.
     */
    public static ApiService service(ApiContext client, String token) {
        // A null result is the single "do not send" signal for the session calls, so each caller
        // only has to test for null before building its request.
        if (client == null || client.getService() == null || token == null) {
            Logger2.warn("No API client or access token");
            return null;
        }
        return client.getService();
    }

    /* Account */
    public static boolean signUp(ApiContext client, String appId, String email, String password, String name, SignUpCallback callback) {
        if (client == null || client.getService() == null) {
            return false;
        }
        // Needs no session: only the client's service is checked and no Authorization header is
        // sent; the event keeps the e-mail so the callback can tell which sign-up ended.
        return enqueue(client.getService().signUp(AccountRequest.signUp(appId, email, password, name)), new SignUp(email), callback);
    }

    /**
     * Logs in at the server found at uri (ServerLocator) with e-mail and password.
     */
    public static boolean askToken(ApiContext client, String token, String appId, String email, String password, Uri uri, AskTokenCallback callback) {
        // Only uri is checked, and the request goes to a service built for that server address, so
        // login can run before any client points at the user's server.
        if (uri == null) {
            return false;
        }
        ApiService service = ApiService.create(uri.toString());
        return enqueue(service.requestToken(AccountRequest.login(appId, email, password)), new AskToken(), callback);
    }

    /**
     * Trades the stored refresh token for new tokens at the server found at uri, and stores them
     * with the account before the callback runs.
     */
    public static boolean refreshToken(ApiContext client, String token, String appId, Uri uri, RefreshTokenCallback callback) {
        // The refresh token comes from the stored account rather than from the arguments, so a
        // missing account or refresh token ends the call before anything is sent.
        AccountToken account = AppSettings.getAccountToken();
        if (uri == null || account == null || account.getRefreshToken() == null) {
            return false;
        }
        ApiService service = ApiService.create(uri.toString());
        RefreshToken event = new RefreshToken(account.getAccount());
        // Uses RetrofitCallback directly rather than enqueue, because the new tokens have to be
        // stored before the callback runs.
        service.requestToken(AccountRequest.refresh(appId, account.getRefreshToken()))
                .enqueue(new RetrofitCallback<>(event, done -> {
                    TokenResponse tokens = event.getResponse() != null ? event.getResponse().body() : null;
                    // Tokens are stored only for a successful response whose body carries an
                    // access token; any other outcome leaves the stored account unchanged and
                    // success false, yet the callback still receives the event.
                    if (event.getResponse() != null && event.getResponse().isSuccessful() && tokens != null
                            && tokens.getAccessToken() != null) {
                        // The account object is updated and then written back through AppSettings,
                        // so the next getAccountToken call returns the new pair.
                        account.setTokens(tokens.getAccessToken(), tokens.getRefreshToken());
                        AppSettings.setAccountToken(account);
                        event.success = true;
                    }
                    if (callback != null) {
                        callback.onResult(event);
                    }
                }));
        return true;
    }

    public static boolean forgetPassword(ApiContext client, String appId, String email, ForgetPasswordCallback callback) {
        if (client == null || client.getService() == null) {
            return false;
        }
        return enqueue(client.getService().forgetPassword(AccountRequest.email(appId, email)), new ForgetPassword(email), callback);
    }

    /**
     * Asks who owns accessToken, the token just handed out at login; token is the stored one.
     */
    public static boolean queryUser(ApiContext client, String token, String accessToken, QueryUserCallback callback) {
        // Both the null check in service() and the Bearer header use accessToken, so this call
        // works before the newly issued token has been stored.
        ApiService service = service(client, accessToken);
        if (service == null) {
            return false;
        }
        return enqueue(service.queryUser(bearer(accessToken)), new QueryUser(), callback);
    }

    public static boolean modifyUserEmail(ApiContext client, String token, String email, ModifyUserEmailCallback callback) {
        ApiService service = service(client, token);
        if (service == null) {
            return false;
        }
        // The request carries only the new e-mail, with a null app id; the event keeps the address
        // asked for, while its getEmail reads what the server answered.
        return enqueue(service.modifyUser(bearer(token), AccountRequest.email(null, email)), new ModifyUserEmail(email), callback);
    }

    public static boolean exportGdprAllInfo(ApiContext client, String token, GdprExportCallback callback) {
        ApiService service = service(client, token);
        if (service == null) {
            return false;
        }
        return enqueue(service.exportGdprAllInfo(bearer(token)), new GdprExport(), callback);
    }

    public static boolean deleteAccount(ApiContext client, String token, AccountDeleteCallback callback) {
        ApiService service = service(client, token);
        if (service == null) {
            return false;
        }
        return enqueue(service.deleteAccount(bearer(token)), new AccountDelete(), callback);
    }

    /* Device */
    public static boolean addDevice(ApiContext client, String token, SmartDevice device, DeviceData data, DeviceAddCallback callback) {
        ApiService service = service(client, token);
        // device is checked here because its UID names the event and RegisterRequest is built from
        // it; data is passed on without a check.
        if (service == null || device == null) {
            return false;
        }
        return enqueue(service.addDevice(bearer(token), RegisterRequest.from(device, data)), new DeviceAdd(device.getUid()), callback);
    }

    public static boolean getDeviceInfo(ApiContext client, String token, String uid, DeviceInfoCallback callback) {
        ApiService service = service(client, token);
        // Each per-device call below refuses a null uid before anything is sent and records the
        // uid in its event for the callback and the log.
        if (service == null || uid == null) {
            return false;
        }
        return enqueue(service.getDeviceInfo(bearer(token), uid), new DeviceInfo(uid), callback);
    }

    public static boolean getDeviceUser(ApiContext client, String token, String uid, DeviceUserCallback callback) {
        ApiService service = service(client, token);
        if (service == null || uid == null) {
            return false;
        }
        return enqueue(service.getDeviceUser(bearer(token), uid), new DeviceUser(uid), callback);
    }

    public static boolean deleteDevice(ApiContext client, String token, String uid, DeviceDeleteCallback callback) {
        ApiService service = service(client, token);
        if (service == null || uid == null) {
            return false;
        }
        return enqueue(service.deleteDevice(bearer(token), uid), new DeviceDelete(uid), callback);
    }

    /* Relay Setting */
    public static boolean getRelaysSetting(ApiContext client, String token, String uid, RelaysSettingGetCallback callback) {
        ApiService service = service(client, token);
        if (service == null || uid == null) {
            return false;
        }
        return enqueue(service.getRelaysSetting(bearer(token), uid), new RelaysSettingGet(uid), callback);
    }

    /**
     * modeType and settings travel together in one RelaySettings body; settings is not checked, so
     * a null or empty list is sent as given.
     */
    public static boolean setRelaysSetting(ApiContext client, String token, String uid, int modeType, ArrayList<RelaySettings.RelaySetting> settings, RelaysSettingSetCallback callback) {
        ApiService service = service(client, token);
        if (service == null || uid == null) {
            return false;
        }
        return enqueue(service.setRelaysSetting(bearer(token), uid, new RelaySettings(modeType, settings)), new RelaysSettingSet(uid), callback);
    }

    public static boolean deleteRelaysSetting(ApiContext client, String token, String uid, RelaysSettingDeleteCallback callback) {
        ApiService service = service(client, token);
        if (service == null || uid == null) {
            return false;
        }
        return enqueue(service.deleteRelaysSetting(bearer(token), uid), new RelaysSettingDelete(uid), callback);
    }

    /* Shared Device */
    /**
     * Shares the entries' devices to the account with the given e-mail.
     */
    public static boolean getSharedDevice(ApiContext client, String token, String email, String appId, TimeZone timeZone, ArrayList<SharedDeviceRequest.SharedDeviceEntry> entries, SharedDeviceCallback callback) {
        ApiService service = service(client, token);
        // Only the time zone is checked, since its ID is read while building the request; a null
        // email, appId or entries list goes into the request as given.
        if (service == null || timeZone == null) {
            return false;
        }
        SharedDeviceRequest request = new SharedDeviceRequest(appId, email, timeZone.getID(), entries);
        // This event is keyed by the recipient's e-mail rather than by a UID.
        return enqueue(service.shareDevices(bearer(token), request), new SharedDevice(email), callback);
    }

    public static boolean getSharedDeviceTo(ApiContext client, String token, SharedDeviceToCallback callback) {
        ApiService service = service(client, token);
        if (service == null) {
            return false;
        }
        return enqueue(service.getSharedDeviceTo(bearer(token)), new SharedDeviceTo(), callback);
    }

    public static boolean getSharedDeviceRecord(ApiContext client, String token, String shareId, SharedDeviceRecordGetCallback callback) {
        ApiService service = service(client, token);
        if (service == null || shareId == null) {
            return false;
        }
        return enqueue(service.getSharedDeviceRecord(bearer(token), shareId), new SharedDeviceRecordGet(shareId), callback);
    }

    public static boolean modifySharedDeviceRecord(ApiContext client, String token, String shareId, SharedDeviceRecordBody body, SharedDeviceRecordModifyCallback callback) {
        ApiService service = service(client, token);
        if (service == null || shareId == null) {
            return false;
        }
        return enqueue(service.modifySharedDeviceRecord(bearer(token), shareId, body), new SharedDeviceRecordModify(shareId), callback);
    }

    public static boolean deleteSharedDeviceRecord(ApiContext client, String token, String shareId, SharedDeviceRecordDeleteCallback callback) {
        ApiService service = service(client, token);
        if (service == null || shareId == null) {
            return false;
        }
        return enqueue(service.deleteSharedDeviceRecord(bearer(token), shareId), new SharedDeviceRecordDelete(shareId), callback);
    }

    public static boolean getSharedDeviceControllable(ApiContext client, String token, String appId, SharedDeviceControllableCallback callback) {
        ApiService service = service(client, token);
        if (service == null) {
            return false;
        }
        // appId is sent without a check, and the event carries no id, since the answer covers
        // every controllable shared device.
        return enqueue(service.getSharedDeviceControllable(bearer(token), appId), new SharedDeviceControllableGet(), callback);
    }

    /* Firmware */
    /**
     * Looks up the newest firmware of the given type (1 module, 2 camera, 3 MCU of products[0]) and
     * keeps a found one in client for the device, before the callback runs. Needs no session.
     */
    public static boolean checkFirmware(ApiContext client, Device device, int type, FirmwareCallback callback, String... products) {
        // A firmware lookup needs no token; only the client and its service are checked, and no
        // Authorization header is sent.
        if (client == null || client.getService() == null) {
            return false;
        }
        // Only the first product is used. With none, product is null: types 1 and 2 send it as
        // null, while a type-3 check stops because FirmwareQuery.from needs a product.
        String product = products.length > 0 ? products[0] : null;
        FirmwareQuery query = null;
        // Only MCU firmware is kept per device and product: for type 3 with a device whose UID is
        // "X" and products {"P"}, the answer is stored under FirmwareQuery("X", "P"); types 1 and
        // 2 leave query null and store with setFirmwareInfo(info).
        if (type == 3) {
            query = FirmwareQuery.from(device, product);
            if (query == null) {
                Logger2.warn("No firmware query, type = " + type + ", product = " + product);
                return false;
            }
        }
        // A final copy so the completion lambda can capture the query chosen above.
        final FirmwareQuery firmwareQuery = query;
        Firmware event = new Firmware(type, product);
        client.getService().checkFirmware(type, product).enqueue(new RetrofitCallback<>(event, done -> {
            // Only a successful response with a body is kept; a failure or an empty body leaves
            // the stored firmware as it was, but the callback still gets the event.
            FirmwareInfo info = event.getResponse() != null && event.getResponse().isSuccessful() ? event.getResponse().body() : null;
            if (info != null) {
                if (firmwareQuery != null) {
                    client.setFirmwareInfo(firmwareQuery, info);
                } else {
                    client.setFirmwareInfo(info);
                }
            }
            if (callback != null) {
                callback.onResult(event);
            }
        }));
        return true;
    }

    /**
     * Which MCU firmware a device's product takes; the key of the firmware kept in ApiContext.
     */
    public static final class FirmwareQuery {
        /**
         * Together with product, this forms the key under which ApiContext keeps MCU firmware, so
         * both must be set for equals and hashCode to work.
         */
        public final String uid;
        public final String product;

        public FirmwareQuery(String uid, String product) {
            this.uid = uid;
            this.product = product;
        }

        /**
         * Null without a device, its UID or a product.
         */
        public static FirmwareQuery from(Device device, String product) {
            // Any of the three nulls gives null, which checkFirmware logs before refusing a type-3
            // check.
            if (device == null || device.getUID() == null || product == null) {
                return null;
            }
            return new FirmwareQuery(device.getUID(), product);
        }

        /**
         * equals calls uid.equals and product.equals, so both fields must be non-null, which
         * from() guarantees; hashCode uses the same two fields, so a new query for the same device
         * and product finds the firmware already kept.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof FirmwareQuery)) {
                return false;
            }
            FirmwareQuery other = (FirmwareQuery) o;
            return uid.equals(other.uid) && product.equals(other.product);
        }

        @Override
        public int hashCode() {
            return Objects.hash(uid, product);
        }
    }

    /**
     * An event about one device (or one share), named by its UID.
     */
    public static class UidRequest<T> extends RetrofitCallback.ApiEvent<T> {
        /**
         * Holds a device UID or, for the share-record events, a share id.
         */
        public final String uid;

        public UidRequest(String name, String uid) {
            super(name);
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }

        @Override
        public String describe() {
            // Appends "uid = <id>, " after the base text, keeping the trailing comma-space so
            // subclasses can add more fields after it.
            return super.describe() + "uid = " + uid + ", ";
        }
    }

    /**
     * Called once an enqueued call has ended; the typed sub-interfaces below fix E, so each API
     * method accepts only the callback for its own event.
     */
    public interface ResultCallback<E> {
        void onResult(E result);
    }

    /* Events, each with its callback */
    public static class SignUp extends RetrofitCallback.ApiEvent<UserInfoResponse> {
        public final String email;

        public SignUp(String email) {
            super("signUp");
            this.email = email;
        }

        public String getEmail() {
            return email;
        }
    }

    public interface SignUpCallback extends ResultCallback<SignUp> {
    }

    public static class AskToken extends RetrofitCallback.ApiEvent<TokenResponse> {
        public AskToken() {
            super("askToken");
        }
    }

    public interface AskTokenCallback extends ResultCallback<AskToken> {
    }

    /**
     * success: new tokens came and were stored; account: the account's name, for the log.
     */
    public static class RefreshToken extends RetrofitCallback.ApiEvent<TokenResponse> {
        public final String account;
        /**
         * Set only by refreshToken's completion lambda after the new tokens are saved; it stays
         * false on a network failure, an error status or a body without an access token.
         */
        public boolean success = false;

        public RefreshToken(String account) {
            super("refreshToken");
            this.account = account;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getAccount() {
            return account;
        }
    }

    public interface RefreshTokenCallback extends ResultCallback<RefreshToken> {
    }

    public static class ForgetPassword extends RetrofitCallback.ApiEvent<Void> {
        public final String email;

        public ForgetPassword(String email) {
            super("forgetPassword");
            this.email = email;
        }

        public String getEmail() {
            return email;
        }
    }

    public interface ForgetPasswordCallback extends ResultCallback<ForgetPassword> {
    }

    public static class QueryUser extends RetrofitCallback.ApiEvent<UserInfoResponse> {
        public QueryUser() {
            super("queryUser");
        }
    }

    public interface QueryUserCallback extends ResultCallback<QueryUser> {
    }

    public static class ModifyUserEmail extends RetrofitCallback.ApiEvent<UserInfoResponse> {
        /**
         * The address asked for; it can differ from getEmail(), which reads the server's answer.
         */
        public final String requestedEmail;

        public ModifyUserEmail(String requestedEmail) {
            super("modifyUserEmail");
            this.requestedEmail = requestedEmail;
        }

        /**
         * The e-mail the server now holds, from its answer; null without one.
         */
        public String getEmail() {
            // Null both when no response came and when the response carried no body.
            UserInfoResponse user = getResponse() != null ? getResponse().body() : null;
            return user != null ? user.getEmail() : null;
        }
    }

    public interface ModifyUserEmailCallback extends ResultCallback<ModifyUserEmail> {
    }

    public static class GdprExport extends RetrofitCallback.ApiEvent<JsonObject> {
        public GdprExport() {
            super("exportGdprAllInfo");
        }
    }

    public interface GdprExportCallback extends ResultCallback<GdprExport> {
    }

    public static class AccountDelete extends RetrofitCallback.ApiEvent<Void> {
        public AccountDelete() {
            super("deleteAccount");
        }
    }

    public interface AccountDeleteCallback extends ResultCallback<AccountDelete> {
    }

    public static class DeviceAdd extends UidRequest<UsageQuota> {
        public DeviceAdd(String uid) {
            super("addDevice", uid);
        }
    }

    public interface DeviceAddCallback extends ResultCallback<DeviceAdd> {
    }

    public static class DeviceInfo extends UidRequest<DeviceInfoResponse> {
        public DeviceInfo(String uid) {
            super("getDeviceInfo", uid);
        }
    }

    public interface DeviceInfoCallback extends ResultCallback<DeviceInfo> {
    }

    public static class DeviceUser extends UidRequest<AccountSharing> {
        public DeviceUser(String uid) {
            super("getDeviceUser", uid);
        }
    }

    public interface DeviceUserCallback extends ResultCallback<DeviceUser> {
    }

    public static class DeviceDelete extends UidRequest<Void> {
        public DeviceDelete(String uid) {
            super("deleteDevice", uid);
        }
    }

    public interface DeviceDeleteCallback extends ResultCallback<DeviceDelete> {
    }

    public static class RelaysSettingGet extends UidRequest<RelaySettings> {
        public RelaysSettingGet(String uid) {
            super("getRelaysSetting", uid);
        }
    }

    public interface RelaysSettingGetCallback extends ResultCallback<RelaysSettingGet> {
    }

    public static class RelaysSettingSet extends UidRequest<Void> {
        public RelaysSettingSet(String uid) {
            super("setRelaysSetting", uid);
        }
    }

    public interface RelaysSettingSetCallback extends ResultCallback<RelaysSettingSet> {
    }

    public static class RelaysSettingDelete extends UidRequest<Void> {
        public RelaysSettingDelete(String uid) {
            super("deleteRelaysSetting", uid);
        }
    }

    public interface RelaysSettingDeleteCallback extends ResultCallback<RelaysSettingDelete> {
    }

    public static class SharedDevice extends RetrofitCallback.ApiEvent<ShareData> {
        public final String email;

        public SharedDevice(String email) {
            super("getSharedDevice");
            this.email = email;
        }

        public String getEmail() {
            return email;
        }
    }

    public interface SharedDeviceCallback extends ResultCallback<SharedDevice> {
    }

    public static class SharedDeviceTo extends RetrofitCallback.ApiEvent<SharedDevicesResponse> {
        public SharedDeviceTo() {
            super("getSharedDeviceTo");
        }
    }

    public interface SharedDeviceToCallback extends ResultCallback<SharedDeviceTo> {
    }

    /**
     * The share id is kept in UidRequest's uid field, so describe() prints it after "uid = ".
     */
    public static class SharedDeviceRecordGet extends UidRequest<SharedRecord> {
        public SharedDeviceRecordGet(String shareId) {
            super("getSharedDeviceRecord", shareId);
        }
    }

    public interface SharedDeviceRecordGetCallback extends ResultCallback<SharedDeviceRecordGet> {
    }

    public static class SharedDeviceRecordModify extends UidRequest<Void> {
        public SharedDeviceRecordModify(String shareId) {
            super("modifySharedDeviceRecord", shareId);
        }
    }

    public interface SharedDeviceRecordModifyCallback extends ResultCallback<SharedDeviceRecordModify> {
    }

    public static class SharedDeviceRecordDelete extends UidRequest<Void> {
        public SharedDeviceRecordDelete(String shareId) {
            super("deleteSharedDeviceRecord", shareId);
        }
    }

    public interface SharedDeviceRecordDeleteCallback extends ResultCallback<SharedDeviceRecordDelete> {
    }

    public static class SharedDeviceControllableGet extends RetrofitCallback.ApiEvent<ControllableDevices> {
        public SharedDeviceControllableGet() {
            super("getSharedDeviceControllable");
        }

        public ControllableDevices getControllable() {
            // Retrofit gives a null body for an unsuccessful response, so this is null both
            // without a response and on an error status; isError tells the two outcomes apart from
            // success.
            return getResponse() != null ? getResponse().body() : null;
        }

        /**
         * True when the server could not be reached or answered with an error status.
         */
        public boolean isError() {
            return getResponse() == null || !getResponse().isSuccessful();
        }
    }

    public interface SharedDeviceControllableCallback extends ResultCallback<SharedDeviceControllableGet> {
    }

    public static class Firmware extends RetrofitCallback.ApiEvent<FirmwareInfo> {
        /**
         * The type as passed to checkFirmware, so the callback can tell which of the module,
         * camera or MCU lookups ended.
         */
        public final int type;
        public final String product;

        public Firmware(int type, String product) {
            super("checkFirmware");
            this.type = type;
            this.product = product;
        }

        @Override
        public String describe() {
            // Adds type and product to the logged description, so a failed firmware check can be
            // matched to the query that made it.
            return super.describe() + "type = " + type + ", product = " + product + ", ";
        }
    }

    public interface FirmwareCallback extends ResultCallback<Firmware> {
    }
}
