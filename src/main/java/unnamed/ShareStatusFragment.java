/*
 * Shows the outcome of a device-share request that is held as the last response in the activity's
 * DeviceViewModel. onCreateView finds the views, gets the view model and draws the share URL as a
 * QR code. onViewCreated then fills in the summary and a table of per-device results, and sets the
 * done button to pop the back stack to ShareDetailFragment. onStart and onStop post toolbar events
 * 2 and 1 to the EventBus.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import tw.evvedor.MainActivity;
import tw.evvedor.PKApplication;
import org.greenrobot.eventbus.EventBus;
import androidx.fragment.app.FragmentActivity;

public class ShareStatusFragment extends Fragment {

    /**
     * Both are filled in onCreateView and read later by loadShareStatus.
     */
    public Context context = null;
    public DeviceViewModel viewModel = null;
    public ImageView qrCodeView;
    public TableLayout tableLayout;
    public TextView summaryText, statusText, fullUsageText;
    public Button doneButton;
    public ScrollView scrollView;


    @Override
    public void onStop() {
        super.onStop();
        // Posts toolbar event 1 after the superclass call; onStart() posts event 2.
        EventBus.getDefault().post(new MainActivity.ToolbarEvent(1));
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().post(new MainActivity.ToolbarEvent(2));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_status_view, container, false);
        doneButton = view.findViewById(R.id.share_done_button);
        qrCodeView = view.findViewById(R.id.share_status_qr_view);
        statusText = view.findViewById(R.id.share_status_text);
        scrollView = view.findViewById(R.id.result_scroll);
        tableLayout = view.findViewById(R.id.result_share_table);
        fullUsageText = view.findViewById(R.id.share_usage_label);
        summaryText = view.findViewById(R.id.share_detail_summary_action);

        context = getContext();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoping the provider to the activity gives this fragment the same DeviceViewModel
            // instance as other fragments scoped to that activity.
            viewModel = new ViewModelProvider(activity).get(DeviceViewModel.class);
        } else {
            // Without an activity, viewModel stays null and only a log call is made.
            Logger2.log();
        }

        // Any failure while building the QR code, such as a null body or one that is not
        // ShareData, is printed and leaves the image empty.
        try {
            BarcodeEncoder qrEncoder = new BarcodeEncoder();
            String uid = ((ShareData)viewModel.getLastResponse().getResponse().body()).getShareUrl();
            // The share URL itself is the QR payload, drawn as a 400x400 pixel bitmap.
            Bitmap qrBackground = qrEncoder.encodeBitmap(uid,
                    BarcodeFormat.QR_CODE,
                    400, 400);
            qrCodeView.setImageBitmap(qrBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs after onCreateView, so the views it writes to have already been found.
        loadShareStatus();

        doneButton.setOnClickListener(v -> {
            if (getActivity() == null) {
                Logger2.log();
                return;
            }
            // Passing flag 0 with ShareDetailFragment's name pops the entries above it and keeps
            // ShareDetailFragment itself on the stack.
            getActivity().getSupportFragmentManager().popBackStack(ShareDetailFragment.class.getName(), 0);
        });
    }


    /**
     * Starts with the pending text and the usage label hidden, and changes them only once a
     * response passes the checks. Rows are appended to tableLayout without clearing it first.
     */
    public final void loadShareStatus() {
        String emptyGuide = getString(R.string.share_pending);
        summaryText.setText(emptyGuide);
        fullUsageText.setVisibility(View.INVISIBLE);

        // apiResult is read once here; the checkResponse call below fetches the last response from
        // the view model again.
        RetrofitCallback.ApiEvent apiResult = viewModel.getLastResponse();
        // If checkNetwork finds no answer, only the pending text stays.
        if (!NotificationHelper.checkNetwork(context, apiResult, true)) {
            return;
        }

        // This row is used only by the error branch; the success branch inflates a fresh row for
        // each device.
        TableRow resultRow = (TableRow) LayoutInflater.from(getActivity())
                .inflate(R.layout.activity_device_help_item, null);
        TextView text1 = resultRow.findViewById(R.id.h_title);
        TextView text2 = resultRow.findViewById(R.id.h_content);

        // When checkResponse returns false, this branch reads the error body; the else branch
        // reads a ShareData body.
        if (!NotificationHelper.checkResponse(context, viewModel.getLastResponse(), false)) {
            // Any error result shows the status label and the scrolling table.
            statusText.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);

            ErrorBody errorBody = apiResult.getErrorBody();
            // Without a parsed error body, the response's HTTP message is shown alone with the
            // title hidden, and the status code is logged.
            if (errorBody == null) {
                String msg = apiResult.getResponse().message();
                text2.setText(msg);
                text1.setVisibility(View.GONE);
                tableLayout.addView(resultRow);
                Logger2.log("Response code = " + apiResult.getResponse().code());
                return;
            }
            // Code -1101 gives the same user-not-found text as the message case below and is
            // checked before the message switch.
            if (errorBody.getCode() == -1101) {
                text2.setText(getString(R.string.share_user_can_not_find));
                text1.setVisibility(View.GONE);
                tableLayout.addView(resultRow);
                return;
            }

            // error handling
            switch (errorBody.getMessage()) {
                case "email is not valid":
                    text2.setText(getString(R.string.email_is_not_valid_format));
                    text1.setVisibility(View.GONE);
                    tableLayout.addView(resultRow);
                    break;

                case "user can not find":
                    text2.setText(getString(R.string.share_user_can_not_find));
                    text1.setVisibility(View.GONE);
                    tableLayout.addView(resultRow);
                    break;
            }
            return;

        } else {
            // A missing response, or a body of another type, ends here with only a log entry, and
            // the pending text stays.
            if (apiResult.getResponse() == null
                    || !(apiResult.getResponse().body() instanceof ShareData)) {
                Logger2.log();
                return;
            }
            ShareData shareData = (ShareData) apiResult.getResponse().body();
            HashMap<String, String> results = shareData.getShareResults();
            String key = shareData.getShareUrl();
            // With a share URL present, an empty or missing results map selects the full-slot
            // subtitle and a non-empty map selects the partial-result subtitle. Both show the
            // usage label.
            if (key != null) {
                if (results == null || results.size() == 0) {
                    summaryText.setText(getString(R.string.share_full_slot_sub_title));
                    fullUsageText.setVisibility(View.VISIBLE);
                } else { // partial success
                    summaryText.setText(getString(R.string.share_partial_result_sub_title));
                    fullUsageText.setVisibility(View.VISIBLE);
                }
            }

            // With no per-device results, no rows are added.
            if (results == null || results.size() <= 0) {
                return;
            }
            // show result of each device
            Iterator<Map.Entry<String, String>> entries = results.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, String> entry = entries.next();
                String uid = entry.getKey();
                String errorMsg = entry.getValue();
                // Each key is a device uid looked up through PKApplication.getSmartDevice. Unknown
                // uids are skipped with a log line and get no row.
                SmartDevice device = PKApplication.getSmartDevice(uid);
                if (device == null) {
                    Logger2.log("");
                    continue;
                }

                resultRow = (TableRow) LayoutInflater.from(getActivity())
                        .inflate(R.layout.activity_device_help_item, null);
                text1 = resultRow.findViewById(R.id.h_title);
                text2 = resultRow.findViewById(R.id.h_content);

                // The status and scroll views become visible only once a known device produces a
                // row.
                statusText.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);

                String deviceName = device.getDeviceName();

                // Each value is the error text for that device. The three known texts map to
                // specific strings and anything else maps to the unknown-error string. For
                // example, "Not Authorized" puts share_not_authorized under the device name.
                switch (errorMsg) {
                    case "share usage is already run out":
                        text1.setText(deviceName);
                        text2.setText(getString(R.string.share_usage_is_already_run_out));
                        tableLayout.addView(resultRow);
                        break;

                    case "Not Authorized":
                        text1.setText(deviceName);
                        text2.setText(getString(R.string.share_not_authorized));
                        tableLayout.addView(resultRow);
                        break;

                    case "you can't share to yourself":
                        text1.setText(deviceName);
                        text2.setText(getString(R.string.share_cannot_share_to_yourself));
                        tableLayout.addView(resultRow);
                        break;

                    default:
                        text1.setText(deviceName);
                        text2.setText(getString(R.string.share_unknown_error));
                        tableLayout.addView(resultRow);
                        break;
                }

            }
        }
    }
}
