package unnamed;

import java.util.UUID;

/**
 * The Wi-Fi join result characteristic (read), polled until the camera has joined: its value is a
 * ResponsePack.
 */
public final class ReadRetryUuids {
    public static final UUID CHARACTERISTIC = UUID.fromString("0000b003-0000-1000-8000-00805f9b34fb");
}
