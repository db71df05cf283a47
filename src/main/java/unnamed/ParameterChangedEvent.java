package unnamed;

/**
 * A parameter was edited: the parameter page shows (or hides) its save action.
 */
public class ParameterChangedEvent {
    public final boolean visible;

    public ParameterChangedEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
