/*
 * An email editor screen built on FragmentAccountEditor. It sets both fields for email input, and
 * on the save click checks that the two entries match and pass PKApplication.isValidEmail, showing
 * an error line otherwise. A valid address is passed to DoorCommands.sendNamedQuery. When a
 * ModifyUserEmail event passes NotificationHelper.checkResponse, the email it carries is written
 * into the stored account token, and an EmailChangedEvent is posted. Events arrive only while the
 * fragment is resumed, because the base class registers only then.
 */
package tw.evvedor;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiCalls;
import unnamed.AccountToken;
import unnamed.AppSettings;
import unnamed.DoorCommands;
import unnamed.NotificationHelper;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentAccountEmailEditor extends FragmentAccountEditor {

    public static FragmentAccountEmailEditor newInstance() {
        return new FragmentAccountEmailEditor();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTvContent.setText(R.string.you_can_change_your_email_here);

        // INVISIBLE keeps the error line's space, so the layout does not shift when an error
        // appears.
        mTvErrorInfo.setVisibility(View.INVISIBLE);
        mLinearLayout1.setVisibility(View.VISIBLE);

        mEtText.setVisibility(View.VISIBLE);
        mEtText.setHint(R.string.yout_email);
        mEtText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        mEtConfirmText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        mBtSaveEditedInfo.setText(R.string.save_info);
    }

    // 修改完的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ApiCalls.ModifyUserEmail msg) {
        // A response rejected by checkResponse returns here and leaves the stored token unchanged.
        if (!NotificationHelper.checkResponse(getContext(), msg, true)) {
            return;
        }

        saveEmail(msg);
    }

    /**
     * Reached through the click listener attached by FragmentAccountEmailEditor_ViewBinding.
     */
    public void onViewClicked(View source) {
        int id = source.getId();

        switch (id) {
            case R.id.bt_save_edited_info: {

                String email = getValidatedEmail();

                if (email == null) {
                    // Validation has already shown the error text, so nothing is sent.
                    break;
                }

                DoorCommands.sendNamedQuery(email, (ApiCalls.ModifyUserEmailCallback) null);

                break;
            }
        }
    }

    public final String getValidatedEmail() {
        String name = mEtText.getText().toString();
        String confirmName = mEtConfirmText.getText().toString();

        boolean valid;
        String hint;

        if (!name.equals(confirmName)) {
            valid = false;
            hint = String.format(getString(R.string.two_inputed_type_is_not_the_same), getString(R.string.yout_email));
        } else if (!PKApplication.isValidEmail(name)) {
            valid = false;
            hint = String.format(getString(R.string.invalid_type), getString(R.string.yout_email));
        } else {
            valid = true;
            hint = "";
        }

        mTvErrorInfo.setVisibility(valid ? View.INVISIBLE : View.VISIBLE);
        mTvErrorInfo.setText(hint);

        return !valid ? null : name;
    }

    public final void saveEmail(ApiCalls.ModifyUserEmail msg) {
        String email = msg.getEmail();

        // The email comes from the response, not from the input field; the token is read, changed
        // and written back as a whole.
        AccountToken token = AppSettings.getAccountToken();
        token.setEmail(email);
        AppSettings.setAccountToken(token);

        EventBus.getDefault().post(new EmailChangedEvent(email));
    }

    /**
     * Carries the saved email to other EventBus subscribers.
     */
    public static class EmailChangedEvent {
        public String email;

        public EmailChangedEvent(String email) {
            this.email = email;
        }
    }

}
