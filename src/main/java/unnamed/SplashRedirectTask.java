package unnamed;

import tw.evvedor.SplashActivity;

public class SplashRedirectTask implements Runnable {
    public final SplashActivity activity;

    public SplashRedirectTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Removes any pending copy of the navigate runnable so it is never queued twice.
        this.activity.handler.removeCallbacks(this.activity.navigateRunnable);
        // State 1 opens the next screen and state 2 opens login. Any other state re-polls every
        // 100 ms until one of them is reached.
        switch (SplashActivity.getState(this.activity)) {
            case 1: SplashActivity.openNextScreen(this.activity); break;
            case 2: SplashActivity.openLoginScreen(this.activity); break;
            default: SplashActivity activity = this.activity; activity.handler.postDelayed(activity.navigateRunnable, 100L);
        }
    }
}
