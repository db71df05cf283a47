package tw.evvedor;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import com.tutk.IOTC.Monitor;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import androidx.core.content.ContextCompat;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import tw.evvedor.model.database.PreferenceDeviceDatabase;
import tw.evvedor.product.IProduct;
import unnamed.AccountToken;
import unnamed.ApiCalls;
import unnamed.ApiContext;
import unnamed.ApiService;
import unnamed.AppPreferences;
import unnamed.CameraConfig;
import unnamed.CameraFirmwareSession;
import unnamed.ConnectionHandle;
import unnamed.Device;
import unnamed.DoorCommands;
import unnamed.EmptyPlaceholder;
import unnamed.Logger2;
import unnamed.NotificationHelper;
import unnamed.RdtConnection;
import unnamed.RetrofitCallback;
import unnamed.ServerLocator;
import unnamed.SmartDevice;

/**
 * The application: owns the device list and the P2P connections by uid, the device store, the
 * P2P SDK configuration, the cloud API client and the app's persisted flags. Everything is reached
 * through static members once onCreate has run.
 */
public class PKApplication extends Application {
    public static final String STATUS_OPENING = "OPENING";
    public static final String STATUS_OPENED = "OPENED";
    public static final String STATUS_PED_OPENING = "PED OPENING";
    public static final String STATUS_PED_OPENED = "PED OPENED";
    public static final String STATUS_STOPPED = "STOPPED";
    public static final String STATUS_CLOSING = "CLOSING";
    /**
     * The spelling some controllers reply with.
     */
    public static final String STATUS_CLOSING_ALT = "CLOSEING";
    public static final String STATUS_CLOSED = "CLOSED";
    public static final String LIGHT_ON = "LIGHT ON";
    public static final String LIGHT_OFF = "LIGHT OFF";

    /**
     * The alert texts of the device's push messages, upper case, which are also the keys of its
     * notify config.
     */
    public static final String NOTIFY_INTRUSION_CAPTURE = "INTRUSION CAPTURE";
    public static final String NOTIFY_FAST_REVERSAL_CAPTURE = "FAST REVERSAL CAPTURE";
    public static final String NOTIFY_OPEN_ALLOW_CAPTURE = "OPEN ALLOW CAPTURE";
    public static final String NOTIFY_CLOSE_ALLOW_CAPTURE = "CLOSE ALLOW CAPTURE";
    public static final String NOTIFY_OPEN_PREVENT_CAPTURE = "OPEN PREVENT CAPTURE";
    public static final String NOTIFY_CLOSE_PREVENT_CAPTURE = "CLOSE PREVENT CAPTURE";
    public static final String NOTIFY_BT_CONN_CAPTURE = "BT CONN CAPTURE";
    public static final String NOTIFY_SHORT_PRESS_DOORBELL_CAPTURE = "SHORT PRESS DOORBELL CAPTURE";
    public static final String NOTIFY_GATE_CLOSE = "GATE CLOSE";
    public static final String NOTIFY_GATE_OPEN = "GATE OPEN";
    public static final String NOTIFY_REMOTE_LEARN_START = "REMOTE LEARN START";
    public static final String NOTIFY_AUTO_LEARN_FINISH = "AUTO LEARN FINISH";
    public static final String NOTIFY_AUTO_LEARN_START = "AUTO LEARN START";
    public static final String NOTIFY_ALL_GOOD = "ALL GOOD";
    public static final String NOTIFY_MANUAL_LEARN_START = "MANUAL LEARN START";
    public static final String NOTIFY_POWER_ACTIVATE = "POWER ACTIVATE";
    public static final String NOTIFY_IRGW_BATTERY = "IRGW BATTERY";
    public static final String NOTIFY_CLIENT_LOGIN = "CLIENT LOGIN";

    /**
     * Push alert texts carry the message after this (upper-case) prefix.
     */
    public static final String alertPrefix = "ALERT:";

    /**
     * The flag filter of the devices listed on the home screen, which GPS tracking follows too.
     */
    public static final int DEVICE_LIST_FILTER = 1;

