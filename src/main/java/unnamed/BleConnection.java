/*
 * Manages one BLE device's GATT connection on Android. connect, discoverServices,
 * readCharacteristic, writeCharacteristic and enableNotification check the current state, start
 * the platform call and record an error code in lastError. On success, all but enableNotification
 * queue a PendingOperation that holds the caller's callback and an optional timeout. Events reach
 * the queued operations through notifyEvent, and operations wrapped in ForwardingCallback remove
 * themselves before the caller is told. Connection state 0 to 3 is mirrored as text into a
 * LiveData; disconnect closes the GATT, clears cached services and cancels all queued operations.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleConnection extends BleConnectionBase {
    /**
     * Descriptor that enableNotification looks up on the characteristic and writes the enable
     * value into; a characteristic without it fails there with error 3.
     */
    public static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public BluetoothDevice device;
    /**
     * One of 0 Disconnected, 1 Connecting, 2 Connected, 3 Disconnecting (see describeState); it is
     * assigned only inside setConnectionState, which keeps the LiveData in step.
     */
    public int connectionState;
    public BluetoothGatt gatt;
    public BluetoothGattCallback gattCallback = new BleGattCallback(this);
    public MutableLiveData<String> connectionStateObservable;
    /**
     * Result of the latest action: 0 none, 1 connect start failed, 2 not connected, 3 platform
     * call refused or target missing, as named by describeAction; connect, disconnect and the GATT
     * actions reset it to 0 before trying.
     */
    public int lastError = 0;
    public List<BluetoothGattCharacteristic> characteristics;
    /**
     * A copy-on-write list, so notifyEvent and disconnect iterate over a snapshot while callbacks
     * call removeOperation on the same list without a ConcurrentModificationException.
     */
    public List<PendingOperation> pendingOperations;
    public List<BluetoothGattService> services;


    public List<BluetoothGattCharacteristic> getCharacteristics() {
        return this.characteristics;
    }

    /**
     * Turns notifications on in two steps: the local setCharacteristicNotification, then a
     * descriptor write to the device. True only means the write was started; no PendingOperation
     * is queued, so completion is not reported through a callback here.
     */
    public boolean enableNotification(BluetoothGattCharacteristic ch) {
        this.lastError = 0;
        BluetoothGatt gat = getConnectedGatt();
        if (gat == null) {
            this.lastError = 2;
            return false;
        } else if ((ch.getProperties() & 16) == 0) {
            Logger2.warn(getLogPrefix() + "Not support notification, UUID = " + ch.getUuid());
            this.lastError = 3;
            return false;
        } else if (!gat.setCharacteristicNotification(ch, true)) {
            Logger2.warn(getLogPrefix() + "Cannot setCharacteristicNotification, UUID = " + ch.getUuid());
            this.lastError = 3;
            return false;
        } else {
            BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG_DESCRIPTOR_UUID);
            if (descriptor == null) {
                Logger2.warn(getLogPrefix() + "Invalid descriptor, UUID = " + ch.getUuid());
                this.lastError = 3;
                return false;
            }
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (gat.writeDescriptor(descriptor)) {
                return true;
            }
            Logger2.warn(getLogPrefix() + "Cannot writeDescriptor, UUID = " + ch.getUuid());
            this.lastError = 3;
            return false;
        }
    }

    public int getConnectionState() {
        return this.connectionState;
    }

    public String getLogPrefix() {
        return "[" + this.device.getAddress() + "] ";
    }

    public BluetoothDevice getDevice() {
        return this.device;
    }

    /**
     * Starts Disconnected with no GATT; setConnectionState(0) also seeds the LiveData with
     * "Disconnected".
     */
    public BleConnection(BluetoothDevice bluetoothDevice) {
        this.device = bluetoothDevice;
        this.gatt = null;
        this.connectionStateObservable = new MutableLiveData();
        setConnectionState(0);
        this.services = new ArrayList();
        this.characteristics = new ArrayList();
        this.pendingOperations = new java.util.concurrent.CopyOnWriteArrayList();
    }

    public int getLastError() {
        return this.lastError;
    }

    /**
     * The GATT is closed and dropped before state goes to 0, so a later connect builds a new one.
     * Cancelling clears each pending operation's callback and timer, so none of them reports a
     * result after this.
     */
    public void disconnect() {
        this.lastError = 0;
        BluetoothGatt gatt = this.gatt;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            this.gatt = null;
        }
        setConnectionState(0);
        updateServices(null, null);
        for (PendingOperation cancel : this.pendingOperations) {
            cancel.cancel();
        }
        this.pendingOperations.clear();
    }

    /**
     * With no GATT, connectGatt creates one with autoConnect false. With an existing GATT, state 2
     * reports result 1 at once with a fresh ConnectOperation, state 1 returns true without
     * registering cb, and other states reuse it through connect(). Both started paths set state 1
     * and queue a pending connect with the given timeout.
     */
    public boolean connect(Context context, ConnectCallback cb, long timeout) {
        this.lastError = 0;
        if (this.gatt == null) {
            this.gatt = this.device.connectGatt(context, false, this.gattCallback);
            if (this.gatt == null) {
                Logger2.warn(getLogPrefix() + "Cannot start to connect device.");
                this.lastError = 1;
                return false;
            }
        } else {
            int i = this.connectionState;
            if (i == 2) {
                notifyResult(cb, new ConnectOperation(this.device), 1);
                return true;
            } else if (i == 1) {
                return true;
            } else {
                if (!this.gatt.connect()) {
                    Logger2.warn(getLogPrefix() + "Cannot start to re-connect device.");
                    this.lastError = 1;
                    return false;
                }
            }
        }
        setConnectionState(1);
        this.pendingOperations.add(new PendingOperation(new ConnectOperation(this.device), new ForwardingCallback(cb), timeout));
        return true;
    }

    /**
     * Requires state 2; the queued operation uses ServiceDiscoveryCallback instead of
     * ForwardingCallback.
     */
    public boolean discoverServices(ConnectCallback cb, long timeout) {
        this.lastError = 0;
        BluetoothGatt g = getConnectedGatt();
        if (g == null) {
            this.lastError = 2;
            return false;
        } else if (!g.discoverServices()) {
            Logger2.warn(getLogPrefix() + "Cannot discover service.");
            this.lastError = 3;
            return false;
        } else {
            this.pendingOperations.add(new PendingOperation(new DiscoverServicesOperation(this.device), new ServiceDiscoveryCallback(this, cb), timeout));
            return true;
        }
    }

    /**
     * Searches only the cached characteristics, so it fails with error 3 until updateServices has
     * filled that list; ignoreLog is passed as false.
     */
    public boolean readCharacteristicByUuid(UUID uuid, ConnectCallback cb, long timeout) {
        BluetoothGattCharacteristic ch = findCharacteristic(uuid);
        if (ch != null) {
            return readCharacteristic(ch, cb, timeout, false);
        }
        Logger2.debug(getLogPrefix());
        this.lastError = 3;
        return false;
    }

    /**
     * ignoreLog only silences the warning for a refused read; lastError is still set to 3.
     */
    public boolean readCharacteristic(BluetoothGattCharacteristic ch, ConnectCallback cb, long timeout, boolean ignoreLog) {
        this.lastError = 0;
        BluetoothGatt g = getConnectedGatt();
        if (g == null) {
            this.lastError = 2;
            return false;
        } else if (g.readCharacteristic(ch)) {
            this.pendingOperations.add(new PendingOperation(new ReadCharacteristicOperation(this.device, ch), new ForwardingCallback(cb), timeout));
            return true;
        } else {
            if (!ignoreLog) {
                Logger2.warn(getLogPrefix() + "Cannot read characteristic. characteristic UUID = " + ch.getUuid().toString());
            }
            this.lastError = 3;
            return false;
        }
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic ch, ConnectCallback cb, long timeout) {
        this.lastError = 0;
        BluetoothGatt g = getConnectedGatt();
        if (g == null) {
            this.lastError = 2;
            return false;
        } else if (g.writeCharacteristic(ch)) {
            this.pendingOperations.add(new PendingOperation(new WriteCharacteristicOperation(this.device, ch), new ForwardingCallback(cb), timeout));
            return true;
        } else {
            Logger2.warn(getLogPrefix() + "Cannot write characteristic. characteristic UUID = " + ch.getUuid().toString());
            this.lastError = 3;
            return false;
        }
    }

    /**
     * Linear search of the cached list; compareTo returning 0 means the same UUID. Returns the
     * first match, or null when nothing matches or the cache is empty.
     */
    public BluetoothGattCharacteristic findCharacteristic(UUID uuid) {
        for (BluetoothGattCharacteristic next : this.characteristics) {
            if (next.getUuid().compareTo(uuid) == 0) {
                return next;
            }
        }
        return null;
    }

    public final String describeState(int i) {
        if (i == 0) {
            return "Disconnected";
        }
        if (i == 1) {
            return "Connecting";
        }
        if (i == 2) {
            return "Connected";
        }
        if (i != 3) {
            return "Unknown Connect State";
        }
        return "Disconnecting";
    }

    public String describeAction(int i) {
        if (i == 0) {
            return "No Error";
        }
        if (i == 1) {
            return "Start Connect Fail";
        }
        if (i == 2) {
            return "Start Action Before Connected";
        }
        if (i == 3) {
            return "Start Action Fail";
        }
        if (i != 4) {
            return "Unknown Action State";
        }
        return "Waiting Previous Action Cancel";
    }

    /**
     * A null callback is skipped, so callers may pass null to ignore results.
     */
    public void notifyResult(ConnectCallback connectCallback, Operation operation, int i) {
        if (connectCallback != null) {
            connectCallback.onResult(operation, i);
        }
    }

    /**
     * Out-of-range values are logged but still stored, and describeState then yields "Unknown
     * Connect State". LiveData.setValue must run on the main thread, so this method and its
     * callers (constructor, connect, disconnect) must as well.
     */
    public final void setConnectionState(int i) {
        if (i < 0 || i > 3) {
            Logger2.warn(getLogPrefix() + "Invalid connectionState, please check communication SPEC & check relative code, connectionState = " + i);
        }
        this.connectionState = i;
        this.connectionStateObservable.setValue(describeState(i));
    }

    /**
     * Replaces both caches; a null list leaves the matching cache empty, which is how disconnect
     * clears them.
     */
    public void updateServices(List<BluetoothGattService> services, List<BluetoothGattCharacteristic> characteristics) {
        this.services.clear();
        if (services != null) {
            this.services.addAll(services);
        }
        this.characteristics.clear();
        if (characteristics != null) {
            this.characteristics.addAll(characteristics);
        }
    }

    public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
    }

    /**
     * False for null, and also after disconnect, because gatt is then null.
     */
    public boolean isSameGatt(BluetoothGatt ga) {
        return ga != null && ga.equals(this.gatt);
    }

    /**
     * Each pending operation decides in its onEvent whether the event ends it.
     */
    public final void notifyEvent(BleOperation.OperationEvent event) {
        for (PendingOperation pendingOperation : this.pendingOperations) {
            pendingOperation.onEvent(event);
        }
    }

    /**
     * Gate for the GATT actions: returns the GATT only when it exists and state is 2, otherwise
     * logs and returns null, which callers turn into error 2.
     */
    public final BluetoothGatt getConnectedGatt() {
        BluetoothGatt bluetoothGatt = this.gatt;
        if (bluetoothGatt == null) {
            Logger2.warn(getLogPrefix() + "Not yet create the connection.");
            return null;
        } else if (this.connectionState == 2) {
            return bluetoothGatt;
        } else {
            Logger2.warn(getLogPrefix() + "Current connection state is not connected. mConnectionState = " + this.connectionState);
            return null;
        }
    }

    /**
     * Removes only the first operation that matches by equals; each removal copies the
     * copy-on-write list.
     */
    public final void removeOperation(BleOperation operation) {
        for (int i = 0; i < this.pendingOperations.size(); i++) {
            if (this.pendingOperations.get(i).matches(operation)) {
                this.pendingOperations.remove(i);
                return;
            }
        }
    }

    /**
     * Takes the finished operation out of pendingOperations before the caller sees the result, so
     * a new action started from onResult does not find the old one still queued.
     */
    protected class ForwardingCallback implements ConnectCallback {

        public ConnectCallback callback;

        public ForwardingCallback(ConnectCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(Operation operation, int result) {
            BleConnection.this.removeOperation((BleOperation) operation);
            BleConnection.this.notifyResult(this.callback, operation, result);
        }
    }

    /**
     * Static forwarders that give other classes access to a given connection's state, list and
     * event methods.
     */
    public static String getStateOf(BleConnection ble, int state) {
        return ble.describeState(state);
    }

    public static void setConnectionStateOf(BleConnection ble, int state) {
        ble.setConnectionState(state);
    }


    public static int getStateOfConnection(BleConnection c) {
        return c.connectionState;
    }

    public static List getPendingOperations(BleConnection c) {
        return c.pendingOperations;
    }

    public static void notifyEventOf(BleConnection c, BleOperation.OperationEvent e) {
        c.notifyEvent(e);
    }

    public static void removeOperationOf(BleConnection c, BleOperation o) {
        c.removeOperation(o);
    }
}
