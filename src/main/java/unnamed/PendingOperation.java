/*
 * Tracks one in-flight BLE operation: the operation, the caller's callback, a state machine and a
 * daemon Timer that schedules a TimeoutTask after timeout ms when timeout is positive. Events go
 * through onEvent to the operation's handleEvent; results 1 and 2, or action 3 from timeout, are
 * fed to the state machine. The first accepted transition finishes the operation, reports the
 * machine's result and cancels this object.
 */
package unnamed;

import java.util.Timer;

public class PendingOperation {

    public Timer timer;
    public ConnectCallback callback;
    public OperationStateMachine state;
    public BleOperation operation;

    public PendingOperation(BleOperation operation, ConnectCallback cb, long timeout) {
        this.operation = operation;
        this.callback = cb;
        this.state = new OperationStateMachine();
        this.timer = new Timer(true);
        if (timeout > 0) {
            this.timer.schedule(new TimeoutTask(this), timeout);
        }
    }

    public final void transitionTo(int action) {
        OperationStateMachine state = this.state;
        if (state.transition(action)) {
            ConnectCallback cb = this.callback;
            if (cb != null) {
                BleOperation operation = this.operation;
                operation.finish();
                cb.onResult(operation, state.getResult());
            }
            // Cancelling nulls the callback, so a later accepted transition, such as a timeout
            // racing a completion, reports nothing.
            cancel();
        }
    }

    public BleOperation getOperation() {
        return this.operation;
    }

    public void cancel() {
        this.callback = null;
        this.timer.cancel();
    }

    public void onEvent(BleOperation.OperationEvent event) {
        int result = this.operation.handleEvent(event);
        if (result != 1 && result != 2) {
            return;
        }
        transitionTo(result);
    }

    public boolean matches(BleOperation op) {
        return this.operation.equals(op);
    }

    public void timeout() {
        transitionTo(3);
    }

    public static void advance(PendingOperation pendingOperation, int action) {
        pendingOperation.transitionTo(action);
    }
}