    public static final String PREFERENCES_NAME = "pk_application";
    public static final String KEY_LOGGED_IN = "logged_in";
    public static final String KEY_REMEMBER_PASSWORD = "remember_password";
    public static final String KEY_README_SEEN = "readme_seen";
    public static final String KEY_GPS_TRACKING = "gps_tracking";
    public static final String KEY_MICROPHONE_GRANTED = "microphone_granted";

    public static PKApplication instance;
    public static AppPreferences userAccount;
    public static SharedPreferences appPreferences;
    public static CameraConfig cameraConfig;
    public static PreferenceDeviceDatabase deviceDatabase;
    public static ApiContext apiClient;
    public static Monitor activeMonitor;
    public static boolean initialized = false;

    public static final ArrayList<SmartDevice> deviceList = new ArrayList<>();
    public static final HashMap<String, Device> connections = new HashMap<>();
    public static final HashMap<Integer, String> accountNames = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userAccount = new AppPreferences(getSharedPreferences("pk_preferences", Context.MODE_PRIVATE));
        appPreferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The push server is the cloud server.
        cameraConfig = new CameraConfig(ServerLocator.getBaseUrl(), ServerLocator.getBaseUrl());
        initialize();
    }

    public static PKApplication getInstance() {
        return instance;
    }

    /**
     * The P2P SDK configuration: its initialisation result, init stamp and push service URLs.
     */
    public static CameraConfig getSession() {
        return cameraConfig;
    }

    public static AppPreferences getUserAccount() {
        return userAccount;
    }

    /**
     * (Re)initialises the P2P SDK.
     */
    public static void initialize() {
        cameraConfig.reinitialize();
        initialized = cameraConfig.getSessionId() >= 0;
        Logger2.info("P2P SDK initialized, result = " + cameraConfig.getSessionId());
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    /**
     * Ready to pair a device: the P2P SDK is initialised and the network is up.
     */
    public static boolean isReady() {
        return cameraConfig.getSessionId() >= 0 && isOnline();
    }

    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // Persisted flags

    public static boolean isLoggedIn() {
        return appPreferences.getBoolean(KEY_LOGGED_IN, false);
    }

    public static void setLoggedIn(boolean value) {
        appPreferences.edit().putBoolean(KEY_LOGGED_IN, value).apply();
    }

    public static void setRememberPassword(boolean value) {
        appPreferences.edit().putBoolean(KEY_REMEMBER_PASSWORD, value).apply();
    }

    public static boolean hasSeenReadMe() {
        return appPreferences.getBoolean(KEY_README_SEEN, false);
    }

    public static void setReadMeSeen(boolean value) {
        appPreferences.edit().putBoolean(KEY_README_SEEN, value).apply();
    }

    public static boolean isGpsTrackingEnabled() {
        return appPreferences.getBoolean(KEY_GPS_TRACKING, false);
    }

    public static void setGpsTrackingEnabled(boolean value) {
        appPreferences.edit().putBoolean(KEY_GPS_TRACKING, value).apply();
    }

    /**
     * Two-way audio with cameras may use the microphone from now on.
     */
    public static void onMicrophonePermissionGranted() {
        appPreferences.edit().putBoolean(KEY_MICROPHONE_GRANTED, true).apply();
        Logger2.info("Microphone permission granted");
    }

    // Account

    /**
     * The bearer token of the signed-in account, or null.
     */
    public static String getAccessToken() {
        AccountToken token = userAccount.getUserInfo();
        return token == null ? null : token.getAccessToken();
    }

    /**
     * Ends the session: the account has to log in again. Its record stays, so that the login can
     * tell whether another account logs in (whose devices must not mix with this one's).
     */
    public static void clearSession() {
        setLoggedIn(false);
    }

    /**
     * Logs out: forgets the account, its devices, their connections, stored rows and warranty
     * records.
     */
    public static void clearUserData() {
        clearSession();
        userAccount.setUserInfo(null);
        releaseAll();
        synchronized (deviceList) {
            deviceList.clear();
        }
        getDeviceDatabase().clearAllTables();
        userAccount.clearWarrantyList();
        accountNames.clear();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The profile picture saved as avatar.png in the app's files, or null.
     */
    public static Bitmap getAvatar() {
        File file = new File(instance.getFilesDir(), "avatar.png");
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static void putAccountName(Integer userId, String name) {
        accountNames.put(userId, name);
    }

    // Devices

    public static ArrayList<SmartDevice> getDeviceList() {
        return deviceList;
    }

    public static SmartDevice getSmartDevice(String uid) {
        if (uid == null) {
            return null;
        }
        synchronized (deviceList) {
            for (SmartDevice device : deviceList) {
                if (uid.equals(device.getUid())) {
                    return device;
                }
            }
        }
        return null;
    }

    public static String getDeviceName(String uid) {
        SmartDevice device = getSmartDevice(uid);
        return device == null ? null : device.getDeviceName();
    }

    public static IProduct getProduct(String uid) {
        SmartDevice device = getSmartDevice(uid);
        return device == null ? null : device.getProduct();
    }

    /**
     * The gate type of the device (SWING_GATE, SLIDING_GATE or GARAGE_GATE), or null.
     */
    public static String getDeviceType(String uid) {
        SmartDevice device = getSmartDevice(uid);
        return device == null ? null : device.getTypeName();
    }

    /**
     * Puts the device in the list, in place of a listed one with its uid, and gives it its P2P
     * connection.
     */
    public static void addDevice(SmartDevice device) {
        synchronized (deviceList) {
            SmartDevice known = getSmartDevice(device.getUid());
            if (known != device) {
                deviceList.remove(known);
                deviceList.add(device);
            }
        }
        if (device.getConnection() == null) {
            device.bindConnection(getOrCreateConnection(device.getUid(), device.getModel()));
        } else {
            connections.put(device.getUid(), device.getConnection());
        }
    }

    /**
     * Forgets the device here: its list entry, stored row and connection.
     */
    public static void removeDevice(SmartDevice device) {
        synchronized (deviceList) {
            deviceList.remove(device);
        }
        getDeviceDatabase().deleteDevice(device.getUid());
        Device connection = connections.remove(device.getUid());
        if (connection != null) {
            connection.disconnect();
        }
        notifyDeviceChanged(device);
    }

    /**
     * The user's delete: a device registered with the cloud is unregistered there too.
     */
    public static void deleteDevice(SmartDevice device) {
        if (device.isPaired()) {
            unregisterDevice(device, true, true, null);
        } else {
            removeDevice(device);
        }
    }

    /**
     * Forgets the device here and deletes it at the cloud. notifyUser shows a failed answer;
     * updateStatus tells the device list of the change once the cloud has answered.
     */
    public static void unregisterDevice(final SmartDevice device, final boolean notifyUser, final boolean updateStatus, final ApiCalls.DeviceDeleteCallback callback) {
        removeDevice(device);
        DoorCommands.sendNamedAction(device.getUid(), result -> {
            NotificationHelper.checkResponse(instance, result, notifyUser);
            if (updateStatus) {
                notifyDeviceChanged(device);
            }
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }

    /**
     * Lists and stores the device, then registers it with the cloud along with its warranty
     * record.
     */
    public static void syncDevice(SmartDevice device, boolean notifyUser, boolean updateStatus, DoorCommands.DoorModeCallback callback) {
        addDevice(device);
        getDeviceDatabase().saveDevice(device);
        DoorCommands.syncDevice(device, userAccount.getWarranty(device.getUid()), notifyUser, updateStatus, callback);
    }

    /**
     * Tells the listeners of the device list that a device changed.
     */
    public static void notifyDeviceChanged(SmartDevice device) {
        Logger2.debug("Device changed, UID = " + device.getUid());
        EventBus.getDefault().post(new EmptyPlaceholder());
    }

    /**
     * The creation record of a device added now by the signed-in account.
     */
    public static ConnectionHandle createConnectionHandle() {
        AccountToken token = userAccount.getUserInfo();
        String owner = token == null ? null : token.getEmail();
        String now = String.valueOf(new Date().getTime());
        return new ConnectionHandle(owner, now, now);
    }

    // Device store

    public static void initStorage() {
        deviceDatabase = PreferenceDeviceDatabase.getInstance(instance);
    }

    public static PreferenceDeviceDatabase getDeviceDatabase() {
        if (deviceDatabase == null) {
            initStorage();
        }
        return deviceDatabase;
    }

    // Connections

    /**
     * The P2P connection of the uid, or null when there is none.
     */
    public static Device getConnection(String uid) {
        Device connection = connections.get(uid);
        if (connection == null) {
            SmartDevice device = getSmartDevice(uid);
            connection = device == null ? null : device.getConnection();
        }
        return connection;
    }

    /**
     * The P2P connection of the uid, made on first use: a gate controller ("OURANOS") talks over
     * RDT, every other type is an IP camera.
     */
    public static synchronized Device getOrCreateConnection(String uid, String type) {
        Device connection = connections.get(uid);
        if (connection != null) {
            return connection;
        }
        if (type == null || type.equals("OURANOS")) {
            connection = new RdtConnection(cameraConfig, getApiClient(), userAccount, uid);
        } else {
            connection = new CameraFirmwareSession(cameraConfig, getApiClient(), userAccount, uid);
        }
        connections.put(uid, connection);
        return connection;
    }

    public static boolean isConnected(String uid) {
        Device connection = getConnection(uid);
        return connection != null && connection.getStatus() == 1002;
    }

    /**
     * The connection of the uid has closed or failed and needs to be started again.
     */
    public static boolean needsRefresh(String uid) {
        Device connection = getConnection(uid);
        if (connection == null) {
            return false;
        }
        int status = connection.getStatus();
        return status != 1001 && status != 1002 && status != 1003;
    }

    /**
     * Closes and forgets every P2P connection.
     */
    public static synchronized void releaseAll() {
        for (Device connection : connections.values()) {
            connection.disconnect();
        }
        connections.clear();
    }

    /**
     * At app exit: stores the device list and closes the connections.
     */
    public static void shutdown() {
        getDeviceDatabase().saveDevices(deviceList);
        releaseAll();
    }

    public static Monitor getActiveMonitor() {
        return activeMonitor;
    }

    public static void setActiveMonitor(Monitor monitor) {
        activeMonitor = monitor;
    }

    // Cloud

    /**
     * The cloud API client: the service at the server URL of the settings, with the firmware the
     * cloud offers kept for the connections. Built on first use.
     */
    public static synchronized ApiContext getApiClient() {
        if (apiClient == null) {
            apiClient = new ApiContext(ApiService.create(ServerLocator.getBaseUrl()));
        }
        return apiClient;
    }

    /**
     * Receives the answers of the push service to alias requests.
     */
    public static Callback<Void> getAliasRegistry() {
        return new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Logger2.info("Push alias request answered " + response.code());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logger2.warn("Push alias request failed: " + t.getMessage());
            }
        };
    }

    /**
     * Receives the answers of the push service to tag (device subscription) requests, and stores
     * the devices, whose push flags changed.
     */
    public static RetrofitCallback.ApiEventListener getTagRegistry() {
        return event -> {
            if (event.getThrowable() != null) {
                Logger2.warn("Push tag request failed: " + event.getThrowable().getMessage());
            }
            getDeviceDatabase().saveDevices(deviceList);
        };
    }

    // UI state and lookups

    /**
     * The device list is shown without touch actions to the store's test account (signed in
     * with flags 1, verified only; a user's account has 7 and the factory account 0).
     */
    public static boolean isReadOnly(Context context) {
        AccountToken token = userAccount.getUserInfo();
        return token != null && token.getLevel() == AccountToken.FLAG_VERIFIED;
    }

    /**
     * True when the context is an activity that is finishing or gone, whose views must not be
     * loaded into.
     */
    public static boolean isActivityDestroyed(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return activity.isFinishing() || activity.isDestroyed();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(e.toString());
            return "";
        }
    }

    public static boolean isNumber(String text) {
        if (text == null) {
            return false;
        }
        try {
            Integer.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // GPS tracking

    public static boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The flag filter of the devices GPS tracking watches: those listed on the home screen.
     */
    public static int getDealerId() {
        return DEVICE_LIST_FILTER;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
