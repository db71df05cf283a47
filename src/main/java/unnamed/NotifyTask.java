package unnamed;

import com.airbnb.lottie.LottieResult;

/**
 * Tells a ListenableTask's listeners of its result, on the thread it is posted to.
 */
public final class NotifyTask implements Runnable {
    public final ListenableTask<?> task;

    public NotifyTask(ListenableTask<?> task) {
        this.task = task;
    }

    @Override
    public void run() {
        LottieResult<?> result = ListenableTask.resultOf(task);
        if (result == null) {
            return;
        }
        if (result.getValue() != null) {
            ListenableTask.notifySuccess(task, result.getValue());
        } else {
            ListenableTask.notifyFailure(task, result.getException());
        }
    }
}
