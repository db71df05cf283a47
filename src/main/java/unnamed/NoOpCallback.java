/*
 * Accepts any asynchronous result and ignores it, for callers needing no outcome.
 */
package unnamed;

/**
 * NoOp callback
 */
public class NoOpCallback implements AsyncHelper.ResultCallback<Object> {
    @Override
    public void onResult(Object result) {

    }
}
