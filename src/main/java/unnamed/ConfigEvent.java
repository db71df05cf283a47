package unnamed;

/**
 * A camera's motion detection (the favourite star): state 0 off, 1 on.
 */
public class ConfigEvent {
    public final Builder builder;

    public ConfigEvent(String uid, int state) {
        this.builder = new Builder(uid, state);
    }

    public Builder getBuilder() {
        return builder;
    }

    public static class Builder {
        public final String uid;
        public final int state;

        public Builder(String uid, int state) {
            this.uid = uid;
            this.state = state;
        }
    }
}
