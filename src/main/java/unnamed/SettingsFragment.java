package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import org.greenrobot.eventbus.EventBus;

import tw.evvedor.FragmentAccountEmailEditor;
import tw.evvedor.FragmentNotifyManager;
import tw.evvedor.R;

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
        view.findViewById(R.id.settings_shared_devices).setOnClickListener(v -> showSharedDevices());
        return view;
    }

    /**
     * The shared devices are fetched first; the list screen shows what the view model holds.
     */
    public final void showSharedDevices() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger2.warn();
            return;
        }

        DeviceViewModel viewModel = new ViewModelProvider(activity).get(DeviceViewModel.class);
        DoorCommands.fetchSharedDevicesTo(result -> {
            if (!NotificationHelper.checkResponse(getContext(), result, true)) {
                return;
            }
            if (result.getResponse() != null && result.getResponse().body() instanceof SharedDevicesResponse) {
                viewModel.setSharedDevices((SharedDevicesResponse) result.getResponse().body());
            }
            EventBus.getDefault().post(new FragmentTab(new DeviceListFragment(), true));
        });
    }
}
