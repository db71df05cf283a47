package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import tw.evvedor.PKApplication;

/**
 * Touch and click handling of the device lists.
 * <ul>
 * <li>A row of DeviceListAdapter (devices found on the LAN): a click connects to that device; one
 * device at a time. The row's subtitle holds its UID.</li>
 * <li>A tile of DeviceTileAdapter (the device grid): a touch lights the tile up until it is
 * released. The touch is not consumed, so the tile's click and long click still run.</li>
 * </ul>
 */
public class DeviceClickListener implements View.OnClickListener, View.OnTouchListener {
    public final DeviceListAdapter listAdapter;
    public final DeviceTileAdapter gridAdapter;
    public final int position;

    public DeviceClickListener(DeviceListAdapter adapter) {
        listAdapter = adapter;
        gridAdapter = null;
        position = -1;
    }

    public DeviceClickListener(DeviceTileAdapter adapter, int position) {
        listAdapter = null;
        gridAdapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (listAdapter == null || DeviceListAdapter.isConnecting(listAdapter)) {
            return;
        }

        DeviceListAdapter.ViewHolder holder = (DeviceListAdapter.ViewHolder) view.getTag();
        String uid = holder.subtitle.getText().toString();
        LanDevice lanDevice = DeviceListAdapter.findDevice(listAdapter.devices, uid);
        if (lanDevice == null) {
            Logger2.error("Cannot found the device in LanSearch list, UID = " + uid);
            return;
        }

        DeviceListAdapter.setSelectedUid(listAdapter, uid);
        DeviceListAdapter.setConnecting(listAdapter, true);
        lanDevice.setConnecting(true);
        listAdapter.notifyDataSetChanged();

        // An open connection goes straight on to the device info step; otherwise it connects.
        DeviceDraft draft = PKApplication.getSmartDevice(uid);
        Device device = draft != null ? draft.getConnection() : null;
        DeviceListAdapter.refreshDevice(lanDevice, device != null && device.isOnline());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (gridAdapter == null) {
            return false;
        }

        List items = DeviceTileAdapter.getDisplayItems(gridAdapter);
        if (position < 0 || position >= items.size() || !(view.getTag() instanceof DeviceTileAdapter.ViewHolder)) {
            return false;
        }

        DeviceTileAdapter.DeviceDisplayItem item = (DeviceTileAdapter.DeviceDisplayItem) items.get(position);
        DeviceTileAdapter.ViewHolder holder = (DeviceTileAdapter.ViewHolder) view.getTag();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                gridAdapter.applyAlertStyle(item, holder);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gridAdapter.bindItem(item, holder);
                break;
            default:
                break;
        }
        return false;
    }
}
