/*
 * Shows a spinner while one share request runs. onResume sends it the first time only, with one
 * entry per UID argument at setting 1. The callback stores the result in the activity-scoped
 * DeviceViewModel and posts a FragmentTab with a ShareStatusFragment. The requested and answered
 * flags live on the instance, so a later onResume does nothing while waiting and pops this
 * fragment once the answer has come.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.TimeZone;

import tw.evvedor.R;

/**
 * Sends a share request and waits for its answer; the main screen ignores back meanwhile. The
 * answer goes to the view model and the status page shows it. Coming back here from the status
 * page leaves at once for the share page.
 */
public class ShareFragment extends Fragment {
    public static final String EMAIL = "Email";
    public static final String UIDS = "Uids";

    /**
     * Set before sendRequest runs, so a second onResume cannot send again; it stays true even when
     * sendRequest returns early without sending.
     */
    public boolean requested = false;
    public boolean answered = false;

    public static ShareFragment newInstance(String email, ArrayList<String> uids) {
        Bundle args = new Bundle();
        args.putString(EMAIL, email);
        args.putStringArrayList(UIDS, uids);
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(inflater.getContext()));
        TextView text = new TextView(inflater.getContext());
        text.setText(R.string.dialog_msg_please_wait);
        layout.addView(text);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (answered) {
            getParentFragmentManager().popBackStack();
            return;
        }
        if (!requested) {
            requested = true;
            sendRequest();
        }
    }

    public final void sendRequest() {
        FragmentActivity activity = getActivity();
        if (activity == null || getArguments() == null) {
            Logger2.warn();
            return;
        }

        // Scoped to the activity rather than this fragment, so the stored response outlives this
        // fragment being popped and is shared with other fragments of the activity.
        DeviceViewModel viewModel = new ViewModelProvider(activity).get(DeviceViewModel.class);
        ArrayList<SharedDeviceRequest.SharedDeviceEntry> entries = new ArrayList<>();
        // A missing UID list still sends the request, with no entries, instead of stopping.
        ArrayList<String> uids = getArguments().getStringArrayList(UIDS);
        if (uids != null) {
            for (String uid : uids) {
                entries.add(new SharedDeviceRequest.SharedDeviceEntry(uid, 1));
            }
        }

        DoorCommands.pushSchedule(getArguments().getString(EMAIL), TimeZone.getDefault(), entries, result -> {
            answered = true;
            viewModel.setLastResponse(result);
            EventBus.getDefault().post(new FragmentTab(new ShareStatusFragment(), true));
        });
    }
}
