/*
 * Holds one fixed BLE service UUID; the protected constructor hands null for both arguments to
 * BleCharacteristic.
 */
package unnamed;

import java.util.UUID;

public final class BleUuid extends BleCharacteristic {
	public static final UUID serviceUuid = UUID.fromString("0000b104-0000-1000-8000-00805f9b34fb");

	protected BleUuid() {
		super(null, null);
	}
}
