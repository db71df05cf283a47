package unnamed;

/**
 * Ordinal lookup table for switches over {@link MergePaths.Mode}.
 */
public class SetOperationSwitchMap {
    /**
     * Maps each mode's ordinal to case numbers 1 to 5, and zero means no case. A constant missing
     * at run time throws NoSuchFieldError, which skips only its own entry.
     */
    public static final int[] $SwitchMap$unnamed$MergePaths$Mode = new int[MergePaths.Mode.values().length];

    static {
        try {
            $SwitchMap$unnamed$MergePaths$Mode[MergePaths.Mode.MERGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MergePaths$Mode[MergePaths.Mode.ADD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MergePaths$Mode[MergePaths.Mode.SUBTRACT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MergePaths$Mode[MergePaths.Mode.INTERSECT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MergePaths$Mode[MergePaths.Mode.EXCLUDE_INTERSECTIONS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
