package unnamed;

/**
 * A device of the list was tapped: open its page.
 */
public class DeviceOpenEvent {
    public final String uid;
    public final int pageId;

    public DeviceOpenEvent(String uid, int pageId) {
        this.uid = uid;
        this.pageId = pageId;
    }

    public String getUid() {
        return uid;
    }

    public int getPageId() {
        return pageId;
    }
}
