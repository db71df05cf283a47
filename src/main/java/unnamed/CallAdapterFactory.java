/*
 * Plugs into Retrofit so that each service method returning Call gets a wrapper adapter built
 * around the adapter Retrofit would otherwise choose. WrappedCall passes every call straight to
 * its delegate except enqueue. enqueue hands the caller's callback to a RetryCallback together
 * with the delegate, the retry count, the delay and a try count starting at 0. execute runs the
 * delegate once and is not retried.
 */
package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Request;
import okio.Timeout;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Wraps each Call of a service so that an enqueued call that fails to reach the server is tried
 * again, retryCount times, retryDelay milliseconds apart (RetryCalls). Answers from the server,
 * errors included, are never retried.
 */
public class CallAdapterFactory extends CallAdapter.Factory {
    /**
     * Defaults used by create(): 2 retries, 1000 ms apart.
     */
    public static final int RETRY_COUNT = 2;
    public static final long RETRY_DELAY = 1000L;

    public final int retryCount;
    public final long retryDelay;

    public CallAdapterFactory(int retryCount, long retryDelay) {
        this.retryCount = retryCount;
        this.retryDelay = retryDelay;
    }

    public static CallAdapterFactory create() {
        return new CallAdapterFactory(RETRY_COUNT, RETRY_DELAY);
    }

    /**
     * The delay between tries, in milliseconds.
     */
    public static long getCallOptions(CallAdapterFactory owner) {
        return owner.retryDelay;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next factory for any other return type.
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        // Passing this factory to nextCallAdapter skips it, so the adapter found is the one
        // Retrofit would use without it. retryCount > 0 is passed on as a flag, which is false for
        // a count of 0 or less.
        CallAdapter<?, ?> delegate = retrofit.nextCallAdapter(this, returnType, annotations);
        return new AdapterWrapper(this, delegate, retryCount > 0, retryCount);
    }

    public static class WrappedCall<T> implements Call<T> {
        public final Call<T> delegate;
        public final long retryDelay;
        public final int retryCount;

        public WrappedCall(Call<T> delegate, long retryDelay, int retryCount) {
            this.delegate = delegate;
            this.retryDelay = retryDelay;
            this.retryCount = retryCount;
        }

        @Override
        public void enqueue(Callback<T> callback) {
            delegate.enqueue(new RetryCalls.RetryCallback<>(delegate, callback, retryCount, retryDelay, 0));
        }

        @Override
        public Response<T> execute() throws IOException {
            return delegate.execute();
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // A clone wraps a clone of the delegate with the same retry settings, since a Retrofit
            // Call may run only once.
            return new WrappedCall<>(delegate.clone(), retryDelay, retryCount);
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
