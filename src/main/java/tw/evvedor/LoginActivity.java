/*
 * Runs the sign-in screen. A tap on the login button copies the typed email and password into
 * fields. The built-in pair completes at once. Any other pair goes to ServerLocator, which is
 * given a ServerFoundCallback bound to this activity; startLogin then hands a server URI to
 * loginWithUri. loginWithUri chains two requests: the first trades the credentials for tokens, and
 * the second fetches the user's details with the access token. It ends in completeLogin on success
 * or showLoginResult on failure. The user field loaded in onCreate and the static currentEmail
 * carry state between these steps.
 */
package tw.evvedor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;

import retrofit2.Response;

import unnamed.AccountToken;
import unnamed.ApiCalls;
import unnamed.AppSettings;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.ConfigEntry;
import unnamed.DismissClickListener;
import unnamed.DoorCommands;
import unnamed.ExitConfirmListener;
import unnamed.ForgotPasswordDialog;
import unnamed.Logger2;
import unnamed.NotificationHelper;
import unnamed.PercentageDialogFragment;
import androidx.core.app.ActivityCompat;
import unnamed.ServerFoundCallback;
import unnamed.ServerLocator;
import unnamed.StartupTasks;
import unnamed.TokenResponse;
import unnamed.UserInfoResponse;
import unnamed.WindowUtils;

public class LoginActivity extends AppCompatActivity {
    /**
     * Passed to requestPermissions in initialize; onRequestPermissionsResult checks a literal 100,
     * so the two values must stay equal.
     */
    public final int permissionRequestCode = 100;
    public CheckBox rememberBox;
    public EditText emailField;
    public EditText passwordField;
    public TextView errorText;
    // Built-in QC account that skips the server login
    public String defaultEmail = "QC", defaultPassword = "QC_PASSWORD_PLACEHOLDER";
    /**
     * Refreshed on every login tap; password is read later by loginWithUri when the credentials
     * are sent.
     */
    public String password = null, email= null;
    /**
     * Static and set on each login tap; loginWithUri sends it as the login name and completeLogin
     * reports it as the Crashlytics user name.
     */
    public static String currentEmail;
    /**
     * Null when no account was stored, in which case a server login never clears user data.
     */
    public AccountToken user = null;
    /**
     * Starts false, matching a masked password field; flipped by the eye toggle in onClick.
     */
    public boolean passwordVisible = false;
    public ImageView passwordToggle;
    /**
     * Kept so showSignUpDialog can tell whether its notice is already on screen.
     */
    public PercentageDialogFragment errorDialog;

