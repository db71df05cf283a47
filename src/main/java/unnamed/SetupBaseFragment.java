package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import tw.evvedor.R;

/**
 * Base of the setup screens: a wait dialog over the screen while a step runs, and a way back
 * when a step fails.
 */
public class SetupBaseFragment extends Fragment {
    public CancelableDialogFragment progressDialog = null;

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * Shows the wait dialog unless one is showing. Cancelling it (back key) calls cancelListener,
     * which may be null.
     */
    public void showProgressDialog(DialogInterface.OnCancelListener cancelListener) {
        Context context = getContext();
        if (context == null) {
            Logger2.warn();
            return;
        }

        if (progressDialog != null && progressDialog.dialog.isShowing()) {
            return;
        }

        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.dialog_msg_please_wait));
        dialog.setCanceledOnTouchOutside(false);
        progressDialog = CancelableDialogFragment.newInstance(dialog, cancelListener);
        progressDialog.show(getChildFragmentManager(), "ProgressDialog");
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    /**
     * Leaves the screen after a step that cannot go on.
     */
    public void closeOnError() {
        dismissProgressDialog();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger2.warn();
            return;
        }
        activity.onBackPressed();
    }
}
