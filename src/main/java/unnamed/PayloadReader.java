package unnamed;

/**
 * Takes the payload out of a finished GATT step: the value a read brought back, null for a write
 * or a read that brought nothing.
 */
public final class PayloadReader {
    public static byte[] read(GattCommand command) {
        if (!(command instanceof ReadCharacteristicOperation)) {
            return null;
        }
        byte[] value = command.getValue();
        return (value == null || value.length == 0) ? null : value;
    }
}
