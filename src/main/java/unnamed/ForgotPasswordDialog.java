/*
 * Shows a dialog that checks an email address and asks the cloud, through
 * DoorCommands.sendNamedCommand, to send a password reset to it. The constructor inflates the
 * layout and wires the send and cancel buttons. On send, a valid trimmed address disables the send
 * button while the request runs; the reply then either keeps the dialog open or shows a toast and
 * closes it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import tw.evvedor.PKApplication;
import tw.evvedor.R;

/**
 * Asks the cloud to mail a password reset to the given address, prefilled with the one typed on
 * the login screen. The dialog closes once the request is accepted.
 */
public class ForgotPasswordDialog extends Dialog {
    public EditText emailInput;
    public TextView statusText;
    public Button sendButton;

    public ForgotPasswordDialog(Context context, int theme, String email) {
        super(context, theme);
        setContentView(R.layout.dialog_forgot_password);
        emailInput = findViewById(R.id.et_forgot_email);
        statusText = findViewById(R.id.tv_forgot_status);
        sendButton = findViewById(R.id.btn_forgot_send);
        // A null email prefills an empty field rather than the text "null".
        emailInput.setText(email == null ? "" : email);
        sendButton.setOnClickListener(view -> send());
        findViewById(R.id.btn_forgot_cancel).setOnClickListener(view -> dismiss());
    }

    public final void send() {
        String email = emailInput.getText().toString().trim();
        // An invalid address only shows the message in the status text and sends nothing.
        if (!PKApplication.isValidEmail(email)) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(String.format(getContext().getString(R.string.invalid_type), getContext().getString(R.string.yout_email)));
            return;
        }

        statusText.setVisibility(View.INVISIBLE);
        // Disabling the button stops a second request while the first is pending; the callback
        // enables it again before looking at the result, so a failed reply leaves the user able to
        // retry.
        sendButton.setEnabled(false);
        DoorCommands.sendNamedCommand(email, result -> {
            sendButton.setEnabled(true);
            if (!NotificationHelper.checkResponse(getContext(), result, true)) {
                return;
            }
            Toast.makeText(getContext(), String.format(getContext().getString(R.string.forgot_password_sent), email), Toast.LENGTH_LONG).show();
            dismiss();
        });
    }
}
