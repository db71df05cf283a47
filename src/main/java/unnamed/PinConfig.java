package unnamed;

/**
 * How the camera wants its PIN set up (ReadInfoOperation): pinRequired true when it has none yet
 * and a new one must be written, false when the user enters the one it has; null when the camera
 * did not say.
 */
public final class PinConfig {
    public final Boolean pinRequired;

    public PinConfig(Boolean pinRequired) {
        this.pinRequired = pinRequired;
    }

    public Boolean getPinRequired() {
        return pinRequired;
    }
}
