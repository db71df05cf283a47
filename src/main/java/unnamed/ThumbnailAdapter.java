package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tw.evvedor.PKApplication;
import tw.evvedor.R;
import tw.evvedor.product.accessories.Chowhub;

/**
 * The gates watched by a camera: every device door whose bound camera is this uid, shown with
 * the closed frame of its gate picture and its name.
 */
public class ThumbnailAdapter extends BaseAdapter {
    public Context context;
    public String cameraUid;
    public LayoutInflater inflater;
    public List<SmartDevice> devices = new ArrayList<>();
    public List<Integer> doors = new ArrayList<>();

    public ThumbnailAdapter(Context context, String cameraUid) {
        this.context = context;
        this.cameraUid = cameraUid;
        this.inflater = LayoutInflater.from(context);
        loadBoundDevices();
    }

    /**
     * Doors 1 to 3 are looked at; a device that is not a Chowhub answers the same uid for each,
     * so only its first door is taken.
     */
    public final void loadBoundDevices() {
        devices.clear();
        doors.clear();
        if (cameraUid == null) {
            return;
        }

        for (SmartDevice device : PKApplication.getDeviceList()) {
            if (cameraUid.equals(device.getUid())) {
                continue;
            }
            for (int door = 1; door <= 3; door++) {
                if (cameraUid.equals(device.getBoundIpCamUid(door))) {
                    devices.add(device);
                    doors.add(door);
                    if (!(device.getProduct() instanceof Chowhub)) {
                        break;
                    }
                }
            }
        }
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
            convertView = inflater.inflate(R.layout.view_device_list_item, parent, false);
        }

        SmartDevice device = devices.get(position);
        ImageView icon = convertView.findViewById(R.id.deviceListItemIcon);
        TextView title = convertView.findViewById(R.id.deviceListItemTitle);
        int[] frames = device.getProduct() == null ? null : device.getProduct().openCloseAnimation(doors.get(position));
        // The last frame is the one a gate page shows before its first status (updateThumbnail(5)).
        if (frames != null && frames.length > 0) {
            icon.setImageResource(frames[frames.length - 1]);
        } else {
            icon.setImageDrawable(null);
        }
        title.setText(device.getDeviceName());
        return convertView;
    }
}
