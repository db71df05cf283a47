/*
 * Backs a list view with one device's setting names. Each row shows one string from items in a
 * one-line layout. A fresh ParameterClickListener for the row's position is attached on every
 * bind. The static getters hand that listener the device id, context and list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The settings rows of one device, one text each; a row's click opens what its text names
 * (ParameterClickListener).
 */
public class ParameterAdapter extends BaseAdapter {
    public final Context context;
    public final String deviceId;
    public final List<String> items;

    public ParameterAdapter(Context context, String deviceId, List<String> items) {
        this.context = context;
        this.deviceId = deviceId;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. The holder kept in the view's tag saves a findViewById on each bind,
        // so only a newly inflated view looks its text up.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            holder = new ViewHolder();
            holder.text = convertView.findViewById(android.R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(items.get(position));
        // Set on every bind, not only on inflation, because a recycled view may now show a
        // different position.
        convertView.setOnClickListener(new ParameterClickListener(this, position));
        return convertView;
    }

    public static String getDeviceId(ParameterAdapter adapter) {
        return adapter.deviceId;
    }

    public static Context getContext(ParameterAdapter adapter) {
        return adapter.context;
    }

    public static List<String> getItems(ParameterAdapter adapter) {
        return adapter.items;
    }

    public static class ViewHolder {
        public TextView text;
    }
}
