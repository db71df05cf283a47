/*
 * Foreground service that collects location fixes and keeps the list of devices it tracks.
 * onCreate subscribes to EventBus, creates the notification channel and goes to the foreground.
 * onStartCommand checks permission and the LocationManager, builds the shared tracking intervals
 * once, loads the devices, and starts a GpsTrackingRunnable on a new thread with this service.
 * Location callbacks append to the locations list, and EventBus events reload the devices.
 * onDestroy clears running and unsubscribes. buildNotification and postNotification build the
 * notifications shown for devices.
 */
package tw.evvedor.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

import tw.evvedor.MainActivity;
import tw.evvedor.PKApplication;
import tw.evvedor.R;

import unnamed.AccountToken;
import unnamed.AppSettings;
import unnamed.DeviceInfo;
import unnamed.DeviceRegistry;
import unnamed.EmptyPlaceholder;
import unnamed.GpsServiceHandler;
import unnamed.GpsTrackingRunnable;
import androidx.core.app.NotificationCompat;
import unnamed.NotifyChannel;
import unnamed.SmartDevice;
import org.greenrobot.eventbus.Subscribe;

public class MyGPSService extends Service implements LocationListener {
    public boolean locationActive = false;
    /**
     * Starts true and is set false only in onDestroy.
     */
    public boolean running = true;

    public Context appContext = null;
    public LocationManager locationManager = null;
    public NotificationManager notificationManager = null;

    public ArrayList<SmartDevice> devices = null;
    /**
     * onLocationChanged only ever appends to this list; nothing here removes entries.
     */
    public ArrayList<Location> locations = new ArrayList<>();
    public Handler handler = new GpsServiceHandler(this);
    /**
     * Static, so all instances share it. It is built on the first onStartCommand that gets past
     * the permission and manager checks, then kept for the life of the process.
     */
    public static ArrayList<TrackingInterval> trackingIntervals;

