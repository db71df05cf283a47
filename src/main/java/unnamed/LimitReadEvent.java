package unnamed;

/**
 * A gate acknowledged a limit point change.
 */
public class LimitReadEvent {
    public final String uid;
    public final LimitReadResponse response;

    public LimitReadEvent(String uid, LimitReadResponse response) {
        this.uid = uid;
        this.response = response;
    }
}
