package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import org.greenrobot.eventbus.EventBus;

import tw.evvedor.FragmentAccountEmailEditor;
import tw.evvedor.FragmentNotifyManager;
import tw.evvedor.PKApplication;
import tw.evvedor.R;
import tw.evvedor.notify.MyGPSService;

/**
 * The account settings: notifications, the account's e-mail address, sharing devices with
 * other accounts and the devices already shared.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        view.findViewById(R.id.settings_notifications).setOnClickListener(v ->
                EventBus.getDefault().post(new FragmentTab(new FragmentNotifyManager(), true)));
        view.findViewById(R.id.settings_account_email).setOnClickListener(v ->
                EventBus.getDefault().post(new FragmentTab(FragmentAccountEmailEditor.newInstance(), true)));
        view.findViewById(R.id.settings_share).setOnClickListener(v ->
                EventBus.getDefault().post(new FragmentTab(new ShareDetailFragment(), true)));
        view.findViewById(R.id.settings_shared_devices).setOnClickListener(v -> showSharedDevices(getActivity()));
        // The GPS service runs while tracking is on and the location permission is granted.
        CompoundButton gpsTracking = view.findViewById(R.id.settings_gps_tracking);
        gpsTracking.setChecked(PKApplication.isGpsTrackingEnabled());
        gpsTracking.setOnCheckedChangeListener((button, checked) -> {
            PKApplication.setGpsTrackingEnabled(checked);
            if (checked && !PKApplication.hasLocationPermission()) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                trackingChanged();
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        trackingChanged();
    }

    /**
     * Off stops the GPS service; on, with the location permission, starts it as the main screen does.
     */
    public void trackingChanged() {
        Context context = requireContext();
        Intent intent = new Intent(context, MyGPSService.class);
        if (!PKApplication.isGpsTrackingEnabled()) {
            context.stopService(intent);
        } else if (PKApplication.hasLocationPermission() && !PKApplication.isServiceRunning(context, MyGPSService.class)) {
            context.startService(intent);
        }
    }

    /**
     * The shared devices are fetched first; the list screen shows what the view model holds.
     * Both ways in, this screen's row and the bottom bar's Devices tab, come here.
     */
    public static void showSharedDevices(FragmentActivity activity) {
        if (activity == null) {
            Logger2.warn();
            return;
        }

        DeviceViewModel viewModel = new ViewModelProvider(activity).get(DeviceViewModel.class);
        DoorCommands.fetchSharedDevicesTo(result -> {
            if (!NotificationHelper.checkResponse(activity, result, true)) {
                return;
            }
            if (result.getResponse() != null && result.getResponse().body() instanceof SharedDevicesResponse) {
                viewModel.setSharedDevices((SharedDevicesResponse) result.getResponse().body());
            }
            EventBus.getDefault().post(new FragmentTab(new DeviceListFragment(), true));
        });
    }
}
