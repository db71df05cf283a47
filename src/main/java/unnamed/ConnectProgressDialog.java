package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import tw.evvedor.R;

/**
 * A wait dialog with a message and, when given a number of seconds, a countdown. Every second
 * the tick listener hears the seconds left; a non-zero answer or the end of the countdown closes
 * the dialog.
 */
public class ConnectProgressDialog extends Dialog {

    public interface OnTickListener {
        int onTick(int secondsLeft);
    }

    public int messageRes;
    public int seconds;
    public int secondsLeft;
    public OnTickListener tickListener = null;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable tickTask = this::tick;

    public ConnectProgressDialog(Context context, int theme, int messageRes) {
        this(context, theme, messageRes, 0);
    }

    public ConnectProgressDialog(Context context, int theme, int messageRes, int seconds) {
        super(context, theme);
        this.messageRes = messageRes;
        this.seconds = seconds;
        setContentView(R.layout.dialog_connect_progress);
    }

    public void setOnTickListener(OnTickListener tickListener) {
        this.tickListener = tickListener;
    }

    public void setMessage(int messageRes) {
        this.messageRes = messageRes;
        showMessage();
    }

    /**
     * The texts are written when the dialog starts, so a content view set after construction
     * gets them too.
     */
    @Override
    public void onStart() {
        super.onStart();
        showMessage();
        secondsLeft = seconds;
        showCountdown();
        handler.removeCallbacks(tickTask);
        if (seconds > 0) {
            handler.postDelayed(tickTask, 1000L);
        }
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(tickTask);
        super.onStop();
    }

    public final void tick() {
        secondsLeft--;
        showCountdown();
        int answer = tickListener != null ? tickListener.onTick(secondsLeft) : 0;
        if (answer != 0 || secondsLeft <= 0) {
            dismiss();
            return;
        }
        handler.postDelayed(tickTask, 1000L);
    }

    public final void showMessage() {
        TextView messageView = findViewById(R.id.progress_message);
        if (messageView != null && messageRes != 0) {
            messageView.setText(messageRes);
        }
    }

    public final void showCountdown() {
        TextView countdownView = findViewById(R.id.progress_countdown);
        if (countdownView == null) {
            return;
        }
        countdownView.setVisibility(seconds > 0 ? View.VISIBLE : View.GONE);
        countdownView.setText(String.valueOf(secondsLeft));
    }
}
