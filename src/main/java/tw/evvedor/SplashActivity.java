/*
 * Decides whether the app starts at login, the readme or the main screen, and redirects after a
 * short delay. onCreate sets state from the stored session and account; if the account has a
 * non-zero user id it first finds a server and refreshes the token asynchronously, leaving state
 * at 0 until the reply arrives. A SplashRedirectTask posted on handler after DEFAULT_REDIRECT_TIME
 * reads state through the static accessors and calls openLoginScreen or openNextScreen. onDestroy
 * removes the pending task.
 */
package tw.evvedor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;

import unnamed.AccountToken;
import unnamed.AppSettings;
import unnamed.DoorCommands;
import unnamed.Logger2;
import unnamed.NotificationHelper;
import unnamed.PendingAction;
import unnamed.ServerLocator;
import unnamed.SplashRedirectTask;
import unnamed.StartupTasks;

public class SplashActivity extends Activity {

    /**
     * 0 while undecided or while a token refresh is pending, 1 when a login is needed, and 2 when
     * the user may continue.
     */
    public int state = 0;
    public AccountToken user = null;

    public Handler handler = new Handler();
    /**
     * Delay in milliseconds before navigateRunnable runs.
     */
    final static int DEFAULT_REDIRECT_TIME = 500;
    public Runnable navigateRunnable = new SplashRedirectTask(SplashActivity.this);

    // Accessors used by SplashRedirectTask.
    public static int getState(SplashActivity activity) {
        return activity.state;
    }

    public static void startLoginScreen(SplashActivity activity) {
        activity.openLoginScreen();
    }

    public static void startNextScreen(SplashActivity activity) {
        activity.openNextScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        setImmersiveMode();

        PendingAction.reset();

        if (PKApplication.isLoggedIn()) {
            user = AppSettings.loadAccount();

            if (user == null) {
                Logger2.logWarning("Auto logging but not found user info, so need re-login.");
                // A session flag with no stored account cannot be resumed, so the user is sent to
                // login.
                state = 1;
            }
            else {
                Integer userIdentity = user.getUserId();
                // A user id of 0 skips the token refresh and goes straight to state 2; any other
                // id makes the result depend on the refreshToken callback.
                if (userIdentity.intValue() != 0) {
                    ServerLocator.find(this, this::refreshToken);
                } else {
                    state = 2;
                }
            }
        }
        else {
            state = 1;
        }

        // Clearing before posting leaves at most one redirect queued on this handler.
        handler.removeCallbacks(navigateRunnable);
        handler.postDelayed(navigateRunnable, DEFAULT_REDIRECT_TIME);
    }

    @Override
    protected void onDestroy() {
        // Stops a queued redirect from starting another activity after this one is destroyed.
        handler.removeCallbacks(navigateRunnable);
        super.onDestroy();
    }

    public void setImmersiveMode() {
        // API 12 to 15 hides the status bar on the decor view, API 16 to 18 hides navigation on
        // the splash_amalgamation view if the layout has it, API 19 and up sets sticky immersive
        // mode with hidden navigation, and API 11 or lower is left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                if (getWindow().getDecorView().getSystemUiVisibility() != View.STATUS_BAR_HIDDEN)
                    getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
            } else {
                if (getWindow().getDecorView().getSystemUiVisibility() != View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                    View amalgamation = findViewById(R.id.splash_amalgamation);
                    if (amalgamation == null)
                        return;
                    amalgamation.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    public final void openNextScreen() {
        Resources resources = getResources();
        final int readmeSource = resources.getInteger(R.integer.readme_source);
        boolean fromRes = resources.getInteger(R.integer.readme_from_resource) == readmeSource;
        Intent intent;

        // The readme is shown only when readme_source equals readme_from_resource and it has not
        // been seen; otherwise StartupTasks.run() is called before MainActivity starts.
        if (fromRes && !PKApplication.hasSeenReadMe()) {
            intent = new Intent().setClass(this, ReadMeActivity.class);
        }
        else {
            intent = new Intent().setClass(this, MainActivity.class);
            StartupTasks.run();
        }

        startActivity(intent);
        finish();
    }

    public final void openLoginScreen() {
        Intent intent = new Intent().setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Every outcome except an HTTP 403 ends with an Auto-Login event and state 2, including
     * failures that are only logged; a 403 clears the session, sets state 1 and returns before the
     * event is logged.
     */
    public final void refreshToken(final Uri uri) {
        DoorCommands.sendUri(uri, (response) -> {
            if (response.isSuccess()) {
                state = 2;
            }
            else if (NotificationHelper.checkResponse(this, response, false) && AppSettings.getToken() != null) {
                // Token refreshed.
            }
            else if (response.getThrowable() != null) {
                Logger2.logError("[Release via Logout] Cannot refresh token" +
                        ", account = " + response.getAccount() +
                        ", throwable = " + response.getThrowable().getMessage());
            } else if (response.getResponse() != null) {
                if (response.getResponse().code() == 403) {
                    Logger2.logError("[Release via Logout] Cannot refresh token" +
                            ", resonse code = " + response.getResponse().code() +
                            ", account = " + response.getAccount());
                    PKApplication.clearSession();
                    state = 1;
                    return;
                }

                Logger2.logError("[Release via Logout] Cannot refresh token" +
                        ", account = " + response.getAccount() +
                        ", response code = " + response.getResponse().code());
            }
            else {
                Logger2.logError();
            }

            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("Auto-Login")
                    .putSuccess(true));

            state = 2;
        });
    }
}
