/*
 * Adapts a list of ListItems in which group rows show a nested grid of LAN devices. The
 * constructor registers on the EventBus and starts a SearchTask thread. Each DeviceInfo event
 * records its uid, looks the uid up in foundList, removes the match and adds a LanDevice to the
 * group of type 3 or type 1. It then posts an AdapterRefreshEvent, which this adapter handles on
 * the main thread by notifying that group's grid. stopSearch unregisters this adapter and every
 * group's grid adapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.st_LanSearchInfo2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LanDeviceGroupAdapter extends BaseAdapter {

    public Context context;
    public List<ListItem> items;
    /**
     * Array passed in by the caller; it is exposed through getDevices and not read by the
     * adapter's own methods.
     */
    public st_LanSearchInfo2[] devices;
    public LayoutInflater inflater;

    /**
     * Starts empty; matched entries are removed, so each found entry is placed into groups at most
     * once.
     */
    public List<st_LanSearchInfo2> foundList;
    /**
     * The caller's list. Every DeviceInfo event that passes the network check appends its uid,
     * even a duplicate or one never found.
     */
    public List<String> uids;

    public LanDeviceGroupAdapter(Context context, List<ListItem> items, st_LanSearchInfo2[] devices, List<String> list) {
        // Registered here and unregistered only in stopSearch.
        EventBus.getDefault().register(this);

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.devices = devices;
        this.foundList = new ArrayList<>();
        this.uids = list;

        // Each new adapter starts its own search thread.
        new Thread(new SearchTask(this)).start();
    }

    /**
     * These accessors return the live fields, so callers see later changes to them.
     */
    public static st_LanSearchInfo2[] getDevices(LanDeviceGroupAdapter adapter) {
        return adapter.devices;
    }

    public static List getUids(LanDeviceGroupAdapter adapter) {
        return adapter.uids;
    }

    public static List getFoundList(LanDeviceGroupAdapter adapter) {
        return adapter.foundList;
    }

    public static List getItems(LanDeviceGroupAdapter adapter) {
        return adapter.items;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated only when there is no view to recycle; the holder saves repeated
        // findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_group, parent, false);
            holder.label = convertView.findViewById(R.id.group_title);
            holder.icon = convertView.findViewById(R.id.group_icon);
            holder.grid = convertView.findViewById(R.id.device_grid);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        ListItem item = items.get(position);

        holder.label.setText(item.getTitle());

        // Group rows show the icon and their device grid, while other rows hide both.
        if (item instanceof GroupItem) {
            holder.label.setTextColor(context.getResources().getColor(R.color.list_group_text_color));

            holder.icon.setVisibility(View.VISIBLE);
            holder.grid.setVisibility(View.VISIBLE);

            DeviceListAdapter adapter = ((GroupItem)item).getGridAdapter();
            holder.grid.setAdapter(adapter);
        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color.list_child_text_color));

            holder.icon.setVisibility(View.GONE);
            holder.grid.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * True as soon as any group's grid adapter reports it is connecting.
     */
    public boolean isConnecting() {
        boolean found = false;

        for (ListItem listItem : items) {
            if ((listItem instanceof GroupItem) && ((GroupItem)listItem).getGridAdapter().isConnecting()) {
                found = true;

                break;
            }
        }

        return found;
    }

    public void stopSearch() {
        EventBus.getDefault().unregister(this);

        for (ListItem listItem : items) {
            if (listItem instanceof GroupItem) {
                ((GroupItem)listItem).getGridAdapter().unregisterEvents();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdapterRefreshEvent adapterRefreshEvent) {
        // Delivered on the main thread, so the grid can be refreshed safely from the event
        // handler.
        adapterRefreshEvent.getAdapter().notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ApiCalls.DeviceInfo getDeviceInfoSingleEvent) {
        // The whole event is dropped when checkNetwork returns false.
        if (!NotificationHelper.checkNetwork(context, getDeviceInfoSingleEvent, true)) {
            return;
        }

        DeviceData device;
        boolean deviceFound = false;
        st_LanSearchInfo2 searchInfo = null;

        if (getDeviceInfoSingleEvent instanceof ApiCalls.DeviceInfo) {
            // Logs when checkResponse fails, a response exists and its code is not 404; a 404
            // passes silently.
            if (!NotificationHelper.checkResponse(context, getDeviceInfoSingleEvent, false)
                    && getDeviceInfoSingleEvent.getResponse() != null
                    && getDeviceInfoSingleEvent.getResponse().code() != 404) {
                Logger2.error("Received known response, need double check, response code = "
                        + getDeviceInfoSingleEvent.getResponse().code());
            }

            final String uid = ((ApiCalls.DeviceInfo) getDeviceInfoSingleEvent).getUid();
            uids.add(uid);

            device = AppSettings.getDeviceData(uid);

            int i;
            // Removing at i and then breaking at once keeps the loop's index valid.
            for (i = 0; i < foundList.size(); i++) {
                st_LanSearchInfo2 info = foundList.get(i);

                if (uid.equals(LanDevice.getUid(info))) {
                    deviceFound = true;

                    searchInfo = foundList.remove(i);

                    break;
                }
            }

            if (deviceFound) {
                LanDevice lanDevice = LanDevice.fromLanSearchInfo(searchInfo, true);

                if (lanDevice != null) {
                    boolean bleDevice = false;

                    // The device counts as BLE when its data is valid and the category of its
                    // model code, as two uppercase hex digits, is 6. A model code of 10 becomes
                    // "0A".
                    if (ValidationUtils.isValid(device) && ValidationUtils.toCategory(String.format("%02X", device.getModelCode())) == 6) {
                        bleDevice = true;
                    }

                    for (ListItem listItem : items) {
                        if (listItem instanceof GroupItem) {
                            GroupItem group = (GroupItem)listItem;

                            // BLE devices go to groups of type 3 and others to type 1. Each
                            // matching group gets the same LanDevice, while groups of type 0 or 2
                            // get nothing.
                            if (bleDevice && (group.getGroupType() == 3)) {
                                group.getChildren().add(lanDevice);

                                EventBus.getDefault().post(new AdapterRefreshEvent(group.getGridAdapter()));
                            } else if (!bleDevice && (group.getGroupType() == 1)) {
                                group.getChildren().add(lanDevice);

                                EventBus.getDefault().post(new AdapterRefreshEvent(group.getGridAdapter()));
                            }
                        }
                    }
                }
            } else {
                Logger2.error("Not found uid in list, UID = " + uid);
            }
        }
    }

    private class ViewHolder {
        public TextView label;
        public ImageView icon;
        public GridView grid;
    }

    public static class ListItem {
        public String title;

        public ListItem(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class GroupItem extends ListItem {
        public DeviceListAdapter gridAdapter;
        public int groupType;
        public ArrayList<LanDevice> children = new ArrayList<>();

        /**
         * The grid adapter shares the children list, so devices added through getChildren appear
         * after notifyDataSetChanged.
         */
        public GroupItem(Context context, String title, int groupType) {
            super(title);

            gridAdapter = new DeviceListAdapter(context, children, false);
            this.groupType = groupType;

            // Types outside 1..3 become 0; a type of 5 becomes 0.
            if (this.groupType < 1 || this.groupType > 3) {
                this.groupType = 0;
            }
        }

        public DeviceListAdapter getGridAdapter() {
            return gridAdapter;
        }

        public int getGroupType() {
            return groupType;
        }

        public ArrayList<LanDevice> getChildren() {
            return children;
        }
    }

    /**
     * Carries the grid adapter that the main-thread handler should refresh.
     */
    class AdapterRefreshEvent {

        public DeviceListAdapter adapter;

        public AdapterRefreshEvent(DeviceListAdapter adapter) {
            this.adapter = adapter;
        }

        public DeviceListAdapter getAdapter() {
            return adapter;
        }
    }
}
