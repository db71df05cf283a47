/*
 * Robolectric tests of the main activity, reached through the splash screen with a stored session.
 * Setup registers an account with one gate device, stores its session and starts the app, so each
 * test begins on the device grid. Tests then click the avatar, drawer items, the nav icon and
 * Back, or post EventBus toolbar and state events. They check which fragment fills
 * main_fragment_container, which toolbar is visible, what the dialogs show and what the shared
 * cloud recorded. shown() commits pending fragment transactions before looking, so a check made
 * after a click sees the fragment that click added.
 */
package tw.evvedor;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.cloud.CloudServer;
import unnamed.AppSettings;
import unnamed.DeviceGridFragment;
import unnamed.SettingsFragment;
import unnamed.StateEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the device list, its toolbars, the drawer, Back, exit and logout. */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobsTest {
    static CloudServer cloud;
    String email;
    int account;
    MainActivity main;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Fetched once per class; accounts and devices from all tests stay in this one cloud
        // object.
        cloud = CloudStandIn.get();
    }

    @Before
    public void startWithASession() throws Exception {
        email = "hal" + System.nanoTime() + "@example.com";
        // addAccount returns the account key, which is used to attach the device and the session
        // and later to look up the account in cloud.accounts.
        account = cloud.addAccount(email, "secret", "Hal");
        // One device named "Front gate" gives the grid a tile, whose upper-case label the first
        // test waits for.
        cloud.addDevice(account, "GATEP550SA0000000001", "123456", "OURANOS", "P550SA", 1, "Front gate");
        // The session is stored before startApp so that the splash screen goes to the main screen;
        // the cast on the next line depends on that.
        CloudStandIn.storeSession(cloud, account, email, "secret", "Hal");
        PKApplication.setReadMeSeen(true);
        main = (MainActivity) SplashActivityTest.startApp();
    }

    Fragment shown() {
        // Fragment transactions from clicks and Back are committed later; running them first makes
        // findFragmentById return the new fragment and not the old one.
        main.fragmentManager.executePendingTransactions();
        return main.fragmentManager.findFragmentById(R.id.main_fragment_container);
    }

    @Test
    public void theDeviceListOfTheAccountAppearsUnderTheProfileToolbar() throws Exception {
        // The device list arrives asynchronously, so the test polls for the tile; the device name
        // is shown in upper case.
        assertTrue(Screens.until(() -> Screens.texts(main).contains("FRONT GATE")));
        assertTrue(shown() instanceof DeviceGridFragment);
        // On the root grid the profile toolbar shows and the main toolbar is gone; the toolbar
        // event test checks the swap.
        assertEquals(View.VISIBLE, main.profileToolbar.getVisibility());
        assertEquals(View.GONE, main.mainToolbar.getVisibility());
        assertEquals("Welcome, Hal", main.userNameView.getText().toString());
    }

    @Test
    public void theAvatarOpensTheDrawerWhoseItemsOpenTheAddDeviceHomeAndTheConnectGuide() throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.avatarView.performClick();
        // Frames are advanced before each drawer check so that the open or close has taken effect.
        Screens.frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        drawer.closeDrawers();
        Screens.frames(main);

        Screens.drawer(main, R.string.nav_add_device);
        assertTrue(shown() instanceof FragmentAddNewDeviceHome);
        // Choosing a drawer item also closes the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Back returns to the grid before the next item, so the connect guide is opened from the
        // root.
        main.onBackPressed();
        Screens.drawer(main, R.string.connect_guide_title);
        assertTrue(SetupScreens.dialogTexts().contains(main.getString(R.string.connect_guide_message)));
        // Ok on the guide's message dialog leads, after a short run, to the pairing fragment.
        main.messageDialog.getDialog().findViewById(R.id.btn_ok).performClick();
        Screens.run(100);
        assertTrue(shown() instanceof FragmentPkPair);
    }

    @Test
    public void theConnectGuidesBluetoothCardShowsItsPictureAndWarningUntilOk() throws Exception {
        Screens.drawer(main, R.string.connect_guide_title);
        // The guide's bluetooth button opens a confirm card in place of the message.
        main.messageDialog.getDialog().findViewById(R.id.btn_bluetooth).performClick();
        Screens.run(100);
        Dialog card = main.confirmDialog.getDialog();
        ImageView picture = card.findViewById(R.id.image_view);
        // The picture is identified by the resource id it was created from, not by comparing
        // bitmaps.
        assertEquals(R.drawable.intr_part06_step_c, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertTrue(SetupScreens.dialogTexts().containsAll(Arrays.asList(main.getString(R.string.set_wifi_dismiss_sub_title),
                main.getString(R.string.set_wifi_dismiss_title), "Keep the phone close to the camera while it is being set up.")));
        card.findViewById(R.id.bt_positive).performClick();
        Screens.run(100);
        assertFalse(card.isShowing());
    }

    @Test
    public void theToolbarsSwitchOnTheirEventsAndTheTitleFollowsTheState() {
        // Each assert follows its post directly, so the handlers run inside post on this thread;
        // ToolbarEvent 1 shows the main toolbar with a nav icon, 2 clears the icon, and 0 brings
        // back the profile toolbar.
        EventBus.getDefault().post(new MainActivity.ToolbarEvent(1));
        assertEquals(View.VISIBLE, main.mainToolbar.getVisibility());
        assertEquals(View.GONE, main.profileToolbar.getVisibility());
        assertTrue(main.navIcon.getDrawable() != null);
        // A StateEvent's text becomes the toolbar title.
        EventBus.getDefault().post(new StateEvent("Settings"));
        assertEquals("Settings", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());

        EventBus.getDefault().post(new MainActivity.ToolbarEvent(2));
        assertNull(main.navIcon.getDrawable());
        EventBus.getDefault().post(new MainActivity.ToolbarEvent(0));
        assertEquals(View.VISIBLE, main.profileToolbar.getVisibility());
        assertEquals(View.GONE, main.mainToolbar.getVisibility());
    }

    @Test
    public void aDrawerItemOpensItsScreenWhichBackLeavesAndBackAtTheRootAsksToExit() throws Exception {
        Screens.drawer(main, R.string.nav_settings);
        assertTrue(shown() instanceof SettingsFragment);
        assertEquals(View.VISIBLE, main.mainToolbar.getVisibility());

        // Back from a drawer screen returns to the grid and to its profile toolbar.
        main.onBackPressed();
        assertTrue(shown() instanceof DeviceGridFragment);
        assertEquals(View.VISIBLE, main.profileToolbar.getVisibility());

        // Back at the root opens an exit dialog; btn_cancel keeps the activity and btn_exit
        // finishes it.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theNavIconGoesBackAndTheDrawerLogsOutToTheLoginScreen() throws Exception {
        Screens.drawer(main, R.string.nav_settings);
        // Called only to commit the settings fragment before the nav icon is tapped.
        shown();
        main.navIcon.performClick();
        assertTrue(shown() instanceof DeviceGridFragment);
        // The device list must be filled first, so that the empty check after logout proves that
        // logout clears it.
        assertTrue(Screens.until(() -> !PKApplication.getDeviceList().isEmpty()));

        Screens.drawer(main, R.string.nav_logout);
        // The logout confirmation is also a dialog with a btn_exit button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(main.isFinishing());
        assertTrue(Screens.next(main) instanceof LoginActivity);
        // Logout clears the token, the logged-in flag and the device list, and opens the login
        // screen.
        assertNull(AppSettings.getAccountToken());
        assertFalse(PKApplication.isLoggedIn());
        assertTrue(PKApplication.getDeviceList().isEmpty());
    }

    @Test
    public void theAccountEmailChangesAtTheCloudAndHereOnlyWhenTypedTwiceAndValid() throws Exception {
        // A unique address, because the shared cloud keeps earlier accounts.
        String changed = "hal.new" + System.nanoTime() + "@example.com";
        Screens.drawer(main, R.string.nav_settings);
        shown().getView().findViewById(R.id.settings_account_email).performClick();
        FragmentAccountEmailEditor editor = (FragmentAccountEmailEditor) shown();

        // Two different entries are refused with the not-the-same message, formatted with the
        // yout_email string.
        editor.mEtText.setText(changed);
        editor.mEtConfirmText.setText("other@example.com");
        editor.mBtSaveEditedInfo.performClick();
        assertEquals(main.getString(R.string.two_inputed_type_is_not_the_same, main.getString(R.string.yout_email)),
                editor.mTvErrorInfo.getText().toString());
        Screens.run(50);
        // Matching entries that are not an email address are refused with the invalid_type
        // message.
        editor.mEtText.setText("hal.new");
        editor.mEtConfirmText.setText("hal.new");
        editor.mBtSaveEditedInfo.performClick();
        assertEquals(main.getString(R.string.invalid_type, main.getString(R.string.yout_email)),
                editor.mTvErrorInfo.getText().toString());
        Screens.run(50);

        editor.mEtText.setText(changed);
        editor.mEtConfirmText.setText(changed);
        editor.mBtSaveEditedInfo.performClick();
        // A valid pair hides the error label; the token takes the new email once the cloud
        // answers, and the cloud's account record holds it too.
        assertEquals(View.INVISIBLE, editor.mTvErrorInfo.getVisibility());
        assertTrue(Screens.until(() -> changed.equals(AppSettings.getAccountToken().getEmail())));
        assertEquals(changed, cloud.accounts.get(account).email);

        String taken = "ida" + System.nanoTime() + "@example.com";
        // Another account now owns the target email, so the cloud refuses the change; the refusal
        // appears as a toast with the cloud's message, and the token keeps the earlier email.
        cloud.addAccount(taken, "secret", "Ida");
        Screens.run(50);
        editor.mEtText.setText(taken);
        editor.mEtConfirmText.setText(taken);
        editor.mBtSaveEditedInfo.performClick();
        assertTrue(Screens.until(() -> "email is already registered".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(changed, AppSettings.getAccountToken().getEmail());
    }
}
