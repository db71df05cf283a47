/*
 * Shows one device's function parameters in a grid and keeps them fresh by polling the device.
 * onCreateView resolves the device from the uid in the arguments and builds the first adapter.
 * onStart and onResume register on the EventBus and start polling once the connection is open.
 * startPolling sends a read request and schedules pollTask; each READ or WRITE FUNCTION
 * CommandEvent bumps eventCount, and pollDevice catches lastEventCount up to it and rebuilds the
 * grid from the device's parameter string. onPause cancels pollTask and unregisters. All handlers
 * share the device, adapter, sending flag, counters and pollInterval.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.evvedor.PKApplication;
import tw.evvedor.product.IProduct;
import tw.evvedor.product.garage.P710W;

public class DeviceFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the device uid and onCreateView reads it back.
     */
    private static final String UUID = "TUTK Uid";

    /**
     * Bound to the looper of the thread that constructs the fragment; pollTask is posted to it and
     * removed from it.
     */
    public Handler handler = new Handler();
    /**
     * Created in the constructor with this fragment. startPolling, onConnected and pollDevice
     * schedule it; onPause and READ FUNCTION replies cancel it.
     */
    public Runnable pollTask;

    /**
     * Passed to device.initParameterTransfer. Reset to false on attach, on disconnect and after a
     * WRITE FUNCTION reply. While false, pollDevice stops after rebuilding the grid from a READ
     * FUNCTION reply and leaves pollInterval as it is.
     */
    public boolean sending = false;

    public FunctionListAdapter adapter;

    public Context context = null;

    /**
     * Counts READ/WRITE FUNCTION replies, while lastEventCount counts the ones pollDevice has
     * handled. Both wrap to 0 once they would pass defaultInterval, so they stay in 0..5000: from
     * 5000 the next value is 0.
     */
    public int eventCount = 0;
    public int lastEventCount = 0;

    public boolean connected = false;
    public String lastCmd = null;

    /**
     * Delay in ms before startPolling's pollTask runs. Each pollDevice call that reaches its end
     * adds intervalInc, so 3000 becomes 4000 and then 5000.
     */
    public int pollInterval = 3000;
    /**
     * Used only as the wrap limit of the two event counters, not as a delay.
     */
    public final int defaultInterval = 5000;
    public int intervalInc = 1000;

    public MenuItem menuIcon1;
    public Button actionButton;

    public String productName = null;
    /**
     * Product name seen when the view was built; isDeviceConsistent requires the connection's
     * device info to contain it.
     */
    public String previousProductName = null;

    public String uuid = null;
    public IProduct product = new P710W();
    public String versionInfo = "";
    public SmartDevice device = null;

    /**
     * Caches a true result of isDeviceConsistent; while it is true, the check is not run again.
     */
    public boolean consistent = false;

    public GridView gridView;
    public LinearLayout sendView;

    public TextView title;
    public TextView emptyView;
    public boolean loaded = false;
    public boolean merged = false;
    /**
     * Set after the first READ FUNCTION reply is shown; onParametersChanged only touches the send
     * bar once it is true.
     */
    public boolean powerOn = false;

    public DeviceFragment() {
        pollTask = new ReleaseTask(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so title and actionButton are already bound. The current device
        // replaces the one looked up from the arguments.
        device = BaseFragment.getCurrentDevice();
        if (device != null) {
            sending = false;
			device.initParameterTransfer(sending);

            title.setText(device.getDeviceName());
            actionButton.setOnClickListener(new ActionClickListener(this));

            // Starts not ready, so setupIcon shows the white power icon.
            device.setReady(false);
        } else {
            // With no current device, a ReloadEvent is posted for other subscribers to handle.
            postReloadEvent();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        this.context = context;

        View view = inflater.inflate(R.layout.fragment_device_param, container, false);

        title = view.findViewById(R.id.widgetTitle);

        gridView = view.findViewById(R.id.paramGrid);
        gridView.setVerticalScrollBarEnabled(false);
        emptyView = view.findViewById(R.id.emptyView);
        sendView = view.findViewById(R.id.sendView);

        actionButton = view.findViewById(R.id.optionGo);

        Bundle data = getArguments();
        if (data!=null) {
            String uuid = data.getString(UUID);
            device = PKApplication.getSmartDevice(uuid);
        } else {
            device = null;
        }

        // uuid and product are taken only here or from a READ DEVINFO reply. If neither happens,
        // uuid stays null and every CommandEvent is rejected.
        if (device != null && device.getProduct() != null) {
            this.uuid = device.getUid();
            product = device.getProduct();

            previousProductName = device.getProductName();
            // Cleared so the next isDeviceConsistent call compares again against this product
            // name.
            consistent = false;
            merged = false;

            setupAdapter();
        } else {
            postReloadEvent();
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_option_menu, menu);
        menuIcon1 = menu.findItem(R.id.optionIcon1);
        // setupIcon uses menuIcon1, so it must run after findItem.
        setupIcon();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.optionIcon1) {
            // Toggles readiness and rebuilds the grid. If setReady returns early, the icon keeps
            // its old state because it is read back from the device.
            setReady(!isReady());
            setupIcon();
            return true;
        }

        // Any other item is forwarded as a CodeMessage carrying its id and this device's uuid.
        EventBus.getDefault().post(new CodeMessage(item.getItemId(), uuid));
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PollRequestEvent msg) {
        startPolling();
    }

    /** A verified PIN unlocks the level 2 rows: the grid is built again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PinVerifiedEvent event) {
        // Passing the current state leaves the ready flag as it is; the call is made only for its
        // rebuild.
        setReady(isReady());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommandEvent commandEvent) {
        String cmd;

        // With no uuid, no event can be matched to this fragment.
        if (uuid == null) {
            Logger2.error();
            return;
        }

        if (!commandEvent.getUid().equals(uuid)) {
            return;
        }

        cmd = commandEvent.getCommand();

        // A device info reply refreshes uuid and product and checks that the product still matches
        // before polling.
        if (cmd.equals("READ DEVINFO")) {
            if (commandEvent.hasError()) {
                Logger2.error("PtUartResponseEvent timeout.");
                return;
            }

            if (device == null || device.getConnection() == null) {
                Logger2.error();
                return;
            }

            uuid = device.getUid();
            product = device.getProduct();

            // On a mismatch, both names are logged ("" for null) and a toast is shown. The new
            // name becomes previousProductName, so the next check compares against it.
            if (!isDeviceConsistent()) {
                final String format = "Device Information Inconsistent. previous product name = %s, latest product name = %s";
                Object[] formatArgs = new Object[2];
                formatArgs[0] = (previousProductName != null ? previousProductName : "");
                formatArgs[1] = (device.getProductName() != null ? device.getProductName() : "");
                String str = String.format(format, formatArgs);
                Logger2.warn(str);

                Toast.makeText(getContext(), "Device Information Inconsistent\nStart sync parameters.", Toast.LENGTH_LONG).show();

                merged = false;
                previousProductName = device.getProductName();
                product = device.getProduct();
            }

            tryStartPolling();
        } else if (cmd.contains("READ FUNCTION") || cmd.contains("WRITE FUNCTION")) {
            lastCmd = cmd;

            // Each reply advances eventCount by one, with the same wrap as in pollDevice;
            // pollDevice then handles it.
            eventCount = (eventCount + 1) > defaultInterval ? 0 : eventCount + 1;

            pollDevice();
        }
    }

    // Shows the send bar only when the adapter's parameters differ from the last read ones.
    public void onParametersChanged(boolean changed) {
        if (!connected && !loaded) {
            return;
        }

        // Drops the first character so the text lines up with versionInfo, which is cut the same
        // way for UART versions other than 0. encodeParameters must return at least one character.
        String paramString = adapter.encodeParameters().substring(1);
        // Before the first READ FUNCTION reply has been shown, changes do not affect the send bar.
        if (powerOn) {
            if (versionInfo.equals(paramString)) {
                sendView.setVisibility(View.GONE);
            } else {
                actionButton.setEnabled(true);
                sendView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setupAdapter() {
        // Built with a null parameter string, so rows come from the product alone.
        adapter = new FunctionListAdapter(context, product, uuid, null);
        gridView.setAdapter(adapter);

        updateEmptyView();
        gridView.invalidate();
    }

    public final void updateEmptyView() {
        if (adapter.getCount() > 0) {
			emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * False when there is no device.
     */
    public boolean isReady() { return device != null && device.isReady(); }

    public final void setupIcon() {
        // Black icon when ready, white when not ready or when there is no device.
        int resId = (isReady() ? R.drawable.ic_power_black_24dp : R.drawable.ic_power_white_24dp);
        menuIcon1.setIcon(resId);
    }

    /**
     * Needs a product and a current device. The read request goes out at once, and pollTask
     * follows after pollInterval.
     */
    public final void startPolling() {
        if (product == null) {
            return;
        }

        device = BaseFragment.getCurrentDevice();
        if (device == null) {
            return;
        }

		device.sendReadFunction();
		handler.postDelayed(pollTask, pollInterval);
    }

    /**
     * Ignores other devices; uuid must not be null. Marks the link as up and runs pollTask at
     * once.
     */
    public void onConnected(String uuid) {
        if (!uuid.equals(this.uuid)) {
            return;
        }

        connected = true;

        handler.post(pollTask);
    }

    /**
     * Reloads the device registered under this uuid, ends any transfer, clears readiness, hides
     * the send bar and rebuilds the grid without parameters.
     */
    public void onDisconnected(String uuid) {
    	if (!uuid.equals(this.uuid)) {
    		return;
		}

        device = PKApplication.getSmartDevice(this.uuid);
    	if (device != null) {
			sending = false;
			device.initParameterTransfer(sending);

			device.setReady(false);
		}

        sendView.setVisibility(View.GONE);

        adapter = new FunctionListAdapter(context, product, uuid, null);
        gridView.setAdapter(adapter);

        updateEmptyView();
        gridView.invalidate();
    }

    @Override
    public void onPause() {
        // Cancelled before unregistering, so no poll runs while paused. Clearing connected then
        // makes onParametersChanged ignore edits unless loaded is set.
        handler.removeCallbacks(pollTask);
        EventBus.getDefault().unregister(this);

        super.onPause();

        connected = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes polling right away if the connection is already open.
        if (PKApplication.isConnected(uuid)) {
            onConnected(uuid);
        }

        // onStart may already have registered this fragment, and EventBus throws when a registered
        // subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if ((device == null) || (device.getConnection() == null)) {
            Logger2.error();
            return;
        }

        // A mismatch forces a reconnect; a match starts polling if the connection is open.
        if (!isDeviceConsistent()) {
			reconnectDevice();
        } else {
			tryStartPolling();
        }
    }

    /**
     * Recomputed only while consistent is false. It holds when the device's cached info equals the
     * connection's info and that text contains both previousProductName and the current product
     * name. For example, info "X P710W" with both names "P710W" gives true.
     */
    public final boolean isDeviceConsistent() {
        if (!consistent) {
            device = BaseFragment.getCurrentDevice();

            if ((device == null) || (device.getConnection() == null)) {
                Logger2.error();
                return false;
            }

            String deviceInfo = device.getConnection().getDeviceInfo();
            if ((device.getDeviceInfo() != null) && (deviceInfo != null) && deviceInfo.equals(device.getDeviceInfo()) &&
                    (previousProductName != null) && deviceInfo.contains(previousProductName) && deviceInfo.contains(device.getProductName())) {
                consistent = true;
            } else {
                consistent = false;
            }
        }

        return consistent;
    }

    public final void reconnectDevice() {
        if ((device == null) || (device.getConnection() == null)) {
            Logger2.error();
            return;
        }

        // Disconnects before reconnecting, so the link is rebuilt from scratch.
        device.getConnection().disconnect();
		device.getConnection().connect();
    }

    public final void tryStartPolling() {
        // Only logs when the connection is not open; polling starts on a later connect.
        if (!PKApplication.isConnected(uuid)) {
            Logger2.error("The connection is not ready, uuid =  " + uuid);
            return;
        }

        onConnected(uuid);
    }

    /**
     * Does nothing when there is no device or no parameter string yet. Otherwise sets readiness,
     * hides the send bar and rebuilds the grid with the current parameters.
     */
    public void setReady(boolean open) {
        if (device == null) {
            return;
        }

        if (device.buildParameterString() == null) {
            return;
        }

        device.setReady(open);

        if (!open) {
            // Turning off is also applied to the instance registered under uuid in PKApplication.
            PKApplication.getSmartDevice(uuid).setReady(open);
        }

        sendView.setVisibility(View.GONE);

        adapter = new FunctionListAdapter(context, product, uuid, device.buildParameterString());
        gridView.setAdapter(adapter);
        updateEmptyView();
        gridView.invalidate();
    }

    /**
     * Handles one reply per call. If eventCount is ahead, lastEventCount advances by one with the
     * same wrap. A READ FUNCTION reply cancels pending polls, rebuilds the grid and sets powerOn.
     * A WRITE FUNCTION reply ends the transfer and polls again after intervalInc (1000 ms). If the
     * parameter string is null, or no reply is pending, the interval grows instead.
     */
    public final void pollDevice() {
		device = BaseFragment.getCurrentDevice();
    	if (device == null) {
			return;
		}

        if (eventCount != lastEventCount) {
            lastEventCount = (lastEventCount + 1) > defaultInterval ? 0 : lastEventCount + 1;

            if (lastCmd != null) {
                if (lastCmd.contains("READ FUNCTION")) {
                    handler.removeCallbacks(pollTask);

                    String str = device.buildParameterString();
                    if (str != null) {
                        // versionInfo skips the first 18 characters for UART version 0 (a shorter
                        // reply gives "") and the first one otherwise.
                        if (product.getUartVersion() == 0) {
                            versionInfo = str.length() >= 18 ? str.substring(18) : "";
                        } else {
                            versionInfo = str.substring(1);
                        }

                        adapter = new FunctionListAdapter(context, product, uuid, str);
                        gridView.setAdapter(adapter);
                        updateEmptyView();
                        gridView.invalidate();

                        powerOn = true;

                        if (!sending) {
                            return;
                        }
                    }
                } else if (lastCmd.contains("WRITE FUNCTION")) {
                    sendView.setVisibility(View.GONE);

                    sending = false;
					device.initParameterTransfer(sending);

                    handler.postDelayed(pollTask, intervalInc);

                    return;
                }
            }
        }

        // Grows only while the sum fits in an int, so pollInterval never overflows.
        if (pollInterval < Integer.MAX_VALUE - intervalInc) {
            pollInterval = intervalInc + pollInterval;
        }

        if (lastCmd != null && lastCmd == "WP") {
            pollInterval = intervalInc;
        }
    }

    /**
     * Static accessors let code holding a fragment reference read and change its fields; each
     * setter returns the value it stored.
     */
    public static Handler getHandler(DeviceFragment fragment) {
        return fragment.handler;
    }

    public static Runnable getPollTask(DeviceFragment fragment) {
        return fragment.pollTask;
    }

    public final void postReloadEvent() {
        EventBus.getDefault().post(new ReloadEvent());
    }

    public static void restartPolling(DeviceFragment fragment) {
        fragment.startPolling();
    }

    public static String setProductName(DeviceFragment fragment, String name) {
        fragment.productName = name;
        return name;
    }

    public static SmartDevice getDevice(DeviceFragment fragment) {
        return fragment.device;
    }

    public static String getProductName(DeviceFragment fragment) {
        return fragment.productName;
    }

    public static boolean isSending(DeviceFragment fragment) {
        return fragment.sending;
    }

    public static FunctionListAdapter getAdapter(DeviceFragment fragment) {
        return fragment.adapter;
    }

    public static int setLastEventCount(DeviceFragment fragment, int count) {
        fragment.lastEventCount = count;
        return count;
    }

    public static int getEventCount(DeviceFragment fragment) {
        return fragment.eventCount;
    }

    public static int getPollInterval(DeviceFragment fragment) {
        return fragment.pollInterval;
    }

    public static int setPollInterval(DeviceFragment fragment, int interval) {
        fragment.pollInterval = interval;
        return interval;
    }

    public static Button getActionButton(DeviceFragment fragment) {
        return fragment.actionButton;
    }

    public static int getIntervalInc(DeviceFragment fragment) {
        return fragment.intervalInc;
    }

    public static boolean setSending(DeviceFragment fragment, boolean sending) {
        fragment.sending = sending;
        return sending;
    }

    public static DeviceFragment newInstance(SmartDevice device) {
        // Returns null when PriorityChecker refuses the device, so callers must handle a null
        // fragment.
        if (!PriorityChecker.isAllowed(device)) {
            Logger2.warn("This feature cannot be accessed at the current priority. priority = " + device.getPriority());
            return null;
        }

        Bundle args = new Bundle();
        // onCreateView reads this uid back to find the device.
        args.putString(UUID, device.getUid());
        DeviceFragment fragment = new DeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
