/*
 * Runs Bluetooth discovery through a BluetoothAdapter and keeps the devices it finds and the
 * BleConnection objects it creates for them. DeviceReceiver turns the adapter's broadcast intents
 * into ScanListener callbacks and adds each new address to devices. connect then looks that
 * address up in devices, builds a connection through DeviceFactory and stores it in connections,
 * which findConnection, checkConnection, disconnect and getErrorMessage later search. getReceiver
 * exposes the receiver so a caller can register it with a Context. Operations return int codes, 0
 * for success and values such as 4097 (Bluetooth off) or 4101 (unknown address) for failures,
 * which getErrorMessage turns into text.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class BluetoothScanner {

    public final BluetoothAdapter adapter;// Bluetooth adapter.  蓝牙适配器

    public final DeviceReceiver receiver; //设备接收器

    /**
     * Stays null until the first addListener, and reset sets it back to null, so every dispatch
     * loop checks for null first.
     */
    public List<ScanListener> listeners; //监听

    /**
     * Devices seen since construction or the last reset, at most one per address; reset swaps in a
     * new empty list rather than clearing this one.
     */
    public List<BluetoothDevice> devices;//蓝牙设备

    /**
     * Connections created by connect and not yet removed by disconnect; reset disconnects them but
     * leaves them in the list.
     */
    public List<BleConnection> connections; //蓝牙连接

    /**
     * Each callback receives the scanner's own devices list, not a copy, so a listener holding it
     * sees later additions.
     */
    public interface ScanListener {
        void onDiscoveryStarted(List<BluetoothDevice> devices); //开始查询

        void onDeviceFound(List<BluetoothDevice> devices); //找到设备

        void onDiscoveryFinished(List<BluetoothDevice> devices); //查询完成
    }

    //蓝牙连接结果
    public static class ConnectResult {
        public int errorCode; //错误码
        public BleConnection connection; //连接

        public ConnectResult(int errorCode, BleConnection connection) {
            this.errorCode = errorCode;
            // A connection is kept only when errorCode is 0, so a failure result carries null even
            // if a connection was passed in.
            this.connection = (errorCode == 0) ? connection : null; //连接
        }


        public BleConnection getConnection() {
            return connection;
        }


        public int getErrorCode() {
            return errorCode;
        }

    }

    /**
     * 蓝牙广播接收器
     */
    class DeviceReceiver extends BroadcastReceiver {

        public DeviceReceiver() {
        }

        public final void handleDeviceFound(final Intent intent) {


            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null) {

                final String deviceAddress = device.getAddress();

                //是否有相同地址设备
                for (final BluetoothDevice foundDevice : BluetoothScanner.this.devices) {
                    if (foundDevice.getAddress().equals(deviceAddress)) {
                        return;
                    }
                }

                //加入发现设备列表
                BluetoothScanner.this.devices.add(device);

                // Every listener gets the whole list after the addition, not just the new device.
                if (BluetoothScanner.this.listeners != null) {
                    for (final ScanListener listener : BluetoothScanner.this.listeners) {
                        listener.onDeviceFound(BluetoothScanner.this.devices);
                    }
                }
            }
        }


        public final void handleDiscoveryFinished() {
            if (BluetoothScanner.this.listeners != null) {
                for (final ScanListener listener : BluetoothScanner.this.listeners) {
                    listener.onDiscoveryFinished(BluetoothScanner.this.devices);
                }
            }
        }

        public final void handleDiscoveryStarted() {
            if (BluetoothScanner.this.listeners != null) {
                for (final ScanListener listener : BluetoothScanner.this.listeners) {
                    listener.onDiscoveryStarted(BluetoothScanner.this.devices);
                }
            }
        }

        /**
         * A null intent or null action is logged and dropped; any action other than the three
         * handled cases is silently ignored by the switch.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                Logger2.error("Invalid intent.");
                return;
            }

            final String action = intent.getAction();
            if (action == null) {
                Logger2.error("Invalid action.");
                return;
            }

            switch (action) {
                case BluetoothDevice.ACTION_FOUND:
                    handleDeviceFound(intent);
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    handleDiscoveryStarted();
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    handleDiscoveryFinished();
                    break;
            }
        }
    }

    //BluetoothScanner 构造函数
    public BluetoothScanner(BluetoothAdapter adapter) {
        this.adapter = adapter;
        this.receiver = new DeviceReceiver();
        this.listeners = null;
        this.devices = new ArrayList<>();
        this.connections = new ArrayList<>();
    }

    /**
     * Returns null when the device has no Bluetooth adapter, so callers must check the result
     * before use.
     */
    public static BluetoothScanner createDefault() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Logger2.error("Invalid BluetoothAdapter (not support bluetooth).");
            return null;
        }
        return new BluetoothScanner(bluetoothAdapter);
    }

    //重set
    public void reset() {
        //取消发现
        this.adapter.cancelDiscovery();

        //重置设备列表
        this.devices = new ArrayList<>();

        //清空监听器并断开所有连接
        this.listeners = null;
        // Connections are disconnected but remain in connections, so findConnection can still
        // return them after reset.
        for (BleConnection connection : connections) {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    /**
     * Returns 4097 when Bluetooth is off and 4098 when the adapter refuses to start; 0 only means
     * discovery began, with devices arriving later through the receiver.
     */
    public int startScan() {

        if (!this.isEnabled()) {
            Logger2.error("Not enable bluetooth.");
            return 4097;
        }

        if (!this.adapter.startDiscovery()) {
            Logger2.error("Cannot start scan device.");
            return 4098;
        }

        return 0;
    }

    public int connect(final Context context, final String deviceAddress, final ConnectCallback connectCallback, long connectTimeout) {
        // Discovery is cancelled first on every call, even when Bluetooth turns out to be off or
        // the connect fails.
        this.adapter.cancelDiscovery();

        if (!this.isEnabled()) {
            Logger2.error("Not enable bluetooth.");
            return 4097;
        }


        BleConnection bleConnection = BluetoothScanner.this.findConnection(deviceAddress);

        if (bleConnection != null) {
            //存在连接
            final int connectionState = bleConnection.getConnectionState();

            // Existing connection by state: 2 reports result 1 to the callback and returns 0; 1
            // returns 0 with no callback; 3 disconnects and returns 4100; any other state falls
            // through and connects again.
            if (connectionState == 2) { //已连接
                //回调连接状态
                if (connectCallback != null) {
                    connectCallback.onResult(new ConnectOperation(bleConnection.getDevice()), 1);
                }
                return 0;
            } else if (connectionState == 1) {
                return 0;
            } else if (connectionState == 3) {
                Logger2.warn("Not yet disconnect last device.");
                bleConnection.disconnect();//断开上次连接
                return 4100;
            }
        } else { //没有连接记录
            // A new connection needs the device in devices, so the address must have been found by
            // discovery since the last reset; otherwise 4101.
            BluetoothDevice device = findDevice(deviceAddress);
            if (device == null) { //无效的蓝牙设备
                Logger2.error("Unknown bluetooth address. device address = " + deviceAddress);
                return 4101;
            }

            bleConnection = DeviceFactory.createDevice(device);
            // The connection is stored before connect runs, so it stays in connections even when
            // connecting fails.
            this.connections.add(bleConnection); //添加设备到已有设备列表
        }

        //连接设备
        if (bleConnection.connect(context, connectCallback, connectTimeout))
            return 0;
        else
            return 4100;
    }

    /**
     * 获取当前的蓝牙扫描器接收器
     *
     * @return The BluetoothScanner receiver.
     */
    public DeviceReceiver getReceiver() {
        return this.receiver;
    }


    /**
     * Does nothing when no listener was ever added or after reset.
     */
    public void removeListener(final ScanListener listener) {
        if (this.listeners == null) {
            return;
        }

        this.listeners.remove(listener);
    }

    //设备断开连接
    public void disconnect(final String deviceAddress) {
        // Unlike reset, this also removes the connection, so a later connect to the address builds
        // a new one; an unknown address does nothing.
        final BleConnection connection = findConnection(deviceAddress);
        if (connection != null) {
            connection.disconnect();
            this.connections.remove(connection);
        }
    }

    /**
     * Linear search by exact, case-sensitive address match; returns null for an address not found
     * since the last reset.
     */
    public final BluetoothDevice findDevice(final String deviceAddress) {

        for (final BluetoothDevice device : this.devices) {
            if (device.getAddress().equals(deviceAddress)) {
                return device;
            }
        }

        return null;
    }

    /**
     * Checks run in order: Bluetooth off gives 4097, no stored connection gives 4103, then, only
     * when isConnected is true, a state other than 2 gives 2; otherwise code 0 with the
     * connection.
     */
    public ConnectResult checkConnection(final String deviceAddress, boolean isConnected) {

        if (!this.isEnabled()) {
            Logger2.error("Not enable bluetooth.");
            return new ConnectResult(4097, null);
        }

        final BleConnection connection = findConnection(deviceAddress);
        if (connection == null) {
            Logger2.error("No connection of device. device address = " + deviceAddress);
            return new ConnectResult(4103, null);
        }

        if(isConnected){//需要设备为已连接状态
            if (connection.getConnectionState() != 2) {//设备未连接
                Logger2.error("Invalid connection state. connection state = " + connection.getConnectionState());
                return new ConnectResult(2, null);
            }
        }

        return new ConnectResult(0, connection);
    }

    /**
     * 添加监听器
     *
     * @param listener 监听器 ScanListener
     */
    public void addListener(final ScanListener listener) {
        // Created lazily as a CopyOnWriteArrayList, so a listener may add or remove listeners
        // during a callback without disturbing the loop in progress.
        if (this.listeners == null) {
            this.listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
        }

        this.listeners.add(listener);
    }


    /**
     * Codes 0 and 4097 to 4103 map to fixed text whatever the address; any other code is described
     * by the address's connection through describeAction, or as "Unknown Action State" when there
     * is none.
     */
    public String getErrorMessage(String deviceAddress, int errorCode) {
        switch (errorCode) {
            case 0:
                return "No Error";

            case 4097:
                return "Not Enable Bluetooth";
            case 4098:
                return "Start Scan Device Fail";
            case 4099:
                return "Cancel Scan Device Fail";
            case 4100:
                return "Start Connect Device Fail";
            case 4101:
                return "Unknown Device Address";
            case 4102:
                return "Disconnect Device Fail";
            case 4103:
                return "The Device No Connection";

            default:
                final BleConnection connection = this.findConnection(deviceAddress);
                if (connection == null) {
                    return "Unknown Action State";
                }

                return connection.describeAction(errorCode);
        }
    }


    public boolean isEnabled() {
        return adapter.isEnabled();
    }


    /**
     * A null address returns null at once; null entries in connections are skipped.
     */
    public BleConnection findConnection(String deviceAddress) {

        if (deviceAddress == null) {
            return null;
        }

        for (final BleConnection connection : this.connections) {
            if (connection != null) {
                if (connection.getDevice().getAddress().equals(deviceAddress))
                    return connection;
            }

        }
        return null;
    }

}
