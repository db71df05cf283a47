package unnamed;

/**
 * A short feedback message for the tool bar of the shown page.
 */
public class StatusMessageEvent {
    public final String text;

    public StatusMessageEvent(String text) {
        this.text = text;
    }
}
