package unnamed;

import android.app.Dialog;
import android.view.View;

import tw.evvedor.LoginActivity;

/**
 * The confirm button of the login screen's exit dialog: closes the dialog and the screen.
 */
public class ExitConfirmListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final Dialog dialog;

    public ExitConfirmListener(LoginActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
