package unnamed;

import java.util.TimerTask;

/**
 * Runs when a pending operation's time is up: the operation ends as timed out unless an event
 * ended it first.
 */
public class TimeoutTask extends TimerTask {
    public final PendingOperation pending;

    public TimeoutTask(PendingOperation pending) {
        this.pending = pending;
    }

    @Override
    public void run() {
        pending.timeout();
    }
}
