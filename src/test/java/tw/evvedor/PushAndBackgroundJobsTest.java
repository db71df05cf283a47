/*
 * Runs the app's background work under Robolectric against a CloudServer that is started once for
 * the class, with its URL published through a system property. Each test signs up a fresh account.
 * Most tests then start the app through the splash screen with a stored session. From there they
 * drive the notification switch, Firebase and JPush messages, the GPS service's start paths and
 * the main screen's periodic refresh. Checks cover both the app's state and what the server
 * recorded. Static state that outlives a test (the API client, device list, push clients and
 * token) is reset in setup and teardown so tests cannot see each other's leftovers.
 */
package tw.evvedor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import standin.cloud.CloudServer;
import tw.evvedor.notify.MyBootCompletedReceiver;
import tw.evvedor.notify.MyFirebaseMessagingService;
import tw.evvedor.notify.MyGPSService;
import tw.evvedor.product.PkProduct;
import unnamed.AppSettings;
import unnamed.BitFlags;
import unnamed.PushApi;
import unnamed.PushRegistrationManager;
import unnamed.ServerLocator;
import unnamed.SmartDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's background jobs from the program's start against the cloud stand-in: the
 * notification settings, push messages, GPS proximity and the periodic status refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndBackgroundJobsTest {
    /**
     * Uid of the gate device. The same value goes into gate(), the push payloads and
     * cloud.addDevice, so a message's uid matches a listed or shared device.
     */
    static final String GATE = "GATEP550SA0000000001";
    /**
     * Shared by every test of the class: started in startCloud before the first and stopped in
     * stopCloud after the last.
     */
    static CloudServer cloud;
    Application app;
    String email;
    /**
     * Id that addAccount returned for this test's account; later compared with Share.guest to find
     * the share granted to it and used to restore the access token.
     */
    int account;
    /**
     * Set only by startApp. A test that restarts the app destroys the old controller first, so
     * closeApp tears down only the last one.
     */
    ActivityController<MainActivity> mainController;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new CloudServer(0);
        cloud.start();
        // The URL must be in the property before the next client is built, which is why the cached
        // client is dropped right after.
        System.setProperty(ServerLocator.URL_PROPERTY, cloud.getUrl());
        // The process's cloud client outlives the test classes before: it is made anew for this URL.
        PKApplication.apiClient = null;
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
        // Clearing the property and the client keeps test classes that run later from reaching
        // this stopped server.
        System.clearProperty(ServerLocator.URL_PROPERTY);
        PKApplication.apiClient = null;
    }

    @Before
    public void signUp() {
        app = RuntimeEnvironment.getApplication();
        // nanoTime keeps each test's email distinct on the server shared by the whole class.
        email = "ann" + System.nanoTime() + "@example.com";
        account = cloud.addAccount(email, "secret", "Ann");
        // With the read-me marked seen, the splash forwards to MainActivity, which startApp
        // asserts.
        PKApplication.setReadMeSeen(true);
        // The process's device list outlives the app of the test before.
        PKApplication.getDeviceList().clear();
    }

    @After
    public void closeApp() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
        // These static fields outlive the test. aNewFirebaseTokenIsRegistered assigns fcmService
        // directly, so it must not leak into the next test.
        PushRegistrationManager.fcmService = null;
        PushRegistrationManager.jpushService = null;
        PushRegistrationManager.token = "";
    }

    /** Logs the account in at the stand-in, stores the session and starts the app from its launcher. */
    MainActivity startApp() throws Exception {
        // The session is stored before the splash is built so the splash finds a logged-in account
        // instead of sending to login.
        CloudStandIn.storeSession(cloud, account, email, "secret", "Ann");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Polls at most 100 times with 50 ms of main-thread time each, about 5 s in all, because
        // the splash starts the next screen only after its own work.
        for (int i = 0; i < 100 && (next == null || next.getComponent() == null); i++) {
            Screens.run(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the splash's own intent hands MainActivity whatever extras it was started
        // with; setup runs create through resume.
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        // 500 ms lets the main screen's start-up requests answer before a test acts on it.
        Screens.run(500);
        return mainController.get();
    }

    static SmartDevice gate(String name) {
        // A local P550SA device under GATE. Tests add it to the device list so an incoming
        // message's uid resolves to its name for the notification title.
        return new SmartDevice("OURANOS", "", PkProduct.allocInstance("P550SA"), GATE, "123456", 0, null, name, null, null);
    }

    List<Notification> notifications() {
        // Every notification posted so far in this test, in the order posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    // Notification settings

    /** Opens Settings, then Notifications, as the settings screen's row does. */
    ListView openNotificationSettings(Activity main) throws Exception {
        Screens.drawer((MainActivity) main, R.string.nav_settings);
        main.findViewById(R.id.settings_notifications).performClick();
        Screens.run(300);
        return main.findViewById(R.id.iv_notification_list);
    }

    static CompoundButton notificationSwitch(ListView list) {
        // The switch is in the list's first row, so the list must already be laid out;
        // openNotificationSettings gives it 300 ms.
        return list.getChildAt(0).findViewById(R.id.sb_enable);
    }

    String pushToken() {
        // Looks up the server's JPush client under the account's JPush uuid. Its token is null
        // once the switch has unregistered it.
        return cloud.getPushClient("jpush", PKApplication.getUserAccount().getUuidJpush()).token;
    }

    @Test
    public void theNotificationSwitchRegistersAndUnregistersPushAtTheCloud() throws Exception {
        // The switch starts off for a new account.
        ListView list = openNotificationSettings(startApp());
        assertFalse(notificationSwitch(list).isChecked());

        notificationSwitch(list).performClick();
        // 1000 ms lets the registration answer reach the main thread before the server and switch
        // are checked.
        Screens.run(1000);
        assertEquals(JPushInterface.getRegistrationID(app), pushToken());
        assertTrue(notificationSwitch(list).isChecked());
        assertFalse(AppSettings.isNotificationDisabled());

        // A second tap reverses both sides: the server's token goes and the app's disabled flag
        // returns.
        notificationSwitch(list).performClick();
        Screens.run(1000);
        assertNull(pushToken());
        assertFalse(notificationSwitch(list).isChecked());
        assertTrue(AppSettings.isNotificationDisabled());
    }

    @Test
    public void withSystemNotificationsOffTheSwitchShowsTheAlertPanel() throws Exception {
        Activity main = startApp();
        ListView list = openNotificationSettings(main);
        assertEquals(View.GONE, main.findViewById(R.id.alertInfo).getVisibility());
        // The panel is first checked hidden. System notifications are turned off only afterwards,
        // so the tap alone is what reveals it.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        notificationSwitch(list).performClick();
        Screens.run(500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.alertInfo).getVisibility());
        // The tap does not turn the switch on here; it stays off and the app's flag stays
        // disabled.
        assertFalse(notificationSwitch(list).isChecked());
        assertTrue(AppSettings.isNotificationDisabled());
    }

    // Push messages

    @Test
    public void aFirebaseMessageForADeviceBecomesANotification() throws Exception {
        // Without the listed device the message's uid would resolve to no name.
        PKApplication.addDevice(gate("Front gate"));
        Bundle data = new Bundle();
        data.putString("alert", "gate close");
        data.putString("uid", GATE);
        data.putString("src", "P550SA");
        // The service is only created, not started; messages are handed to onMessageReceived
        // directly.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage(data));
        Notification shown = notifications().get(0);
        assertEquals("Front gate", shown.extras.getString(Notification.EXTRA_TITLE));
        // An alert of "gate close" from a P550SA becomes the NOTIFY_GATE_CLOSE text under the
        // device's name.
        assertEquals(PKApplication.NOTIFY_GATE_CLOSE, shown.extras.getString(Notification.EXTRA_TEXT));

        // An alert the device's notify config leaves off, and a message for no device, show nothing.
        data.putString("alert", "gate open");
        service.onMessageReceived(new RemoteMessage(data));
        data.remove("uid");
        service.onMessageReceived(new RemoteMessage(data));
        // Only the first of the three messages posted anything.
        assertEquals(1, notifications().size());
    }

    @Test
    public void aNewFirebaseTokenIsRegistered() throws Exception {
        // The app must have started so that the session's FCM URL and the account's uuid exist for
        // the next line.
        startApp();
        // Where Google Play services are present the start makes the FCM client.
        PushRegistrationManager.fcmService = new PushApi(PKApplication.getSession().getFcmUrl(), PKApplication.getUserAccount().getUuid(), true);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onNewToken("fcm-token-1");
        Screens.run(1000);
        // The FCM token is filed under the account's plain uuid, while JPush uses the JPush uuid.
        assertEquals("fcm-token-1", cloud.getPushClient("fcm", PKApplication.getUserAccount().getUuid()).token);
        // Registration also sets the secure bit in the stored notification flags.
        assertTrue(new BitFlags(AppSettings.getNotificationFlags()).isSecure());
    }

    /**
     * Builds the broadcast that a JPush custom message arrives as. The extra JSON carries src,
     * alert and uid, and setPackage limits delivery to this app's receivers.
     */
    Intent jpushMessage(String alert) {
        JsonObject extra = new JsonObject();
        extra.addProperty("src", "P550SA");
        extra.addProperty("alert", alert);
        extra.addProperty("uid", GATE);
        return new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra.toString());
    }

    @Test
    public void aJPushMessageIsShownOnlyWhileNotificationsAreOn() throws Exception {
        PKApplication.addDevice(gate("Front gate"));
        // The app was never started, so notifications are still off for the account and this first
        // broadcast posts nothing.
        app.sendBroadcast(jpushMessage("alert:gate close"));
        // Idling the main looper delivers the broadcast to the receiver before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, notifications().size());

        // Turns notifications on for the account through BitFlags, then the same message is sent
        // again.
        PKApplication.getUserAccount().setNotificationEnableState(BitFlags.withSelected(0, true));
        app.sendBroadcast(jpushMessage("alert:gate close"));
        ShadowLooper.idleMainLooper();
        Notification shown = notifications().get(0);
        assertEquals("Front gate", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(PKApplication.NOTIFY_GATE_CLOSE, shown.extras.getString(Notification.EXTRA_TEXT));
    }

    // GPS proximity

    @Test
    public void theGpsServiceSwitchedOnInSettingsStartsWithTheMainScreenAndTracksNothingWithoutPermission() throws Exception {
        // Tracking turned on in Settings asks for fine location but starts no service. Only the
        // next start of the main screen starts MyGPSService, and without the permission it posts
        // no foreground notification and keeps no LocationManager.
        MainActivity main = startApp();
        Screens.drawer(main, R.string.nav_settings);
        main.findViewById(R.id.settings_gps_tracking).performClick();
        assertTrue(PKApplication.isGpsTrackingEnabled());
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertNull(shadowOf(app).getNextStartedService());
        // Destroying here makes room for the controller that startApp makes next.
        mainController.pause().stop().destroy();
        startApp();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyGPSService.class.getName(), started.getComponent().getClassName());

        // Start flags 0 and start id 1.
        ServiceController<MyGPSService> controller = Robolectric.buildService(MyGPSService.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
        assertNull(controller.get().locationManager);
        controller.destroy();
    }

    @Test
    public void bootStartsNoGpsServiceWithoutBackgroundLocation() {
        PKApplication.setGpsTrackingEnabled(true);
        // Only fine location is granted, so the boot broadcast finds the background permission
        // missing and starts nothing.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
    }

    // Periodic status refresh

    /** Lets ms go by for the refresh: on the main looper, and on the clock its last refresh is kept by. */
    static void pass(MainActivity main, long ms) throws InterruptedException {
        // Moves the recorded last refresh back by ms, so the activity's elapsed-time check sees ms
        // gone by. Then the looper's clock is advanced by the same amount so scheduled callbacks
        // fire.
        MainActivity.setLastRefresh(main, new Date(MainActivity.getLastRefresh(main).getTime() - ms));
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        // 300 ms for the refresh request's answer.
        Screens.run(300);
    }

    @Test
    public void theSharedDevicesControllabilityIsRefreshedEveryIntervalAndSoonerAfterAnError() throws Exception {
        int owner = cloud.addAccount("owner" + System.nanoTime() + "@example.com", "secret", "Owner");
        // The owner owns the gate and shares it with setting 1 to this test's email.
        cloud.addDevice(owner, GATE, "123456", "OURANOS", "P550SA", 1, "Front gate");
        JsonObject share = new JsonObject();
        share.addProperty("email", email);
        JsonObject entry = new JsonObject();
        entry.addProperty("uuid", GATE);
        entry.addProperty("setting", 1);
        share.add("devices", new JsonArray());
        share.getAsJsonArray("devices").add(entry);
        cloud.share(cloud.accounts.get(owner), share);
        CloudServer.Share guest = null;
        // Finds the share whose guest is this account; if there were several, the last one met
        // would win.
        for (CloudServer.Share each : cloud.shares.values()) {
            guest = each.guest == account ? each : guest;
        }
        MainActivity main = startApp();
        SmartDevice gate = PKApplication.getSmartDevice(GATE);
        // Controllable straight after start, before any refresh has run.
        assertTrue(gate.isControllable());
        // The refresh runs while a listed device is in use (its page's power switch on).
        gate.setReady(true);
        // Cycling the lifecycle makes the resume run a refresh now that the device is ready.
        mainController.pause().stop().start().resume();
        Screens.run(500);
        assertEquals(2, gate.getPriority());
        assertTrue(gate.isAvailable());

        // The share ends: after the interval (five minutes) the device may no longer be used.
        guest.mode = 1;
        guest.startDate = guest.endDate = "2000-01-01";
        // After one minute, less than the interval, nothing has been refreshed yet. After four
        // more minutes (five in all) the refresh drops the priority to 0.
        pass(main, 60 * 1000);
        assertEquals(2, gate.getPriority());
        pass(main, 4 * 60 * 1000);
        assertEquals(0, gate.getPriority());
        assertFalse(gate.isAvailable());

        // The token is refused: the next refresh comes ten seconds after the error.
        guest.mode = 0;
        String token = AppSettings.getAccountToken().getAccessToken();
        // With the token removed at the server, the refresh due after five minutes fails and
        // leaves the priority at 0.
        cloud.accessTokens.remove(token);
        pass(main, 5 * 60 * 1000);
        assertEquals(0, gate.getPriority());
        // With the token restored, the retry due ten seconds after the error succeeds and the
        // device is usable again.
        cloud.accessTokens.put(token, account);
        pass(main, 10 * 1000);
        assertEquals(2, gate.getPriority());
        assertTrue(gate.isAvailable());
    }
}
