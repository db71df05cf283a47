package unnamed;

/**
 * What a ConnectCallback is told about, and the payload of an AppBluetoothService.ActionEvent:
 * a single GATT step (BleOperation) or a camera job made of several (DeviceEvent).
 */
public interface Operation {
    /**
     * Address of the device the operation ran on; ActionEvents carry it as their action.
     */
    String getAddress();
}
