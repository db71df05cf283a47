/*
 * List adapter that shows LAN-discovered devices as rows and drives the connect flow for the one
 * the user picked. getView reads each LanDevice, plus any stored smart device record, to choose
 * the icon, colors and clickability. Both constructors register the adapter on EventBus, so
 * unregisterEvents must be called when the adapter is discarded. Connection and command events for
 * selectedUid then move the flow through tryConnect, device info requests and a retry counter. The
 * connecting, notified and retryCount fields carry state between those events and are reset on the
 * paths that end an attempt.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tutk.IOTC.st_LanSearchInfo2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.evvedor.FragmentWarrantyCodeAndPin;
import tw.evvedor.MainActivity;
import tw.evvedor.PKApplication;
import tw.evvedor.R;

public class DeviceListAdapter extends BaseAdapter {
    public LayoutInflater inflater = null;
    public Context context = null;
    /**
     * UID whose events are handled; events for any other UID are dropped. It is set through the
     * static setSelectedUid.
     */
    public String selectedUid = null;
    /**
     * True while a connect attempt is running. CommandEvents are ignored unless it is set, and
     * every failure or hand-off path clears it.
     */
    public boolean connecting = false;
    /**
     * When true, rows are drawn enabled whatever the stored device's availability, and tryConnect
     * posts a UidEvent instead of requesting device info for an online device that has a PIN.
     */
    public boolean readOnly = false;
    /**
     * Counts device info errors while the device stays online. It is reset to 0 when tryConnect
     * requests device info, and the attempt is abandoned once it passes 3.
     */
    public int retryCount;
    /**
     * Makes notifyIfOnline fire only once during a run of status 1002. Statuses -1, 1001 and 1003,
     * and the ending statuses, clear it.
     */
    public boolean notified = false;

    public ArrayList<LanDevice> devices;
    /**
     * One listener instance is shared by every enabled row.
     */
    public View.OnClickListener clickListener = new DeviceClickListener(this);

    /**
     * Builds the list from raw LAN search results and skips entries that
     * LanDevice.fromLanSearchInfo turns into null.
     */
    public DeviceListAdapter(Context ctx, st_LanSearchInfo2[] data, boolean readOnly) {
        // Register the UI context to receive EventBus messages.
        EventBus.getDefault().register(this);

        context = ctx;
        devices = new ArrayList<>();
        for (st_LanSearchInfo2 lanSearchInfo : data) {
            LanDevice lanDevice = LanDevice.fromLanSearchInfo(lanSearchInfo, true);
            if (lanDevice != null)
                devices.add(lanDevice);
        }
        inflater = LayoutInflater.from(ctx);
        this.readOnly = readOnly;
    }

    /**
     * The given list is stored as the same object, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public DeviceListAdapter(Context ctx, ArrayList<LanDevice> devices, boolean readOnly) {
        // Register the UI context to receive EventBus messages.
        EventBus.getDefault().register(this);

        context = ctx;
        this.devices = devices;
        inflater = LayoutInflater.from(ctx);
        this.readOnly = readOnly;
    }

    public static boolean isConnecting(DeviceListAdapter adapter) {
        return adapter.connecting;
    }

    public static boolean isReadOnly(DeviceListAdapter adapter) {
        return adapter.readOnly;
    }

    /**
     * Returns the value it stored, so a caller can use the assignment as an expression.
     */
    public static boolean setConnecting(DeviceListAdapter adapter, boolean connecting) {
        adapter.connecting = connecting;
        return connecting;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    /**
     * Returns null for every position; row data is reached through the devices list instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Fills a row from the device at position. The subtitle shows the UID, in bold while
     * connecting; the title shows the type name resource; the progress bar is visible only while
     * connecting.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = inflateRow(view, parent);
        ViewHolder holder = (ViewHolder) v.getTag();

        String defaultDeviceName = context.getString(R.string.title_pin_mode);

        LanDevice lanDevice = devices.get(position);
        String uid = lanDevice.getUid();
        lanDevice.getDeviceType();
        // The stored smart device for this UID, if any, decides below whether the row is enabled.
        SmartDevice smartDevice = PKApplication.getSmartDevice(uid);
        defaultDeviceName = (smartDevice != null && smartDevice.getDeviceName() != null) ?
                smartDevice.getDeviceName() : defaultDeviceName;
        Logger2.debug("LanDevice__typeName  = " + new Gson().toJson(smartDevice));
        defaultDeviceName += "";
        boolean isConnecting = lanDevice.isConnecting();
        holder.subtitle.setText(uid);
        holder.subtitle.setTypeface(null, isConnecting ? Typeface.BOLD : Typeface.NORMAL);

        // online is a three-state Boolean: null and true keep the subtitle grey, while false turns
        // it red.
        Boolean online = lanDevice.getConnected();
        holder.title.setText(context.getString(lanDevice.getNameResId()));
        holder.progress.setVisibility(isConnecting ? View.VISIBLE : View.INVISIBLE);

        // A row is enabled when the adapter is read-only, when no stored device exists, or when
        // the stored device is available. Otherwise it gets the disabled icon and grey text, and
        // clicks are turned off.
        if (readOnly || smartDevice == null || smartDevice.isAvailable()) {
            holder.icon.setImageResource(lanDevice.getIconResId());
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
            holder.subtitle.setTextColor(online == null ? context.getResources().getColor(R.color.grey) : (online ? context.getResources().getColor(R.color.grey) :
                    Color.RED));
            v.setOnClickListener(clickListener);
        } else {
            holder.icon.setImageResource(lanDevice.getDisabledIconResId());
            holder.title.setTextColor(context.getResources().getColor(R.color.grey));
            holder.subtitle.setTextColor(context.getResources().getColor(R.color.grey));
            v.setClickable(false);
        }

        return v;
    }

    /**
     * A recycled row is returned unchanged. Only a fresh inflation creates a ViewHolder, which is
     * stored as the view's tag for getView to read back.
     */
    public View inflateRow(View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.layout_row_device, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.icon = v.findViewById(R.id.icon);
            holder.title = v.findViewById(R.id.title);
            holder.subtitle = v.findViewById(R.id.subtitle);
            holder.progress = v.findViewById(R.id.progress);
            v.setTag(holder);
        }
        return v;
    }

    /**
     * Caches a row's child views so that findViewById runs once per inflated row, not on every
     * bind.
     */
    protected class ViewHolder {
        public ImageView icon = null;
        public TextView title = null, subtitle = null;
        public ProgressBar progress = null;

        public ViewHolder() {
        }
    }

    /**
     * Runs on the main thread for each connection change, but only the selected UID is handled.
     * The Device is taken from the stored draft, or else obtained for the LAN device's type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionChangedEvent event) {
        Logger2.info(String.format("[PtConnectionEvent] Uid = %s, Connection Type = %s", event.getUid(), String.valueOf(event.getType())));

        String uid = event.getUid();
        if (!uid.equals(selectedUid))
            return;   // Not concerned, discard it.

        LanDevice lanDevice = findDeviceByUid(devices, uid);
        if (lanDevice == null) {
            Logger2.error("Cannot found the device in LanSearch list, UID = " + uid);
            return; // Cannot continue
        }

        DeviceDraft draft = PKApplication.getSmartDevice(uid);
        Device device = (draft != null) ? draft.getConnection() :
                PKApplication.getOrCreateConnection(uid, lanDevice.getDeviceType());

        // Status 1002 calls notifyIfOnline once until notified is reset; -1, 1001 and 1003 only
        // reset notified. Any other status ends the attempt, marks the row disconnected and shows
        // a toast, using a dedicated message for 1007 and the raw status otherwise.
        switch (device.getStatus()) {
            case -1:
            case 1001:
            case 1003:
                notified = false;
                break;
            case 1002:
                if (!notified) {
                    notified = true;
                    device.notifyIfOnline();
                }
                break;
            default:
                lanDevice.setConnected(false);
                lanDevice.setConnecting(false);
                notifyDataSetChanged();
                connecting = false;
                notified = false;
                if(device.getStatus() == 1007){
                    ToastUtils.makeText(context, context.getString(R.string.tip_disconnect), "uid = " + uid, 1).show();
                }else {
                    ToastUtils.makeText(context, "Connection Status: " + device.getStatus(), "uid = " + uid, 1).show();
                }
                break;
        }
    }

    /**
     * Handles command replies for the selected UID, and only while a connect attempt is running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommandEvent event) {
        Logger2.info(String.format("[PtUartResponseEvent] Cmd = %s, Uid = %s, Uart Type = %s", event.getCommand(), event.getUid(),
                String.valueOf(event.getType())));

        String uid = event.getUid();
        if (!uid.equals(selectedUid))
            return;   // Not concerned, discard it.

        if (!connecting)
            return;   // Not concerned, discard it
        DeviceDraft draft = PKApplication.getSmartDevice(uid);
        LanDevice lanDevice = findDeviceByUid(devices, uid);
        if (lanDevice == null) {
            Logger2.error("Cannot found the lanSearchInfo, UID = " + uid);
            return; // Cannot continue
        }

        Device device = (draft != null) ? draft.getConnection() :
                PKApplication.getOrCreateConnection(uid, lanDevice.getDeviceType());
        if (device == null) {
            Logger2.trace();
            return;
        }

        // Type 0 is what sendDeviceRequest posts to start the flow. Type 2 carries a result: on
        // success an online device opens the warranty code and PIN page, and on error the retry
        // rules below apply.
        switch (event.getType()) {
            case 0: {
                // If tryConnect handed control elsewhere, the attempt ends and the row's connected
                // state goes back to unknown (null). If it requested device info instead, the
                // attempt stays open and counting starts again from zero.
                if (tryConnect(lanDevice, device, readOnly)) {
                    lanDevice.setConnected(null);
                    lanDevice.setConnecting(false);
                    notifyDataSetChanged();
                    connecting = false;
                } else
                    retryCount = 0;
                break;
            }
            case 2:
                if (!event.hasError()) {
                    if (device.isOnline())
                        EventBus.getDefault().post(new FragmentTab(FragmentWarrantyCodeAndPin.newInstance(uid, lanDevice.getDeviceType(), device), true));
                    break;
                }
                // Example: errors while online raise retryCount to 1, 2 and 3, and each one
                // requests device info again. The fourth raises it to 4, so the device is
                // disconnected and the row is marked offline.
                if (device.isOnline()) {
                    if (++retryCount > 3) {
                        Logger2.error(uid + " can not get device information");
                        MainActivity.showToast(context.getResources().getString(R.string.cant_get_device_information));
                        device.disconnect();
                        lanDevice.setConnected((Boolean) false);
                        lanDevice.setConnecting(false);
                        notifyDataSetChanged();
                        connecting = false;
                    } else
                        device.requestDeviceInfo();
                } else {
                    // An error while the device is offline ends the attempt at once, with no
                    // retries.
                    MainActivity.showToast(context.getResources().getString(R.string.cant_get_device_information));
                    lanDevice.setConnected((Boolean) false);
                    lanDevice.setConnecting(false);
                    notifyDataSetChanged();
                    connecting = false;
                }
                break;
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setConnecting(boolean b) {
        connecting = b;
    }

    /**
     * Untyped wrapper over findDeviceByUid. The raw list is passed on unchecked, so its elements
     * must be LanDevice.
     */
    public static LanDevice findDevice(ArrayList devices, String uid) {
        return findDeviceByUid(devices, uid);
    }

    public static String setSelectedUid(DeviceListAdapter adapter, String uid) {
        adapter.selectedUid = uid;
        return uid;
    }

    /**
     * Linear scan that returns the first device whose UID equals uid, or null when nothing matches
     * or the list is empty.
     */
    public static LanDevice findDeviceByUid(ArrayList<LanDevice> devices, String uid) {
        for (LanDevice d : devices) {
            if (d.getUid().equals(uid)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Matches the registration in both constructors. Without it, EventBus keeps a reference to
     * this adapter and keeps delivering events to it.
     */
    public void unregisterEvents() {
        // Deregister the UI context from EventBus messages.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Puts a dash before every even index after 0. Example: "ABCDEF" gives A, B, then -C, D, then
     * -E, F, which is "AB-CD-EF". The bytes come from the platform default charset, and each byte
     * is cast to a char.
     */
    public static String insertDashes(String uid) {
        byte[] bytes = uid.getBytes();
        String text = "";
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && ((i % 2) == 0))
                text += "-";
            text += (char) bytes[i];
        }
        return text;
    }

    /**
     * Updates the stored device data first, then starts the request, in that order.
     */
    public static void refreshDevice(LanDevice lanDevice, boolean isConnect) {
        LanDevice item = lanDevice;
        updateDeviceInfo(item);
        sendDeviceRequest(item, isConnect);
    }

    /**
     * Does nothing unless the session ID is 0 or greater. With isConnecting it posts a type 0
     * CommandEvent, which this adapter's handler turns into tryConnect if the UID is selected and
     * connecting is set; otherwise it calls connect on the device directly.
     */
    public static void sendDeviceRequest(LanDevice lan, boolean isConnecting) {
        String uid = lan.getUid();
        DeviceDraft device = PKApplication.getSmartDevice(uid);
        Device dev = (device != null) ? device.getConnection()
                : PKApplication.getOrCreateConnection(uid, lan.getDeviceType());
        if (PKApplication.getSession().getSessionId() >= 0) {
            if (isConnecting) {
                EventBus.getDefault().post(new CommandEvent(uid, 0,
                        "", false));
            } else {
                dev.connect();
            }
        }
    }

    /**
     * Returns true when it hands control elsewhere: to the warranty code and PIN page if the
     * device is offline or has no PIN, or to a UidEvent in read-only mode. Returns false after
     * requesting device info, leaving the attempt open for the reply.
     */
    public boolean tryConnect(LanDevice lan, Device device, boolean readOnly) {
        String uid = lan.getUid();
        String connType = lan.getDeviceType();
        if (!device.isOnline() || !device.hasPinCode()) {
            // Open the warranty code and PIN page.
            EventBus.getDefault().post(new FragmentTab(FragmentWarrantyCodeAndPin.newInstance(uid, connType,
                    device), true));
            return true;
        } else if (readOnly) {
            EventBus.getDefault().post(new UidEvent(uid));
            return true;
        } else {
            device.requestDeviceInfo();
            return false;
        }
    }

    /**
     * Applies only to the types IPCam, SC3, SC1 and HC1. It rewrites the stored entry with today's
     * date as yyyy-MM-dd in the US locale, the type code, the saved name (empty if none) and a
     * fixed lanIp value, then saves the settings. Other types leave the data untouched.
     */
    public static void updateDeviceInfo(LanDevice lan) {
        String uid = lan.getUid();
        DeviceData ddata = AppSettings.getDeviceData(uid);
        String lanType = lan.getDeviceType();
        if (lanType.equals("IPCam") || lanType.equals("SC3") || lanType.equals("SC1") ||
                lanType.equals("HC1")) {
            String deviceName = ddata.getDeviceName();
            deviceName = (deviceName != null) ? deviceName : "";
            Calendar calendar = Calendar.getInstance();
            Date currentDate = calendar.getTime();
            String lanIp = "9999";
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String dateString = formatter.format(currentDate);
            ddata.update(dateString, ValidationUtils.getTypeCode(lanType), "", lanIp, deviceName);
            AppSettings.save();
        }
    }

    /**
     * Returns the adapter's own list, so changes made through it affect the rows.
     */
    public static ArrayList<LanDevice> getDevices(DeviceListAdapter inst) {
        return inst.devices;
    }
}
