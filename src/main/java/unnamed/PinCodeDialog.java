/*
 * Dialog that takes a six-digit PIN for one device session and runs the flow chosen by its mode:
 * setup, confirm, reset to defaults, verify, or change. bind must run before show, because show
 * and the button handlers read the session, the device id and the name. While shown, the dialog is
 * subscribed on the default EventBus to command events for its device. pendingPin links the button
 * handlers to those replies.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.evvedor.PKApplication;
import tw.evvedor.R;
import tw.evvedor.product.accessories.Chowhub;

public class PinCodeDialog extends Dialog {

    /**
     * The modes chain from MODE_DEFAULT, which is 0, so SETUP is 1, CONFIRM 2, RESET 3 and VERIFY
     * 4.
     */
    public static int MODE_DEFAULT;
    public static int MODE_SETUP = MODE_DEFAULT +1;
    public static int MODE_CONFIRM = MODE_SETUP +1;
    public static int MODE_RESET = MODE_CONFIRM +1;
    public static int MODE_VERIFY = MODE_RESET +1;

    public LinearLayout newPinLayout;
    public LinearLayout confirmPinLayout;
    public LinearLayout oldPinLayout;
    public TextView messageView;
    public TextView errorView;

    public EditText pinEditText;
    public EditText newPinEditText;
    public EditText repeatPinEditText;

    public Button confirmButton;
    public Button nextButton;

    public Context context = null;
    public Device session = null;
    public Dialog errorDialog;
    public String pendingMessage;
    public String pkId = null;

    public int mode = MODE_DEFAULT;
    public Animation shakeAnimation;

    public String displayName;
    public PinDialogListener listener = null;

    /**
     * Holds the PIN that was sent to the session and is waiting for a command reply; null means no
     * request is in flight.
     */
    public String pendingPin;

    /**
     * attemptCount wraps back to 0 once it passes this limit.
     */
    public final int maxAttempts = 5000;
    /**
     * retryDelay starts at this value, and it is the delay in milliseconds before retryRunnable
     * runs.
     */
    public int baseDelay = 1000;
    public int retryDelay;
    public int attemptCount = 0;
    public int resendCount = 0;

    /**
     * Uses the looper of the constructing thread, so the dialog must be built on a thread that has
     * one.
     */
    public Handler handler  = new Handler();
    public Runnable retryRunnable = new PinRetryRunnable(this);


    public PinCodeDialog(Context context, int theme, int mode) {
        super(context, theme);

        this.context = context;
        this.retryDelay = this.baseDelay;
        this.mode = mode;
        this.shakeAnimation = AnimationUtils.loadAnimation(this.context, R.anim.shake);

        this.initViews();
    }

    @Override
    public void cancel() {
        super.cancel();

        // Only confirm mode with an RdtConnection session notifies the session on cancel.
        if(mode == MODE_CONFIRM) {
            if (this.session != null && this.session instanceof RdtConnection) {
                session.notifyIfOnline();
            }
        }
    }

    @Override
    public void show() {

        // Clears a PIN left from an earlier opening so that a late reply cannot act on it.
        pendingPin = null;

        // Registering twice on EventBus throws, so a dialog that is already registered is treated
        // as showing.
        if(EventBus.getDefault().isRegistered(this))
            return;

        EventBus.getDefault().register(this);

        // Cancel also dismisses, so every way of closing the dialog unregisters it.
        this.setOnDismissListener(dialogInterface -> EventBus.getDefault().unregister(PinCodeDialog.this));

        // In setup and reset, only the current-PIN field and the confirm button stay visible.
        if(this.mode == MODE_SETUP || this.mode == MODE_RESET) {

            if( this.mode == MODE_SETUP )
                this.messageView.setText(context.getString(R.string.setup_pin_message, this.displayName));

            if( this.mode == MODE_RESET )
                this.messageView.setText(context.getString(R.string.reset_pin_message, displayName));

            confirmPinLayout.setVisibility(View.GONE);
            newPinLayout.setVisibility(View.GONE);

            confirmButton.setText(context.getString(R.string.confirm));
            confirmButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
        }

        if(this.mode == MODE_CONFIRM) {
            messageView.setText(context.getString(R.string.confirm_pin_message, displayName, displayName));
        }

        // Verify mode hides the new and repeat fields; the next button handles the check.
        if(mode == MODE_VERIFY) {

            this.messageView.setText(context.getString(R.string.verify_pin_message, displayName));

            confirmPinLayout.setVisibility(View.GONE);
            newPinLayout.setVisibility(View.GONE);
        }

        errorView.setVisibility(View.GONE);

        pinEditText.setText("");
        newPinEditText.setText("");
        repeatPinEditText.setText("");

        // The context must be an Activity. The dialog is not shown while that activity is
        // finishing, because adding a window to it would throw.
        if(!((Activity)context).isFinishing()) {
            super.show();
        }
    }

    /**
     * Returns true and reports acceptance only when the session is online and has a PIN. Otherwise
     * it changes the prompt, reports rejection and returns false.
     */
    public boolean refreshState() {

        if(this.session.isOnline()) {

            if(this.session.hasPinCode()) {
                if(this.listener != null)
                    listener.onAccepted();
                return true;
            }

            messageView.setText(context.getString(R.string.define_new_pin_message, context.getString(R.string.product_unit)));
            nextButton.setText(context.getString(R.string.next));
            confirmButton.setVisibility(View.GONE);
            oldPinLayout.setVisibility(View.GONE);

            if(this.listener != null)
                listener.onRejected();
        }
        else {

            // When offline, confirm mode repeats its own message, and every other mode shows the
            // offline-change message.
            if(this.mode == MODE_CONFIRM)
                this.messageView.setText(context.getString(R.string.confirm_pin_message, displayName, displayName));
            else
                messageView.setText(context.getString(R.string.change_pin_offline_message, context.getString(R.string.product_unit)));

            newPinLayout.setVisibility(View.GONE);
            this.confirmPinLayout.setVisibility(View.GONE);

            if(this.listener != null)
                listener.onRejected();
        }
        return false;
    }

    /**
     * Runs on the main thread because it touches views. Type 0 or an error settles a pending PIN,
     * type 1 stores the PIN and sends it, and any other type is checked for a RESTORE command.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final CommandEvent event) {

        // Before bind, pkId is null and equals returns false, so the event is dropped.
        if(!event.getUid().equals(this.pkId))
            return;

        // This acts only while a PIN is pending. An online session counts as accepted, and the
        // dialog closes and posts connection state 1. An offline session counts as a mismatch.
        if(event.getType() == 0 || event.hasError()) {
            if(pendingPin != null) {

                if(this.session.isOnline()) {

                    if(listener != null)
                        listener.onAccepted();
                    EventBus.getDefault().unregister(PinCodeDialog.this);
                    this.dismiss();
                    EventBus.getDefault().post(new ConnectionChangedEvent(pkId, 1));
                }
                else {

                    if(listener != null)
                        listener.onRejected();
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(context.getString(R.string.err_pin_mismatch));
                    pinEditText.setText("");
                    nextButton.startAnimation(this.shakeAnimation);
                    // Clearing the PIN makes later replies for this attempt do nothing.
                    pendingPin = null;
                }
            }
        }
        else if(event.getType() == 1) {

            if(pendingPin == null)
                return;

            // The PIN is saved to the stored device and the cloud before it is sent to the session.
            SmartDevice device = PKApplication.getSmartDevice(pkId);
            if(device != null) {
                device.setPinCode(pendingPin);
                PKApplication.syncDevice(device, true, false, null);
            }

            // Unregisters before sending, so replies to the send below no longer reach this
            // dialog.
            EventBus.getDefault().unregister(PinCodeDialog.this);
            // Uses the default charset; six ASCII digits become six bytes.
            session.setMacBytes(pendingPin.getBytes());
            session.notifyIfOnline();
            this.dismiss();
        }
        else {

            String message = event.getCommand();

            if (!message.contains("RESTORE"))
                return;

            SmartDevice restoreDevice = PKApplication.getSmartDevice(this.pkId);
            if(restoreDevice == null)
                return;

            // For a Chowhub product, the restore finishes with a named write whose result reaches
            // pinCallback. Other products only record the message and count the attempt.
            if(restoreDevice.getProduct() instanceof Chowhub) {
                DoorCommands.sendNamedWrite(this.pkId, this.pinCallback);
            }
            else {

                this.pendingMessage = message;

                this.attemptCount++;

                // For example, the 5001st count exceeds 5000 and resets to 0.
                if(this.attemptCount > maxAttempts) {
                    this.attemptCount = 0;
                }
            }
        }
    }

    /**
     * A new error dialog is built only when none exists or the last one is no longer showing, so
     * at most one is shown at a time.
     */
    public final void showErrorDialog() {

        if(this.errorDialog == null || !this.errorDialog.isShowing()) {

            this.errorDialog = new Dialog(context, R.style.dialog_error_border);
            this.errorDialog.setContentView(R.layout.dialog_pk_error);
            Button buttonView = this.errorDialog.findViewById(R.id.buttonError);
            buttonView.setOnClickListener(view -> this.errorDialog.dismiss());
            this.errorDialog.show();
        }
    }

    public boolean isRegistered() {
        return EventBus.getDefault().isRegistered(this);
    }

    public void setListener(PinDialogListener listener) {
        this.listener = listener;
    }

    abstract static class PinDialogListener {
        public PinDialogListener() {}

        public abstract void onRejected();
        public abstract void onAccepted();
    }

    /**
     * Even when the response is an error, the device is still enabled, marked not ready, a refresh
     * is posted and the dialog closes.
     */
    public ApiCalls.RelaysSettingDeleteCallback pinCallback = result -> {

        if(!NotificationHelper.checkResponse(getContext(), result, true)) {
            showErrorDialog();
        }

        PKApplication.getSmartDevice(pkId).setEnabled(true);
        PKApplication.getSmartDevice(pkId).setReady(false);

        EventBus.getDefault().post(new RefreshEvent());
        this.dismiss();
    };

    /**
     * The layout is inflated without a parent, which drops its root layout params, so the window
     * width is set here.
     */
    public final void initViews() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View userView = inflater.inflate(R.layout.dialog_pin, null);

        this.setContentView(userView);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        newPinLayout = userView.findViewById(R.id.newPinLayout);
        confirmPinLayout = userView.findViewById(R.id.confirmPinLayout);
        oldPinLayout = userView.findViewById(R.id.oldPinLayout);

        messageView = userView.findViewById(R.id.messageView);
        errorView = userView.findViewById(R.id.errorView);

        pinEditText = userView.findViewById(R.id.pinEditText);
        newPinEditText = userView.findViewById(R.id.newPinEditText);
        repeatPinEditText = userView.findViewById(R.id.confirmEditText);

        confirmButton = userView.findViewById(R.id.confirmButton);
        // Checks the typed PIN against the PIN stored in the session. A reset sends
        // restore-default and schedules the retry task; any other mode moves on to entering a new
        // PIN.
        confirmButton.setOnClickListener(view -> {

            errorView.setVisibility(View.GONE);
            String pin = pinEditText.getText().toString();
            // Exactly six characters are required; for example, "12345" shows the too-short error.
            if(pin.length()!=6) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(context.getString(R.string.err_pin_short));
                view.startAnimation(shakeAnimation);
                return;
            }

            // If the pin is correct...
            if(pin.equals(session.getPinCode())) {

                if(mode == MODE_RESET) {

                    SmartDevice device = PKApplication.getSmartDevice(pkId);

                    // If the device is no longer known, the dialog closes and posts a refresh
                    // instead of resetting.
                    if(device == null) {
                        dismiss();
                        EventBus.getDefault().post(new RefreshEvent());
                        return;
                    }

                    // If the restore request cannot be sent, nothing is scheduled and the dialog
                    // stays as it is.
                    if(!device.sendRestoreDefault()) {
                        return;
                    }

                    handler.postDelayed(retryRunnable, retryDelay);
                }
                else {

                    messageView.setText(context.getString(R.string.define_new_pin_message, displayName));
                    oldPinLayout.setVisibility(View.GONE);
                    newPinLayout.setVisibility(View.VISIBLE);
                    confirmPinLayout.setVisibility(View.VISIBLE);
                    newPinLayout.requestFocus();
                    nextButton.setText(context.getString(R.string.next));
                    nextButton.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                }
            }
            else {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(context.getString(R.string.err_pin_mismatch));
                pinEditText.setText("");
                view.startAnimation(shakeAnimation);
            }
        });

        nextButton = userView.findViewById(R.id.nextButton);
        // When the new-PIN fields are visible, this submits a new PIN. Otherwise it checks the PIN
        // in verify mode or sends it to the session for confirmation.
        nextButton.setOnClickListener(view -> {

            errorView.setVisibility(View.GONE);

            if(newPinLayout.getVisibility() == View.VISIBLE) {

                String pin1 = newPinEditText.getText().toString();
                String pin2 = repeatPinEditText.getText().toString();
                // Both entries must be six characters and equal. pendingPin lets the type-1 reply
                // store the PIN.
                if(pin1.length()==6 && pin2.length()==6 && pin1.equals(pin2)) {
                    session.updatePinCode(pin1);
                    pendingPin = pin1;
                }
                else {
                    errorView.setVisibility(View.VISIBLE);
                    // When both checks fail, the change error wins because it is set last; "123"
                    // and "12" show it.
                    if(pin1.length()!=6)
                        errorView.setText(context.getString(R.string.err_pin_short));
                    if(!pin1.equals(pin2))
                        errorView.setText(context.getString(R.string.err_pin_change));
                    view.startAnimation(shakeAnimation);
                }
            }
            else {


                // Confirm the old pin code is correct

                String pin = pinEditText.getText().toString();
                if (pin.length() != 6) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(context.getString(R.string.err_pin_short));
                    view.startAnimation(shakeAnimation);
                    return;
                }

                if( mode == MODE_VERIFY) {

                    if(pin.equals(session.getPinCode())) {

                        PKApplication.getSmartDevice(pkId).setSuspended(true);
                        EventBus.getDefault().post(new PinVerifiedEvent());
                        this.dismiss();
                        return;
                    }
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(context.getString(R.string.err_pin_mismatch));
                    pinEditText.setText("");
                    view.startAnimation(shakeAnimation);
                    return;
                }

                // The typed PIN goes to the session, and the outcome arrives in onMessageEvent.
                pendingPin = pin;
                session.setMacBytes(pendingPin.getBytes());
                session.notifyIfOnline();
            }
        });
    }

    /**
     * Sets the device id that filters events, the session, and the name used in the messages.
     */
    public void bind(String pkId, Device session) {
        this.pkId = pkId;
        this.session = session;
        this.displayName = PKApplication.getDeviceName(pkId);
    }

    public static int setResendCount(PinCodeDialog pinCodeDialog, int resendCount) {
        pinCodeDialog.resendCount = resendCount;
        return resendCount;
    }

    /**
     * Post-increment returns the old count: a count of 2 returns 2 and leaves 3.
     */
    public static int incrementResendCount(PinCodeDialog pinCodeDialog) {
        return pinCodeDialog.resendCount++;
    }

    public static int getResendCount(PinCodeDialog pinCodeDialog) {
        return pinCodeDialog.resendCount;
    }

    public static Handler getHandler(PinCodeDialog pinCodeDialog) {
        return pinCodeDialog.handler;
    }

    public static Runnable getRetryRunnable(PinCodeDialog pinCodeDialog) {
        return pinCodeDialog.retryRunnable;
    }

    public static String getPkId(PinCodeDialog pinCodeDialog) {
        return pinCodeDialog.pkId;
    }

    public static int getAttemptCount(PinCodeDialog pinCodeDialog) {
        return pinCodeDialog.attemptCount;
    }

    public static int getRetryDelay(PinCodeDialog pinCodeDialog) {
        return pinCodeDialog.retryDelay;
    }
}
