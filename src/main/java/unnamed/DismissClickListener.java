/*
 * A click listener that dismisses the dialog it was given; the LoginActivity it also receives is
 * only stored.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import tw.evvedor.LoginActivity;

public class DismissClickListener implements View.OnClickListener {

	public final LoginActivity activity;
	public final Dialog dialog;

	public DismissClickListener(LoginActivity measureDetailActivity, Dialog dialog) {
		this.activity = measureDetailActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
