package unnamed;

/**
 * A menu item was chosen on a device page.
 */
public class MenuActionEvent {
    public final int itemId;
    public final String uid;

    public MenuActionEvent(int itemId, String uid) {
        this.itemId = itemId;
        this.uid = uid;
    }
}
