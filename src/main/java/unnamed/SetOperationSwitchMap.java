/*
 * Maps the ordinal of each merge-paths mode to a switch case number from 1 to 5, in the order of
 * the assignments below; a slot left at 0 matches no case.
 */
package unnamed;

import com.airbnb.lottie.model.content.MergePaths;

/**
 * Ordinal lookup table for switches over {@link MergePaths.Mode}.
 */
public class SetOperationSwitchMap {
    public static final int[] $SwitchMap$unnamed$MergePaths$Mode = new int[MergePaths.MergePathsMode.values().length];

    static {
        // Each assignment has its own guard, so a mode missing at run time leaves only its own
        // slot at 0 while the other slots are still filled.
        try {
            $SwitchMap$unnamed$MergePaths$Mode[MergePaths.MergePathsMode.MERGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MergePaths$Mode[MergePaths.MergePathsMode.ADD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MergePaths$Mode[MergePaths.MergePathsMode.SUBTRACT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MergePaths$Mode[MergePaths.MergePathsMode.INTERSECT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MergePaths$Mode[MergePaths.MergePathsMode.EXCLUDE_INTERSECTIONS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
