/*
 * Hands a Retrofit call to a delegate CallAdapter, first wrapping it in
 * CallAdapterFactory.WrappedCall with the owner's call options and a retry count when wrapCall is
 * set. The response type comes unchanged from the delegate.
 */
package unnamed;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

public class AdapterWrapper implements CallAdapter<Object, Object> {
    public final CallAdapterFactory owner;
    public final CallAdapter delegate;
    public final boolean wrapCall;
    public final int retryCount;

    public AdapterWrapper(CallAdapterFactory owner, CallAdapter delegate, boolean wrapCall, int retryCount) {
        this.owner = owner;
        this.delegate = delegate;
        this.wrapCall = wrapCall;
        this.retryCount = retryCount;
    }

    @Override
    public Object adapt(Call<Object> call) {
        // When wrapCall is false, the delegate adapts the original call, and retryCount and the
        // owner's options are not used.
        return delegate.adapt(wrapCall ? new CallAdapterFactory.WrappedCall<>(call, CallAdapterFactory.getCallOptions(owner), retryCount) : call);
    }

    @Override
    public Type responseType() {
        return delegate.responseType();
    }
}
