package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * Wraps PendingRequests.loadRaw so the raw resource load runs on whichever executor calls this.
 */
public final class RawLoadCallable implements Callable<TaskResult<ActionException>> {

    public final Context context;
    public final int rawResId;

    public RawLoadCallable(Context context, int rawResId) {
        this.context = context;
        this.rawResId = rawResId;
    }

    @Override
    public TaskResult<ActionException> call() {
        return PendingRequests.loadRaw(context, rawResId);
    }
}
