package unnamed;

/**
 * Ends a service discovery: the operation leaves the pending list, a successful one leaves its
 * services and characteristics on the connection, then the caller's callback is told.
 */
public class ServiceDiscoveryCallback implements ConnectCallback {
    public final BleConnection connection;
    public final ConnectCallback callback;

    public ServiceDiscoveryCallback(BleConnection connection, ConnectCallback callback) {
        this.connection = connection;
        this.callback = callback;
    }

    @Override
    public void onResult(Operation operation, int result) {
        BleConnection.removeOperationOf(connection, (BleOperation) operation);
        if (result == 1) {
            DiscoverServicesOperation discovery = (DiscoverServicesOperation) operation;
            connection.updateServices(discovery.getServices(), discovery.getCharacteristics());
        }
        connection.notifyResult(callback, operation, result);
    }
}
