package tw.evvedor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The host's side of moving through the app's screens on Robolectric. */
final class Screens {
    /** The lifecycle of the screen that next created last. */
    static ActivityController<? extends Activity> shown;

    /**
     * Runs the main thread in 50 ms steps (the stand-ins answer on their own threads meanwhile)
     * until the activity starts another screen of the app, which is then created and shown; null
     * after 15 s. Other started intents (the permission requests) are passed over.
     */
    static Activity next(Activity activity) throws Exception {
        for (int i = 0; i < 300; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(type, intent).setup();
                return shown.get();
            }
            if (intent == null) {
                run(50);
            }
        }
        return null;
    }

    /** Runs the main thread for ms of its time, giving the other threads the same time. */
    static void run(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Runs the main thread as run does until the condition holds; false after 15 s. */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            run(50);
        }
        return condition.getAsBoolean();
    }

    /** The texts of the shown text views (hints of empty fields), in layout order. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Opens the main screen's drawer by the profile toolbar's avatar and taps the item with this
     * title.
     */
    static void drawer(MainActivity main, int title) throws InterruptedException {
        main.avatarView.performClick();
        frames(main);
        View item = SetupScreens.text(main.findViewById(R.id.navigation_view), main.getString(title));
        ((View) item.getParent()).performClick();
        frames(main);
    }

    /**
     * Runs the main thread for 600 ms, drawing the screen every 20 ms as a display would (the
     * drawer slides on its draws).
     */
    static void frames(Activity activity) throws InterruptedException {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            run(20);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(activity)) {
            System.out.println("   " + text);
        }
    }
}
