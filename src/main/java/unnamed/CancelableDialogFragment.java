/*
 * Wraps an existing Dialog in a DialogFragment so a FragmentManager can show it, forwarding cancel
 * events to an optional listener. Build it with newInstance, which rejects a null dialog and
 * clears the dialog's own cancel and dismiss listeners, leaving those callbacks to the fragment.
 * It then stores the dialog, which onCreateDialog hands back.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class CancelableDialogFragment extends DialogFragment {

    public Dialog dialog = null;
    public DialogInterface.OnCancelListener cancelListener = null;

    public static CancelableDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener){
        CancelableDialogFragment fragment = new CancelableDialogFragment();
        Preconditions.checkNotNull(dialog,"Cannot display null dialog");
        Dialog thisDialog = dialog;
        thisDialog.setOnCancelListener(null);
        thisDialog.setOnDismissListener(null);
        fragment.dialog = thisDialog;
        if(cancelListener != null) {
            fragment.cancelListener = cancelListener;
        }
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog _dialog;
        // A null dialog, as when the fragment is created without newInstance, turns showsDialog
        // off so no dialog window is expected. It then returns null.
        if(dialog == null){
            setShowsDialog(false);
            _dialog = dialog;
        }else{
            _dialog = dialog;
        }
        return _dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // A null listener, the default when newInstance got none, means cancel is silently
        // ignored.
        DialogInterface.OnCancelListener listener = cancelListener;
        if(listener != null){
            listener.onCancel(dialogInterface);
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String str){
        super.show(fragmentManager,str);
    }

}
