/*
 * Robolectric tests that drive the login activity through its views. Each test gets a freshly
 * registered account in the shared cloud object and a login screen already built and resumed. The
 * test then types credentials, taps buttons or feeds permission results, and checks the next
 * screen, the error label, the stored token and the preferences. The typeAndLogIn and error
 * helpers wrap the email, password, button and error views that most tests use.
 */
package tw.evvedor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import unnamed.AppSettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen: logging in at the cloud, its refusals, the password eye, exit and the microphone request. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    static CloudServer cloud;
    String email;
    LoginActivity login;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Fetched once per class, so accounts from every test build up in the same cloud object.
        cloud = CloudStandIn.get();
    }

    @Before
    public void openLogin() {
        // System.nanoTime makes each email new, so addAccount never meets an address that an
        // earlier test already registered in the shared cloud.
        email = "bob" + System.nanoTime() + "@example.com";
        cloud.addAccount(email, "secret", "Bob");
        // Set before the activity is built, because setup() runs its create and resume steps at
        // once.
        PKApplication.setReadMeSeen(true);
        // setup() takes the activity all the way to resumed, so its views and its microphone
        // request already exist when a test body starts.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    void typeAndLogIn(String email, String password) {
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // The click only starts the login; tests that expect a refusal poll the error label
        // because the answer arrives later.
        login.findViewById(R.id.login_button).performClick();
    }

    /**
     * Read as plain text; an empty string means no refusal has been shown yet, which the polling
     * in the refusal test relies on.
     */
    String error() {
        return ((TextView) login.findViewById(R.id.error_text)).getText().toString();
    }

    @Test
    public void anAccountOfTheCloudLogsInAndIsWelcomed() throws Exception {
        ((CheckBox) login.findViewById(R.id.cb_remember_password)).setChecked(true);
        // Checked before the click so that the preference asserted at the end is stored by this
        // login.
        typeAndLogIn(email, "secret");
        Activity main = Screens.next(login);
        assertTrue(main instanceof MainActivity);
        assertTrue(login.isFinishing());
        assertTrue(Screens.texts(main).contains("Welcome, Bob"));
        assertEquals(email, AppSettings.getAccountToken().getEmail());
        assertTrue(PKApplication.isLoggedIn());
        assertTrue(PKApplication.appPreferences.getBoolean(PKApplication.KEY_REMEMBER_PASSWORD, false));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
        // A wrong password and an empty email both show the same login_failed text.
        typeAndLogIn(email, "wrong");
        assertTrue(Screens.until(() -> !error().isEmpty()));
        assertEquals(login.getString(R.string.login_failed), error());

        // The label still holds the first refusal, so this wait succeeds at once; the equality,
        // not-finishing and not-logged-in checks carry the empty-email case.
        typeAndLogIn("", "secret");
        assertTrue(Screens.until(() -> !error().isEmpty()));
        assertEquals(login.getString(R.string.login_failed), error());
        assertFalse(login.isFinishing());
        assertFalse(PKApplication.isLoggedIn());
    }

    @Test
    public void theBuiltInQcAccountLogsInWithoutTheCloudAndStartsAgainToTheMainScreen() throws Exception {
        // The QC account is accepted without a cloud account, and its token's user id is 0.
        typeAndLogIn("QC", "QC_PASSWORD_PLACEHOLDER");
        assertTrue(Screens.next(login) instanceof MainActivity);
        assertEquals(0, (int) AppSettings.getAccountToken().getUserId());
        // Starting the app again through the splash screen lands on the main screen, so the QC
        // session is kept.
        assertTrue(SplashActivityTest.startApp() instanceof MainActivity);
    }

    @Test
    public void thePasswordEyeShowsAndHidesThePassword() {
        EditText password = login.findViewById(R.id.et_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each tap of the eye swaps the field between masked and plain text, so two taps restore
        // the mask.
        login.findViewById(R.id.password_toggle).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.password_toggle).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void backAsksBeforeLeaving() {
        // Back does not finish at once; it opens a dialog whose cancel keeps the screen and whose
        // confirm finishes it.
        login.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());

        login.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void theMicrophoneIsAskedFor() {
        // The request was made during setup, so the test reads the recorded request rather than
        // triggering one.
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        // Results are fed back with the recorded request code; a denial shows a toast naming the
        // permission, and a grant is stored under KEY_MICROPHONE_GRANTED.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied with " + Manifest.permission.RECORD_AUDIO, ShadowToast.getTextOfLatestToast());
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(PKApplication.appPreferences.getBoolean(PKApplication.KEY_MICROPHONE_GRANTED, false));
    }
}
