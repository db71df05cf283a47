/*
 * Keeps the Next button's enabled state equal to the agree box. It is set once from the box's
 * current state and then by the box's change listener. A tap on Next posts a FirstPageEvent on the
 * default EventBus.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import tw.evvedor.R;

/**
 * First sign-up page: the terms of use. Next is enabled once they are accepted.
 */
public class SignUpFirstFragment extends Fragment {
    public CheckBox agreeBox;
    public Button nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_first, container, false);
        agreeBox = view.findViewById(R.id.cb_sign_up_agree);
        nextButton = view.findViewById(R.id.btn_sign_up_next);
        // Needed because the listener reacts only to later changes of the box.
        nextButton.setEnabled(agreeBox.isChecked());
        agreeBox.setOnCheckedChangeListener((button, checked) -> nextButton.setEnabled(checked));
        nextButton.setOnClickListener(v -> EventBus.getDefault().post(new FirstPageEvent()));
        return view;
    }

    /**
     * Moves the sign-up pager to the next page.
     */
    public static class FirstPageEvent {
    }
}
