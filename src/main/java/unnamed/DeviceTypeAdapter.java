/*
 * Lists device types as tiles built from the device-list row layout, with the row's progress,
 * subtitle and status views hidden so only the icon and title show. getView binds each type's icon
 * and name and sets a click that posts a DeviceTypeEvent with that type. DeviceType.createList
 * builds the list from a typed array whose entries are themselves typed arrays.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import tw.evvedor.R;

/**
 * The device types of a category on the add-device home, one tile each. A tap posts a
 * DeviceTypeEvent with the type.
 */
public class DeviceTypeAdapter extends BaseAdapter {
    public Context context;
    public List<DeviceType> types;
    public LayoutInflater inflater;

    public DeviceTypeAdapter(Context context, List<DeviceType> types) {
        this.context = context;
        // types is kept as given, and getCount and getView read it on every call, so changes to
        // the caller's list show after notifyDataSetChanged.
        this.types = types;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they follow list order, not the type itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The extra views are hidden only when a row is inflated; a recycled row from this adapter
        // already has them hidden, so only the icon, title and click need rebinding.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_device_list_item, parent, false);
            convertView.findViewById(R.id.deviceListItemProgress).setVisibility(View.GONE);
            convertView.findViewById(R.id.deviceListItemSubtitle).setVisibility(View.GONE);
            convertView.findViewById(R.id.deviceListItemStatusIcon).setVisibility(View.GONE);
            convertView.findViewById(R.id.deviceListItemStatusProgress).setVisibility(View.GONE);
        }

        DeviceType type = types.get(position);
        ((ImageView) convertView.findViewById(R.id.deviceListItemIcon)).setImageResource(type.getIconRes());
        ((TextView) convertView.findViewById(R.id.deviceListItemTitle)).setText(type.getName());
        // The listener is replaced on each bind and captures this position's type, so a recycled
        // row posts the type it now shows.
        convertView.setOnClickListener(view -> EventBus.getDefault().post(new DeviceTypeEvent(type)));
        return convertView;
    }

    /**
     * One device type: 1 sliding, 2 swing, 3 garage gate opener (or Chow hub), 4 camera set up over
     * Bluetooth, 5 camera on its own access point (ChowCam).
     */
    public static class DeviceType {
        public int type;
        public String name;
        public int iconRes;

        public DeviceType(int type, String name, int iconRes) {
            this.type = type;
            this.name = name;
            this.iconRes = iconRes;
        }

        /**
         * Each entry of the array is itself an array: type, name, icon.
         */
        public static List<DeviceType> createList(Context context, TypedArray array) {
            List<DeviceType> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Each entry is read as int type at index 0, string name at 1 and icon resource at
                // 2, with 0 for a missing int or resource id. Each entry is recycled once read,
                // and the outer array after the loop, so the caller must not use it afterwards.
                TypedArray entry = context.getResources().obtainTypedArray(array.getResourceId(i, 0));
                list.add(new DeviceType(entry.getInt(0, 0), entry.getString(1), entry.getResourceId(2, 0)));
                entry.recycle();
            }
            array.recycle();
            return list;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
