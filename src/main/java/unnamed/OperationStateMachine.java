package unnamed;

/**
 * State of one pending operation: it starts pending and takes the first of the actions 1 (done),
 * 2 (failed) and 3 (timed out) that reaches it, which becomes its result. Later actions are
 * refused, so an operation reports once.
 */
public class OperationStateMachine {
    public int result = 0;

    /**
     * Events arrive on the main thread and timeouts on the timer's, so the first one wins here.
     */
    public synchronized boolean transition(int action) {
        if (result != 0 || action < 1 || action > 3) {
            return false;
        }
        result = action;
        return true;
    }

    public synchronized int getResult() {
        return result;
    }

    public static String describeResult(int result) {
        switch (result) {
            case 1:
                return "Success";
            case 2:
                return "Fail";
            case 3:
                return "Timeout";
            case 4:
                return "Time Limit Exceeded";
            default:
                return "Unknown Result";
        }
    }
}
