package unnamed;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog fragment whose window size, position and dim can be given as fractions of the screen.
 * The values may be set before the dialog exists; they are applied when it starts, and at once
 * while it is shown. A fraction of 0 leaves the window as the layout sizes it.
 */
public class BaseDialogFragment extends AppCompatDialogFragment {
    /**
     * Negative means the theme's dim is kept.
     */
    public float dimAmount = -1f;
    public float widthRatio = 0f;
    public float heightRatio = 0f;
    /**
     * Top of the window as a fraction of the screen height; 0 keeps it centred.
     */
    public float percentageY = 0f;

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getClass().getSimpleName());
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        applyWindowLayout();
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        applyWindowLayout();
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        applyWindowLayout();
    }

    public void setPercentageY(float percentageY) {
        this.percentageY = percentageY;
        applyWindowLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindowLayout();
    }

    public final void applyWindowLayout() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        Window window = dialog.getWindow();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        if (widthRatio > 0f) {
            params.width = (int) (metrics.widthPixels * widthRatio);
        }
        if (heightRatio > 0f) {
            params.height = (int) (metrics.heightPixels * heightRatio);
        }
        if (percentageY > 0f) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.y = (int) (metrics.heightPixels * percentageY);
        }
        if (dimAmount >= 0f) {
            params.dimAmount = dimAmount;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        window.setAttributes(params);
    }
}
