/*
 * Drives the login screen's forgot-password dialog and the three-page sign-up pager under
 * Robolectric, against a cloud server shared by every test of the class. Each test builds a fresh
 * LoginActivity; sign-up is either opened from its button or built directly. Cloud replies arrive
 * later, so the tests poll with Screens.until or run the looper. They read the outcomes from
 * toasts, dialog text, pager position and the cloud's own records. Emails carry System.nanoTime(),
 * so accounts made by one test cannot collide with another's on the shared server.
 */
package tw.evvedor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import unnamed.AppSettings;
import unnamed.ForgotPasswordDialog;
import unnamed.SignUpFirstFragment;
import unnamed.SignUpSecondFragment;
import unnamed.SignUpThirdFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs of the login screen: forgot password and sign up. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Shared by all tests, so each test uses its own address.
     */
    static CloudServer cloud;
    LoginActivity login;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.get();
    }

    @Before
    public void openLogin() {
        PKApplication.setReadMeSeen(true);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Types the address into the login form and opens the dialog, which the first test shows is
     * filled from that field. The dialog is taken as the latest one shown.
     */
    ForgotPasswordDialog forgotPassword(String email) {
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        login.findViewById(R.id.forgot_password).performClick();
        return (ForgotPasswordDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void forgotPasswordSendsTheTypedAddressToTheCloud() throws Exception {
        String email = "eve" + System.nanoTime() + "@example.com";
        cloud.addAccount(email, "secret", "Eve");
        ForgotPasswordDialog dialog = forgotPassword(email);
        assertEquals(email, dialog.emailInput.getText().toString());
        dialog.sendButton.performClick();
        // The dialog closes only after the reply, so the test polls until it is gone before
        // checking the cloud's reset list and the toast.
        assertTrue(Screens.until(() -> !dialog.isShowing()));
        assertTrue(cloud.getPasswordResets().contains(email));
        assertEquals(login.getString(R.string.forgot_password_sent, email), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordRefusesAnInvalidOrUnknownAddress() throws Exception {
        // The address "nobody" is refused at once: the status text is visible right after the
        // click.
        ForgotPasswordDialog dialog = forgotPassword("nobody");
        dialog.sendButton.performClick();
        assertEquals(View.VISIBLE, dialog.statusText.getVisibility());

        // A well-formed but unknown address gets the cloud's error as a toast. The dialog stays
        // open and the send button is enabled again.
        dialog.emailInput.setText("nobody@example.com");
        dialog.sendButton.performClick();
        assertTrue(Screens.until(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("user can not find", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(dialog.sendButton.isEnabled());
    }

    /** The sign-up page of the type, from the pager of the sign-up screen. */
    static View page(Activity signUp, Class<? extends Fragment> type) {
        // Looks through the pager fragment's children for the first page of the given type,
        // returning null if none is attached.
        Fragment pager = ((SignUpActivity) signUp).getSupportFragmentManager().findFragmentById(R.id.sign_up_pager_fragment);
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page.getView();
            }
        }
        return null;
    }

    @Test
    public void signUpCreatesTheAccountThenAsksToVerifyItAndTheNewAccountLogsIn() throws Exception {
        String email = "fay" + System.nanoTime() + "@example.com";
        login.findViewById(R.id.signup_button).performClick();
        // Screens.next returns the activity that the click started.
        Activity signUp = Screens.next(login);

        View first = page(signUp, SignUpFirstFragment.class);
        // Next stays disabled until the agreement box is checked.
        assertFalse(first.findViewById(R.id.btn_sign_up_next).isEnabled());
        ((CheckBox) first.findViewById(R.id.cb_sign_up_agree)).setChecked(true);
        first.findViewById(R.id.btn_sign_up_next).performClick();

        View second = page(signUp, SignUpSecondFragment.class);
        ((EditText) second.findViewById(R.id.et_sign_up_email)).setText(email);
        ((EditText) second.findViewById(R.id.et_sign_up_name)).setText("Fay");
        second.findViewById(R.id.btn_sign_up_next).performClick();

        View third = page(signUp, SignUpThirdFragment.class);
        ((EditText) third.findViewById(R.id.et_sign_up_password)).setText("secret");
        ((EditText) third.findViewById(R.id.et_sign_up_confirm_password)).setText("secret");
        third.findViewById(R.id.btn_sign_up_submit).performClick();
        // The sign-up activity finishes with RESULT_OK once the cloud has taken the account.
        assertTrue(Screens.until(signUp::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        // The result is handed back to the login activity with receiveResult, then the looper runs
        // 100 ms so the verification dialog naming the address is shown.
        shadowOf(login).receiveResult(signUp.getIntent(), Activity.RESULT_OK, shadowOf(signUp).getResultIntent());
        Screens.run(100);
        assertEquals(login.getString(R.string.verification, email), login.errorDialog.mTvMessage.getText().toString());

        login.errorDialog.mBtPositive.performClick();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        assertTrue(Screens.next(login) instanceof MainActivity);
        // The account token carries the name typed at sign-up, Fay, not the email.
        assertEquals("Fay", AppSettings.getAccountToken().getAccount());
    }

    @Test
    public void signUpPagesRefuseBadInputAndGoBack() throws Exception {
        String email = "gil" + System.nanoTime() + "@example.com";
        // Registered beforehand, so the final submit is refused as a duplicate.
        cloud.addAccount(email, "secret", "Gil");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        FragmentSignUpPager pager = (FragmentSignUpPager) signUp.getSupportFragmentManager().findFragmentById(R.id.sign_up_pager_fragment);
        // Skips the agreement page and goes straight to page 1.
        pager.goToNextPage();

        View second = page(signUp, SignUpSecondFragment.class);
        ((EditText) second.findViewById(R.id.et_sign_up_email)).setText("gil");
        // The address "gil" keeps the pager on page 1 and shows the error line; Back then returns
        // to page 0.
        second.findViewById(R.id.btn_sign_up_next).performClick();
        assertEquals(1, pager.pager.getCurrentItem());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_sign_up_error).getVisibility());
        second.findViewById(R.id.btn_sign_up_back).performClick();
        assertEquals(0, pager.pager.getCurrentItem());

        pager.goToNextPage();
        ((EditText) second.findViewById(R.id.et_sign_up_email)).setText(email);
        second.findViewById(R.id.btn_sign_up_next).performClick();
        View third = page(signUp, SignUpThirdFragment.class);
        ((EditText) third.findViewById(R.id.et_sign_up_password)).setText("secret");
        ((EditText) third.findViewById(R.id.et_sign_up_confirm_password)).setText("secrets");
        // The passwords "secret" and "secrets" differ, so the third page shows the mismatch
        // message.
        third.findViewById(R.id.btn_sign_up_submit).performClick();
        assertEquals(signUp.getString(R.string.two_inputed_type_is_not_the_same, signUp.getString(R.string.your_password)),
                ((TextView) third.findViewById(R.id.tv_sign_up_error)).getText().toString());

        ((EditText) third.findViewById(R.id.et_sign_up_confirm_password)).setText("secret");
        third.findViewById(R.id.btn_sign_up_submit).performClick();
        // The test waits until the submit button is enabled again after the cloud's refusal. The
        // activity stays open, and Back goes to page 1.
        assertTrue(Screens.until(() -> third.findViewById(R.id.btn_sign_up_submit).isEnabled()));
        assertEquals("email is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(signUp.isFinishing());
        third.findViewById(R.id.btn_sign_up_back).performClick();
        assertEquals(1, pager.pager.getCurrentItem());
    }
}
