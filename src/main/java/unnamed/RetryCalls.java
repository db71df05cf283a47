/*
 * Wraps a Retrofit callback so that calls which fail are tried again on one shared scheduler.
 * RetryCallback passes every response straight through. On a failure it either reports to the
 * wrapped callback or schedules a RetryCallTask built from itself after retryDelay milliseconds.
 * Each RetryCallback carries its own attempt count, and the static getters expose its fields.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retries of enqueued calls that did not reach the server; RetryCallTask runs each try.
 */
public final class RetryCalls {
    /**
     * One daemon thread runs every scheduled retry in turn, so a retry that falls due while
     * another runs waits for it. The thread never keeps the JVM alive.
     */
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "RetryCalls");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Hands an answer on to callback; a failure is handed on only once maxAttempts retries have
     * been made, or when the call was cancelled.
     */
    public static class RetryCallback<T> implements Callback<T> {
        public final Call<T> call;
        public final Callback<T> callback;
        public final int maxAttempts;
        public final long retryDelay;
        public final int attemptCount;

        public RetryCallback(Call<T> call, Callback<T> callback, int maxAttempts, long retryDelay, int attemptCount) {
            this.call = call;
            this.callback = callback;
            this.maxAttempts = maxAttempts;
            this.retryDelay = retryDelay;
            this.attemptCount = attemptCount;
        }

        public static Call getCall(RetryCallback retryCallback) {
            return retryCallback.call;
        }

        public static Callback getCallback(RetryCallback retryCallback) {
            return retryCallback.callback;
        }

        public static int getMaxAttempts(RetryCallback retryCallback) {
            return retryCallback.maxAttempts;
        }

        public static long getRetryDelay(RetryCallback retryCallback) {
            return retryCallback.retryDelay;
        }

        public static int getAttemptCount(RetryCallback retryCallback) {
            return retryCallback.attemptCount;
        }

        /**
         * Every HTTP response, error statuses included, counts as an answer and is never retried.
         */
        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            callback.onResponse(call, response);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // With maxAttempts 3, a callback whose attemptCount is 3 reports the failure, while
            // one at 2 schedules another try. A cancelled call is never retried.
            if (call.isCanceled() || attemptCount >= maxAttempts) {
                callback.onFailure(call, t);
                return;
            }
            Logger2.debug("Retry " + (attemptCount + 1) + " of " + maxAttempts + ", " + call.request().url() + ", " + t);
            scheduler.schedule(new RetryCallTask(this), retryDelay, TimeUnit.MILLISECONDS);
        }
    }
}
