/*
 * Turns a list of SmartDevice objects into grid rows: rebuildItems makes one DeviceDisplayItem per
 * device, or, for a Chowhub in step-by-step mode, one per enabled door, and getView binds each
 * item's icon, names and connection state into a recycled ViewHolder. notifyDataSetChanged
 * rebuilds the rows from the device list before notifying, then posts a DeviceListChangedEvent on
 * the default EventBus. Unless the app is read-only, rows get listeners that post DeviceOpenEvent
 * on click and PositionedDevice on long click. DeviceDisplayItem computes every displayed value
 * once, when it is created, so rows change only on a rebuild.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.evvedor.PKApplication;
import tw.evvedor.R;
import tw.evvedor.product.accessories.Chowhub;

import org.greenrobot.eventbus.EventBus;

public class DeviceTileAdapter extends BaseAdapter {

    /**
     * Rows built from devices; positions in getView, getDeviceAt and removeDeviceAt index this
     * list, not devices.
     */
    public List<DeviceDisplayItem> displayItems;
    /**
     * The list passed to the constructor, kept by reference, so changes the caller makes to it
     * show up on the next notifyDataSetChanged.
     */
    public List<SmartDevice> devices;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Maps a device uid to the first ViewHolder bound for it; later holders for the same uid do
     * not replace it.
     */
    public Map<String, DeviceTileAdapter.ViewHolder> holderCache;
    public PercentageDialogFragment dialog;

    public static class ViewHolder {
        public View rootView;
        public ImageView iconView;
        public ProgressBar progressView;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView statusIconView;
        public ProgressBar statusProgress;
    }

    public DeviceTileAdapter(Context context, List<SmartDevice> devices) {
        this.displayItems = new ArrayList();
        this.holderCache = null;
        this.dialog = null;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
        this.rebuildItems(this.devices);
        this.holderCache = new HashMap();
    }

    public static List getDisplayItems(DeviceTileAdapter adapter) {
        return adapter.displayItems;
    }

    @Override
    public int getCount() {
        return this.displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return this.displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can only be told apart by position.
        return 0L;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceTileAdapter.ViewHolder holder;
        // A new view gets its child views looked up once and stored as the tag; a recycled view
        // reuses that holder.
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.view_device_list_item, parent, false);
            holder = new DeviceTileAdapter.ViewHolder();
            holder.rootView = convertView.findViewById(R.id.deviceListItemRootView);
            holder.iconView = convertView.findViewById(R.id.deviceListItemIcon);
            holder.progressView = convertView.findViewById(R.id.deviceListItemProgress);
            holder.titleView = convertView.findViewById(R.id.deviceListItemTitle);
            holder.subtitleView = convertView.findViewById(R.id.deviceListItemSubtitle);
            holder.statusIconView = convertView.findViewById(R.id.deviceListItemStatusIcon);
            holder.statusProgress = convertView.findViewById(R.id.deviceListItemStatusProgress);
            convertView.setTag(holder);
        } else {
            holder = (DeviceTileAdapter.ViewHolder)convertView.getTag();
        }

        if(holder != null) {
            this.bindItem((DeviceTileAdapter.DeviceDisplayItem)this.displayItems.get(position), holder);
        } else {
            Logger2.logStackTrace();
        }

        // An out-of-range position gives null here and only logs a warning.
        DeviceDraft draft = this.getDeviceAt(this.displayItems, position);
        if(draft != null) {
            if(!this.holderCache.containsKey(draft.getUid())) {
                this.holderCache.put(draft.getUid(), holder);
            }
        } else {
            Logger2.warn(String.format("Invalid position, list size = %s, position = %s", new Object[]{Integer.valueOf(this.displayItems.size()), Integer.valueOf(position)}));
        }

        // In read-only mode the row is returned without touch, click or long-click listeners being
        // set.
        if(PKApplication.isReadOnly(this.context)) {
            return convertView;
        } else {
            convertView.setOnTouchListener(new DeviceClickListener(this, position));
            holder.rootView.setOnClickListener(view -> {
                // The bounds are checked again when the click happens because the list may have
                // been rebuilt since the row was bound; the event carries the device uid and the
                // item's door position.
                if(position >= 0 && position < displayItems.size()) {
                    EventBus.getDefault().post(new DeviceOpenEvent(displayItems.get(position).getDevice().getUid(), displayItems.get(position).getPosition()));
                }
            });
            holder.rootView.setOnLongClickListener(view -> {
                SmartDevice device = getDeviceAt(displayItems, position);
                if(device == null) {
                    // Returning true consumes the long click even when no device is found.
                    return true;
                }
                // Unlike the click event, this carries the row index in displayItems, not the door
                // position.
                EventBus.getDefault().post(new DeviceTileAdapter.PositionedDevice(device, position));
                return true;
            });
            return convertView;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding first makes getCount and getView see the new rows when the base class
        // notifies its observers.
        this.rebuildItems(this.devices);
        super.notifyDataSetChanged();
        EventBus.getDefault().post(new DeviceTileAdapter.DeviceListChangedEvent());
    }

    public final void bindItem(DeviceTileAdapter.DeviceDisplayItem displayItem, DeviceTileAdapter.ViewHolder holder) {
        this.bindIcon(displayItem, holder);
        this.bindText(displayItem, holder);
    }

    public final SmartDevice getDeviceAt(List<DeviceTileAdapter.DeviceDisplayItem> deviceDisplayItems, int position) {
        // The bounds are checked against the list passed in but the item is read from
        // displayItems; the callers here pass displayItems itself.
        return position >= 0 && position < deviceDisplayItems.size()?((DeviceTileAdapter.DeviceDisplayItem)this.displayItems.get(position)).getDevice():null;
    }

    /**
     * Returns false for a bad position or when another device still uses this one as the camera
     * bound to one of its doors; otherwise asks PKApplication to delete the device and returns
     * true. The rows are not changed here.
     */
    public boolean removeDeviceAt(int position) {
        if(position >= 0 && position < this.displayItems.size()) {
            SmartDevice itemDevice = ((DeviceTileAdapter.DeviceDisplayItem)this.displayItems.get(position)).getDevice();

            // Example: if a Chowhub row for door 2 has getBoundIpCamUid(2) equal to camera C's
            // uid, removing C's row returns false; rows of C itself are skipped by the uid check.
            for(DeviceTileAdapter.DeviceDisplayItem item : this.displayItems) {
                SmartDevice currentItemDevice = item.getDevice();
                // Another entry still links to this device, so it must not be removed.
                if(!itemDevice.getUid().equals(currentItemDevice.getUid())
                        && itemDevice.getUid().equals(currentItemDevice.getBoundIpCamUid(DeviceTileAdapter.DeviceDisplayItem.positionOf(item)))) {
                    return false;
                }
            }

            PKApplication.deleteDevice(itemDevice);
            return true;
        } else {
            Logger2.error(String.format("Invalid pos, mDeviceDisplayItemList.size = %s, pos = %s", new Object[]{Integer.valueOf(this.displayItems.size()), Integer.valueOf(position)}));
            return false;
        }
    }

    public final void rebuildItems(List<SmartDevice> devices) {
        // Rows are rebuilt from scratch, so earlier row order and item objects are discarded.
        this.displayItems.clear();

        for(int i = 0; i < devices.size(); ++i) {
            SmartDevice device = (SmartDevice)devices.get(i);
            // A device with no entry from PKApplication.getSmartDevice gets no row.
            DeviceDraft draft = PKApplication.getSmartDevice(device.getUid());
            if(draft == null) {
                Logger2.warn("Can not found the device type in database, UUID = " + device.getUid());
            } else if(device.getProduct() instanceof Chowhub) {
                Chowhub.DoorControlMode mode = ((Chowhub)device.getProduct()).getDoorControlMode();
                // Step-by-step mode gives a row per enabled door, using door numbers 1 to 3 as
                // positions; with doors 1 and 3 enabled, two rows are added with positions 1 and
                // 3.
                if(mode instanceof Chowhub.StepByStepControlMode) {
                    Chowhub.StepByStepControlMode stepControl = (Chowhub.StepByStepControlMode)mode;
                    if(Chowhub.DoorControlMode.isEnable(stepControl.getDoor1Setting())) {
                        this.displayItems.add(DeviceTileAdapter.DeviceDisplayItem.create(device, 1));
                    }

                    if(Chowhub.DoorControlMode.isEnable(stepControl.getDoor2Setting())) {
                        this.displayItems.add(DeviceTileAdapter.DeviceDisplayItem.create(device, 2));
                    }

                    if(Chowhub.DoorControlMode.isEnable(stepControl.getDoor3Setting())) {
                        this.displayItems.add(DeviceTileAdapter.DeviceDisplayItem.create(device, 3));
                    }
                } else if(mode instanceof Chowhub.IndependentControlMode) {
                    // Independent mode gives at most one row, with position 1, when its single
                    // door is enabled.
                    Chowhub.IndependentControlMode independentControl = (Chowhub.IndependentControlMode)mode;
                    if(Chowhub.DoorControlMode.isEnable(independentControl.getDoorSetting())) {
                        this.displayItems.add(DeviceTileAdapter.DeviceDisplayItem.createDefault(device));
                    }
                } else if(mode == null) {
                    // With no control mode one default row is added; a mode of any other class
                    // adds no row.
                    this.displayItems.add(DeviceTileAdapter.DeviceDisplayItem.createDefault(device));
                }
            } else {
                // Every non-Chowhub device gets one row with position 1.
                this.displayItems.add(DeviceTileAdapter.DeviceDisplayItem.createDefault(device));
            }
        }

        // create() gives null for a door without a type; such doors get no row.
        this.displayItems.removeIf(item -> item == null);
    }

    public final void bindIcon(DeviceTileAdapter.DeviceDisplayItem item, DeviceTileAdapter.ViewHolder holder) {
        // The status is the connection of the camera bound to the item's door, or null when none
        // applies; the icon always comes from DOOR_BELL_ICONS, whatever the device type.
        Device status = item.getStatus();
        if(status == null) {
            // 8 is View.GONE, so with no bound camera both views take no space.
            holder.progressView.setVisibility(8);
            holder.iconView.setVisibility(8);
        } else {
            holder.iconView.setVisibility(0);
            // Status 1001 shows the progress bar over the background image, 1002 and 1003 show the
            // icon image, and any other value shows the background image without progress.
            if(status.getStatus() == 1001) {
                holder.progressView.setVisibility(0);
                holder.iconView.setImageResource(DeviceTileAdapter.IconPair.getBackgroundId(DeviceTileAdapter.DeviceDisplayItem.DOOR_BELL_ICONS));
            } else if(status.getStatus() != 1002 && status.getStatus() != 1003) {
                holder.progressView.setVisibility(8);
                holder.iconView.setImageResource(DeviceTileAdapter.IconPair.getBackgroundId(DeviceTileAdapter.DeviceDisplayItem.DOOR_BELL_ICONS));
            } else {
                holder.progressView.setVisibility(8);
                holder.iconView.setImageResource(DeviceTileAdapter.IconPair.getIconId(DeviceTileAdapter.DeviceDisplayItem.DOOR_BELL_ICONS));
            }
        }

    }

    public final void bindText(DeviceTileAdapter.DeviceDisplayItem item, DeviceTileAdapter.ViewHolder holder) {
        holder.titleView.setText(item.getName());
        // With no secondary name the subtitle is made INVISIBLE (4), which keeps its space, rather
        // than GONE.
        if(item.getSecondaryName() != null) {
            holder.subtitleView.setVisibility(0);
            holder.subtitleView.setText(item.getSecondaryName());
        } else {
            holder.subtitleView.setVisibility(4);
        }

        Device itemStat = item.getDevice().getConnection();
        // The spinner shows for a missing connection, status 1001, or a pending device in debug
        // mode; those rows use the normal style. Of the rest, 1002 and 1003 use the alert style.
        if(itemStat == null || itemStat.getStatus() == 1001 || DebugFlags.debugMode && item.getDevice().isPending()) {
            holder.statusProgress.setVisibility(0);
            this.applyNormalStyle(item, holder);
        } else {
            holder.statusProgress.setVisibility(8);
            if(itemStat.getStatus() != 1002 && itemStat.getStatus() != 1003) {
                this.applyNormalStyle(item, holder);
            } else {
                this.applyAlertStyle(item, holder);
            }
        }

    }

    /**
     * The alert style takes the iconId of both pairs and the alert text colour; applyNormalStyle
     * takes backgroundId and the normal colour.
     */
    public final void applyAlertStyle(DeviceTileAdapter.DeviceDisplayItem item, DeviceTileAdapter.ViewHolder holder) {
        holder.titleView.setTextColor(this.context.getResources().getColor(R.color.DeviceListItemAlertTextColor));
        holder.subtitleView.setTextColor(this.context.getResources().getColor(R.color.DeviceListItemAlertTextColor));
        holder.statusIconView.setImageResource(DeviceTileAdapter.IconPair.getIconId(item.getIcon()));
        holder.rootView.setBackgroundResource(DeviceTileAdapter.IconPair.getIconId(item.getAltIcon()));
    }

    public final void applyNormalStyle(DeviceTileAdapter.DeviceDisplayItem item, DeviceTileAdapter.ViewHolder holder) {
        holder.titleView.setTextColor(this.context.getResources().getColor(R.color.DeviceListItemNormalTextColor));
        holder.subtitleView.setTextColor(this.context.getResources().getColor(R.color.DeviceListItemNormalTextColor));
        holder.statusIconView.setImageResource(DeviceTileAdapter.IconPair.getBackgroundId(item.getIcon()));
        holder.rootView.setBackgroundResource(DeviceTileAdapter.IconPair.getBackgroundId(item.getAltIcon()));
    }

    /**
     * Long-click event payload: the device and its row index in displayItems.
     */
    public class PositionedDevice {
        public SmartDevice device;
        public int position;

        public PositionedDevice(SmartDevice device, int position) {
            this.device = device;
            this.position = position;
        }

        public SmartDevice getDevice() {
            return this.device;
        }

        public int getPosition() {
            return this.position;
        }
    }

    /**
     * Carries no data; it only signals that the rows were rebuilt.
     */
    public class DeviceListChangedEvent {
        public DeviceListChangedEvent() {
        }
    }

    /**
     * One grid row: a device plus a door position, with icons, names and the bound camera's status
     * all worked out in the constructor and never updated.
     */
    public static final class DeviceDisplayItem {
        public static final DeviceTileAdapter.IconPair SWING_GATE_ICONS;
        public static final DeviceTileAdapter.IconPair SLIDING_GATE_ICONS;
        public static final DeviceTileAdapter.IconPair GARAGE_GATE_ICONS;
        public static final DeviceTileAdapter.IconPair TUBE_ROLLER_ICONS;
        public static final DeviceTileAdapter.IconPair DOOR_BELL_ICONS;
        public static final DeviceTileAdapter.IconPair CHOWHUB_ICONS;
        public static final DeviceTileAdapter.IconPair LED_LIGHT_ICONS;
        public static final DeviceTileAdapter.IconPair GENERIC_ICONS;
        public static final DeviceTileAdapter.IconPair CHOWHUB_GENERIC_ICONS;
        public SmartDevice device;
        /**
         * Door number, 1 to 3 for step-by-step Chowhub rows and 1 for every other row.
         */
        public int position;
        public DeviceTileAdapter.IconPair icon;
        public DeviceTileAdapter.IconPair altIcon;
        public String name;
        public String secondaryName;
        /**
         * Connection of the camera bound to this door, or null; see getDoorStatus.
         */
        public Device status;

        public static int positionOf(DeviceTileAdapter.DeviceDisplayItem displayItem) {
            return displayItem.position;
        }

        public Device getStatus() {
            return this.status;
        }

        public DeviceTileAdapter.IconPair getIcon() {
            return this.icon;
        }

        public SmartDevice getDevice() {
            return this.device;
        }

        public int getPosition() {
            return this.position;
        }

        public String getSecondaryName() {
            return this.secondaryName;
        }

        public String getName() {
            return this.name;
        }

        public static DeviceTileAdapter.DeviceDisplayItem createDefault(SmartDevice device) {
            return create(device, 1);
        }

        /**
         * Returns null when no door type is known, which rebuildItems then drops; this also keeps
         * null out of iconForType, where switching on a null String would throw
         * NullPointerException.
         */
        public static DeviceTileAdapter.DeviceDisplayItem create(SmartDevice device, int position) {
            String doorType = getDoorType(device, position);
            return doorType == null?null:new DeviceTileAdapter.DeviceDisplayItem(device, doorType, position);
        }

        public DeviceTileAdapter.IconPair getAltIcon() {
            return this.altIcon;
        }

        public DeviceDisplayItem(SmartDevice device, String deviceType, int position) {
            this.device = device;
            this.position = position;
            this.icon = this.iconForType(deviceType);
            this.altIcon = this.iconForDevice(device);
            this.name = this.getDoorName(device, position);
            this.secondaryName = this.lookupSecondaryName(device);
            this.status = this.getDoorStatus(device, position);
        }

        /**
         * Chowhub rows are titled with the door's name from the control mode, or an empty string
         * when the mode or name is missing; other devices use the device name.
         */
        public final String getDoorName(SmartDevice device, int position) {
            if(device.getProduct() instanceof Chowhub) {
                Chowhub.DoorControlMode control = ((Chowhub)device.getProduct()).getDoorControlMode();
                if(control == null) {
                    return "";
                } else {
                    String name = control.getDoorName(position);
                    return name == null?"":name;
                }
            } else {
                return device.getDeviceName();
            }
        }

        /**
         * Chowhub devices take the type from the control mode for that door, which may be null, or
         * ChowHub when there is no mode; others look the type up by uid and may also get null.
         */
        public static String getDoorType(SmartDevice device, int position) {
            String temp;
            if(device.getProduct() instanceof Chowhub) {
                Chowhub.DoorControlMode control = ((Chowhub)device.getProduct()).getDoorControlMode();
                if(control != null) {
                    temp = control.getDoorType(position);
                } else {
                    temp = "ChowHub";
                }
            } else {
                temp = PKApplication.getDeviceType(device.getUid());
                if(temp == null) {
                    Logger2.warn("Can not found the device type, UUID = " + device.getUid());
                }
            }

            return temp;
        }

        /**
         * Several camera and doorbell types share DOOR_BELL_ICONS, and unknown types are logged
         * and fall back to it too.
         */
        public final DeviceTileAdapter.IconPair iconForType(String type) {
            switch(type) {
                case "SWING_GATE":
                    return SWING_GATE_ICONS;
                case "SLIDING_GATE":
                    return SLIDING_GATE_ICONS;
                case "GARAGE_GATE":
                    return GARAGE_GATE_ICONS;
                case "ChowHub":
                    return CHOWHUB_ICONS;
                case "TUBE_ROLLER":
                    return TUBE_ROLLER_ICONS;
                case "LED_LIGHT":
                    return LED_LIGHT_ICONS;
                case "DOOR_BELL":
                case "EyeOpenCam-Outdoor_IPCAM":
                case "EyeOpenCam-Indoor_IPCAM":
                case "ChowCam-Outdoor_IPCAM":
                case "ChowCam-Indoor_IPCAM":
                    return DOOR_BELL_ICONS;
                default:
                    Logger2.info("Unknown Device Type, devType = " + type);
                    return DOOR_BELL_ICONS;
            }
        }

        public final String lookupSecondaryName(SmartDevice device) {
            // Only Chowhub rows get a subtitle: the device name, since their title is the door
            // name.
            return device.getProduct() instanceof Chowhub?device.getDeviceName():null;
        }

        public final DeviceTileAdapter.IconPair iconForDevice(SmartDevice device) {
            return device.getProduct() instanceof Chowhub?CHOWHUB_GENERIC_ICONS:GENERIC_ICONS;
        }

        public final Device getDoorStatus(SmartDevice device, int position) {
            // Looks up the camera bound to this door; a null or empty uid, an unknown camera, or a
            // camera whose connection is the same object as the device's own gives null. The
            // comparison is by reference, not by content.
            String linkedUuid = device.getBoundIpCamUid(position);
            Device origStatus = device.getConnection();
            if(linkedUuid != null && !linkedUuid.equals("")) {
                DeviceDraft draft = PKApplication.getSmartDevice(linkedUuid);
                if(draft != null && origStatus != draft.getConnection()) {
                    return draft.getConnection();
                }
            }

            return null;
        }

        static {
            SWING_GATE_ICONS = new DeviceTileAdapter.IconPair(R.drawable.gate_opener1_icon_blue, R.drawable.gate_opener1);
            SLIDING_GATE_ICONS = new DeviceTileAdapter.IconPair(R.drawable.sliding1_icon_blue, R.drawable.sliding1);
            GARAGE_GATE_ICONS = new DeviceTileAdapter.IconPair(R.drawable.garage1_icon_blue, R.drawable.garage1);
            TUBE_ROLLER_ICONS = new DeviceTileAdapter.IconPair(R.drawable.tube_roller_shutter_file_1, R.drawable.tube_roller_shutter_file_2);
            DOOR_BELL_ICONS = new DeviceTileAdapter.IconPair(R.drawable.new_onvif, R.drawable.onvif_rec1);
            CHOWHUB_ICONS = new DeviceTileAdapter.IconPair(R.drawable.chowhub_icon_blue, R.drawable.chowhub);
            LED_LIGHT_ICONS = new DeviceTileAdapter.IconPair(2131231066, 2131231067);
            GENERIC_ICONS = new DeviceTileAdapter.IconPair(R.drawable.generic_icon, R.drawable.generic_icon);
            CHOWHUB_GENERIC_ICONS = new DeviceTileAdapter.IconPair(R.drawable.chowhub_generic_icon_blue, R.drawable.chowhub_generic_icon_white);
        }
    }

    /**
     * Pair of drawable ids; applyAlertStyle and the 1002/1003 icon case use iconId, every other
     * case uses backgroundId.
     */
    public static class IconPair {
        public int iconId;
        public int backgroundId;

        public IconPair(int iconId, int backgroundId) {
            this.iconId = iconId;
            this.backgroundId = backgroundId;
        }

        public static int getBackgroundId(DeviceTileAdapter.IconPair icons) {
            return icons.backgroundId;
        }

        public static int getIconId(DeviceTileAdapter.IconPair icons) {
            return icons.iconId;
        }
    }
}
