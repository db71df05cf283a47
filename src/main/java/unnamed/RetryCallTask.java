/*
 * Retries a Retrofit call by cloning it, because a call can run only once. The clone is enqueued
 * with a new callback that keeps the same handler, limit and delay, with the attempt count raised
 * by one.
 */
package unnamed;

import retrofit2.Call;

public class RetryCallTask implements Runnable {
    public final RetryCalls.RetryCallback callback;

    public RetryCallTask(RetryCalls.RetryCallback retryCallback) {
        this.callback = retryCallback;
    }

    @Override
    public void run() {
        Call call = RetryCalls.RetryCallback.getCall(this.callback).clone();
        RetryCalls.RetryCallback callbackclone = new RetryCalls.RetryCallback(call, RetryCalls.RetryCallback.getCallback(this.callback), RetryCalls.RetryCallback.getMaxAttempts(this.callback), RetryCalls.RetryCallback.getRetryDelay(this.callback),
                RetryCalls.RetryCallback.getAttemptCount(this.callback) + 1);
        call.enqueue(callbackclone);
    }

}
