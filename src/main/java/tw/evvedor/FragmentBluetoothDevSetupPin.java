/*
 * Runs the PIN step of Bluetooth setup for one device given by address. onCreateView takes the
 * address and the child PIN form, and onViewCreated resolves the device through the Bluetooth
 * service. initBluetooth runs from onStart and after failures; it checks the link and prepares the
 * form before pinReady lets a submit through. A submit either skips the PIN, writes a new one or
 * keeps the existing one, and each path ends in reading the device's Wi-Fi list. Results come back
 * as ActionEvents, and a finished read opens the Wi-Fi setup screen for the same address.
 */
package tw.evvedor;

import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppBluetoothService;
import unnamed.AphcamDevice;
import unnamed.BleConnection;
import unnamed.BluetoothFragment;
import org.greenrobot.eventbus.EventBus;
import unnamed.FragmentTab;
import androidx.fragment.app.FragmentActivity;
import unnamed.Logger2;
import unnamed.Operation;
import unnamed.PinConfig;
import unnamed.PinPayloadWrite;
import unnamed.ScanEvent;
import org.greenrobot.eventbus.Subscribe;

public class FragmentBluetoothDevSetupPin extends BluetoothFragment {
    public ConstraintLayout warrantyView;
    public Unbinder unbinder;

    /**
     * Taken from the Device Address argument; the handlers stop with an error log while it is
     * null.
     */
    public String deviceAddress = null;
    public FragmentPinCode pinFragment;

    /**
     * pinReady is true only after initBluetooth completes; sending is true while a write or read
     * is outstanding. Together they gate submit through canSubmitPin.
     */
    public boolean pinReady = false;
    public boolean sending = false;

