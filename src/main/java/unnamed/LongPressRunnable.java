package unnamed;

/**
 * Runs shortly after a long press on a function row: drops a second pending run and redraws the
 * rows with the current values.
 */
public class LongPressRunnable implements Runnable {
    public final FunctionListAdapter adapter;

    public LongPressRunnable(FunctionListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        FunctionListAdapter.getHandler(adapter).removeCallbacks(FunctionListAdapter.getRefreshRunnable(adapter));
        adapter.notifyDataSetChanged();
    }
}
