package unnamed;

/**
 * The live view went to (or left) full screen: pages hide their panels and the pager stops
 * swiping.
 */
public class ToggleEvent {
    public final boolean fullscreen;

    public ToggleEvent(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }
}
