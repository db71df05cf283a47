/*
 * Builds a multiple-choice list of the app's devices. On the share button it checks the typed
 * e-mail and the ticked rows, and if both pass it posts a FragmentTab carrying a ShareFragment
 * built from the e-mail and the ticked UIDs. onCreateView fills the devices field and the
 * adapter's names together, so row i of the list is devices.get(i), and share() depends on that
 * match.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import tw.evvedor.PKApplication;
import tw.evvedor.R;

/**
 * Shares devices with another account: the devices are ticked in the list and the account is
 * given by its e-mail address. The status page comes back here when it is done.
 */
public class ShareDetailFragment extends Fragment {
    public EditText emailInput;
    public TextView errorText;
    public ListView deviceList;
    public List<SmartDevice> devices = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_detail, container, false);
        emailInput = view.findViewById(R.id.et_share_email);
        errorText = view.findViewById(R.id.tv_share_error);
        deviceList = view.findViewById(R.id.lv_share_devices);

        // Cleared first because onCreateView can run again for the same fragment instance;
        // appending a second time would shift devices against the list rows.
        devices.clear();
        List<String> names = new ArrayList<>();
        for (SmartDevice device : PKApplication.getDeviceList()) {
            devices.add(device);
            names.add(device.getDeviceName());
        }
        deviceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        deviceList.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        view.findViewById(R.id.btn_share).setOnClickListener(v -> share());
        return view;
    }

    public final void share() {
        String email = emailInput.getText().toString().trim();
        if (!PKApplication.isValidEmail(email)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.email_is_not_valid_format));
            return;
        }

        ArrayList<String> uids = new ArrayList<>();
        // The sparse array answers false for rows never ticked, so walking 0..size-1 collects only
        // ticked devices, in list order; with rows 0 and 2 of three ticked, the UIDs of devices 0
        // and 2 are sent.
        SparseBooleanArray checked = deviceList.getCheckedItemPositions();
        for (int i = 0; i < devices.size(); i++) {
            if (checked.get(i)) {
                uids.add(devices.get(i).getUid());
            }
        }
        if (uids.isEmpty()) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.share_select_device));
            return;
        }

        errorText.setVisibility(View.INVISIBLE);
        EventBus.getDefault().post(new FragmentTab(ShareFragment.newInstance(email, uids), true));
    }
}
