package unnamed;

import android.os.Handler;

import org.greenrobot.eventbus.EventBus;

import tw.evvedor.PKApplication;

/**
 * Waits for the controller to acknowledge a factory reset (RESTORE) sent from the PIN reset
 * dialog. An acknowledgement closes the dialog and reports the reset (the device leaves the list);
 * otherwise the reset is sent again every retryDelay ms, at most MAX_RESENDS times.
 */
public class PinRetryRunnable implements Runnable {
    public static final int MAX_RESENDS = 3;

    public final PinCodeDialog dialog;

    public PinRetryRunnable(PinCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Handler handler = PinCodeDialog.getHandler(dialog);
        handler.removeCallbacks(PinCodeDialog.getRetryRunnable(dialog));

        if (PinCodeDialog.getAttemptCount(dialog) > 0) {
            PinCodeDialog.setResendCount(dialog, 0);
            dialog.dismiss();
            EventBus.getDefault().post(new ToastEvent());
            EventBus.getDefault().post(new ResetEvent());
            return;
        }

        SmartDevice device = PKApplication.getSmartDevice(PinCodeDialog.getPkId(dialog));
        if (device == null || PinCodeDialog.incrementResendCount(dialog) >= MAX_RESENDS || !device.sendRestoreDefault()) {
            Logger2.warn("No reset acknowledgement, UID = " + PinCodeDialog.getPkId(dialog));
            PinCodeDialog.setResendCount(dialog, 0);
            dialog.showErrorDialog();
            dialog.errorDialog.show();
            return;
        }

        handler.postDelayed(PinCodeDialog.getRetryRunnable(dialog), PinCodeDialog.getRetryDelay(dialog));
    }
}
