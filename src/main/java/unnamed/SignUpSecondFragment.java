/*
 * Checks the typed e-mail and, if it is valid, stores it and a name in the hosting activity's
 * Intent extras before posting SecondPageNextEvent. Both values are trimmed first. Back posts
 * SecondPageBackEvent without saving anything.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import tw.evvedor.PKApplication;
import tw.evvedor.R;

/**
 * Second sign-up page: the e-mail address and the name of the new account. Next keeps them in
 * the sign-up activity's intent, where the last page reads them.
 */
public class SignUpSecondFragment extends Fragment {
    /**
     * SignUpThirdFragment reads both keys, and it also uses EMAIL as the extra of its result
     * Intent, so a change here affects both pages.
     */
    public static final String EMAIL = "Sign up email";
    public static final String NAME = "Sign up name";

    public EditText emailInput;
    public EditText nameInput;
    public TextView errorText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_second, container, false);
        emailInput = view.findViewById(R.id.et_sign_up_email);
        nameInput = view.findViewById(R.id.et_sign_up_name);
        errorText = view.findViewById(R.id.tv_sign_up_error);
        view.findViewById(R.id.btn_sign_up_back).setOnClickListener(v -> EventBus.getDefault().post(new SecondPageBackEvent()));
        view.findViewById(R.id.btn_sign_up_next).setOnClickListener(v -> next());
        return view;
    }

    public final void next() {
        String email = emailInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        if (!PKApplication.isValidEmail(email)) {
            errorText.setVisibility(View.VISIBLE);
            // invalid_type is a format pattern whose placeholder takes the localized name of the
            // field.
            errorText.setText(String.format(getString(R.string.invalid_type), getString(R.string.yout_email)));
            return;
        }

        // Checked after validation, so a detached fragment still shows an e-mail error but saves
        // nothing.
        Activity activity = getActivity();
        if (activity == null) {
            Logger2.warn();
            return;
        }

        errorText.setVisibility(View.INVISIBLE);
        activity.getIntent().putExtra(EMAIL, email);
        // Without a name the account is named after its e-mail address.
        activity.getIntent().putExtra(NAME, name.isEmpty() ? email : name);
        EventBus.getDefault().post(new SecondPageNextEvent());
    }

    public static class SecondPageNextEvent {
    }

    public static class SecondPageBackEvent {
    }
}
