package unnamed;

/**
 * A camera's live view showed its first frame (or a frame of a new size).
 */
public class FrameSizeEvent {
    public final String uid;
    public final int width;
    public final int height;

    public FrameSizeEvent(String uid, int width, int height) {
        this.uid = uid;
        this.width = width;
        this.height = height;
    }

    public String getUid() {
        return uid;
    }
}
