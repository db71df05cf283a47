package unnamed;

import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

/**
 * The window setup of the full-screen flows (login, sign-up, read-me, web page): the status bar
 * is drawn in the theme's dark primary colour and the keyboard stays hidden until a field asks
 * for it.
 */
public final class WindowUtils {
    public static void setupWindow(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TypedValue color = new TypedValue();
        if (window.getContext().getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, color, true)) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color.data);
        }
    }
}
