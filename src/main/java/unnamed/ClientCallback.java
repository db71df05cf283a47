package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The service's scan listener: every discovery step is posted as a DiscoveryEvent with a copy of
 * the devices found so far. When discovery finishes it detaches itself, so the next
 * registerCallback attaches a fresh one.
 */
public class ClientCallback implements BluetoothScanner.ScanListener {
    public final AppBluetoothService service;
    public final BluetoothScanner scanner;

    public ClientCallback(AppBluetoothService service, BluetoothScanner scanner) {
        this.service = service;
        this.scanner = scanner;
    }

    @Override
    public void onDiscoveryStarted(List<BluetoothDevice> devices) {
        post(devices, BluetoothAdapter.ACTION_DISCOVERY_STARTED);
    }

    @Override
    public void onDeviceFound(List<BluetoothDevice> devices) {
        post(devices, BluetoothDevice.ACTION_FOUND);
    }

    @Override
    public void onDiscoveryFinished(List<BluetoothDevice> devices) {
        AppBluetoothService.detachCallback(service, scanner);
        post(devices, BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    }

    public final void post(List<BluetoothDevice> devices, String action) {
        EventBus.getDefault().post(new AppBluetoothService.DiscoveryEvent(new ArrayList<>(devices), action));
    }
}
