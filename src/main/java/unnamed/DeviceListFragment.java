/*
 * Lists the devices in the activity-scoped DeviceViewModel's shared-devices map, one row per uuid,
 * each showing the name looked up through PKApplication and an enable switch. onCreateView must
 * run first, since it obtains the view model that onViewCreated reads to build the DeviceEntry
 * list and the adapter. Tapping a row fetches that device's shared record, stores it in the view
 * model and posts a FragmentTab for a RecordScheduleFragment on EventBus. Turning a switch off
 * opens a confirmation dialog: confirming deletes the shared record remotely, then drops the uuid
 * from the view model and the row from the list, while cancelling turns the switch back on.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tw.evvedor.PKApplication;
import org.greenrobot.eventbus.EventBus;
import androidx.fragment.app.FragmentActivity;

public class DeviceListFragment extends Fragment {

    public ListView listView;
    /**
     * Only one delete dialog is kept, and the switch listener checks it so a second one is not
     * opened while the first is added.
     */
    public PercentageDialogFragment deleteDialog;
    public DeviceViewModel viewModel;
    /**
     * Rebuilt on each onViewCreated; the adapter is given this same list object, so rows it
     * removes are gone here too.
     */
    public List<DeviceEntry> devices = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(2131558493, container, false);
        this.listView = view.findViewById(2131362218);

        // prepare data model
        FragmentActivity priAct = this.getActivity();
        if (priAct != null) {
            // Scoped to the activity, so every fragment of that activity asking for
            // DeviceViewModel gets the same instance and shares its devices and record.
            this.viewModel = new ViewModelProvider(priAct).get(DeviceViewModel.class);
        } else {
            Logger2.logMissing();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup device list
        this.devices.clear();
        // The old list was emptied just above before this fresh one replaces it, so an adapter
        // still holding the old list shows no rows.
        this.devices = new ArrayList<>();
        // Rows follow the iteration order of this map's entry set, whose keys are device uuids.
        Map<String, SharedDevicesResponse.Device> sharedDev = this.viewModel.getSharedDevices().getDevices();

        for (Map.Entry<String, SharedDevicesResponse.Device> entry : sharedDev.entrySet()) {
            String uuid = entry.getKey();

            // check device uuid validation
            SmartDevice dev = PKApplication.getSmartDevice(uuid);
            // A uuid with no matching smart device stops the whole build: it logs, posts a
            // FragmentTab for a DeviceGridFragment and returns before any adapter is set, so
            // entries added so far are never shown.
            if (dev == null) {
                Logger2.log("Cannot found device, UUID = " + uuid);
                EventBus.getDefault().post(new FragmentTab(new DeviceGridFragment(), true));
                return;
            }

            // create device entry
            String name = dev.getDeviceName();
            SharedDevicesResponse.Device sdr = entry.getValue();
            // Each entry starts enabled, so every switch is first drawn checked.
            this.devices.add(new DeviceEntry(name, uuid, sdr));
        }

        // create adapter
        DeviceListFragment.DeviceAdapter adatper = new DeviceListFragment.DeviceAdapter(this.getContext(), this.devices);
        listView.setAdapter(adatper);
    }

    /**
     * Builds rows from the fragment's devices list and wires each row's click and switch actions.
     */
    class DeviceAdapter extends BaseAdapter {

        public List<DeviceEntry> devices;
        public LayoutInflater inflater;

        public DeviceAdapter(Context context, List<DeviceListFragment.DeviceEntry> devices) {
            this.inflater = LayoutInflater.from(context);
            this.devices = devices;
        }

        @Override
        public int getCount() {
            return this.devices.size();
        }

        @Override
        public Object getItem(int i) {
            return this.devices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids shift when a row is removed.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DeviceViewHolder holder;

            // Only a new view is inflated and searched; a recycled view brings its holder back
            // through its tag, so the three findViewById calls run once per row view.
            if (convertView == null) {
                convertView = this.inflater.inflate(2131558520, parent, false);

                holder = new DeviceViewHolder();

                holder.nameText = convertView.findViewById(2131362471);
                holder.enableSwitch = convertView.findViewById(2131361909);
                holder.container = convertView.findViewById(2131361965);

                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }

            // show device name
            DeviceListFragment.DeviceEntry entry = this.devices.get(position);
            holder.nameText.setText(entry.deviceName);

            // open record schedule when clicked
            holder.container.setOnClickListener((View v) -> {
                // Rebinding replaces any click listener left from the row this view showed before;
                // the fetch is made only when the entry has a device with a non-null share id,
                // otherwise it just logs.
                SharedDevicesResponse.Device dev = entry.getDevice();

                if (dev != null && dev.getShareId() != null) {

                    // get shared record
                    DoorCommands.fetchSharedDeviceRecord(dev.getShareId(),
                            (ApiCalls.SharedDeviceRecordGetCallback) result -> {

                                // When checkResponse returns false the callback stops here, so no
                                // record is stored and no tab is posted.
                                if (!NotificationHelper.checkResponse(DeviceListFragment.this.getContext(), result, true)) {
                                    return;
                                }

                                // The body is cast to SharedRecord and stored in the view model
                                // before the RecordScheduleFragment, built from the result's uid,
                                // is posted as the new tab.
                                if(result.getResponse() != null && result.getResponse().body() != null) {
                                    // Store record
                                    DeviceListFragment.this.viewModel.setSharedRecord((SharedRecord) result.getResponse().body());

                                    Fragment rcdFragment = RecordScheduleFragment.newInstance(result.getUid());
                                    EventBus.getDefault().post(new FragmentTab(rcdFragment, true));
                                } else {
                                    Logger2.logMissing();
                                }

                            });

                } else {
                    Logger2.logMissing();
                }

            });

            // The switch state comes from the entry, so a recycled view shows this row's state and
            // not that of the row it showed before.
            holder.enableSwitch.setChecked(entry.isEnabled());

            // The entry records every change, and only turning off leads on to the dialog; the
            // setChecked(true) done by the cancel button passes through here again and simply
            // marks the entry enabled.
            holder.enableSwitch.setOnCheckedChangeListener((CompoundButton button, boolean enable) -> {
                entry.setEnabled(enable);

                if (!enable) {
                    // Returns while a delete dialog is already added, so repeated toggles cannot
                    // stack dialogs.
                    if (DeviceListFragment.this.deleteDialog != null && deleteDialog.isAdded()) {
                        return;
                    }

                    // create dialog
                    holder.container.setOnClickListener(null);

                    // Row clicks were cleared just above, so the row cannot open the record
                    // schedule while deletion is pending; the next getView call for this row sets
                    // the click listener again.
                    DeviceListFragment.this.deleteDialog = new PercentageDialogFragment();
                    // The positive button asks the server to remove the share, and only after a
                    // successful response dismisses the dialog and removes the uuid and the row;
                    // the negative button dismisses the dialog and checks the switch again, which
                    // re-enables the entry through the listener above.
                    DeviceListFragment.this.deleteDialog.setTitle(DeviceListFragment.this.getString(2131821301)).
                            setTitle(DeviceListFragment.this.getString(2131820782)).
                            setMessage(DeviceListFragment.this.getString(2131820781)).setCancelIconVisible(false).

                            setPositiveButton(DeviceListFragment.this.getString(2131821329), (View v) -> {

                                // Inside this lambda, this.devices and this.notifyDataSetChanged
                                // belong to the adapter, and the row is removed by the position
                                // this getView call was given.
                                DoorCommands.removeSharedDeviceRecord(entry.device.getShareId(), (ApiCalls.SharedDeviceRecordDeleteCallback) result -> {

                                    if (!NotificationHelper.checkResponse(DeviceListFragment.this.getContext(), result, true)) {
                                        return;
                                    }

                                    // delete device uuid in viewModel
                                    DeviceListFragment.this.deleteDialog.dismiss();
                                    // The view model's map is keyed by the same uuid the list was
                                    // built from, so the entry's uuid removes exactly this device.
                                    viewModel.getSharedDevices().getDevices().remove(entry.getUuid());

                                    // update list
                                    this.devices.remove(position);
                                    this.notifyDataSetChanged();

                                });

                            }).setNegativeButton(DeviceListFragment.this.getString(2131821313), (View v) -> {

                        // close dialog
                        DeviceListFragment.this.deleteDialog.dismiss();

                        // reset switch status
                        holder.enableSwitch.setChecked(true);


                    }).show(DeviceListFragment.this.getFragmentManager());

                    // Set after show so back presses and outside touches cannot dismiss the
                    // dialog; the user must pick one of the two buttons.
                    DeviceListFragment.this.deleteDialog.setCancelable(false);
                }

            });

            return convertView;
        }

        private class DeviceViewHolder {
            public TextView nameText;
            public SwitchButton enableSwitch;
            public ConstraintLayout container;
        }
    }

    /**
     * Pairs the looked-up device name and uuid with its shared-device record; enabled only mirrors
     * the switch and is held in memory.
     */
    public class DeviceEntry {

        public String deviceName;
        public String uuid;
        public SharedDevicesResponse.Device device;
        public boolean enabled = true;

        public DeviceEntry(String name, String uuid, SharedDevicesResponse.Device device) {
            this.deviceName = name;
            this.uuid = uuid;
            this.device = device;
        }

        public void setEnabled(boolean enable) {
            this.enabled = enable;
        }

        public String getUuid() {
            return this.uuid;
        }

        public SharedDevicesResponse.Device getDevice() {
            return this.device;
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }

    /**
     * Static accessors let code outside the fragment reach its view model and delete dialog;
     * setDeleteDialog returns the dialog it stored.
     */
    public static DeviceViewModel getViewModel(final DeviceListFragment fragment) {
        return fragment.viewModel;
    }

    public static PercentageDialogFragment getDeleteDialog(final DeviceListFragment fragment) {
        return fragment.deleteDialog;
    }

    public static PercentageDialogFragment setDeleteDialog(final DeviceListFragment fragment, final PercentageDialogFragment dialog) {
        fragment.deleteDialog = dialog;
        return dialog;
    }
}
