package tw.evvedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import unnamed.DeviceGridFragment;
import unnamed.FragmentTab;
import unnamed.SettingsFragment;
import org.greenrobot.eventbus.EventBus;

public class FragmentBottomNavigation extends Fragment {

    public boolean navigationLocked = false;
    public Unbinder unbinder = null;

    // Releases the view bindings
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding twice throws IllegalStateException, so this must stay paired with the single
        // bind in onCreateView.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(
                2131558483,
                container, false
        );
        this.unbinder = ButterKnife.bind(this, view);

        return view;
    }

    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.btn_nav_remote:
                EventBus.getDefault().post(new FragmentTab(new DeviceGridFragment(), true));
                break;

            case R.id.btn_nav_devices:
                // While navigationLocked is set, taps on the devices tab are ignored; the remote
                // tab always navigates. Each tap fetches the shared devices and then opens a new list.
                if (!navigationLocked) {
                    SettingsFragment.showSharedDevices(getActivity());
                }
                break;
        }
    }
}
