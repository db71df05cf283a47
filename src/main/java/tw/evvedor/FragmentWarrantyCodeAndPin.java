/*
 * Fragment for the device setup step that takes a warranty code when one is needed plus a PIN,
 * sends the code to the device, and hands the resulting local device record to registerDevice. The
 * device connection comes from PKApplication, looked up or created in onCreateView and
 * connectDevice(). The confirm button runs onViewClicked: verify the warranty code, obtain the PIN
 * from the child PIN fragment, set busy, then send. Replies arrive as EventBus events while the
 * fragment is resumed. busy gates CommandEvent handling, and warrantyCode carries the pending code
 * across those callbacks.
 */
package tw.evvedor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppSettings;
import unnamed.SetupBaseFragment;
import unnamed.CommandEvent;
import unnamed.ConnectionChangedEvent;
import unnamed.Device;
import unnamed.DeviceDraft;
import unnamed.DeviceRegistry;
import unnamed.Logger2;
import org.greenrobot.eventbus.EventBus;
import unnamed.RegistrationCallback;
import unnamed.ResponseListener;
import unnamed.SmartDevice;
import unnamed.ToastUtils;
import unnamed.ValidationUtils;
import org.greenrobot.eventbus.Subscribe;
import unnamed.WifiScanner;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class FragmentWarrantyCodeAndPin extends SetupBaseFragment {
    public EditText mInputWarrantyCode;
    public ConstraintLayout mWarrantyView;

    public Context context = null;
    public Unbinder unbinder;
    /**
     * Child fragment found by id in onCreateView. It supplies PIN validation, the new or old PIN
     * value, the security state display and the status text line.
     */
    public FragmentPinCode pinFragment;

    public String uid = null;
    public String modelName = null;
    /**
     * Code taken by obtainCode and sent to the device. It is reset to null in onViewCreated and on
     * a 1003 status. While it is null, type 0 CommandEvents are dropped and type 1 events are only
     * logged.
     */
    public String warrantyCode = null;
    /**
     * Counts type 2 error replies received while the device is online; once the count passes
     * three, setup is abandoned.
     */
    public int failedAttempts = 0;

    public boolean guarded = false;
    /**
     * True while a code is in flight. It is changed only through setBusy(), and every CommandEvent
     * is ignored while it is false.
     */
    public boolean busy = false;
    /**
     * Records that status 1002 was already seen, so notifyIfOnline() runs once on entering that
     * status rather than on every event. Any other handled status that clears it re-arms the call.
     */
    public boolean connected = false;
    /**
     * Once true, onDestroy() leaves the device open instead of closing it.
     */
    public boolean finished = false;

    public Device device = null;

    /**
     * Create a new instance of the fragment.
     */
    public static FragmentWarrantyCodeAndPin newInstance(String uid, String modelName, Device device) {
        // The device is not put in the bundle, so a fragment recreated from its arguments starts
        // with device null and connectDevice() looks it up again by uid.
        Bundle args = new Bundle();
        args.putString("Uid", uid);
        args.putString("Model Name", modelName);

        FragmentWarrantyCodeAndPin instance = new FragmentWarrantyCodeAndPin();
        instance.device = device;
        instance.setArguments(args);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warranty_code_and_pin, container, false);
        unbinder = ButterKnife.bind(this, view);
        setHasOptionsMenu(true);  // 因為會增加menu item

        // Looked up before connectDevice() and the lifecycle callbacks that call
        // applySecurityState and showStatus on it.
        pinFragment = (FragmentPinCode) getChildFragmentManager().findFragmentById(R.id.mPinView);
        context = getContext();

        if (getArguments() != null) {
            uid = getArguments().getString("Uid", null);
            modelName = getArguments().getString("Model Name", null);

            // When PKApplication has no entry for this uid, a connection is created here with its
            // response listener cleared. connectDevice() below then picks the device it uses.
            if (PKApplication.getSmartDevice(uid) == null) {
                Device deviceTMP = PKApplication.getOrCreateConnection(uid, modelName);
                deviceTMP.setResponseListener((ResponseListener) null);
            }
        } else {
            Logger2.warn();
        }

        // If the status is not connectable, closeOnError() runs here before the view is even
        // returned.
        connectDevice();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (context == null || modelName == null) {
            Logger2.warn();
        } else {
            pinFragment.applySecurityState(device);  // 早點顯示Security State.

            // 如果 (內建WiFi的產品 or Warranty Code不存在的產品 or 已經輸入Warranty Code)，隱藏 Warranty code，改顯示PIN碼
            warrantyCode = null;
            guarded = false;
            // The visibility set here is what onViewClicked later checks to decide whether the
            // typed warranty code must match the saved one.
            if (WifiScanner.isWifiModel(modelName) || ValidationUtils.isValid(AppSettings.getWarrantyCode(this.uid))) {
                mWarrantyView.setVisibility(View.GONE);
            } else {
                mWarrantyView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_question_and_forgot, menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 釋放設備
        if (device != null && !finished) {
            device.reset();
            device.setMacBytes((byte[]) null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onResume() {
        super.onResume();

        connectDevice();
        // Comes after connectDevice() so the security state is shown for the device that call may
        // have just looked up.
        pinFragment.applySecurityState(device);

        // register(this) runs only while isRegistered(this) is false, and onPause() runs
        // unregister(this) only while it is true, so repeated resume/pause calls stay paired.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives clicks on the scan and confirm buttons wired in the view binding. Confirm runs its
     * steps in order and stops at the first one that fails.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mConfirmButton:
                if (device == null) {
                    Logger2.warn();
                    return;
                }

                // Clears any earlier message before the checks below may set a new one.
                pinFragment.showStatus((String) null);

                // 顯示 warranty code，就先驗證是否相同
                if (mWarrantyView.getVisibility() == View.VISIBLE) {
                    if (!verifyWarrantyCode() ) {
                        return;
                    }
                }

                String code = obtainCode(device);
                // A null code means the PIN fragment rejected the input. busy has not been set
                // yet, so nothing needs undoing.
                if (code == null) {
                    return;
                }

                // busy must be true before sending, because CommandEvent replies are ignored while
                // it is false.
                setBusy(true);
                AppSettings.clearCache();
                sendCode(device, code);
                break;

            case R.id.mScanButton:
                // The scan result comes back through onActivityResult.
                IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
                integrator.setOrientationLocked(true);
                integrator.initiateScan();
                break;

            default:
                Logger2.warn();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectionChangedEvent event) {
        Logger2.debug(String.format("[PtConnectionEvent] Uid = %s, Type = %s", event.getUid(), String.valueOf(event.getType())));

        String uidTMP = event.getUid();
        if (uidTMP == null || modelName == null || context == null) {
            Logger2.warn();

        } else if (!uidTMP.equals(this.uid)) {
            // Is not uid of current SmartDevice

        } else {
            // 重建Object
            if (device == null) {
                DeviceDraft deviceWrapper = PKApplication.getSmartDevice(uidTMP);
                if (deviceWrapper != null) {
                    device = deviceWrapper.getConnection();
                } else {
                    device = PKApplication.getOrCreateConnection(uidTMP, modelName);
                }
            }

            // Statuses -1, 1000 and 1001 mark the device disconnected, and 1002 notifies once.
            // 1003 aborts a pending send, and 1006 resets the connection. Any other value clears
            // busy and shows the raw status in a toast; for example, status 1005 would show
            // "Connection Status: 1005".
            int status = device.getStatus();
            switch (status) {
                case -1:
                case 1000:
                case 1001:
                    connected = false;
                    break;
                case 1002:
                    if (!connected) {
                        connected = true;
                        device.notifyIfOnline();
                    }
                    break;
                case 1003:
                    // Acts only while a code is pending. It shows the connect failure and drops
                    // the code, and clearing busy makes later CommandEvents ignored.
                    if (warrantyCode != null) {
                        setBusy(false);
                        pinFragment.showStatus(getString(R.string.msg_fail_to_connect_device));
                        connected = false;
                        warrantyCode = null;
                    }
                    break;
                case 1006:
                    device.reset();
                    break;
                default:
                    setBusy(false);
                    connected = false;

                    ToastUtils.makeText(context, "Connection Status: " + status, "uid = " + this.uid, Toast.LENGTH_LONG).show();
                    break;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommandEvent event) {
        Logger2.debug(String.format("[PtUartResponseEvent] Cmd = %s, Uid = %s, Type = %s", event.getCommand(), event.getUid(), String.valueOf(event.getType())));

        if (!busy) {
            // 已經取消動作，或尚未進行動作

        } else if (!event.getUid().equals(this.uid)) {
            // uid 不對，不是目標物件

        } else if (context == null || device == null || modelName == null) {
            Logger2.warn();

        } else if (event.getType() == 0) {
            if (warrantyCode == null || !device.isOnline() || device.getStatus() != 1002) {
            } else {
                device.clearPendingInfo();
                device.readDevInfo();
            }
        } else if (event.getType() == 1) {
            if (warrantyCode == null) {
                Logger2.warn();
            } else {
                // 在UART裝置，把Warranty Code存在deviceLocal內
                SmartDevice deviceLocal = PKApplication.getSmartDevice(uid);
                // Saved to the database only when a local record already exists; the connection
                // below gets the code as MAC bytes either way.
                if (deviceLocal != null) {
                    deviceLocal.setPinCode(this.warrantyCode);
                    PKApplication.getDeviceDatabase().saveDevice(deviceLocal);
                }

                // Same bytes and notify call as the non-PIN-required branch of sendCode.
                device.setMacBytes(warrantyCode.getBytes());
                device.notifyIfOnline();
            }

        } else if (event.getType() == 2) {
            if (event.hasError()) {
                if (device.isOnline()) {
                    // Each error while online retries by notifying again. For example, errors one
                    // to three each call notifyIfOnline(); the fourth raises the count to 4, which
                    // is over 3, so setup ends with an error toast and closeOnError().
                    this.failedAttempts++;

                    // Give up after more than three attempts
                    if (this.failedAttempts > 3) {
                        Logger2.warn(this.uid + " can not get device information");
                        setBusy(false);

                        MainActivity.showToast(context.getResources().getString(R.string.error000192));
                        closeOnError();
                    } else {
                        device.notifyIfOnline();
                    }
                } else {
                    // An error while the device is offline closes at once without any retry.
                    ToastUtils.makeText(context, "Connection is abnormal, please try again", "", Toast.LENGTH_LONG).show();
                    closeOnError();
                }
            } else {
                if (!device.isOnline()) {
                } else if (context == null || modelName==null) {
                    Logger2.warn();
                } else {
                    // If this returns null, busy is cleared; with a last error the method then
                    // returns early.
                    SmartDevice deviceLocal = DeviceRegistry.addDevice(context, this.device, modelName, null);
                    if (deviceLocal == null) {
                        setBusy(false);
                        if (device.getLastError() != null) {
                            return;
                        }

                        Logger2.warn();
                    } else if (WifiScanner.isWifiModel(modelName)) {
                        onDeviceResolved(deviceLocal);
                    } else {
                        registerDevice(deviceLocal);
                    }
                }
            }
        } else {
            // 目前沒有這個事件類型
        }
    }

    public void onDeviceResolved(SmartDevice deviceLocal) {
        registerDevice(deviceLocal);
    }


    /**
     * Called from onCreateView and onResume(), so the status check repeats on each resume. Only 1002 and
     * 1003 count as connectable.
     */
    public final void connectDevice() {
        // Prefers the connection of an existing PKApplication entry for this uid and creates one
        // only when there is none. A device already set is kept.
        if (device == null) {
            DeviceDraft deviceTMP = PKApplication.getSmartDevice(this.uid);
            if (deviceTMP != null) {
                device = deviceTMP.getConnection();
            } else {
                device = PKApplication.getOrCreateConnection(this.uid, this.modelName);
            }
        }

        // For example, a status of 1001 is not connectable, so the warning is logged with the UID
        // and status and closeOnError() runs.
        boolean connectabled = device.getStatus()==1002 || device.getStatus()==1003;
        if (!connectabled) {
            Logger2.warn("Cannot connect to device (start retry), UID = " + device.getUID() + ", Status = " + device.getStatus());
            closeOnError();
        }
    }

    /**
     * Sets finished so onDestroy() leaves the device open. guarded makes only the first call count
     * until onViewCreated clears it again; a later call just logs.
     */
    public void markFinished() {
        if (!this.guarded) {
            this.guarded = true;
            this.finished = true;
        } else {
            Logger2.warn();
        }
    }

    /**
     * The only writer of busy. It shows the progress dialog, with no cancel listener, on true and
     * dismisses it on false.
     */
    public final void setBusy(boolean busy) {
        this.busy = busy;

        if (this.busy) {
            showProgressDialog((DialogInterface.OnCancelListener) null);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Compares the typed text with the code saved for this uid. On a match it clears the status
     * line; on a mismatch it clears busy and shows the error. Used by confirm and right after a
     * scan.
     */
    public final boolean verifyWarrantyCode() {
        if (uid == null) {
            Logger2.warn();
            return false;
        }

        String correctCode = AppSettings.getWarrantyCode(uid);
        if (ValidationUtils.matches(correctCode, mInputWarrantyCode.getText().toString())) {
            pinFragment.showStatus((String) null);
            return true;
        } else {
            setBusy(false);
            pinFragment.showStatus(getString(R.string.msg_warranty_code_not_correct2));
            return false;
        }
    }

    // Takes the new or the old PIN from the PIN fragment; null when it is not valid.
    public final String obtainCode(Device device) {
        // The PIN fragment decides per device whether a new PIN must be set. The chosen value is
        // also kept in warrantyCode for the event handlers.
        if (pinFragment.isPinRequired(device)) {
            if (!pinFragment.validateNewPin()) {
                return null;
            }

            warrantyCode = pinFragment.getNewPin();
        } else {
            if (!pinFragment.validateOldPin()) {
                return null;
            }

            warrantyCode = pinFragment.getOldPin();
        }

        return warrantyCode;
    }

    public final void sendCode(Device device, String code) {
        // Uses the same isPinRequired test as obtainCode, so a new PIN goes through updatePinCode.
        // An existing PIN is written as MAC bytes and then announced with notifyIfOnline().
        if (pinFragment.isPinRequired(device)) {
            device.updatePinCode(code);
        } else {
            device.setMacBytes(code.getBytes());
            device.notifyIfOnline();
        }
    }

    public final void registerDevice(SmartDevice deviceLocal) {
        // Shared end point of both success paths of the type 2 handler. syncDevice receives a
        // RegistrationCallback built on this fragment.
        PKApplication.syncDevice(deviceLocal, true, false, new RegistrationCallback(this));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results not started by the integrator, and contents
        // are null when the scan is cancelled. Both cases leave the input field untouched.
        if (result == null || result.getContents() == null) {

        } else {
            String textTobeSent = result.getContents();

            // 自動顯示到輸入欄位內
            mInputWarrantyCode.setText(textTobeSent);
            // Checks the scanned code at once so a mismatch message appears without pressing
            // confirm; confirm checks it again.
            verifyWarrantyCode();
        }
    }


}
