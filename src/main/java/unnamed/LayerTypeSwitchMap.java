/*
 * Maps the ordinal of each render mode to a switch case number from 1 to 3; a slot left at 0
 * matches no case.
 */
package unnamed;

import com.airbnb.lottie.RenderMode;

/**
 * Ordinal lookup table for switches over {@link RenderMode}.
 */
public class LayerTypeSwitchMap {
    public static final int[] $SwitchMap$unnamed$RenderMode = new int[RenderMode.values().length];

    static {
        // Each guard lets a constant that is missing at run time leave its slot at 0 instead of
        // failing class initialization.
        try {
            $SwitchMap$unnamed$RenderMode[RenderMode.HARDWARE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$RenderMode[RenderMode.SOFTWARE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$RenderMode[RenderMode.AUTOMATIC.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
