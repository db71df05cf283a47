package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import tw.evvedor.R;

/**
 * The cameras found over Bluetooth: name and address per row. The row of the selected address
 * (the one being set up) shows a spinner.
 */
public class BluetoothDeviceAdapter extends BaseAdapter {
    public Context context;
    public List<BluetoothDevice> devices;
    public LayoutInflater inflater;
    public String selectedAddress = null;

    public BluetoothDeviceAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectedAddress(String address) {
        selectedAddress = address;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_row_device, parent, false);
        }

        BluetoothDevice device = devices.get(position);
        String address = device.getAddress();
        String name = getName(device);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(R.drawable.dt_icon_ipcam_default);
        ((TextView) convertView.findViewById(R.id.title)).setText(name != null ? name : address);
        ((TextView) convertView.findViewById(R.id.subtitle)).setText(address);
        ProgressBar progress = convertView.findViewById(R.id.progress);
        progress.setVisibility(address != null && address.equals(selectedAddress) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Null when the name is not known, or may not be read without the Bluetooth permission.
     */
    public static String getName(BluetoothDevice device) {
        try {
            return device.getName();
        } catch (SecurityException e) {
            return null;
        }
    }
}
