package unnamed;

import com.airbnb.lottie.utils.Logger;
import com.airbnb.lottie.LottieResult;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Runs a callable either synchronously or on a background executor and reports its result to
 * success or failure listeners. Listeners are notified through a handler on the main looper.
 */
public class ListenableTask<T> {
    /**
     * Shared by every instance, so all asynchronous tasks run on one cached pool.
     */
    public static Executor executor = Executors.newCachedThreadPool();

    /**
     * Linked sets keep insertion order for dispatch, and adding the same listener twice still
     * calls it once per dispatch.
     */
    public final Set<Callback2<T>> successListeners = new LinkedHashSet<>(1);
    public final Set<Callback2<Throwable>> failureListeners = new LinkedHashSet<>(1);
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null until the task finishes, then set once. Volatile so a result written on the executor
     * thread is visible to listener registration on other threads.
     */
    public volatile LottieResult<T> result = null;

    public ListenableTask(Callable<LottieResult<T>> loadTaskCallable) {
        this(loadTaskCallable, false);
    }

    /**
     * With runSynchronously the callable runs inside this constructor on the calling thread, and
     * any Throwable becomes a failure result. Listeners are still notified through the main-looper
     * handler, not inline.
     */
    public ListenableTask(Callable<LottieResult<T>> loadTaskCallable, boolean runSynchronously) {
        if (runSynchronously) {
            try {
                setResult(loadTaskCallable.call());
            } catch (Throwable e) {
                setResult(new LottieResult<T>(e));
            }
        } else {
           executor.execute(new CallableFuture(loadTaskCallable));
        }
    }

    /**
     * Static entry points to the task's result and dispatch methods.
     */
    public static LottieResult resultOf(ListenableTask task) {
        return task.result;
    }

    public static void notifySuccess(ListenableTask task, Object value) {
        task.dispatchSuccess(value);
    }

    public static void notifyFailure(ListenableTask task, Throwable e) {
        task.dispatchFailure(e);
    }

    public static void applyResult(ListenableTask task, LottieResult result) {
        task.setResult(result);
    }

    private class CallableFuture extends FutureTask<LottieResult<T>> {
        public CallableFuture(Callable<LottieResult<T>> callable) {
            super(callable);
        }

        /**
         * Runs on the executor thread once the callable ends. A cancelled task never sets a
         * result, so its listeners are never notified.
         */
        @Override public void done() {
            if (isCancelled()) {
                // We don't need to use the result if it's cancelled.
                return;
            }

            try {
                // get() returns at once here because the task is done. A callable's exception
                // arrives wrapped in ExecutionException, and that wrapper becomes the failure.
                setResult(get());
            } catch (InterruptedException | ExecutionException e) {
                setResult(new LottieResult<T>(e));
            }
        }
    }

    /**
     * Add a task that will be executed when the asynchronous task completes successfully.
     */
    public synchronized ListenableTask<T> addSuccessListener(Callback2<T> listener) {
        // A listener added after a successful result is invoked at once on the caller's thread and
        // is also kept. A null value does not trigger the immediate call.
        if (result != null && result.getValue() != null) {
            listener.onResult(result.getValue());
        }
        successListeners.add(listener);
        return this;
    }

    /**
     * Remove a previously-added task that would be executed when the asynchronous task completes
     * successfully.
     */
    public synchronized ListenableTask<T> removeSuccessListener(Callback2<T> listener) {
        successListeners.remove(listener);
        return this;
    }

    /**
     * Add a task that will be executed if the asynchronous task throws an error.
     */
    public synchronized ListenableTask<T> addFailureListener(Callback2<Throwable> listener) {
        if (result != null && result.getException() != null) {
            listener.onResult(result.getException());
        }
        failureListeners.add(listener);
        return this;
    }

    /**
     * Remove a previously-added task that would be executed if the asynchronous task throws an
     * error.
     */
    public synchronized ListenableTask<T> removeFailureListener(Callback2<Throwable> listener) {
        failureListeners.remove(listener);
        return this;
    }

    public final void setResult(LottieResult<T> r) {
        if (result != null) {
            throw new IllegalStateException("A task may only be set once.");
        }
        result = r;
        notifyListeners();
    }

    public final void notifyListeners() {
        // Listeners should be called on the main thread.
        handler.post(new NotifyTask(this));
    }

    public final synchronized void dispatchSuccess(T result) {
        // Iterates a copy so a listener may add or remove listeners while being called.
        ArrayList<Callback2<T>> listeners = new ArrayList<>(successListeners);
        for (Callback2<T> l : listeners) {
          l.onResult(result);
        }
    }

    public final synchronized void dispatchFailure(Throwable t) {
        List<Callback2<Throwable>> listeners = new ArrayList<>(failureListeners);
        // With no failure listener the error is only logged, never rethrown.
        if (listeners.isEmpty()) {
            Logger.error("Lottie encountered an error but no failure listener was added:", t);
            return;
        }

        for (Callback2<Throwable> l : listeners) {
          l.onResult(t);
        }
    }
}
