/*
 * Handles the GATT service-discovery callback as a BLE operation. isValidEvent accepts only
 * GattResponse events, and onEvent either reports failure for a non-zero status or stores the
 * gatt's service list plus a flat list of their non-null characteristics. The getters expose both
 * lists, which stay null until a successful event arrives.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

public final class DiscoverServicesOperation extends BleOperation {
    public List<BluetoothGattCharacteristic> characteristics;
    public List<BluetoothGattService> services;


    public static class GattResponse implements BleOperation.OperationEvent {
        public BluetoothGatt gatt;
        public int status;


        public GattResponse(BluetoothGatt gatt, int status) {
            this.gatt = gatt;
            this.status = status;
        }

        public BluetoothGatt getGatt() {
            return gatt;
        }

        public int getStatus() {
            return status;
        }
    }


    public DiscoverServicesOperation(BluetoothDevice btDevice) {
        super(btDevice);
        this.services = null;
        this.characteristics = null;
    }

    @Override
    public int onEvent(OperationEvent event) {
        // The cast relies on isValidEvent having accepted the event first; any other
        // OperationEvent type would throw ClassCastException here.
        GattResponse response = (GattResponse) event;
        int status;

        if(response.getStatus() != 0) {
            // non-zero GATT status: discovery failed
            status = 2;
        } else {
            this.services = response.getGatt().getServices();
            // Rebuilt on every successful event, so a repeat discovery replaces the list rather
            // than appending; two services with 3 and 2 characteristics give 5 entries.
            this.characteristics = new ArrayList();

            if (this.services != null) {
                for (BluetoothGattService service : this.services) {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        if(characteristic != null) this.characteristics.add(characteristic);
                    }
                }
            }
            // Returns 1 for success and 2 for failure; on failure both lists keep whatever they
            // held before.
            status = 1;
        }
        return status;
    }

    @Override
    public boolean isValidEvent(BleOperation.OperationEvent event) {
        return event instanceof DiscoverServicesOperation.GattResponse;
    }

    public List<BluetoothGattCharacteristic> getCharacteristics() {
        return this.characteristics;
    }

    public List<BluetoothGattService> getServices() {
        return this.services;
    }
}
