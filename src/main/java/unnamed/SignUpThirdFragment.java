/*
 * Validates the two password fields, reads the e-mail and name saved by the second page from the
 * activity's Intent, and sends them with ApiCalls.signUp. The callback either stops when
 * NotificationHelper.checkResponse rejects the result, or sets RESULT_OK with the e-mail and
 * finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import tw.evvedor.PKApplication;
import tw.evvedor.R;

/**
 * Last sign-up page: the password, typed twice. Sign up sends the account to the cloud; once it
 * is created the screen closes with the e-mail address (extra "Sign up email"), and the login
 * screen tells the user to confirm it.
 */
public class SignUpThirdFragment extends Fragment {
    public EditText passwordInput;
    public EditText confirmInput;
    public TextView errorText;
    public Button submitButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_third, container, false);
        passwordInput = view.findViewById(R.id.et_sign_up_password);
        confirmInput = view.findViewById(R.id.et_sign_up_confirm_password);
        errorText = view.findViewById(R.id.tv_sign_up_error);
        submitButton = view.findViewById(R.id.btn_sign_up_submit);
        view.findViewById(R.id.btn_sign_up_back).setOnClickListener(v -> EventBus.getDefault().post(new ThirdPageBackEvent()));
        submitButton.setOnClickListener(v -> submit());
        return view;
    }

    public final void submit() {
        Activity activity = getActivity();
        if (activity == null) {
            Logger2.warn();
            return;
        }

        String password = passwordInput.getText().toString();
        // Equality is tested before emptiness, so two empty fields pass this check and are caught
        // by the next one. Passwords are not trimmed, so spaces count.
        if (!password.equals(confirmInput.getText().toString())) {
            showError(String.format(getString(R.string.two_inputed_type_is_not_the_same), getString(R.string.your_password)));
            return;
        }
        if (password.isEmpty()) {
            showError(String.format(getString(R.string.invalid_type), getString(R.string.your_password)));
            return;
        }

        String email = activity.getIntent().getStringExtra(SignUpSecondFragment.EMAIL);
        String name = activity.getIntent().getStringExtra(SignUpSecondFragment.NAME);
        // Without a saved e-mail, ThirdPageBackEvent is posted instead of sending; a null name is
        // passed on as it is.
        if (email == null) {
            EventBus.getDefault().post(new ThirdPageBackEvent());
            return;
        }

        errorText.setVisibility(View.INVISIBLE);
        // Disabled while the request is pending so a second tap cannot send a duplicate sign-up;
        // the callback enables it again on every path, and so does a failed send below.
        submitButton.setEnabled(false);
        boolean sent = ApiCalls.signUp(PKApplication.getApiClient(), DebugFlags.appId, email, password, name, result -> {
            submitButton.setEnabled(true);
            if (!NotificationHelper.checkResponse(getContext(), result, true)) {
                return;
            }
            // The reply Intent carries only the e-mail, under the second page's EMAIL key.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(SignUpSecondFragment.EMAIL, email));
            activity.finish();
        });
        // A false return is handled as not sent: the button is enabled here and a generic error is
        // shown.
        if (!sent) {
            submitButton.setEnabled(true);
            showError(getString(R.string.some_thing_wrong_error));
        }
    }

    public final void showError(String text) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(text);
    }

    public static class ThirdPageBackEvent {
    }
}
