package unnamed;

/**
 * Base of the Bluetooth LE connections (BleConnection and the camera connection AphcamDevice).
 */
public abstract class BleConnectionBase {
}