    public MyGPSService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        appContext = this;
        // Registered while it runs, for the device list's reloads.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NotifyChannel.CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Goes to the foreground straight after creation, with the location type the manifest gives
        // it, which Android allows only with location permission. hashCode() serves as the
        // notification id, and -1 selects the launcher small icon.
        if (PKApplication.hasLocationPermission()) {
            startForeground(hashCode(), buildNotification(getString(R.string.gps_service_start), null, -1, 0));
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        locations.add(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    /**
     * Runs on the main thread, so a reload that falls through to fetchDevices blocks that thread
     * until the merge thread finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EmptyPlaceholder event) {
        devices = trackedDevices();
    }

    /**
     * The app's devices, or while its list is empty (the service started at boot, before any
     * screen loaded it) the device store's.
     */
    public final ArrayList<SmartDevice> trackedDevices() {
        int dealerId = PKApplication.getDealerId();
        ArrayList<SmartDevice> list = DeviceRegistry.getDevices(dealerId);
        if (!list.isEmpty()) {
            return list;
        }
        // Called with an empty list, so every stored row is converted from the table. A null
        // result falls back to the registry's empty list instead of returning null.
        ArrayList<SmartDevice> stored = PKApplication.getDeviceDatabase().fetchDevices(list);
        return stored == null ? list : stored;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On API 23 and above without location permission, the service tracks nothing.
        if (!PKApplication.hasLocationPermission() && android.os.Build.VERSION.SDK_INT >= 23) {
            return super.onStartCommand(intent, flags, startId);
        }

        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        if (locationManager == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        if (trackingIntervals == null) {
            trackingIntervals = new ArrayList<>();
            // Each entry pairs a time interval in milliseconds with a minimum distance in metres,
            // both growing down the list: 5000 ms with 500, 10000 with 1000, 15000 with 1500,
            // 20000 with 2000, 180000 with 3000 and 600000 with 10000.
            trackingIntervals.add(new TrackingInterval(5 * 1000L, 5 * 100f));            // 五秒，五百公尺
            trackingIntervals.add(new TrackingInterval(10 * 1000L, 10 * 100f));          // 十秒，一公里
            trackingIntervals.add(new TrackingInterval(15 * 1000L, 15 * 100f));         // 十五秒，一點五公里
            trackingIntervals.add(new TrackingInterval(20 * 1000L, 20 * 100f));         // 二十秒，兩公里
            trackingIntervals.add(new TrackingInterval(3 * 60 * 1000L, 30 * 100f));      // 三分鐘，三公里
            trackingIntervals.add(new TrackingInterval(10 * 60 * 1000L, 100 * 100f));     // 十分鐘，十公里
        }
        devices = trackedDevices();
        // Every start command that reaches this line starts another thread.
        new Thread(new GpsTrackingRunnable(this)).start();

        // START_STICKY asks the system to recreate the service after killing it, then call this
        // method again with a null intent.
        return START_STICKY;
    }

    /**
     * notificationId is also the PendingIntent request code, so different ids give separate
     * pending intents, while FLAG_UPDATE_CURRENT refreshes the one for a reused id. A smallIcon of
     * 0 or less, such as the -1 from onCreate, falls back to the launcher icon.
     */
    public final Notification buildNotification(String title, String message, int smallIcon, int notificationId) {
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android 12 and later require a mutability flag on every PendingIntent, and
        // FLAG_IMMUTABLE supplies it.
        PendingIntent pi = PendingIntent.getActivity(appContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotifyChannel.CHANNEL_ID);
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        builder.setAutoCancel(true);
        builder.setContentIntent(pi);
        if (smallIcon > 0) {
            builder.setSmallIcon(smallIcon);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        if (title != null) {
            builder.setContentTitle(title);
        }
        if (message != null) {
            builder.setContentText(message);
        }
        return builder.build();
    }

    /**
     * title is used only when device is null. For a device, the text comes from unit_state_on with
     * the device name and the current date-time.
     */
    public final void postNotification(int notificationId, SmartDevice device, String title) {
        int smallIcon;
        String name;
        String message;
        String timeStamp = DateFormat.getDateTimeInstance().format(new Date());

        if (device != null) {
            smallIcon = iconFor(device.getTypeName());
            name = device.getDeviceName();
            message = appContext.getString(R.string.unit_state_on, name, timeStamp);
        } else {
            smallIcon = R.mipmap.ic_launcher;
            name = "System";
            message = title + " " + timeStamp;
        }

        Notification notification = buildNotification(name, message, smallIcon, notificationId);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Substring checks run in order and the first match wins. A key containing "SLIDING_GATE" maps
     * to dev_slidingevents128, and any other key gets the launcher icon.
     */
    public final int iconFor(String productKey) {
        if (productKey.contains("SWING_GATE")) {
            return R.mipmap.dev_swingevents128;
        } else if (productKey.contains("SLIDING_GATE")) {
            return R.mipmap.dev_slidingevents128;
        } else if (productKey.contains("GARAGE_GATE")) {
            return R.mipmap.dev_garageevents128;
        }

        return R.mipmap.ic_launcher;
    }

    /**
     * Builds one text line from the user id (or "Unknown" without a token), the time with colons
     * turned into underscores (10:15:30 becomes 10_15_30), latitude,longitude, the passed distance
     * and, if there is one, the device name.
     */
    public final void logLocation(Location location, SmartDevice device, float previousDistant) {
        AccountToken token = AppSettings.getAccountToken();
        String uuidStr = "Unknown";
        if (token != null) {
            uuidStr = String.valueOf(token.getUserId());
        }
        String timeStamp = DateFormat.getTimeInstance().format(new Date()).replace(':', '_');
        String locationStr = "user:" + uuidStr + " " + timeStamp + " " + location.getLatitude() + "," + location.getLongitude() + " distance:" + previousDistant;

        String deviceName = DeviceInfo.getDeviceName();
        if (deviceName != null && !deviceName.isEmpty()) {
            locationStr += " " + deviceName;
        }
    }

    /**
     * Inner class, so each instance holds a reference to the service that created it;
     * onStartCommand builds the six shared entries.
     */
    public class TrackingInterval {
        public long intervalMillis;
        public float minDistance;

        public TrackingInterval(long intervalMillis, float minDistance) {
            this.intervalMillis = intervalMillis;
            this.minDistance = minDistance;
        }

        public float getMinDistance() {
            return minDistance;
        }

        public long getIntervalMillis() {
            return intervalMillis;
        }
    }
}
