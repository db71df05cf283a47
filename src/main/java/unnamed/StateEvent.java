package unnamed;

/**
 * The title the shown page wants in the tool bar.
 */
public class StateEvent {
    public final String text;

    public StateEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
