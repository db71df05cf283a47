/*
 * Builds and renders the settings entries for one product. The constructor looks up the product
 * and its connection by id and picks candidate entries by capability. applySettingVisibility and
 * applyProductVisibility then switch some entries off, and the rest are kept in items as resolved
 * title strings. onBindViewHolder matches each row's title text against those same string
 * resources to choose its icon, summary, colors and click handling, reading live values from
 * setting and product. Click listeners post EventBus events or open a PIN dialog, and rows still
 * missing data post refreshTask on handler one second later.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import tw.evvedor.PKApplication;
import tw.evvedor.product.IProduct;

import org.greenrobot.eventbus.EventBus;

public class ProductSettingsAdapter extends RecyclerView.Adapter<ProductSettingsAdapter.ItemViewHolder> {
    /**
     * Signal icons are shared by all instances and filled on the first bind of the 2131821368
     * entry. They come in pairs, so columnCount is half the icon count and step is the percent
     * width of one pair: 10 icons give 5 and 20.
     */
    public static int[] iconIds = null;
    public static int columnCount = 0;
    public static int step = 0;
    public Context context = null;
    public Handler handler = new Handler();
    /**
     * Compared with 1 and 2 in applySettingVisibility to decide which camera entries are listed.
     */
    public int mode = -1;
    public String productId = null;
    public SmartDevice product = null;
    public Device setting = null;
    /**
     * Posted with a one-second delay each time a row binds before its firmware version or device
     * info is available.
     */
    public Runnable refreshTask = new DelayedStopTask(this);
    /**
     * Posts a FragmentTab event that opens network configuration for the current connection;
     * attached to both the icon and the row of the 2131821368 entry.
     */
    public View.OnClickListener refreshClickListener = view -> {
        EventBus.getDefault().post(new FragmentTab(WifiConfigFragment.newInstance(ProductSettingsAdapter.this.setting), true));
    };
    /**
     * Shows a PIN dialog in reset mode, bound to this product's connection. It then logs an
     * analytics event named after the product, with the product id as the ResetPIN attribute.
     */
    public View.OnClickListener resetClickListener = view -> {
        IProduct productInfo = PKApplication.getProduct(this.productId);
        PinCodeDialog dialog = new PinCodeDialog(this.context, 2131886295, PinCodeDialog.MODE_RESET);
        String id = this.productId;
        dialog.bind(id, PKApplication.getConnection(id));
        dialog.show();
        Answers.getInstance()
                .logCustom(new CustomEvent(productInfo.getProductName() + " ParameterSettings")
                .putCustomAttribute("ResetPIN", this.productId));
    };
    /**
     * Attached to the 2131820730 row only while the product reports isUpgrading.
     */
    public View.OnClickListener actionClickListener = view -> {
        EventBus.getDefault().post(new SettingsTapEvent());
    };
    /**
     * Attached to the 2131820754 row only while setting reports an available update.
     */
    public View.OnClickListener extraClickListener = view -> {
        EventBus.getDefault().post(new ExtraTapEvent());
    };
    /**
     * Entry titles already resolved to text. onBindViewHolder and indexOfItem find entries by
     * comparing these strings, so two entries with equal text can't be told apart.
     */
    public ArrayList<String> items;

    /**
     * Keeps the four child views found once in onCreateViewHolder, so binding doesn't search the
     * layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView summary;
        public ProgressBar progressBar;

        public ItemViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Only ids already present are updated. Turning off an entry that was never added, because the
     * product lacked that capability, leaves it absent instead of adding a key.
     */
    public final void setEntryEnabled(HashMap<Integer,Boolean> visibilityMap, int resId, boolean visible) {
        if (visibilityMap.containsKey(resId)) {
            visibilityMap.put(resId, visible);
        }
    }

    /**
     * Static accessors that let code outside an instance reach its handler, refreshTask and
     * setting.
     */
    public static Handler getHandler(ProductSettingsAdapter adapter) {
        return adapter.handler;
    }

    public static Runnable getRefreshTask(ProductSettingsAdapter adapter) {
        return adapter.refreshTask;
    }

    public static Device getSetting(ProductSettingsAdapter adapter) {
        return adapter.setting;
    }

    public ProductSettingsAdapter(Context context, String productId, int mode) {
        this.context = context;
        this.productId = productId;
        this.mode = mode;
        // Both lookups use the product id, and either may come back null.
        this.product = PKApplication.getSmartDevice(this.productId);
        this.setting = PKApplication.getConnection(this.productId);
        // A missing product or setting is logged. Without a product the entry list stays empty.
        if (this.product == null || this.setting == null) {
            Logger2.error();
        }
        if (this.product == null) {
            this.items = new ArrayList<>();
            return;
        }
        // entries in display order; some only for capable products
        ArrayList<Integer> itemIds = new ArrayList<>();
        itemIds.add(Integer.valueOf(2131820750));
        if (PermissionChecker.supportsWifi(this.product)) {
            itemIds.add(Integer.valueOf(2131821368));
        }
        itemIds.add(Integer.valueOf(2131820741));
        if (PermissionChecker.supportsPinReset(this.product)) {
            itemIds.add(Integer.valueOf(2131821359));
        }
        itemIds.add(Integer.valueOf(2131820726));
        itemIds.add(Integer.valueOf(2131820751));
        if (PermissionChecker.supportsDeviceInfo(this.product)) {
            itemIds.add(Integer.valueOf(2131820730));
        }
        if (PermissionChecker.supportsFirmwareVersion(this.product)) {
            itemIds.add(Integer.valueOf(2131820754));
        }
        itemIds.add(Integer.valueOf(2131820731));
        itemIds.add(Integer.valueOf(2131820752));
        // Every candidate starts visible, and collectEnabledItems later keeps the order of
        // itemIds.
        HashMap<Integer, Boolean> visibilityMap = new HashMap<>();
        for (Integer id : itemIds) {
            visibilityMap.put(id, true);
        }
        // applyProductVisibility must run second. applySettingVisibility writes true as well as
        // false, so running it last could turn back on entries that a status other than 1002 had
        // switched off.
        applySettingVisibility(visibilityMap, this.setting);
        applyProductVisibility(visibilityMap, this.product);
        this.items = collectEnabledItems(itemIds, visibilityMap);
    }

    /**
     * Expects exactly two dot-separated parts; anything else, such as "1.2.3" or "12", is returned
     * unchanged. If either part fails to parse as an integer, the error is logged and null is
     * returned. The major part is divided by 0.3, floored and divided by ten: "7.4" gives 7 / 0.3
     * = 23.33, floor 23, then 2.3, so the result is "2.3.4".
     */
    public static String formatVersion(String versionStr) {
        String[] parts = versionStr.split("\\.");
        if (parts.length != 2) {
            return versionStr;
        }
        Integer major = VersionParser.tryParse(parts[0]);
        Integer minor = VersionParser.tryParse(parts[1]);
        if (major == null || minor == null) {
            Logger2.error("Invalid version format, versionStr = " + versionStr);
            return null;
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        Locale locale = Locale.US;
        Object[] objArr = new Object[2];
        double intValue = (double) major.intValue();
        Double.isNaN(intValue);
        objArr[0] = Double.valueOf(Math.floor(intValue / 0.3d) / 10.0d);
        objArr[1] = minor;
        return String.format(locale, "%.1f.%d", objArr);
    }

    /**
     * Sets the 2131820751, 2131820730 and 2131820731 entries from the connection type. An IpCamera
     * in mode 2 gets only 2131820751, and one in mode 1 with model name "APHCAM" gets 2131820751
     * and 2131820730. An RdtConnection gets 2131820730 and 2131820731. Anything else, null
     * included, gets none of the three.
     */
    public final void applySettingVisibility(HashMap<Integer, Boolean> visibilityMap, Device setting) {
        boolean showDigitalPlayback = false;
        boolean showNetworkConfig = false;
        boolean showAlarmSettings = false;
        if (setting instanceof IpCamera) {
            if (this.mode == 2) {
                showNetworkConfig = true;
            } else if (this.mode == 1 && "APHCAM".equals(setting.getModelName())) {
                showNetworkConfig = true;
                showAlarmSettings = true;
            }
        } else if (setting instanceof RdtConnection) {
            showAlarmSettings = true;
        }
        if (setting instanceof RdtConnection) {
            showDigitalPlayback = true;
        }
        setEntryEnabled(visibilityMap, 2131820751, showNetworkConfig);
        setEntryEnabled(visibilityMap, 2131820730, showAlarmSettings);
        setEntryEnabled(visibilityMap, 2131820731, showDigitalPlayback);
    }

    /**
     * A connection status of 1002 leaves every entry as it is. Any other status turns off six
     * entries. In that case 2131820730 survives only while the product's device info is non-empty,
     * and 2131820754 only while the product's connection has a firmware version. 2131820726 and
     * 2131820752 are never changed here.
     */
    public final void applyProductVisibility(HashMap<Integer, Boolean> visibilityMap, SmartDevice product) {
        if (product.getConnection().getStatus() != 1002) {
            setEntryEnabled(visibilityMap, 2131820750, false);
            setEntryEnabled(visibilityMap, 2131821368, false);
            setEntryEnabled(visibilityMap, 2131820741, false);
            setEntryEnabled(visibilityMap, 2131821359, false);
            setEntryEnabled(visibilityMap, 2131820751, false);
            setEntryEnabled(visibilityMap, 2131820731, false);
            if (product.getDeviceInfo() == null || product.getDeviceInfo().equals("")) {
                setEntryEnabled(visibilityMap, 2131820730, false);
            }
            if (product.getConnection().getFirmwareVersion() == null) {
                setEntryEnabled(visibilityMap, 2131820754, false);
            }
        }
    }

    /**
     * Walks itemIds rather than the map so the constructor's display order is kept, resolving each
     * enabled id through context. Ids missing from the map or mapped to null count as off.
     */
    public final ArrayList<String> collectEnabledItems(ArrayList<Integer> itemIds, HashMap<Integer, Boolean> visibilityMap) {
        ArrayList<String> enabledItems = new ArrayList<>();
        Iterator<Integer> it2 = itemIds.iterator();
        while (it2.hasNext()) {
            Integer id = it2.next();
            if (visibilityMap.containsKey(id)) {
                Boolean isEnabled = visibilityMap.get(id);
                if (isEnabled != null && isEnabled.booleanValue()) {
                    enabledItems.add(this.context.getString(id.intValue()));
                }
            }
        }
        return enabledItems;
    }

    /**
     * Gives the position of the entry with that title, or -1 when it is absent, matching by
     * resolved text just as onBindViewHolder does.
     */
    public int indexOfItem(int titleResourceId) {
        if (this.items == null) {
            return -1;
        }
        return this.items.indexOf(this.context.getString(titleResourceId));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int resId) {
        // Inflated without attaching, since RecyclerView attaches the row itself.
        View view = LayoutInflater.from(this.context).inflate(2131558510, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        viewHolder.icon = view.findViewById(2131362074);
        viewHolder.title = view.findViewById(2131362075);
        viewHolder.summary = view.findViewById(2131362077);
        viewHolder.progressBar = view.findViewById(2131362076);
        return viewHolder;
    }

    public static class SettingsTapEvent {
    }

    public static class ExtraTapEvent {
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        String strVersion = null;
        String strPMWifiName = null;
        String strFilterError = null;
        holder.title.setText(this.items.get(position));
        holder.title.setTextColor(this.context.getResources().getColor(2131099871));
        holder.title.setOnClickListener(null);
        holder.progressBar.setVisibility(0);
        holder.summary.setText(this.context.getString(2131820753));
        holder.summary.setOnClickListener(null);
        holder.icon.setOnClickListener(null);
        holder.icon.setEnabled(false);
        holder.icon.setImageDrawable(null);
        holder.itemView.setOnClickListener(null);
        holder.itemView.setEnabled(true);
        // Read once: the connection clears it from its own thread while it asks the device again.
        String settingsStr = this.setting.getFirmwareVersion();
        if (settingsStr != null) {
            holder.icon.setImageResource(2131231247);
            // comma-separated: version first, then wifi name and filter error when there are three parts
            String[] settings = settingsStr.split(",");
            if (settings != null) {
                strVersion = settings[0];
                if (settings.length == 3) {
                    strPMWifiName = settings[1];
                    strFilterError = settings[2];
                }
            }
        }
        // Each following if compares the title with a string resource, so the title text alone
        // picks the branch. The blocks are checked in turn, and only the 2131820741 branch can
        // return early.
        CharSequence charTitle = holder.title.getText();
        if (charTitle.equals(this.context.getString(2131820750))) {
            holder.icon.setImageResource(2131231239);
            // Prefixes the status with a zero, so a status of 5 reads "05".
            holder.summary.setText(String.format("0%s", this.setting.getStatus()));
        }
        if (charTitle.equals(this.context.getString(2131820731))) {
            holder.icon.setImageResource(2131231341);
            holder.summary.setText(this.setting.getSerial());
        }
        if (charTitle.equals(this.context.getString(2131820741))) {
            holder.icon.setImageResource(2131231112);
            SmartDevice smartDevice = PKApplication.getSmartDevice(this.productId);
            boolean hasRDKeyboard = KeyboardHelper.areNotificationsEnabled(this.context);
            BitFlags flagsDevice = new BitFlags(smartDevice.getNotificationFlags());
            boolean hasFlagPM = flagsDevice.isPrimary();
            boolean hasFlagBatPower = flagsDevice.isSelected();
            boolean hasFlagWorking = flagsDevice.isSecure();
            BitFlags flagsSetting = new BitFlags(AppSettings.getNotificationFlags());
            boolean hasSettingPM = flagsSetting.isPrimary();
            boolean hasSettingBatPower = flagsSetting.isSelected();
            boolean hasSettingWorking = flagsSetting.isSecure();
            String lastInput = this.setting.getResponseCode();
            // If isPrimary is false in both the device's flags and the app's flags, binding stops
            // here. The row keeps its reset state with the spinner on, and every later branch is
            // skipped.
            if (!hasFlagPM && !hasSettingPM) {
                Logger2.error();
                return;
            } else if (!hasRDKeyboard) {
                holder.summary.setText(this.context.getString(2131820740));
                holder.progressBar.setVisibility(8);
                return;
            } else {
                Device device = this.setting;
                if (device instanceof RdtConnection) {
                    // Only when all four flags are set (isSelected and isSecure in both sets) does
                    // the row get a success text. Otherwise 2131820739 is shown when both
                    // isSelected flags are set and the app's isSecure flag is not, and 2131820738
                    // in every other case.
                    if (!hasFlagBatPower || !hasSettingBatPower || !hasFlagWorking || !hasSettingWorking) {
                        if (!hasFlagBatPower || !hasSettingBatPower || hasSettingWorking) {
                            holder.summary.setText(this.context.getString(2131820738));
                        } else {
                            holder.summary.setText(this.context.getString(2131820739));
                        }
                    } else if (lastInput.equals("200")) {
                        holder.summary.setText(this.context.getString(2131820736));
                    } else {
                        holder.summary.setText(String.format(this.context.getString(2131820737), lastInput));
                    }
                } else if (device instanceof IpCamera) {
                    if (!hasFlagBatPower || !hasSettingBatPower || !hasFlagWorking || !hasSettingWorking) {
                        if (!hasFlagBatPower || !hasSettingBatPower || hasSettingWorking) {
                            holder.summary.setText(this.context.getString(2131820738));
                        } else {
                            holder.summary.setText(this.context.getString(2131820739));
                        }
                    } else {
                        holder.summary.setText(this.context.getString(2131820736));
                    }
                }
            }
        }
        if (charTitle.equals(this.context.getString(2131820752))) {
            holder.icon.setImageResource(2131231239);
            holder.summary.setText(this.productId);
        }
        if (charTitle.equals(this.context.getString(2131820734))) {
            holder.icon.setImageResource(2131231247);
            holder.summary.setText(strPMWifiName);
        }
        if (charTitle.equals(this.context.getString(2131821368))) {
            String displayName = this.setting.getDisplayName();
            // A display name of exactly "?" keeps the entry's own title; any other name replaces
            // it.
            if (displayName.equals("?")) {
                holder.title.setText(this.context.getString(2131821368));
            } else {
                holder.title.setText(displayName);
            }
            holder.title.setTextColor(this.context.getResources().getColor(2131099732));
            int value = 100;
            if (iconIds == null) {
                iconIds = new int[]{2131231267, 2131231256, 2131231268, 2131231257, 2131231269, 2131231258, 2131231270, 2131231259, 2131231271, 2131231260};
                columnCount = iconIds.length / 2;
                step = 100 / columnCount;
            }
            // A signal string that isn't an integer leaves value at 100, which selects the last
            // icon pair.
            try {
                value = WifiScanResult.signalToPercent(Integer.parseInt(this.setting.getSignalStrength()));
            } catch (NumberFormatException e) {
            }
            int iconIndex;
            // value / step divides integers before rounding. For example, 55 gives pair 2 and icon
            // 5, and 100 gives 5, clamped to pair 4, so icon 9. Exactly 1 gives icon 0, the first
            // of pair 0, and 0 or less also gives icon 0.
            if (value > 0) {
                int index = Math.round(value / step);
                if (index >= columnCount) {
                    index = columnCount - 1;
                }
                iconIndex = index * 2;
                if (value != 1) {
                    iconIndex++;
                }
            } else {
                iconIndex = 0;
            }
            // An index past the table or a zero entry leaves the icon empty.
            if (!(iconIds == null || iconIndex >= iconIds.length || iconIds[iconIndex] == 0)) {
                Glide.with(this.context).load(Integer.valueOf(iconIds[iconIndex])).into(holder.icon);
            }
            holder.summary.setText(this.setting.getMode());
            holder.summary.setTextColor(this.context.getResources().getColor(2131099732));
            holder.icon.setEnabled(true);
            holder.icon.setOnClickListener(this.refreshClickListener);
            holder.itemView.setOnClickListener(this.refreshClickListener);
        }
        // This entry always offers PIN reset. Its empty summary differs from the placeholder, so
        // the spinner is hidden.
        if (charTitle.equals(this.context.getString(2131821359))) {
            holder.title.setTextColor(this.context.getResources().getColor(2131099732));
            holder.icon.setImageResource(2131231191);
            holder.summary.setText("");
            holder.icon.setEnabled(true);
            holder.icon.setOnClickListener(this.resetClickListener);
            holder.itemView.setOnClickListener(this.resetClickListener);
        }
        if (this.context.getString(2131820733).contentEquals(charTitle) && strFilterError != null) {
            holder.icon.setImageResource(2131231247);
            holder.summary.setText(strFilterError);
        }
        // With no version, the placeholder stays and refreshTask is posted one second later, again
        // on every bind until a version appears.
        if (this.context.getString(2131820754).contentEquals(charTitle)) {
            if (strVersion != null) {
                holder.summary.setText(formatVersion(strVersion));
            } else {
                this.handler.postDelayed(this.refreshTask, 1000);
            }
            // Whether an update is available decides the enabled state and the click target,
            // whether or not the version is known yet.
            if (this.setting.isUpdateAvailable()) {
                holder.title.setTextColor(this.context.getResources().getColor(2131099732));
                holder.summary.setTextColor(this.context.getResources().getColor(2131099732));
                holder.icon.setImageResource(2131231248);
                holder.icon.setEnabled(true);
                holder.itemView.setEnabled(true);
                holder.icon.setOnClickListener(this.extraClickListener);
                holder.itemView.setOnClickListener(this.extraClickListener);
            } else {
                holder.icon.setImageResource(2131231247);
                holder.icon.setEnabled(false);
                holder.itemView.setEnabled(false);
                holder.icon.setOnClickListener(null);
                holder.itemView.setOnClickListener(null);
            }
        }
        if (this.context.getString(2131820730).contentEquals(charTitle) && this.setting != null) {
            if (this.product.isUpgrading()) {
                holder.icon.setImageResource(2131231248);
                holder.icon.setEnabled(true);
                holder.itemView.setEnabled(true);
                holder.title.setTextColor(this.context.getResources().getColor(2131099732));
                holder.summary.setTextColor(this.context.getResources().getColor(2131099732));
                holder.icon.setOnClickListener(this.actionClickListener);
                holder.itemView.setOnClickListener(this.actionClickListener);
            } else {
                holder.icon.setImageResource(2131231247);
                holder.icon.setEnabled(false);
                holder.itemView.setEnabled(false);
                holder.icon.setOnClickListener(null);
                holder.itemView.setOnClickListener(null);
            }
            // Device info is comma-separated. The summary shows the second part without its first
            // seven characters, plus a comma, then the third part: "A,abcdefgXYZ,B" gives "XYZ,B".
            // A second part of seven characters or fewer is dropped, and with only one part the
            // placeholder stays.
            String deviceInfo = this.product.getDeviceInfo();
            if (deviceInfo != null) {
                String[] info = deviceInfo.split(",");
                if (info.length > 1) {
                    String display = "";
                    if (info[1].length() > 7) {
                        display = info[1].substring(7) + ",";
                    }
                    if (info.length > 2) {
                        display = display + info[2];
                    }
                    holder.summary.setText(display);
                }
            } else {
                this.handler.postDelayed(this.refreshTask, 1000);
            }
        }
        if (this.context.getString(2131820751).contentEquals(charTitle)) {
            // This entry is listed only when applySettingVisibility found an IpCamera, which these
            // casts depend on. While the camera's time isn't synced, tapping the icon sends the
            // timezone.
            if (!((IpCamera) this.setting).isTimeSynced()) {
                holder.icon.setImageResource(2131231236);
                holder.icon.setEnabled(true);
                holder.icon.setOnClickListener(view -> {
                    ((IpCamera) this.setting).sendTimezone();
                });
            } else {
                holder.icon.setImageResource(2131231235);
                holder.icon.setEnabled(false);
                holder.icon.setOnClickListener(null);
            }
            // An empty device info text leaves the placeholder and its spinner in place.
            if (!((IpCamera) this.setting).getDeviceInfoText().equals("")) {
                holder.summary.setText(((IpCamera) this.setting).getDeviceInfoText());
            }
        }
        if (this.context.getString(2131820728).contentEquals(charTitle)) {
            holder.progressBar.setVisibility(0);
        }
        if (this.context.getString(2131820726).contentEquals(charTitle)) {
            holder.icon.setImageResource(2131230824);
            holder.summary.setText(PKApplication.getVersionName(this.context));
        }
        if (!this.context.getString(2131820753).contentEquals(holder.summary.getText())) {
            holder.progressBar.setVisibility(8);
        }
    }

    @Override
    public int getItemCount() {
        // items is assigned on every constructor path, and is empty when the product is missing.
        return this.items.size();
    }
}