    /**
     * The address is stored under the same key that onCreateView reads back.
     */
    public static FragmentBluetoothDevSetupPin newInstance(String address) {
        Bundle args = new Bundle();
        args.putString("Device Address", address);
        FragmentBluetoothDevSetupPin fragment = new FragmentBluetoothDevSetupPin();
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentBluetoothDevSetupPin() {
        // Required empty public constructor
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth_dev_setup_pin, container, false);
        unbinder = ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        FragmentManager fm = getChildFragmentManager();
        int containerViewId = R.id.bluetooth_fragmentPinCode;
        // The PIN form is a child fragment declared in the layout, so it is found by container id
        // rather than created here.
        pinFragment = (FragmentPinCode)fm.findFragmentById(containerViewId);

        if (getArguments() == null) {
            Logger2.error();
            return view;
        }

        deviceAddress = getArguments().getString("Device Address");
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_bluetooth_device_setup_pin, menu);
    }

    /**
     * Hides the warranty view and keeps the device only if it is an AphcamDevice. Otherwise
     * aphcamDevice stays null, and initBluetooth and submit then stop with an error log.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        warrantyView.setVisibility(View.GONE);

        FragmentActivity hostActivity = getHostActivity();
        if (hostActivity == null || bluetoothViewModel == null || deviceAddress == null) {
            Logger2.error();
            return;
        }

        BleConnection device = bluetoothViewModel.getDeviceByUid(deviceAddress);
        if (device instanceof AphcamDevice) {
            aphcamDevice = (AphcamDevice)device;
        } else {
            Logger2.error();
            aphcamDevice = null;
        }
    }

    /**
     * initBluetooth runs on every start, so coming back to this screen checks the connection again
     * and refreshes the form.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initBluetooth();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void setSending(boolean sending) {
        this.sending = sending;
        if (this.sending) {
            // Cancelling the progress dialog clears the pending state and initialises again
            showProgressDialog((dialog) -> {
                if (aphcamDevice != null) {
                    aphcamDevice.clearPendingState();
                }
                initBluetooth();
            });
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Routes a finished Bluetooth action: a PIN write result goes on to the Wi-Fi list read, a
     * scan result to the Wi-Fi screen, and anything else is logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppBluetoothService.ActionEvent payload) {
        FragmentActivity hostActivity = getHostActivity();
        if (hostActivity == null || bluetoothViewModel == null || deviceAddress == null) {
            Logger2.error();
            return;
        }

        Operation operation = payload.getPayload();
        if (operation instanceof PinPayloadWrite) {
            handleWriteResult(hostActivity, bluetoothViewModel, deviceAddress, payload);
        } else if (operation instanceof ScanEvent) {
            handleReadResult(hostActivity, bluetoothViewModel, deviceAddress, payload);
        } else {
            Logger2.error("Unknown ActionInfo = " + operation.getClass().getSimpleName());
        }
    }

    /**
     * Returns at once when canSubmitPin is true, that is while the form is not ready or a send is
     * running. Otherwise it shows progress and takes one of three paths. Capability bit 0x40 goes
     * straight to the Wi-Fi list read. A device that needs a new PIN has it checked, stored and
     * written. Any other device has the old PIN checked and stored before the read.
     */
    public void onViewClicked() {
        if (canSubmitPin()) {
            return;
        }
        setSending(true);

        FragmentActivity hostActivity = getHostActivity();
        if (hostActivity == null || bluetoothViewModel == null || deviceAddress == null || aphcamDevice == null) {
            Logger2.error();
            return;
        }

        // Devices with capability bit 0x40 skip the PIN step
        if ((aphcamDevice.getCapabilities() & 0x40) != 0x0) {
            handleWriteResult(hostActivity, bluetoothViewModel, deviceAddress, null);
            return;
        }

        if (needsPinCode(hostActivity, aphcamDevice)) {
            if (!pinFragment.validateNewPin() || pinFragment.getNewPin() == null) {
                setSending(false);
                return;
            }

            aphcamDevice.setPin(pinFragment.getNewPin());

            // The new PIN goes out inside a fixed format string through setWifi. On a result of 0
            // the progress dialog stays up until the PinPayloadWrite event arrives; any other
            // result ends sending at once.
            String pinValue = String.format("tu%stk", pinFragment.getNewPin());

            final int result = bluetoothViewModel.setWifi(hostActivity, deviceAddress, "cj/6ej0454s/6", pinValue);
            final String msg = null;
            final String act = "Write Pin";
            handleStartActionStatus(msg, act, result);
            if (0 != result) {
                setSending(false);
            }
            return;
        }

        if (!pinFragment.validateOldPin() || pinFragment.getOldPin() == null) {
            setSending(false);
            return;
        }

        aphcamDevice.setPin(pinFragment.getOldPin());
        handleWriteResult(hostActivity, bluetoothViewModel, deviceAddress, null);
    }

    /**
     * Clears pinReady first, so any early return leaves submit blocked. A device that is not in
     * the connected state shows an error and leaves the screen. Otherwise the form is disabled for
     * capability 0x40, switched between new and existing PIN entry, prefilled with any stored PIN,
     * and marked ready.
     */
    @Override
    public boolean initBluetooth() {
        pinReady = false;
        if (!super.initBluetooth()) {
            return false;
        }

        FragmentActivity hostActivity = getHostActivity();
        if (hostActivity == null || bluetoothViewModel == null || deviceAddress == null || aphcamDevice == null) {
            Logger2.error();
            return false;
        }

        final int connectionState = aphcamDevice.getConnectionState();
        if (connectionState != BluetoothProfile.STATE_CONNECTED) {
            showErrorMessage("Connection interruption !", "");
            hostActivity.onBackPressed();
            return false;
        }

        if ((aphcamDevice.getCapabilities() & 0x40) != 0x0) {
            pinFragment.setPinFieldsEnabled(false);
        }

        pinFragment.setNewPinMode(needsPinCode(hostActivity, aphcamDevice));
        if (aphcamDevice.getStoredPin() != null) {
            pinFragment.fillPinFields(aphcamDevice.getStoredPin());
        }

        pinReady = true;
        return true;
    }

    public final boolean canSubmitPin() {
        return !pinReady || sending;
    }

    /**
     * Reads the device's PIN configuration. When it or its required flag is missing, it logs,
     * leaves the screen and returns false.
     */
    public final boolean needsPinCode(FragmentActivity hostActivity, AphcamDevice aphcamDevice) {
        final PinConfig config = aphcamDevice.getPinConfig();
        if (config == null || config.getPinRequired() == null) {
            Logger2.error();
            hostActivity.onBackPressed();
            return false;
        }

        return config.getPinRequired();
    }

    /**
     * A null payload means the caller is moving on without a write. Any write result code other
     * than 1 shows an error and ends sending. Otherwise the Wi-Fi list read starts, and if it
     * cannot start, the form is prepared again and sending ends.
     */
    public final void handleWriteResult(FragmentActivity hostActivity, AppBluetoothService bluetoothViewModel, String deviceAddress, AppBluetoothService.ActionEvent payload) {
        if (payload != null && payload.getResultCode() != 1) {
            showErrorMessage("Unable To Write Pin", "Address = " + payload.getAction());
            setSending(false);
            return;
        }

        final int result = bluetoothViewModel.readWifiList(hostActivity, deviceAddress);
        final String msg = null;
        final String act = "Read Wifi List";
        handleStartActionStatus(msg, act, result);
        if (0 != result) {
            initBluetooth();
            setSending(false);
        }
    }

    /**
     * Only result code 3 counts as a failed read. Any other code, or a null payload, opens the
     * Wi-Fi setup screen for this address and hides progress.
     */
    public final void handleReadResult(FragmentActivity hostActivity, AppBluetoothService bluetoothViewModel, String deviceAddress, AppBluetoothService.ActionEvent payload) {
        if (payload != null && payload.getResultCode() == 3) {
            showErrorMessage("Unable To Read Wifi List", "Address = " + payload.getAction());
            setSending(false);
            return;
        }

        EventBus.getDefault().post(new FragmentTab(FragmentBluetoothDevSetupWifi.newInstance(deviceAddress), true));
        setSending(false);
    }
}
