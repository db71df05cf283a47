package unnamed;

/**
 * Told once when an operation ends: result 1 done, 2 failed, 3 timed out (a camera job may also
 * end with 4, see ReadWriteCharacteristicTask).
 */
public interface ConnectCallback {
    void onResult(Operation operation, int result);
}
