package unnamed;

/**
 * The status line of the shown gate (its state as text).
 */
public class StatusLabelEvent {
    public final String text;

    public StatusLabelEvent(String text) {
        this.text = text;
    }
}
