/*
 * A base fragment for a single account-field editor. It inflates one shared layout, binds its
 * views with ButterKnife and keeps its context. It is subscribed to the default EventBus only
 * while resumed. Subclasses set texts, hints and input types and add event handlers; the binding
 * made in onCreateView is released in onDestroyView.
 */
package tw.evvedor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

public abstract class FragmentAccountEditor extends Fragment {

    public TextView mTvContent;
    public TextView mTvErrorInfo;
    public LinearLayout mLinearLayout1;
    public EditText mEtText;
    public LinearLayout mLinearLayout2;
    public EditText mEtConfirmText;
    public Button mBtSaveEditedInfo;

    public Context context = null;
    public Unbinder unbinder = null;

    public FragmentAccountEditor() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_account_editor, container, false);
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // register runs only when isRegistered(this) is false, and unregister only when it is true,
        // so repeated onResume or onPause calls do not repeat them.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        // Events posted while the fragment is paused are not delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
}
