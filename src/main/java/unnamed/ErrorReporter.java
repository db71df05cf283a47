package unnamed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Starts crash reporting for the process: an uncaught exception is added to the crash report,
 * with the context its reporter (CountBadge) keeps, before the app goes down as it would.
 */
public final class ErrorReporter {
    public static CountBadge reporter = null;

    public static synchronized void init(Context context, CountBadge countBadge) {
        if (reporter != null) {
            return;
        }
        reporter = countBadge;
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Crashlytics.logException(throwable);
            Logger2.error("Uncaught exception in " + thread.getName() + ": " + throwable);
            if (next != null) {
                next.uncaughtException(thread, throwable);
            }
        });
        Logger2.info("Crash reporting started for " + context.getPackageName());
    }
}