    /**
     * Static entry point that runs the URI login on the given activity.
     */
    public static void startLogin(LoginActivity activity, Uri uri) {
        activity.loginWithUri(uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account stored before this login, to tell whether another account logs in.
        this.user = AppSettings.loadAccount();
        this.initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowUtils.setupWindow(this.getWindow());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 matches the sign-up launch in onClick. Only a RESULT_OK return shows the
        // verification notice, and a missing intent is reported instead.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (intent == null) {
                Logger2.reportMissingData();
                return;
            }
            this.showSignUpDialog(intent.getStringExtra("Sign up email"));
        }
    }

    @Override
    public void onBackPressed() {
        this.showExitDialog();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_button /*2131362228*/:
                this.email = this.emailField.getText().toString();
                this.password = this.passwordField.getText().toString();
                currentEmail = this.email;
                this.errorText.setText("");
                // The built-in pair builds a ConfigEntry with empty tokens and user id 0 and never
                // contacts a server; any other input waits for the server lookup to call back.
                if (this.email.equals(this.defaultEmail) && this.password.equals(this.defaultPassword)) {
                    this.completeLogin(new ConfigEntry("", "", 0, currentEmail, this.password));
                    return;
                }
                ServerLocator.find(this, new ServerFoundCallback(this));
                return;
            case R.id.password_toggle /*2131362170*/:
                // Masked text pairs with the slash_eye icon and plain text with open_eye, so field
                // and icon change together.
                if (this.passwordVisible) {
                    this.passwordVisible = false;
                    this.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    this.passwordToggle.setImageResource(R.drawable.slash_eye);
                    return;
                }
                this.passwordVisible = true;
                this.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                this.passwordToggle.setImageResource(R.drawable.open_eye);
                return;
            case R.id.cb_remember_password /*2131362230*/:
                // Only looks the checkbox up again; its checked state is read later in
                // completeLogin.
                this.rememberBox = this.findViewById(R.id.cb_remember_password);
                return;
            case R.id.et_email /*2131362231*/:
            case R.id.et_password /*2131362232*/:
                // Touching either input clears the previous error message.
                this.errorText.setText("");
                return;
            case R.id.forgot_password /*2131362233*/:
                this.showForgotPasswordDialog();
                return;
            case R.id.signup_button /*2131362229*/:
                this.startActivityForResult(new Intent().setClass(this, SignUpActivity.class), 1);
                return;
            default:
                return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Only the microphone request from initialize is handled. A first result of 0, which is
        // PERMISSION_GRANTED, enables the microphone; any other result shows a short toast naming
        // each requested permission.
        if (i != 100) {
            return;
        }
        if (iArr.length > 0 && iArr[0] == 0) {
            PKApplication.onMicrophonePermissionGranted();
            return;
        }
        for (String toast : strArr) {
            Toast.makeText(this, "Permission denied with " + toast, 0).show();
        }
    }

    public final void showExitDialog() {
        // The confirm and cancel listeners each get the dialog, so they can close it or exit.
        final Dialog dialog = new Dialog(this, R.style.BadoDialog);
        dialog.setContentView(R.layout.dlg_exit_app);
        ((Button) dialog.findViewById(R.id.confirm_button)).setOnClickListener(new ExitConfirmListener(this, dialog));
        ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }

    public final void initialize() {
        this.setContentView(R.layout.activity_login);
        int sdk = Build.VERSION.SDK_INT;
        // permitAll removes every StrictMode thread check, so blocking work on the main thread is
        // not flagged.
        if (sdk > 9) {
            StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Must follow setContentView, since findViewById searches the layout set there.
        this.bindViews();
        // Runtime permission prompts exist from API 23; earlier versions grant RECORD_AUDIO at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.RECORD_AUDIO,
            };
            ActivityCompat.requestPermissions(
                this,
                permissions,
                this.permissionRequestCode);
        }
    }

    public final void bindViews() {
        this.emailField = this.findViewById(R.id.et_email);
        this.passwordField = this.findViewById(R.id.et_password);
        this.rememberBox = this.findViewById(R.id.cb_remember_password);
        this.passwordToggle = findViewById(R.id.password_toggle);
        this.errorText = this.findViewById(R.id.error_text);
    }

    public final void navigateAfterLogin(boolean success) {
        PKApplication.setLoggedIn(success);
        // Landscape is detected by comparing two integer resources. A landscape build whose
        // read-me is not yet seen opens ReadMeActivity; otherwise MainActivity opens and the
        // startup tasks run.
        int orientation = this.getResources().getInteger(R.integer.orientation);
        boolean isLandscape = orientation == this.getResources().getInteger(R.integer.orientation_landscape);
        Intent intent;
        if (isLandscape && !PKApplication.hasSeenReadMe()) {
            intent = (new Intent()).setClass(this, ReadMeActivity.class);
        }
        else {
            intent = (new Intent()).setClass(this, MainActivity.class);
            StartupTasks.run();
        }
        this.startActivity(intent);
        // Removes this screen, so Back from the next screen does not return to login.
        this.finish();
    }

    public final void completeLogin(ConfigEntry config) {
        // Saves settings and sets the logged-in flag before navigating. The built-in pair reaches
        // this with user id 0, so Crashlytics records the identifier "0".
        AppSettings.save(config);
        PKApplication.setLoggedIn(true);
        Crashlytics.setUserIdentifier(String.valueOf(config.getUserId()));
        Crashlytics.setUserName(currentEmail);
        this.errorText.setText("");
        // The remember choice is read from the checkbox at the moment login succeeds.
        PKApplication.setRememberPassword(this.rememberBox.isChecked());

        Answers.getInstance().logLogin(new LoginEvent()
            .putMethod("E-mail")
            .putSuccess(true));

        navigateAfterLogin(true);
    }

    /**
     * true means the server replied with error code -1000; false covers network, response and
     * user-lookup failures. Both cases log a failed e-mail login.
     */
    public final void showLoginResult(boolean result) {
        if (result) {
            this.errorText.setText(this.getString(R.string.server_works_but_problem));
        }
        else {
            this.errorText.setText(this.getString(R.string.login_failed));
        }

        Answers.getInstance().logLogin(new LoginEvent()
            .putMethod("E-mail")
            .putSuccess(false));
    }

    public final void loginWithUri(Uri serverUri) {
        // Each response is checked for network failure first and then for a bad response; a failed
        // network check ends the flow with the generic login error.
        DoorCommands.sendWithUri(currentEmail, password, serverUri, result -> {
            Response resp = result.getResponse();
            boolean successful = NotificationHelper.checkNetwork(LoginActivity.this, result, true);
            if (!successful) {
                this.showLoginResult(false);
                return;
            }
            successful = NotificationHelper.checkResponse(LoginActivity.this, result, false);
            // The body is cast to TokenResponse only after the response check passes and the body
            // is non-null; otherwise the error body decides which message appears.
            if (successful && resp != null && resp.body() != null) {
                TokenResponse tokenResponse = (TokenResponse) resp.body();
                String accessToken = tokenResponse.getAccessToken();
                String refreshToken = tokenResponse.getRefreshToken();
                // The second request uses the new access token; the refresh token is held until
                // completeLogin saves both.
                DoorCommands.sendNamedUpdate(accessToken, (ApiCalls.QueryUserCallback) namedResult -> {
                    Response respName = namedResult.getResponse();
                    boolean result1 = NotificationHelper.checkNetwork(this, namedResult, true);
                    if (!result1) {
                        this.showLoginResult(false);
                        return;
                    }
                    result1 = NotificationHelper.checkResponse(LoginActivity.this, namedResult, false);
                    // instanceof also rejects a null body, so a missing or unexpected payload
                    // shows the generic login error.
                    if (result1 && respName != null && respName.body() instanceof UserInfoResponse) {
                        UserInfoResponse userdata = (UserInfoResponse) respName.body();
                        Integer userId = userdata.getUserId();
                        String email = userdata.getEmail();
                        String name = userdata.getName();
                        // A different account than the stored one drops the old user's data
                        if (this.user != null && !userId.equals(this.user.getUserId())) {
                            PKApplication.clearUserData();
                        }
                        // For a server login the last ConfigEntry slot holds the user's name,
                        // while the built-in path puts the password there.
                        this.completeLogin(new ConfigEntry(accessToken, refreshToken, userId, email, name));
                    }
                    else {
                        this.showLoginResult(false);
                    }
                });
                return;
            }
            // Error code -1000 means the server answered but reported a problem
            if (result.getErrorBody() != null && result.getErrorBody().getCode() == -1000) {
                this.showLoginResult(true);
            }
            else {
                this.showLoginResult(false);
            }
        });
    }

    public final void showForgotPasswordDialog() {
        // Pre-fills the dialog with whatever is typed in the email field, which may be empty.
        String email = emailField.getText().toString();
        new ForgotPasswordDialog(this, R.style.BadoDialog, email).show();
    }

    public final void showSignUpDialog(String email) {
        // Skips building a second notice while one is visible. The dialog cannot be dismissed, so
        // only OK closes it; the verification text includes the email returned by sign-up.
        if (this.errorDialog == null || !this.errorDialog.isVisible()) {
            this.errorDialog = new PercentageDialogFragment();
            this.errorDialog.setTitle(this.getString(R.string.warning))
                .setMessage(String.format(this.getString(R.string.verification), email))
                .setDismissible(false)
                .setPositiveButton(this.getString(R.string.ok), view -> errorDialog.dismiss())
                .showDialogMessage(this.getSupportFragmentManager());
        }
    }
}
