/*
 * Hosts the main screen: a navigation drawer, two toolbars and one fragment container whose
 * contents are swapped through replaceFragment. Most screen changes arrive as EventBus events
 * handled on the main thread, and the activity receives them only between onStart and onStop; the
 * drawer, the toolbar icon and the back key feed into the same paths. Fields keep the last
 * fragment of each type so handlers can test isAdded() or isVisible() before acting on it. A
 * periodic refresh runs as a MainActivityRefresher posted on refreshHandler, which reads and
 * writes this activity's state through the static accessors.
 */
package tw.evvedor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import tw.evvedor.notify.MyGPSService;

import unnamed.AccountToken;
import unnamed.AlertEvent;
import unnamed.AppSettings;
import unnamed.BaseFragment;
import unnamed.CodeMessage;
import unnamed.ConnectionChangedEvent;
import unnamed.CountBadge;
import unnamed.Device;
import unnamed.DeviceDraft;
import unnamed.DeviceFragment;
import unnamed.DeviceGridFragment;
import unnamed.DeviceOpenEvent;
import unnamed.DeviceRegistry;
import unnamed.DisconnectEvent;
import unnamed.DoorPagerFragment;
import unnamed.ErrorReporter;
import unnamed.EventLogger;
import unnamed.FragmentTab;
import unnamed.FragmentUtils;
import androidx.fragment.app.FragmentManager;
import unnamed.ImageCardDialog;
import unnamed.IntHolder;
import unnamed.Logger2;
import unnamed.MainActivityRefresher;
import unnamed.ParameterChangedEvent;
import unnamed.PendingAction;
import unnamed.PercentageDialogFragment;
import unnamed.Placeholder;
import org.greenrobot.eventbus.EventBus;
import unnamed.ProductResetFragment;
import unnamed.PushRegistrationManager;
import unnamed.RefreshEvent;
import unnamed.ResetEvent;
import unnamed.SessionTracker;
import unnamed.SettingsFragment;
import unnamed.ShareFragment;
import unnamed.SmartDevice;
import unnamed.StateEvent;
import unnamed.ToastEvent;
import unnamed.ToggleEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.WifiConfigFragment;
import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public FirebaseAnalytics analytics;
    /**
     * Set to this activity in onCreate and never cleared; showToast and both confirmation dialogs
     * use it, so they only work after the first onCreate.
     */
    public static Context appContext;
    /**
     * Set once the user confirms exit or logout; after that the dialogs are no longer shown and
     * DisconnectEvent handling stops.
     */
    public boolean isExiting = false;
    public TextView titleView, userNameView;
    public CircleImageView avatarView;
    /**
     * messageDialog holds the connect guide, confirmDialog the Wi-Fi or Bluetooth follow-up it
     * opens, and toastDialog the reset notice from a ToastEvent.
     */
    public PercentageDialogFragment messageDialog = null, confirmDialog = null, toastDialog = null;
    public Handler toastHandler = new Handler();
    /**
     * Posted 3000 ms after a ToastEvent; it closes whichever reset notice toastDialog points to at
     * that moment, if it is still showing.
     */
    public Runnable dismissToastTask = () -> {
        if (toastDialog != null && toastDialog.isVisible()) {
            toastDialog.dismiss();
        }
    };
    public FragmentManager fragmentManager;
    public Toolbar mainToolbar, profileToolbar;
    public FragmentPkPair pkPairFragment;
    public DoorPagerFragment notifyFragment;
    public DeviceGridFragment homeFragment;
    public DeviceFragment detailFragment;
    public SettingsFragment settingsFragment;
    public WifiConfigFragment infoFragment;
    public ProductResetFragment placeholderFragment;
    public ImageView navIcon;
    public Dialog logoutDialog, exitDialog;
    /**
     * While true, onStart restarts the refresh task; setRefreshing changes it.
     */
    public boolean refreshEnabled = false;
    /**
     * Milliseconds: 300 * 1000 = 300000, five minutes; MainActivityRefresher can read and replace
     * it through the accessors below.
     */
    public long refreshInterval = 300 * 1000;
    /**
     * onCreate sets startDate and endDate to a window from two days back up to now; lastRefresh
     * stays null until the refresher stores a time.
     */
    public Date startDate, endDate, lastRefresh = null;
    public Handler refreshHandler = new Handler();
    public Runnable refreshTask = new MainActivityRefresher(this);
    /**
     * When true, replaceFragment refuses to change screens and onDestroy skips
     * PKApplication.shutdown().
     */
    public boolean isLoggingOut = false;

    /**
     * Returns true as soon as one device from DeviceRegistry.getDevices(1) reports isReady(); an
     * empty list gives false.
     */
    public final boolean hasRunningTask() {
        for (SmartDevice device : DeviceRegistry.getDevices(1)) {
            if (device.isReady()) {
                return true;
            }
        }
        return false;
    }

    // Accessors used by MainActivityRefresher.
    public static Handler getRefreshHandler(MainActivity activity) {
        return activity.refreshHandler;
    }

    public static Runnable getRefreshTask(MainActivity activity) {
        return activity.refreshTask;
    }

    public static boolean isTaskActive(MainActivity activity) {
        return activity.hasRunningTask();
    }

    public static Date getLastRefresh(MainActivity activity) {
        return activity.lastRefresh;
    }

    public static void setLastRefresh(MainActivity activity, Date lastRefresh) {
        activity.lastRefresh = lastRefresh;
    }

    public static long getRefreshInterval(MainActivity activity) {
        return activity.refreshInterval;
    }

    /**
     * The int argument is widened to the long field, so intervals are limited to int range.
     */
    public static void setRefreshInterval(MainActivity activity, int refreshInterval) {
        activity.refreshInterval = refreshInterval;
    }

    public static DeviceGridFragment getHomeFragment(MainActivity activity) {
        return activity.homeFragment;
    }

    /**
     * If executePendingTransactions() throws IllegalStateException it is only logged, so the entry-count check below still
     * runs.
     */
    @Override
    public void onBackPressed() {
        try {
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException ise) {
            Logger2.error(ise.toString());
        }

        // With nothing on the back stack, back opens the exit dialog; super.onBackPressed() is
        // never called, so the activity is not finished here directly.
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount <= 0) {
            showExitDialog();
        } else {
            List<Fragment> fragments = fragmentManager.getFragments();
            // The last fragment in getFragments() is taken as the one on top; when it is a
            // ShareFragment, back is ignored and nothing is popped.
            Fragment fragment = fragments.get(fragments.size() - 1);
            if (fragment.getClass().getName().equals(ShareFragment.class.getName())) {
                return;
            }

            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Firebase is initialized before getInstance so that analytics has an app to attach to.
        FirebaseApp.initializeApp(this);
        analytics = FirebaseAnalytics.getInstance(this);

        // Error reporting and the badge counter are set up with the stored account token before
        // any screen is shown.
        ErrorReporter.init(this, new CountBadge());
        CountBadge.update(AppSettings.getAccountToken());
        SessionTracker.setAccount(AppSettings.getAccountToken());

        // ADJUST_PAN shifts the window above the keyboard instead of resizing the layout.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_main);

        mainToolbar = findViewById(R.id.toolbar_main);
        profileToolbar = findViewById(R.id.toolbar_profile);
        titleView = mainToolbar.findViewById(2131362527);
        avatarView = profileToolbar.findViewById(R.id.profile_image);
        // Besides the edge swipe, the avatar opens the drawer.
        avatarView.setOnClickListener(v -> ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START));

        // A missing token is only logged; the welcome line then formats an empty name.
        AccountToken account = AppSettings.getAccountToken();
        if (account == null) {
            Logger2.warn();
        }
        String accountName = account != null ? account.getAccount() : "";
        userNameView = profileToolbar.findViewById(R.id.tv_user_name);
        userNameView.setText(String.format(getString(R.string.welcome), accountName));

        navIcon = mainToolbar.findViewById(R.id.iv_nav_btn);
        // The toolbar icon mirrors the back key, except that at the bottom of the back stack it
        // offers logout instead of exit.
        navIcon.setOnClickListener(v -> {
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();

            EventLogger.log(6, 3, "Fragment count: " + backStackEntryCount);
            if (backStackEntryCount <= 0) {
                showLogoutDialog();
            } else {
                onBackPressed();
            }
        });

        NavigationView view = findViewById(R.id.navigation_view);
        view.setNavigationItemSelectedListener(this);

        // appContext and fragmentManager must be set before the first replace; the click listeners
        // above read fragmentManager only when clicked, so they may be registered earlier.
        appContext = this;
        fragmentManager = getSupportFragmentManager();
        homeFragment = new DeviceGridFragment();
        // The device grid is the first screen; later DeviceGridFragment requests only pop back to
        // it.
        FragmentUtils.replace(fragmentManager, R.id.main_fragment_container, homeFragment);

        // The GPS service is started only when tracking is enabled and it is not already running,
        // so recreating the activity does not start a second copy.
        if (PKApplication.isGpsTrackingEnabled()) {
            if (!PKApplication.isServiceRunning(appContext, MyGPSService.class)) {
                Intent intent = new Intent(appContext, MyGPSService.class);
                appContext.startService(intent);
            }
        }

        // last 48 hours
        Calendar calendar = Calendar.getInstance();
        // For example, if now is day 10 at 09:00, endDate is day 10 09:00 and startDate day 8
        // 09:00.
        endDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -2);
        startDate = calendar.getTime();

        // avatarView must already be found above; a null avatar keeps the layout's image.
        refreshAvatar();

        // A push token carried by a pending action is handed to push registration.
        PendingAction.Request pendingAction = PendingAction.getCurrent();
        if (pendingAction != null && pendingAction.getToken() != null) {
            PushRegistrationManager.setToken(pendingAction.getToken());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When logging out, the application is not shut down with the activity.
        if (isLoggingOut) {
            return;
        }

        PKApplication.shutdown();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each item opens its screen or dialog as the other screens do, on the bus; the drawer
        // closes either way and every item is reported as handled.
        switch (menuItem.getItemId()) {
            case R.id.nav_add_device:
                EventBus.getDefault().post(new FragmentTab(new FragmentAddNewDeviceHome(), true));
                break;
            case R.id.nav_connect_guide:
                EventBus.getDefault().post(new AlertEvent());
                break;
            case R.id.nav_settings:
                EventBus.getDefault().post(new FragmentTab(new SettingsFragment(), true));
                break;
            case R.id.nav_logout:
                // Logout goes through the bus: the Placeholder event is turned into
                // showLogoutDialog by its handler below.
                EventBus.getDefault().post(new Placeholder());
                break;
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AlertEvent event) {
        // A new dialog is created only when none exists or isVisible() is false, so repeated events do not
        // stack dialogs.
        if (messageDialog == null || !messageDialog.isVisible()) {
            messageDialog = PercentageDialogFragment.createInstance();
            messageDialog.setTitle(getString(2131821397))
                    .setMessage(getString(2131821392))
                    .setCustomerLayout(R.layout.dialog_connect_guide_btns, layout -> {
                        Button cancel = layout.findViewById(2131361943);
                        Button ok = layout.findViewById(R.id.btn_ok);
                        Button wifi = layout.findViewById(R.id.btn_wifi);
                        Button bluetooth = layout.findViewById(R.id.btn_bluetooth);
                        cancel.setOnClickListener((View v) -> {
                            messageDialog.dismiss();
                        });

                        // OK opens the pairing screen with back navigation; replaceFragment
                        // records it as pkPairFragment.
                        ok.setOnClickListener((View v) -> {
                            messageDialog.dismiss();
                            EventBus.getDefault().post(new FragmentTab(FragmentPkPair.newInstance(1), true));
                        });

                        // Wi-Fi and Bluetooth each close the guide and open an info dialog whose
                        // OK button has no listener of its own.
                        wifi.setOnClickListener((View v) -> {
                            messageDialog.dismiss();
                            confirmDialog = PercentageDialogFragment.createInstance();
                            confirmDialog.setSubTitle(getString(R.string.pair_wifi_i_want_to_connect_wifi))
                                    .setPositiveButton(getString(R.string.ok), null).showDialogMessage(getSupportFragmentManager());
                        });

                        bluetooth.setOnClickListener((View v) -> {
                            messageDialog.dismiss();
                            confirmDialog = ImageCardDialog.createImageCard(R.drawable.intr_part06_step_c);
                            confirmDialog.setTitle(getString(R.string.set_wifi_dismiss_sub_title))
                                    .setSubTitle(getString(R.string.set_wifi_dismiss_title))
                                    .setPositiveButton(getString(R.string.ok), null)
                                    .setCustomerLayoutId(R.layout.include_warn_text)
                                    .showDialogMessage(getSupportFragmentManager());
                        });
                    }).showDialogMessage(getSupportFragmentManager());
        }
    }

    /**
     * register(this) is called only when isRegistered(this) is false, so repeated onStart calls never call it twice;
     * onStop mirrors this with unregister(this).
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Removing before posting leaves only one queued copy of the task from this call; onStop
        // removes it again.
        if (refreshEnabled) {
            refreshHandler.removeCallbacks(refreshTask);
            refreshHandler.post(refreshTask);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // The refresh stops while the activity is not visible; refreshEnabled is left as is, so
        // the next onStart resumes it.
        refreshHandler.removeCallbacks(refreshTask);
    }

    public final void showExitDialog() {
        // While the dialog is on screen a second request is ignored; otherwise a fresh dialog
        // replaces the old reference.
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }

        exitDialog = new Dialog(appContext, R.style.AlertDialogBase);
        exitDialog.setContentView(R.layout.dialog_exit);

        Button exitBtn = exitDialog.findViewById(R.id.btn_exit);
        // Exit ends the session and sets isExiting before finish(), so later events do not reopen
        // dialogs.
        exitBtn.setOnClickListener((View v) -> {
            SessionTracker.endSession();
            isExiting = true;
            exitDialog.dismiss();
            finish();
        });
        Button cancelBtn = exitDialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener((View v) -> {
            exitDialog.dismiss();
        });

        // A failure to show the dialog is logged and not rethrown.
        if (!isExiting) {
            try {
                exitDialog.show();
            } catch (Exception e) {
                EventLogger.log(6, 3, "fail to show exit dialog");
            }
        }
    }

    public final void showLogoutDialog() {
        if (logoutDialog != null && logoutDialog.isShowing()) {
            return;
        }

        logoutDialog = new Dialog(appContext, R.style.AlertDialogBase);
        logoutDialog.setContentView(R.layout.dialog_logout);

        Button logoutBtn = logoutDialog.findViewById(R.id.btn_exit);
        // Logout clears the session and user data, finishes this activity and opens LoginActivity;
        // the layout reuses the btn_exit id for its confirm button.
        logoutBtn.setOnClickListener((View v) -> {
            SessionTracker.logout();
            PKApplication.clearUserData();
            isExiting = true;
            logoutDialog.dismiss();
            finish();
            startActivity(new Intent().setClass(this, LoginActivity.class));
        });
        Button cancelBtn = logoutDialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener((View v) -> {
            logoutDialog.dismiss();
        });

        if (!isExiting) {
            try {
                logoutDialog.show();
            } catch (Exception e) {
                Logger2.warn("fail to show logout dialog");
            }
        }
    }

    public final void showPlaceholderFragment() {
        // Returns early when a reset screen is already attached, so repeated requests do not stack
        // copies.
        if (placeholderFragment != null && placeholderFragment.isAdded()) {
            return;
        }

        try {
            DeviceDraft device = BaseFragment.getCurrentDevice();
            if (device == null) {
                return;
            }

            // Only a current device that has a connection object gets the reset screen.
            if (device.getConnection() == null) {
                return;
            }

            titleView.setText(getString(R.string.factory_reset));
            // The title changes first; replaceFragment then records the new screen in
            // placeholderFragment.
            replaceFragment(new ProductResetFragment(), true);
        } catch (IllegalStateException e) {
        }
    }

    public final void showDetailFragment() {
        // Returns early when a detail screen is already attached.
        if (detailFragment != null && detailFragment.isAdded()) {
            return;
        }

        try {
            SmartDevice device = BaseFragment.getCurrentDevice();
            if (device == null) {
                return;
            }
            // The device must have a connection and report online; otherwise nothing changes.
            if (device.getConnection() == null || !device.getConnection().isOnline()) {
                return;
            }

            // A null fragment stops here, before the title is touched.
            DeviceFragment fragment = DeviceFragment.newInstance(device);
            if (fragment == null) {
                return;
            }

            String deviceName = device.getDeviceName();
            titleView.setText(deviceName);
            replaceFragment(fragment, true);
        } catch (IllegalStateException e) {
        }
    }

    public final void showHomeFragment() {
        // The pairing screen is paused by a direct onPause call before leaving it.
        if (pkPairFragment != null) {
            pkPairFragment.onPause();
        }

        // The new grid goes to replaceFragment, which pops back to the first back stack entry
        // instead of committing it.
        if (homeFragment == null || !homeFragment.isAdded()) {
            replaceFragment(new DeviceGridFragment(), true);
        }
    }

    public final void showNotifyFragment(String uid, int pageId) {
        if (notifyFragment != null && notifyFragment.isAdded()) {
            return;
        }

        try {
            // This local shadows the field; replaceFragment sets the field to this instance.
            DoorPagerFragment notifyFragment = new DoorPagerFragment();
            notifyFragment.selectItem(uid, pageId);
            replaceFragment(notifyFragment, true);

            // The badge uid comes from the current device, not from the uid argument; with no
            // current device the pager is still shown.
            DeviceDraft device = BaseFragment.getCurrentDevice();
            if (device == null) {
                return;
            }

            CountBadge.setUid(device.getUid());
        } catch (IllegalStateException e) {
        }
    }

    public final void refreshAvatar() {
        // A null bitmap leaves the current image in place.
        Bitmap bitmap = PKApplication.getAvatar();
        if (bitmap != null) {
            avatarView.setImageBitmap(bitmap);
        }
    }

    public void setRefreshing(boolean value) {
        refreshEnabled = value;
        // Passing false only clears the flag; an already queued run is removed only in onStop.
        if (refreshEnabled) {
            refreshHandler.removeCallbacks(refreshTask);
            refreshHandler.post(refreshTask);
        }
    }

    public static void showToast(String message) {
        // Static, so any code can call it; before the first onCreate it does nothing.
        if (appContext == null) {
            return;
        }

        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ToastEvent event) {
        // Each event creates a new dialog and overwrites toastDialog; each also schedules its own
        // dismiss 3 s later.
        toastDialog = PercentageDialogFragment.createInstance();
        toastDialog.setTitle(getString(R.string.reset))
                .setSubTitle(getString(R.string.reset_back_to_factory_setting))
                .showDialogMessage(getSupportFragmentManager());

        toastHandler.postDelayed(dismissToastTask, 3000);

        // After the notice, a pairing screen that exists starts searching again.
        if (pkPairFragment != null) {
            pkPairFragment.beginSearch();
        }
    }

    /**
     * 0 shows the profile toolbar, 1 the main toolbar with a back icon, 2 the main toolbar with no
     * icon. Other values change no visibility, but setDisplayShowTitleEnabled(false) still runs.
     */
    public final void switchToolbar(int value) {
        if (value == 0) {
            mainToolbar.setVisibility(View.GONE);
            profileToolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(profileToolbar);
        } else if (value == 1) {
            profileToolbar.setVisibility(View.GONE);
            navIcon.setImageResource(R.drawable.ic_back_24);
            mainToolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(mainToolbar);
        } else if (value == 2) {
            profileToolbar.setVisibility(View.GONE);
            navIcon.setImageDrawable(null);
            mainToolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(mainToolbar);
        }

        // The title is hidden on whichever toolbar was set last, because the title is shown in
        // titleView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Carries one switchToolbar value over the bus; onMessageEvent(ToolbarEvent) applies it.
     */
    public static class ToolbarEvent {
        public int state;

        public ToolbarEvent(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public final void replaceFragment(Fragment fragment, boolean canGoBack) {
        // Requests arriving before onCreate sets fragmentManager, or during logout, are logged and
        // dropped.
        if (fragmentManager == null || isLoggingOut) {
            Logger2.warn();
            return;
        }

        String className = fragment.getClass().getName();
        closeOptionsMenu();
        // A DeviceGridFragment is never committed: the method calls popBackStack() with the name of
        // fragmentManager.getBackStackEntryAt(0) and returns, so the instance passed in is dropped.
        if (className.equals(DeviceGridFragment.class.getName()) || (fragment instanceof DeviceGridFragment)) {
            // Already on the home screen: nothing to pop.
            if (fragmentManager.getBackStackEntryCount() == 0) {
                return;
            }
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(0);
            // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the first entry and everything above it are
            // popped; a stack of three entries ends empty.
            this.getSupportFragmentManager().popBackStack(entry.getName(), 1);
            return;
        } else if (className.equals(FragmentPkPair.class.getName())) {
            pkPairFragment = (FragmentPkPair) fragment;
        } else if (className.equals(DoorPagerFragment.class.getName())) {
            notifyFragment = (DoorPagerFragment) fragment;
        } else if (className.equals(DeviceGridFragment.class.getName())) {
            homeFragment = (DeviceGridFragment) fragment;
        } else if (className.equals(DeviceFragment.class.getName())) {
            detailFragment = (DeviceFragment) fragment;
        } else if (className.equals(SettingsFragment.class.getName())) {
            settingsFragment = (SettingsFragment) fragment;
        } else if (className.equals(WifiConfigFragment.class.getName())) {
            infoFragment = (WifiConfigFragment) fragment;
        } else if (className.equals(ProductResetFragment.class.getName())) {
            placeholderFragment = (ProductResetFragment) fragment;
        }
        // The fields set above keep the last fragment of each type; the isAdded()/isVisible() guards in the show
        // methods and event handlers read them.
        FragmentUtils.replace(fragmentManager, R.id.main_fragment_container, fragment, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionChangedEvent event) {
        String uid = event.getUid();
        int type = event.getType();
        // Only types 0, 1 and 2 are handled; any other type returns before touching the screens.
        if (type != 0
                && type != 1
                && type != 2) {
            return;
        }

        Device connection = PKApplication.getConnection(uid);
        if (connection != null) {
            // The detail screen is told only when status is 1002; the grid and the pager are
            // refreshed for every accepted type.
            if (connection.getStatus() == 1002) {
                if (detailFragment != null && detailFragment.isVisible()) {
                    detailFragment.onConnected(uid);
                }
            }
        }

        if (homeFragment != null && homeFragment.isVisible()) {
            DeviceGridFragment.refreshDeviceViews();
        }

        if (notifyFragment != null && notifyFragment.isVisible()) {
            notifyFragment.updateItemName(uid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DisconnectEvent event) {
        String uid = event.getUid();
        // Disconnects after exit or logout are confirmed are ignored.
        if (isExiting) {
            return;
        }

        SmartDevice device = PKApplication.getSmartDevice(uid);
        if (device == null) {
            return;
        }
        // Removed devices and devices with no connection are not reconnected.
        if (device.isRemoved()) {
            return;
        }

        Device connection = device.getConnection();
        if (connection == null) {
            return;
        }

        // Only reasons 1 and 2 are acted on. device.reconnect runs once per visible fragment, so up
        // to three times per event.
        if (event.getReason() == 1 || event.getReason() == 2) {
            connection.reset();
            // The connection is reset and given the bytes of the device PIN code in the platform
            // default charset before any reconnect.
            connection.setMacBytes(device.getPinCode().getBytes());

            if (detailFragment != null && detailFragment.isVisible()) {
                detailFragment.onDisconnected(uid);
                detailFragment.setReady(false);
                device.reconnect();
            }

            if (homeFragment != null && homeFragment.isVisible()) {
                DeviceGridFragment.refreshDeviceViews();
                device.reconnect();
            }

            if (notifyFragment != null && notifyFragment.isVisible()) {
                notifyFragment.updateItemName(uid);
                device.reconnect();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Returns to the device grid by popping the back stack.
        showHomeFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResetEvent event) {
        // With no current device, a RefreshEvent is posted to return to the grid; otherwise the
        // device leaves the list and the screen goes back one step.
        SmartDevice device = BaseFragment.getCurrentDevice();
        if (device == null) {
            EventBus.getDefault().post(new RefreshEvent());
            return;
        }

        PKApplication.getDeviceList().remove(device);
        // onBackPressed opens the exit dialog when the back stack is already empty.
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceOpenEvent event) {
        String uid = event.getUid();
        int pos = event.getPageId();

        // A device that is unknown or has no connection object opens nothing.
        DeviceDraft device = PKApplication.getSmartDevice(uid);
        if (device == null) {
            return;
        }
        if (device.getConnection() == null) {
            return;
        }

        showNotifyFragment(uid, pos);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ParameterChangedEvent event) {
        // Forwarded only while the detail screen is on screen.
        if (detailFragment != null && detailFragment.isVisible()) {
            detailFragment.onParametersChanged(event.isVisible());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StateEvent event) {
        // Lets any screen set the toolbar title.
        titleView.setText(event.getText());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder holder) {
        int value = holder.getValue();
        // Only values 1003 and 1008 open a screen; other values are ignored.
        switch (value) {
            case 1003:
                showDetailFragment();
                break;

            case 1008:
                showPlaceholderFragment();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ToggleEvent event) {
        // Fullscreen hides the main toolbar and locks landscape; leaving it locks portrait rather
        // than restoring the earlier orientation.
        if (event.isFullscreen()) {
            mainToolbar.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mainToolbar.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Placeholder holder) {
        // Reached from the drawer's logout item.
        showLogoutDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FragmentTab event) {
        // Null fragments are dropped; the selected flag becomes replaceFragment's second argument.
        if (event.getFragment() == null) {
            return;
        }

        replaceFragment(event.getFragment(), event.getSelected());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceGridFragment.ResumeEvent holder) {
        // The avatar is reloaded each time the grid posts its resume event.
        refreshAvatar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ToolbarEvent holder) {
        int state = holder.getState();
        switchToolbar(state);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodeMessage message) {
        // The message text carries a device uid; the code is acted on only when that uid matches
        // the current device.
        int code = message.getCode();
        String uid = message.getMessage();
        DeviceDraft device = BaseFragment.getCurrentDevice();
        if (device != null) {
            if (uid != null && uid.equals(device.getUid())) {
                // Only the one listed code opens the detail screen; other codes are ignored.
                switch (code) {
                    case 2131361871:
                        showDetailFragment();
                        break;
                }
            }
        }
    }
}
