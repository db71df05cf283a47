package unnamed;

/**
 * Holds an int value and runs its refresh action when asked.
 */
public class RefreshTarget {
    public int value;
    public Runnable onRefresh;

    public static void updateValue(RefreshTarget target, int value) {
        target.value = value;
    }

    public static void refresh(RefreshTarget target) {
        if (target.onRefresh != null) {
            target.onRefresh.run();
        }
    }
}
