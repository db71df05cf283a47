/*
 * Drives the control page for one gate or door device: open, close, stop and pedestrian buttons, a
 * position image, a status line and, when a camera is bound to the device, a live stream. Device
 * news arrives as EventBus events. These are turned into an int `state`: 1 opening, 2 opened, 3
 * closing, 4 closed, 5 stopped, 6 pedestrian opening, 7 pedestrian opened, with 10 disabling the
 * controls. applyState then redraws the page from that state and the connection status.
 * `buttonState` records what was last drawn, so the updaters can redraw only when `state` differs
 * from that record. `mainHandler` reposts `timeoutRunnable` to poll again, and setMonitoring
 * shares one stream monitor through PKApplication.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.lifecycle.ViewModelProvider;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tutk.IOTC.Monitor;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.evvedor.PKApplication;
import tw.evvedor.product.tubemotor.AOK1;
import androidx.fragment.app.FragmentActivity;

public class DeviceControlFragment extends BaseFragment implements View.OnClickListener {
	public TextView statusText;
	public TextView infoText;
	public ConstraintLayout topLayout;
	public ConstraintLayout sideLayout;
	public ConstraintLayout contentLayout;
	public ConstraintLayout overlayLayout;
	public ConstraintLayout controlLayout;
	public Monitor monitor;
	public ProgressBar progressBar;
	public Toast toast;
	public ConstraintLayout bottomPanel;
	public ImageView thumbImage;
	public TextView thumbLabel;
	public ImageView rotateButton;
	public ImageView flipButton;
	public ImageView favButton;
	/**
	 * Command awaiting confirmation while `waitingFlag` is set: 1 and 4 wait for an opening or
	 * opened status, 2 for closing or closed, 3 for stopped.
	 */
	public int pendingAction;
	public ImageView lightView;
	public ImageView pedIcon;
	public ImageView lockIcon;
	public ImageView lightButton;
	public ImageButton openButton;
	public ImageButton stopButton;
	public ImageButton closeButton;
	public ImageButton pedButton;
	public Button button1;
	public Button button2;
	public DeviceViewModel viewModel;
	public Button button3;
	public EditText nameEdit;
	public TextView nameText;
	public final int MODE_ONE = 0;
	public final int MODE_TWO = 1;
	public final int MODE_THREE = 2;
	public final int MODE_FOUR = 3;
	public final int MODE_FIVE = 4;
	public boolean favOn = false;
	public boolean panelHidden = false;
	public boolean lockOn = false;
	/**
	 * Image resources for the position picture, picked by index: 0 is drawn when opened, 4 when
	 * closed, and 5 by refreshDevice and showCompletion.
	 */
	public int[] openCloseAnim = null;
	/**
	 * Set from `state` in applyState: 1 for opening, 2 for closing, 3 for stopped, 4 for
	 * pedestrian opening, 0 for every settled open or closed state.
	 */
	public int pageMode = 0;
	/**
	 * Refines pageMode 0: 1 after opened, 2 after closed, 4 after pedestrian opened; 3 goes with
	 * stopped.
	 */
	public int pageSubMode = 1;
	public boolean autoFlag = true;
	public Activity activity = null;
	public Device controller = null;
	public boolean busy = false;
	public boolean cancelled = false;
	public boolean sentCommand = false;
	public boolean extraFlag = false;
	public boolean pauseAllowed = true;
	public boolean pauseRequested = false;
	public boolean lightOn = false;
	public PinCodeDialog dialog = null;
	public final int initialDelayMs = 5000;
	/**
	 * Device state as described above; 0 means no state read yet.
	 */
	public int state = 0;
	/**
	 * Last light report from DeviceNameEvent: 1 on, 0 off, -1 after a reset.
	 */
	public int lastCode = -1;
	/**
	 * Counts status-related commands seen in CommandEvent; it wraps back to 0 once it passes 5000.
	 */
	public int cmdCount = 0;
	public int cmdIndex = 0;
	public String lastCommand = null;
	public boolean ready = false;
	public boolean waitingFlag = false;
	public int retryCount = 0;
	/**
	 * Delays used for the poll: defaultDelayMs for normal polling and longDelayMs once the page is
	 * busy with a live connection.
	 */
	public int holdTimeoutMs = 500;
	public int hideDelayMs = 0;
	public int defaultDelayMs = 100;
	public int timeoutMs = 4000;
	public int longDelayMs = 1000;
	public int pauseDelayMs = 500;
	/**
	 * Current poll delay; resetState, onPageSelected and onUidChanged put it back to
	 * defaultDelayMs.
	 */
	public int delayMs = defaultDelayMs;
	/**
	 * One-shot guards for checkReady and handleStateChange: once set, those methods return false
	 * without calling the device again.
	 */
	public boolean fetchedFlag = false;
	public boolean loadedFlag = false;
	public boolean hideFlag = false;
	public final int videoWidth = 1280;
	public final int videoHeight = 720;
	public final int videoMargin = 100;
	/**
	 * monitoring is true while this fragment's monitor is attached to the camera; monitorFlag must
	 * be set before setMonitoring will attach.
	 */
	public boolean monitorFlag = false;
	public boolean monitoring = false;
	/**
	 * Retry loop for setMonitoring: while another monitor holds the stream, progressRunnable is
	 * reposted every 100 ms.
	 */
	public Handler uiHandler = new Handler();
	public Runnable progressRunnable = new EnableMonitoringTask(this);
	/**
	 * Hides the tap overlay 3 s after the last tap on the monitor.
	 */
	public Handler overlayHandler = new Handler();
	public Runnable hideOverlayRunnable = new HideOverlayRunnable(this);
	public long lastTime = 0L;
	public ImageView extButton = null;
	public Handler touchHandler = new Handler();
	public Runnable holdRunnable = new HoldRunnable(this);
	public Handler mainHandler = new Handler();
	public Runnable pauseRunnable = new PauseRunnable(this);
	/**
	 * Stays -1 until onCreate reads the "Page" argument; compared with
	 * BaseFragment.getCurrentPage() so that only the visible page polls and reacts.
	 */
	public int pageIndex = -1;
	/**
	 * Starts without a device and with product index 1; loadDevice replaces it with a new holder
	 * each time it runs.
	 */
	public DeviceHolder deviceHolder = new DeviceHolder(null, 1);
	public Runnable timeoutRunnable = new TimeoutRunnable(this);
	/**
	 * Shared by the bottom panel, its image and its label when the device supports controls; a tap
	 * posts code 1003.
	 */
	public View.OnClickListener clickListener = view -> EventBus.getDefault().post(new IntHolder(1003));
	public View.OnClickListener buttonListener = new ControlButtonListener(this);
	/**
	 * Record of the state, animation array and position last drawn; applyState updates it as its
	 * final step.
	 */
	public ButtonState buttonState = new ButtonState();

	public DeviceControlFragment() {
	}

	/**
	 * Passing -1 matches none of the button numbers 1 to 4, so all four buttons are released.
	 */
	public final void hideOverlay() {
		resetButtonPress(-1);
	}

	public final void bindButtons() {
		openButton.setOnClickListener(buttonListener);
		stopButton.setOnClickListener(buttonListener);
		closeButton.setOnClickListener(buttonListener);
		pedButton.setOnClickListener(buttonListener);
	}

	/**
	 * Runs only when the page is idle and visible. An online connection starts a busy session:
	 * fetch, stream, release buttons and poll after longDelayMs. Status 1002 sends the stored PIN.
	 * Any other status just redraws.
	 */
	public void onSwipeTick() {
		if (!busy && pageIndex == BaseFragment.getCurrentPage()) {
			Device device = controller;
			if (device == null) {
				return;
			}
			if (device.isOnline()) {
				fetchDevice();
				busy = true;
				setMonitoring(true);
				hideOverlay();
				// The session then keeps polling at the slower rate, because delayMs stays at
				// longDelayMs until a reset.
				mainHandler.postDelayed(timeoutRunnable, longDelayMs);
				delayMs = longDelayMs;
				return;
			}
			if (controller.getStatus() == 1002) {
				SmartDevice smartDevice = deviceHolder.getDevice();
				if (smartDevice == null) {
					Logger2.logError();
					return;
				}
				String pinCode = smartDevice.getPinCode();
				if (pinCode != null && !pinCode.isEmpty()) {
					// An empty or missing PIN leaves the connection's bytes unchanged, yet the
					// notify below still goes out.
					controller.setMacBytes(pinCode.getBytes());
				}
				controller.notifyIfOnline();
				sentCommand = true;
			} else {
				applyState();
			}
		}
	}

	/**
	 * Rebinds the views only when the holder's device is the same object the application currently
	 * has for this uid. A stale holder, for example one from before the device list was rebuilt,
	 * logs an error instead.
	 */
	public final void refreshDevice() {
		SmartDevice smartDevice = deviceHolder.getDevice();
		if (smartDevice != null && smartDevice == PKApplication.getSmartDevice(uid)) {
			controller = PKApplication.getConnection(uid);
			openCloseAnim = smartDevice.getProduct().openCloseAnimation(productIndex);
			setupButtons(smartDevice);
			lightButton.setVisibility(smartDevice.getProduct().lightBtnVisible());
			extButton.setVisibility(smartDevice.getProduct().extDevBtnVisible());
			updateThumbnail(5);
			// A connection that is itself a camera is recorded as the bound camera for this
			// product index, so findController finds it later.
			if (controller instanceof IpCamera) {
				smartDevice.setBoundIpCamUid(uid, productIndex);
			}
			// Without a bound camera, the animated position image takes the place of the stream;
			// with one, the monitor is shown and the image is hidden.
			if (findController(smartDevice) == null) {
				if (!PKApplication.isActivityDestroyed(activity)) {
					Glide.with(activity).load(Integer.valueOf(2131231061)).into(pedIcon);
				}
				lightView.setVisibility(View.VISIBLE);
				monitor.setVisibility(View.GONE);
			} else {
				if (!PKApplication.isActivityDestroyed(activity)) {
					Glide.with(activity).load(Integer.valueOf(2131231062)).into(pedIcon);
				}
				lightView.setVisibility(View.INVISIBLE);
				monitor.setVisibility(View.VISIBLE);
			}
			// For this model, the lock icon is shown but kept disabled until a LockStateEvent
			// arrives and installs its tap handler. The pedestrian icon is hidden in both
			// branches.
			if (smartDevice.getModel().equals("APHCAM")) {
				pedIcon.setVisibility(View.GONE);
				lockIcon.setVisibility(View.VISIBLE);
				lockIcon.setEnabled(false);
			} else {
				pedIcon.setVisibility(View.GONE);
				lockIcon.setVisibility(View.GONE);
			}
			return;
		}
		Logger2.logError();
	}

	/**
	 * The old listener is dropped before the new one is set. Tapping the text posts code 1008 and
	 * hides the footer.
	 */
	public final void showFooter() {
		statusText.setOnClickListener(null);
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(getString(2131820820));
		statusText.setOnClickListener(view -> {
			EventBus.getDefault().post(new IntHolder(1008));
			statusText.setVisibility(View.GONE);
		});
	}

	/**
	 * Opens the PIN dialog for this connection. It returns false only when a dialog is already
	 * registered, so a second dialog is never stacked.
	 */
	public final boolean showNotice() {
		PinCodeDialog dialog = this.dialog;
		if (dialog != null && dialog.isRegistered()) {
			return false;
		}
		this.dialog = new PinCodeDialog(activity, 2131886295, PinCodeDialog.MODE_CONFIRM);
		this.dialog.bind(uid, controller);
		this.dialog.setListener(new ReadyCallback(this));
		// Cancelling marks the page cancelled, which stops the CommandEvent handler from reopening
		// the dialog. Polling then resumes at the long delay.
		this.dialog.setOnCancelListener(dialogInterface -> {
			cancelled = true;
			mainHandler.removeCallbacks(timeoutRunnable);
			mainHandler.postDelayed(timeoutRunnable, longDelayMs);
		});
		// When refreshState succeeds, the dialog is not shown and a busy session starts exactly as
		// in onSwipeTick's online path.
		if (!this.dialog.refreshState()) {
			if (this.dialog.isRegistered()) {
				return true;
			}
			this.dialog.show();
		} else {
			busy = true;
			setMonitoring(true);
			hideOverlay();
			mainHandler.postDelayed(timeoutRunnable, longDelayMs);
			delayMs = longDelayMs;
		}
		return true;
	}

	/**
	 * Synchronized with checkReady and handleStateChange because all three read and set the
	 * one-shot flags. Trace for a first call: if checkReady starts a download it returns true and
	 * this stops; otherwise the firmware check in handleStateChange runs.
	 */
	public final synchronized void fetchDevice() {
		SmartDevice device = PKApplication.getSmartDevice(uid);
		if (device != null && device.getConnection() != null) {
			if (!fetchedFlag && checkReady(device)) {
				return;
			}
			handleStateChange(device);
			return;
		}
		Logger2.logError();
	}

	/**
	 * With hideDelayMs at 0 the poll runs on the next pass of the main loop, replacing any poll
	 * already scheduled.
	 */
	public final void scheduleHide() {
		hideFlag = true;
		mainHandler.removeCallbacks(timeoutRunnable);
		mainHandler.postDelayed(timeoutRunnable, hideDelayMs);
	}

	/**
	 * Only the first call while pauseRequested is false posts pauseRunnable; later calls just
	 * return.
	 */
	public final void requestPause() {
		if (!pauseRequested) {
			pauseRequested = true;
			pauseAllowed = true;
			mainHandler.post(pauseRunnable);
		}
	}

	public final void clearPause() {
		pauseAllowed = false;
	}

	/**
	 * Shows the connection error in the status line. A non-numeric or missing error code parses to
	 * 0. For example "-22" gives the formatted message containing "-22". Any other code picks its
	 * text by device priority: priority 0 shows a message with no tap action, and other priorities
	 * offer a reconnect on tap.
	 */
	public final void showErrorState() {
		if (getContext() == null) {
			Logger2.logError();
			return;
		}
		Drawable drawableWarning = getResources().getDrawable(2131231205);
		drawableWarning.setBounds(0, 0, drawableWarning.getMinimumWidth(), drawableWarning.getMinimumHeight());
		Drawable drawableWrench = getResources().getDrawable(2131231253);
		drawableWrench.setBounds(0, 0, drawableWrench.getMinimumWidth(), drawableWrench.getMinimumHeight());
		int status = 0;
		try {
			status = Integer.parseInt(controller.getErrorCode());
		} catch (Exception e) {
			// no numeric error code: status stays 0
		}
		progressBar.setVisibility(View.GONE);
		statusText.setVisibility(View.VISIBLE);
		SmartDevice smartDevice = PKApplication.getSmartDevice(uid);
		if (status != -19 && status != -22 && status != -23) {
			if (smartDevice != null && smartDevice.getPriority() == 0) {
				statusText.setText(2131821232);
				drawableWrench.setBounds(0, 0, drawableWrench.getMinimumWidth(), drawableWrench.getMinimumHeight());
				statusText.setOnClickListener(null);
			} else {
				statusText.setText(2131820711);
				drawableWarning.setBounds(0, 0, drawableWarning.getMinimumWidth(), drawableWarning.getMinimumHeight());
				statusText.setOnClickListener(view -> {
					if (smartDevice != null) {
						smartDevice.reconnect();
					}
				});
			}
		} else {
			statusText.setText(String.format(getString(2131820709), Integer.toString(status)));
			drawableWrench.setBounds(0, 0, drawableWrench.getMinimumWidth(), drawableWrench.getMinimumHeight());
			statusText.setOnClickListener(null);
		}
	}

	/**
	 * Returns false only when isEnabledState says so; otherwise it returns true whatever the
	 * state. Moving states 1, 3 and 6 invert their button's pressed look on each call, so repeated
	 * calls make it blink; settled states 2 and 4 hold it pressed.
	 */
	public final boolean pressStateButton() {
		boolean changed;
		if (!isEnabledState()) {
			return false;
		}

		switch (state) {
			case 1:
				changed = !openButton.isPressed();
				openButton.setPressed(changed);
				break;
			case 2:
				openButton.setPressed(true);
				break;
			case 3:
				changed = !closeButton.isPressed();
				closeButton.setPressed(changed);
				break;
			case 4:
				closeButton.setPressed(true);
				break;
			case 6:
				changed = !pedButton.isPressed();
				pedButton.setPressed(changed);
				break;
		}

		return true;
	}

	/**
	 * Locks every control and turns the status line into a reconnect prompt; 8 and 0 are View.GONE
	 * and View.VISIBLE.
	 */
	public final void disableControls() {
		this.pedIcon.setEnabled(false);
		this.lightButton.setEnabled(false);
		this.extButton.setEnabled(false);
		this.openButton.setEnabled(false);
		this.closeButton.setEnabled(false);
		this.stopButton.setEnabled(false);
		this.pedButton.setEnabled(false);
		this.progressBar.setVisibility(8);
		statusText.setVisibility(0);

		Drawable icon = getResources().getDrawable(2131231205);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		statusText.setCompoundDrawablesRelative(icon, null, null, null);
		statusText.setText(2131820710);
		// The device is looked up again at tap time, so a tap after the device leaves the list
		// only logs an error.
		statusText.setOnClickListener(v -> {
			SmartDevice requestedDevice = PKApplication.getSmartDevice(uid);
			if (requestedDevice == null) {
				Logger2.logError();
				return;
			}
			requestedDevice.reconnect();
			progressBar.setVisibility(0);
		});
	}

	/**
	 * Redraws the whole page from `state` and the connection status. It reloads the holder first,
	 * then shows the status text and runs the updaters, which compare `state` with `buttonState`.
	 * Recording the new state into `buttonState` comes last: done earlier, isStateChanged would be
	 * false and the title, buttons and panel would not change.
	 */
	public final void applyState() {
		loadDevice(uid, productIndex);
		SmartDevice smartDevice = deviceHolder.getDevice();
		if (smartDevice == null) {
			Logger2.logError();
			return;
		}
		if (getContext() == null) {
			Logger2.logError();
			return;
		}
		Drawable drawableWarning = getResources().getDrawable(2131231205);
		drawableWarning.setBounds(0, 0, drawableWarning.getMinimumWidth(), drawableWarning.getMinimumHeight());
		Drawable drawableWrench = getResources().getDrawable(2131231253);
		drawableWrench.setBounds(0, 0, drawableWrench.getMinimumWidth(), drawableWrench.getMinimumHeight());
		// Status 1002 hides the status line unless the device is upgrading, in which case a tap
		// posts code 1008. Status 1001 shows the progress bar. Statuses 1004 to 1006 show the
		// error text as in showErrorState. Any other status redraws the image.
		if (controller.getStatus() == 1002) {
			if (smartDevice.isUpgrading()) {
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(2131820744);
				statusText.setCompoundDrawablesRelative(drawableWrench, null, null, null);
				statusText.setOnClickListener(view -> EventBus.getDefault().post(new IntHolder(1008)));
			} else {
				statusText.setVisibility(View.GONE);
			}
		} else if (controller.getStatus() == 1001) {
			progressBar.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
		} else if (controller.getStatus() != 1004 && controller.getStatus() != 1005 && controller.getStatus() != 1006) {
			updateButtons(smartDevice, state);
		} else {
			// Same code handling as showErrorState, with "-19", "-22" and "-23" shown by number.
			int status = 0;
			try {
				status = Integer.parseInt(controller.getErrorCode());
			} catch (Exception e) {
				// no numeric error code: status stays 0
			}
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			if (status != -19 && status != -22 && status != -23) {
				if (smartDevice.getPriority() == 0) {
					statusText.setText(2131821232);
					drawableWarning.setBounds(0, 0, drawableWrench.getMinimumWidth(), drawableWarning.getMinimumHeight());
					statusText.setOnClickListener(null);
				} else {
					statusText.setText(2131820711);
					drawableWarning.setBounds(0, 0, drawableWarning.getMinimumWidth(), drawableWarning.getMinimumHeight());
					statusText.setOnClickListener(view -> smartDevice.reconnect());
				}
			} else {
				statusText.setText(String.format(getString(2131820709), Integer.toString(status)));
				drawableWarning.setBounds(0, 0, drawableWrench.getMinimumWidth(), drawableWarning.getMinimumHeight());
				statusText.setOnClickListener(null);
			}
		}
		// Status 1003 locks the controls behind the PIN prompt; any other status re-enables the
		// icon, light and extra buttons.
		if (controller.getStatus() == 1003) {
			showCompletion();
		} else {
			updateButtons(smartDevice, state);
			pedIcon.setEnabled(true);
			lightButton.setEnabled(true);
			extButton.setEnabled(true);
		}
		postDeviceState(smartDevice);
		updateTitle(smartDevice, state);
		updateViews(smartDevice, state);
		updateButtonStates(state);
		updateInfoText(smartDevice);
		// Runs only when the state differs from the one last drawn. The mode fields follow the
		// state, and state 10 disables the device. States 5 to 7, for instance, give pageMode 3, 4
		// and 0.
		if (isStateChanged()) {
			smartDevice.setEnabled(state == 10);
			switch (state) {
				case 1:
					pageMode = 1;
					break;
				case 2:
					pageMode = 0;
					pageSubMode = 1;
					autoFlag = true;
					break;
				case 3:
					pageMode = 2;
					break;
				case 4:
					pageMode = 0;
					pageSubMode = 2;
					autoFlag = true;
					break;
				case 5:
					pageMode = 3;
					pageSubMode = 3;
					break;
				case 6:
					pageMode = 4;
					break;
				case 7:
					pageMode = 0;
					pageSubMode = 4;
					autoFlag = true;
					break;
				default:
					break;
			}
			updatePanelForMode(smartDevice, state);
			handleStateChange(smartDevice);
		}
		// The position is stored per product index so needsThumbnailUpdate can tell when the door
		// moved without a state change.
		buttonState.setAll(state, openCloseAnim, smartDevice.getPositionByDoor(productIndex));
	}

	/**
	 * Shows the footer only when the connection reports an update.
	 */
	public final void showPermissionHint() {
		if (controller.isUpdateAvailable()) {
			showFooter();
		}
	}

	/**
	 * Every control is disabled and the tap on the status line opens the PIN dialog through
	 * showNotice.
	 */
	public final void showCompletion() {
		pedIcon.setEnabled(false);
		lightButton.setEnabled(false);
		extButton.setEnabled(false);
		openButton.setEnabled(false);
		closeButton.setEnabled(false);
		stopButton.setEnabled(false);
		pedButton.setEnabled(false);
		updateThumbnail(5);
		statusText.setVisibility(View.VISIBLE);
		statusText.setOnClickListener(view -> showNotice());
		statusText.setText(2131820567);
		Drawable icon = getResources().getDrawable(2131231253);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		statusText.setCompoundDrawablesRelative(icon, null, null, null);
	}

	/**
	 * Events stop while paused, and busy is cleared so onSwipeTick may start a new session later.
	 */
	@Override
	public void onPause() {
		super.onPause();
		busy = false;
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Stops polling and releases the stream before the fragment stops, so no poll runs against a
	 * stopped page.
	 */
	@Override
	public void onStop() {
		mainHandler.removeCallbacks(timeoutRunnable);
		setMonitoring(false);
		super.onStop();
	}

	/**
	 * Re-registers only when a device was bound, matching onCreateView, which registers only in
	 * that case. resumeSkipped is consumed once and skips the refresh. Only the active fragment
	 * re-runs onUidChanged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A page that onCreateView bound to a device takes its events again after a pause.
		if (deviceHolder.getDevice() != null && !EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		state = 0;
		if (resumeSkipped) {
			resumeSkipped = false;
			return;
		}
		if (BaseFragment.getActiveFragment() == this) {
			onUidChanged(uid);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A fresh record makes the next view compare against an empty record rather than the old
		// views' state.
		buttonState = new ButtonState();
	}

	@Override
	public void onDetach() {
		// Tells listeners to leave fullscreen when the page goes away.
		EventBus.getDefault().post(new ToggleEvent(false));
		super.onDetach();
	}

	/**
	 * Camera buttons act only when a camera is bound. Mirror and flip go straight to the camera.
	 * The fullscreen button works only while streaming.
	 */
	@Override
	public void onClick(View view) {
		SmartDevice smartDevice = deviceHolder.getDevice();
		if (smartDevice == null) {
			Logger2.logError();
			return;
		}
		IpCamera ipCamera = findController(smartDevice);
		if (ipCamera == null) {
			return;
		}
		switch (view.getId()) {
			case 2131362347:
				ipCamera.toggleMirrorMode();
				break;
			case 2131362348:
				ipCamera.toggleFlipMode();
				break;
			case 2131362595:
				if (!monitoring) {
					return;
				}
				if (favOn) {
					if (!PKApplication.isActivityDestroyed(activity)) {
						Glide.with(activity).load(Integer.valueOf(2131231094)).into(favButton);
					}
					if (panelHidden) {
						bottomPanel.setVisibility(View.VISIBLE);
						panelHidden = false;
					}
					controlLayout.setVisibility(View.VISIBLE);
					favOn = false;
				} else {
					if (!PKApplication.isActivityDestroyed(activity)) {
						Glide.with(activity).load(Integer.valueOf(2131231217)).into(favButton);
					}
					// Remembers whether the bottom panel was showing, so that leaving fullscreen
					// restores it only in that case.
					panelHidden = bottomPanel.isShown();
					if (panelHidden) {
						bottomPanel.setVisibility(View.GONE);
					}
					controlLayout.setVisibility(View.GONE);
					favOn = true;
				}
				EventBus.getDefault().post(new ToggleEvent(favOn));
				break;
			default:
				break;
		}
	}

	/**
	 * Handles a status text for this uid. The text, in upper case, first confirms a pending
	 * command, then is mapped to a state, then checked for light reports. Any recognised text
	 * redraws the page; otherwise the state is reset and polled again.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(DeviceNameEvent event) {
		PKApplication.getConnection(uid).requestDeviceInfo();
		if (!event.getUid().equals(uid)) {
			return;
		}
		SmartDevice device = deviceHolder.getDevice();
		if (device == null) {
			Logger2.logError();
			return;
		}
		String msg = event.getName();
		if (msg != null) {
			String msgUpper = msg.toUpperCase(Locale.US);
			// a pending open/close/stop command is done once the matching status arrives
			if (waitingFlag) {
				switch (pendingAction) {
					case 1:
					case 4:
						if (msgUpper.contains("OPENING") || msgUpper.contains("OPENED")) {
							waitingFlag = false;
						}
						break;
					case 2:
						if (msgUpper.contains("CLOSEING") || msgUpper.contains("CLOSING") || msgUpper.contains("CLOSED")) {
							waitingFlag = false;
						}
						break;
					case 3:
						if (msgUpper.contains("STOPPED")) {
							waitingFlag = false;
						}
						break;
					default:
						break;
				}
			}

			// A moving state is not kept. For example, a text equal to STATUS_OPENING sets state
			// 1, isActiveMode(1) is true, and resetState puts state back to 0 and polls after 100
			// ms. applyState below then runs with state 0.
			boolean changedFlag = mapStateFromMessage(msgUpper);
			if (changedFlag && isActiveMode(state)) {
				resetState();
			}
			// Light reports are matched by containment, so a single text can both set the state
			// and report the light.
			if (msgUpper.contains(PKApplication.LIGHT_ON)) {
				lastCode = 1;
				device.applyLightState(true, false);
				changedFlag = true;
			}
			if (msgUpper.contains(PKApplication.LIGHT_OFF)) {
				lastCode = 0;
				device.applyLightState(false, false);
				changedFlag = true;
			}
			if (changedFlag) {
				applyState();
				return;
			}
		}
		resetState();
	}

	/**
	 * Each start clears the dialog reference and any pending poll, and leaves the page idle until
	 * a swipe or an event starts a session.
	 */
	@Override
	public void onStart() {
		super.onStart();
		dialog = null;
		mainHandler.removeCallbacks(timeoutRunnable);
		setMonitoring(false);
		busy = false;
	}

	/**
	 * Forgets the state and light report and polls again after defaultDelayMs.
	 */
	public final void resetState() {
		state = 0;
		lastCode = -1;
		delayMs = defaultDelayMs;
		mainHandler.postDelayed(timeoutRunnable, delayMs);
	}

	/**
	 * Compares with the state recorded by the last applyState; a fresh ButtonState holds 0.
	 */
	public final boolean isStateChanged() {
		return state != buttonState.getCount();
	}

	/**
	 * Releases every other button first, then presses the chosen one only if it is clickable.
	 * Buttons are numbered 1 open, 2 close, 3 stop, 4 pedestrian.
	 */
	public final void pressButton(int button) {
		resetButtonPress(button);
		if (button == 1) {
			if (!openButton.isClickable()) {
				return;
			}
			openButton.setPressed(true);
		} else if (button == 2) {
			if (!closeButton.isClickable()) {
				return;
			}
			closeButton.setPressed(true);
		} else if (button == 3) {
			if (!stopButton.isClickable()) {
				return;
			}
			stopButton.setPressed(true);
		} else if (button == 4) {
			if (!pedButton.isClickable()) {
				return;
			}
			pedButton.setPressed(true);
		}
	}

	/**
	 * Null checks let this run before onCreateView has found the buttons.
	 */
	public final void resetButtonPress(int button) {
		ImageButton openButton = this.openButton;
		if (openButton != null && button != 1) {
			openButton.setPressed(false);
		}
		ImageButton stopButton = this.stopButton;
		if (stopButton != null && button != 3) {
			stopButton.setPressed(false);
		}
		ImageButton closeButton = this.closeButton;
		if (closeButton != null && button != 2) {
			closeButton.setPressed(false);
		}
		ImageButton pedButton = this.pedButton;
		if (pedButton != null && button != 4) {
			pedButton.setPressed(false);
		}
	}

	/**
	 * Enabling needs a busy page and a bound camera, and does nothing while already streaming.
	 * Disabling releases the shared monitor slot so another page can attach.
	 */
	public void setMonitoring(boolean enable) {
		SmartDevice smartDevice = deviceHolder.getDevice();
		if (smartDevice == null) {
			Logger2.logError();
			return;
		}
		IpCamera ipCamera = findController(smartDevice);
		if (ipCamera == null) {
			return;
		}
		if (enable) {
			if (!busy) {
				return;
			}
			if (monitoring) {
				return;
			}
			// another monitor still holds the stream: try again shortly
			if (!monitorFlag || PKApplication.getActiveMonitor() != null) {
				uiHandler.postDelayed(progressRunnable, 100L);
				return;
			}
			monitoring = true;
			PKApplication.setActiveMonitor(monitor);
			ipCamera.attachMonitor(monitor);
		} else {
			if (!monitoring) {
				return;
			}
			ipCamera.detachMonitor();
			PKApplication.setActiveMonitor((Monitor) null);
			monitoring = false;
			monitor.setVisibility(View.INVISIBLE);
			monitor.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A missing array or an index past its end clears the image; with 5 frames, index 5 clears it.
	 */
	public final void updateThumbnail(int index) {
		int[] openCloseAnim = this.openCloseAnim;
		if (openCloseAnim != null && openCloseAnim.length > index) {
			Glide.with(activity).load(Integer.valueOf(this.openCloseAnim[index])).into(lightView);
		} else {
			lightView.setImageDrawable(null);
		}
	}

	/**
	 * Arguments default to page -1 and product index 1; missing arguments leave uid unset, and
	 * loadDevice then logs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		if (getArguments() == null) {
			Logger2.logError();
		} else {
			pageIndex = getArguments().getInt("Page", -1);
			uid = getArguments().getString("TUTK Uid");
			productIndex = getArguments().getInt("Product Index", 1);
			loadDevice(uid, productIndex);
		}
		setHasOptionsMenu(true);
	}

	/**
	 * Once loadedFlag is set this returns false for good. An upgrading device sets the flag and
	 * only shows the hint. Otherwise the flag takes the result of checkFirmwareUpgrade, so a false
	 * result lets a later call try again.
	 */
	public final synchronized boolean handleStateChange(SmartDevice device) {
		if (loadedFlag) {
			return false;
		}
		if (device.isUpgrading()) {
			loadedFlag = true;
			showPermissionHint();
			return false;
		}
		loadedFlag = device.checkFirmwareUpgrade();
		return loadedFlag;
	}

	/**
	 * Same one-shot pattern as handleStateChange, but it starts a download. A pending update only
	 * shows the hint and marks the step done.
	 */
	public final synchronized boolean checkReady(SmartDevice device) {
		if (fetchedFlag) {
			return false;
		}
		if (device.getConnection().isUpdateAvailable()) {
			fetchedFlag = true;
			showPermissionHint();
			return false;
		}
		fetchedFlag = device.startDownload();
		return fetchedFlag;
	}

	/**
	 * The base label is empty; subclasses override getStatusLabel.
	 */
	public final void postDeviceState(SmartDevice device) {
		EventBus.getDefault().post(new StatusLabelEvent(getStatusLabel(device)));
	}

	/**
	 * The item with id 2131361858 posts code 1008 even when idle. While not busy, every selection
	 * is consumed without a command being sent. When busy, item 2131361860 goes to postModeChange,
	 * and any other item is posted with its id and uid.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 2131361858) {
			EventBus.getDefault().post(new IntHolder(1008));
		}
		if (!busy) {
			return true;
		}
		if (item.getItemId() != 2131361860) {
			EventBus.getDefault().post(new CodeMessage(item.getItemId(), uid));
		} else {
			postModeChange(state);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Uses product index 1.
	 */
	public static DeviceControlFragment newInstance(int page, String uid) {
		return newInstance(page, uid, 1);
	}

	/**
	 * Sets the uid and product index both as arguments and directly on the fragment, and makes
	 * this uid's device the current one before the fragment is shown.
	 */
	public static DeviceControlFragment newInstance(int page, String uid, int productIndex) {
		DeviceControlFragment fragment = new DeviceControlFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("Page", page);
		bundle.putString("TUTK Uid", uid);
		bundle.putInt("Product Index", productIndex);
		fragment.setArguments(bundle);
		fragment.setUid(uid);
		fragment.setProductIndex(productIndex);
		BaseFragment.setCurrentDevice(PKApplication.getSmartDevice(uid));
		return fragment;
	}

	/**
	 * Selecting the page redraws the name and label and starts a fresh cycle. It resets the
	 * recorded state, dialog flags, state and delay, and polls after defaultDelayMs.
	 */
	@Override
	public void onPageSelected(int page) {
		BaseFragment.setCurrentPage(page);
		loadDevice(uid, productIndex);
		SmartDevice smartDevice = deviceHolder.getDevice();
		if (smartDevice == null) {
			Logger2.logError();
			return;
		}
		postDeviceState(smartDevice);
		updateTitle(smartDevice, state);
		Device device = smartDevice.getConnection();
		if (device == null) {
			return;
		}
		CountBadge.update(device);
		// A connection outside statuses 1001 to 1003 is reported with a DisconnectEvent carrying 1
		// and 1005.
		if (device.getStatus() != 1001 && device.getStatus() != 1002 && device.getStatus() != 1003) {
			EventBus.getDefault().post(new DisconnectEvent(device.getUID(), 1, 1005));
		}
		buttonState = new ButtonState();
		ready = false;
		cancelled = false;
		sentCommand = false;
		state = 0;
		lastCode = -1;
		delayMs = defaultDelayMs;
		mainHandler.postDelayed(timeoutRunnable, delayMs);
	}

	/**
	 * Builds "mode/ timer". Mode text comes from priority 1 to 3; any other priority hides the
	 * line and uses an empty mode. The timer suffix follows the schedule type: 0 fixed text, 1 a
	 * dd/MM/yyyy date, 2 a rounded end time.
	 */
	public final void updateInfoText(SmartDevice smartDevice) {
		boolean showMode = DeviceFeatures.showsModeText();
		String timerText = "";
		String modeText;
		if (showMode) {
			int mode = smartDevice.getPriority();
			if (mode == 1) {
				modeText = getString(2131821252);
			} else if (mode == 2) {
				modeText = getString(2131821253);
			} else if (mode == 3) {
				modeText = getString(2131821254);
			} else {
				infoText.setVisibility(View.INVISIBLE);
				Logger2.logError();
				modeText = "";
			}
		} else {
			modeText = "";
		}
		if (AppConfig.timerEnabled) {
			ControllableDevices.ScheduleInfo timer = smartDevice.getScheduleInfo();
			if (timer != null) {
				int type = timer.getType();
				if (type == 0) {
					timerText = "/ " + getString(2131821268);
				} else if (type == 1) {
					Date date = timer.getDate(TimeZone.getDefault());
					SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
					timerText = "/ " + String.format(getString(2131821274), format.format(date));
				} else if (type == 2) {
					if (timer.getDuration() == null) {
						Logger2.logError();
					} else {
						// end time rounded down to a quarter hour
						Calendar instance = Calendar.getInstance();
						instance.add(Calendar.MINUTE, timer.getDuration().intValue() + 1);
						instance.set(Calendar.MINUTE, instance.get(Calendar.MINUTE) / 15 * 15);
						SimpleDateFormat format = new SimpleDateFormat("HH:mm");
						timerText = "/ " + String.format(getString(2131821274), format.format(instance.getTime()));
					}
				} else {
					Logger2.logError();
				}
			}
		}
		infoText.setText(String.format("%s%s", modeText, timerText));
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		pageMode = 0;
	}

	/**
	 * The array is compared by reference, so any newly loaded array counts as a change even if it
	 * holds the same frames.
	 */
	public final boolean needsThumbnailUpdate(SmartDevice smartDevice) {
		int[] openCloseAnim = this.openCloseAnim;
		int[] lastAnim = buttonState.getArray();
		if (openCloseAnim != lastAnim) {
			return true;
		}
		return smartDevice.getPositionByDoor(productIndex) != buttonState.getCode();
	}

	/**
	 * State 10 swaps the button layout for the bottom panel. Its image, label and taps depend on
	 * whether the device supports controls; unsupported devices get no click action.
	 */
	public void updatePanelForMode(SmartDevice smartDevice, int mode) {
		if (mode == 10) {
			controlLayout.setVisibility(View.GONE);
			bottomPanel.setVisibility(View.VISIBLE);
			boolean supported = DeviceFeatures.supportsControls(smartDevice);
			if (supported) {
				thumbImage.setImageDrawable(getResources().getDrawable(2131231332));
				thumbLabel.setText(2131820759);
			} else {
				thumbImage.setImageDrawable(getResources().getDrawable(2131231333));
				thumbLabel.setText(2131820725);
			}
			View.OnClickListener listener;
			if (supported) {
				listener = clickListener;
			} else {
				listener = null;
			}
			bottomPanel.setOnClickListener(listener);
			thumbImage.setOnClickListener(listener);
			thumbLabel.setOnClickListener(listener);
		} else {
			controlLayout.setVisibility(View.VISIBLE);
			bottomPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * One item is hidden for AOK1 products and for devices without control support; the item with
	 * id 2131361860 shows only if isFavoriteVisible, which is false here.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(2131623938, menu);
		SmartDevice smartDevice = deviceHolder.getDevice();
		if (smartDevice == null) {
			Logger2.logError();
			return;
		}
		boolean visible = !(smartDevice.getProduct() instanceof AOK1) && DeviceFeatures.supportsControls(smartDevice);
		menu.findItem(2131361871).setVisible(visible);
		menu.findItem(2131361860).setVisible(isFavoriteVisible());
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Runs before onCreateView too, so a missing nameText just returns. The enabled flag changes
	 * only on a new state, disabled for state 10.
	 */
	public final void updateTitle(SmartDevice smartDevice, int mode) {
		TextView nameText = this.nameText;
		if (nameText == null) {
			return;
		}
		nameText.setText(getDeviceName(smartDevice, productIndex));
		if (isStateChanged()) {
			this.nameText.setEnabled(mode != 10);
		}
	}

	/**
	 * Only on a new state. Moving states 1, 3 and 6 press their button and request a pause;
	 * settled states 2, 4, 5 and 7 press theirs and clear the pause. Any other state releases all
	 * buttons.
	 */
	public final void updateButtonStates(int mode) {
		if (!isStateChanged()) {
			return;
		}
		openButton.setEnabled(mode != 10);
		stopButton.setEnabled(mode != 10);
		closeButton.setEnabled(mode != 10);
		pedButton.setEnabled(mode != 10);
		switch (mode) {
			case 1:
				pressButton(1);
				requestPause();
				break;
			case 2:
				pressButton(1);
				clearPause();
				break;
			case 3:
				pressButton(2);
				requestPause();
				break;
			case 4:
				pressButton(2);
				clearPause();
				break;
			case 5:
				pressButton(3);
				clearPause();
				break;
			case 6:
				pressButton(4);
				requestPause();
				break;
			case 7:
				pressButton(4);
				clearPause();
				break;
			default:
				hideOverlay();
				break;
		}
	}

	/**
	 * Reacts only to this page's uid. Polling stops first. A status other than 1002 or 1003 resets
	 * the page and disables rotate and flip. Otherwise the stream starts and the stored PIN is
	 * sent.
	 */
	@Override
	public void onUidChanged(String changedUid) {
		String uid = this.uid;
		if (uid != null && uid.equals(changedUid)) {
			SmartDevice smartDevice = deviceHolder.getDevice();
			if (smartDevice == null) {
				Logger2.logError();
				return;
			}
			Device device = smartDevice.getConnection();
			if (device == null) {
				Logger2.logError();
				return;
			}
			mainHandler.removeCallbacks(timeoutRunnable);
			if (device.getStatus() != 1002 && device.getStatus() != 1003) {
				hideOverlay();
				busy = false;
				state = 0;
				lastCode = -1;
				retryCount = 0;
				rotateButton.setEnabled(false);
				flipButton.setEnabled(false);
			} else {
				setMonitoring(true);
				hideOverlay();
				delayMs = defaultDelayMs;
				rotateButton.setEnabled(true);
				flipButton.setEnabled(true);
				String pinCode = smartDevice.getPinCode();
				// While the PIN dialog waits for the gate's answer, the PIN typed there stays the
				// session's; the stored one would replace it before that answer is read.
				if (pinCode != null && !pinCode.isEmpty() && (dialog == null || !dialog.isRegistered())) {
					device.setMacBytes(pinCode.getBytes());
					device.notifyIfOnline();
					sentCommand = true;
				}
			}
			// The stream stays only while the bound camera reports status 1002.
			IpCamera ipCamera = findController(smartDevice);
			if (ipCamera != null && ipCamera.getStatus() != 1002) {
				setMonitoring(false);
			}
		}
	}

	/**
	 * Finds the views, wires the listeners and binds the device. Without a device it asks to
	 * navigate back and returns early. In that case the buttons are not bound and EventBus is not
	 * registered.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		View view = inflater.inflate(2131558487, group, false);
		topLayout = view.findViewById(2131362447);
		sideLayout = view.findViewById(2131362016);
		controlLayout = view.findViewById(2131362007);
		contentLayout = view.findViewById(2131362014);
		bottomPanel = view.findViewById(2131361964);
		// Only a real change of bounds is forwarded.
		contentLayout.addOnLayoutChangeListener((layoutView, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
			if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
				updateDrawingRect(left, top, right, bottom);
			}
		});
		overlayLayout = view.findViewById(2131362122);
		pedIcon = view.findViewById(2131362006);
		lockIcon = view.findViewById(2131362123);
		thumbImage = view.findViewById(2131362169);
		thumbLabel = view.findViewById(2131362497);
		infoText = view.findViewById(2131362371);
		lightView = view.findViewById(2131362009);
		openButton = view.findViewById(2131362010);
		stopButton = view.findViewById(2131362012);
		closeButton = view.findViewById(2131362008);
		pedButton = view.findViewById(2131362011);
		progressBar = view.findViewById(2131362289);
		button1 = view.findViewById(2131361915);
		button2 = view.findViewById(2131361939);
		button3 = view.findViewById(2131361932);
		FragmentActivity hostActivity = getActivity();
		if (hostActivity != null) {
			viewModel = new ViewModelProvider(hostActivity).get(DeviceViewModel.class);
		} else {
			Logger2.logError();
		}
		monitor = view.findViewById(2131362015);
		monitor.addOnAttachStateChangeListener(new MonitorAttachListener(this));
		// Each tap shows the overlay and restarts its 3 s hide timer.
		monitor.SetOnMonitorClickListener(() -> {
			overlayLayout.setVisibility(View.VISIBLE);
			overlayHandler.removeCallbacks(hideOverlayRunnable);
			overlayHandler.postDelayed(hideOverlayRunnable, 3000L);
		});
		statusText = view.findViewById(2131362488);
		nameEdit = view.findViewById(2131362036);
		nameEdit.setOnEditorActionListener((textView, actionId, event) -> {
			// 5 and 6 are the Next and Done IME actions, and 66 is the Enter key; each of them
			// ends editing and saves the name. True is returned for every action, so no action
			// reaches the default handling.
			if (actionId == 5 || actionId == 6 || (event != null && event.getKeyCode() == 66)) {
				nameEdit.setFocusable(false);
				nameEdit.setClickable(false);
				nameEdit.setFocusableInTouchMode(false);
				nameEdit.setEnabled(false);
				nameEdit.setVisibility(View.GONE);
				nameText.setVisibility(View.VISIBLE);
				nameText.setText(nameEdit.getText());
				SmartDevice edited = deviceHolder.getDevice();
				if (edited != null) {
					setDeviceName(edited, productIndex, nameEdit.getText().toString());
				} else {
					Logger2.logError();
				}
			}
			return true;
		});
		nameText = view.findViewById(2131362471);
		nameText.setText("");
		// A long press swaps the label for the editor and asks for the keyboard. Focus and
		// select-all are repeated after 500 ms.
		nameText.setOnLongClickListener(clickedView -> {
			nameText.setVisibility(View.GONE);
			nameEdit.setVisibility(View.VISIBLE);
			nameEdit.setText(nameText.getText());
			nameEdit.requestFocus();
			((InputMethodManager) getContext().getSystemService("input_method")).showSoftInput(nameEdit, 2);
			nameEdit.setFocusable(true);
			nameEdit.setEnabled(true);
			nameEdit.setClickable(true);
			nameEdit.setFocusableInTouchMode(true);
			nameEdit.postDelayed(() -> {
				nameEdit.requestFocus();
				nameEdit.selectAll();
			}, 500L);
			return true;
		});
		SmartDevice smartDevice = deviceHolder.getDevice();
		if (smartDevice == null) {
			Logger2.logError();
			EventBus.getDefault().post(new NavigateBackEvent());
			return view;
		}
		updateTitle(smartDevice, state);
		updateInfoText(smartDevice);
		extButton = view.findViewById(2131362113);
		// Action 0 is down and 1 is up. Down shows the pressed image, starts holdRunnable after 20
		// ms and replaces any earlier toast. Up restores the image and cancels the hold. Other
		// actions are consumed without change.
		extButton.setOnTouchListener((touchedView, event) -> {
			int action = event.getAction();
			if (action != 0) {
				if (action == 1) {
					extButton.setPressed(false);
					extButton.setImageDrawable(getResources().getDrawable(2131231085));
					touchHandler.removeCallbacks(holdRunnable);
				}
			} else {
				extButton.setPressed(true);
				extButton.setImageDrawable(getResources().getDrawable(2131231086));
				touchHandler.postDelayed(holdRunnable, 20L);
				View toastView = getLayoutInflater().inflate(2131558445, (ViewGroup) touchedView.findViewById(2131362452));
				Toast previousToast = toast;
				if (previousToast != null) {
					previousToast.cancel();
				}
				toast = new Toast(getContext());
				// 80 is bottom gravity and 0 the short duration.
				toast.setGravity(80, 0, 20);
				toast.setDuration(0);
				toast.setView(toastView);
				toast.show();
			}
			return true;
		});
		lightButton = view.findViewById(2131362114);
		lightButton.setOnClickListener(clickedView -> {
			// The flag and image change even if the device lookup below fails.
			lightOn ^= true;
			lightButton.setImageResource(lightOn ? 2131231084 : 2131231082);
			SmartDevice current = deviceHolder.getDevice();
			if (current == null) {
				Logger2.logError();
				return;
			}
			current.applyLightState(lightOn, true);
		});
		rotateButton = view.findViewById(2131362348);
		rotateButton.setOnClickListener(this);
		flipButton = view.findViewById(2131362347);
		flipButton.setOnClickListener(this);
		favButton = view.findViewById(2131362595);
		favButton.setOnClickListener(this);
		// refreshDevice and bindButtons need the views found above, so they run last, followed by
		// registering for events.
		busy = false;
		refreshDevice();
		bindButtons();
		EventBus.getDefault().register(this);
		return view;
	}

	/**
	 * Shows buttons per product index. Each of the four known gate types gets the same open and
	 * close images, while an unknown type keeps the layout's images.
	 */
	public void setupButtons(SmartDevice smartDevice) {
		openButton.setVisibility(smartDevice.getProduct().openBtnVisible(productIndex));
		closeButton.setVisibility(smartDevice.getProduct().closeBtnVisible(productIndex));
		stopButton.setVisibility(smartDevice.getProduct().stopBtnVisible(productIndex));
		String type = smartDevice.getTypeName();
		int gateKind;
		switch (type) {
			case "SWING_GATE":
				gateKind = 2;
				break;
			case "SLIDING_GATE":
				gateKind = 1;
				break;
			case "GARAGE_GATE":
				gateKind = 0;
				break;
			case "TUBE_ROLLER":
				gateKind = 3;
				break;
			default:
				gateKind = -1;
				break;
		}
		if (gateKind == 0 || gateKind == 1 || gateKind == 2 || gateKind == 3) {
			openButton.setImageResource(2131231413);
			closeButton.setImageResource(2131231401);
		}
		pedButton.setVisibility(View.VISIBLE);
		// pedBtnVisible returns a visibility value, so the button is enabled only when it reports
		// 0 (visible); otherwise it stays shown, disabled, with the other image.
		pedButton.setEnabled(smartDevice.getProduct().pedBtnVisible() == 0);
		if (smartDevice.getProduct().pedBtnVisible() == 0) {
			pedButton.setImageResource(2131231418);
		} else {
			pedButton.setImageResource(2131230839);
		}
	}

	/**
	 * Fullscreen hides everything but the stream and lets the monitor fill its area. Leaving
	 * fullscreen restores the views and the lock icon for the model string checked.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ToggleEvent event) {
		boolean isOn = event.isFullscreen();
		if (isOn) {
			topLayout.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
			lightView.setVisibility(View.INVISIBLE);
			controlLayout.setVisibility(View.GONE);
			pedIcon.setVisibility(View.GONE);
			lockIcon.setVisibility(View.GONE);
			monitor.setFixXY(true);
		} else {
			topLayout.setVisibility(View.VISIBLE);
			infoText.setVisibility(View.VISIBLE);
			lightView.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(View.VISIBLE);
			monitor.setFixXY(false);
			SmartDevice smartDevice = deviceHolder.getDevice();
			if (smartDevice == null) {
				Logger2.logError();
				return;
			}
			if (smartDevice.getModel().equals("APHCAM")) {
				pedIcon.setVisibility(View.GONE);
				lockIcon.setVisibility(View.VISIBLE);
			} else {
				pedIcon.setVisibility(View.GONE);
				lockIcon.setVisibility(View.GONE);
			}
		}
		applyFullscreen(sideLayout, isOn);
	}

	/**
	 * Needs an exact, upper-cased match. It returns true and sets `state` for each recognised
	 * status, and leaves `state` unchanged otherwise.
	 */
	public boolean mapStateFromMessage(String msg) {
		if (msg.equals(PKApplication.STATUS_PED_OPENED)) {
			state = 7;
			return true;
		}
		if (msg.equals(PKApplication.STATUS_OPENED)) {
			state = 2;
			return true;
		}
		if (msg.equals(PKApplication.STATUS_PED_OPENING)) {
			state = 6;
			return true;
		}
		if (msg.equals(PKApplication.STATUS_OPENING)) {
			state = 1;
			return true;
		}
		if (msg.equals(PKApplication.STATUS_STOPPED)) {
			state = 5;
			return true;
		}
		if (msg.equals(PKApplication.STATUS_CLOSING) || msg.equals(PKApplication.STATUS_CLOSING_ALT)) {
			state = 3;
			return true;
		}
		if (msg.equals(PKApplication.STATUS_CLOSED)) {
			state = 4;
			return true;
		}
		return false;
	}

	/**
	 * Type 0 polls soon, unless the page is hidden or the PIN dialog is up. Type 2 reports a
	 * command: online, it refreshes or reads status; offline with status 1003, it opens the PIN
	 * dialog. Once the user has cancelled, the dialog is not reopened.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(CommandEvent event) {
		if (!event.getUid().equals(uid)) {
			return;
		}
		int direction = event.getType();
		if (direction == 0) {
			if (pageIndex != BaseFragment.getCurrentPage()) {
				return;
			}
			PinCodeDialog dialog = this.dialog;
			if (dialog != null && dialog.isRegistered()) {
				return;
			}
			mainHandler.removeCallbacks(timeoutRunnable);
			mainHandler.postDelayed(timeoutRunnable, defaultDelayMs);
		} else if (direction == 2) {
			if (controller.isOnline()) {
				String msg = event.getCommand();
				if (msg.contains("READ DEVINFO")) {
					refreshDevice();
					hideOverlay();
					fetchDevice();
					return;
				}
				SmartDevice smartDevice = deviceHolder.getDevice();
				if (smartDevice == null) {
					Logger2.logError();
					return;
				}
				// A product command counts when its full command string contains the reported
				// text; for example, a report that is part of the open command matches.
				if (msg.contains("READ STATUS")
						|| msg.contains("RS")
						|| msg.contains("READ LIGHT STATUS")
						|| smartDevice.getProduct().openCmd().getCommand().contains(msg)
						|| smartDevice.getProduct().closeCmd().getCommand().contains(msg)
						|| smartDevice.getProduct().stopCmd().getCommand().contains(msg)
						|| msg.contains("PED OPEN")
						|| msg.contains("RS")) {
					mainHandler.removeCallbacks(timeoutRunnable);
					mainHandler.postDelayed(timeoutRunnable, defaultDelayMs);
					lastCommand = msg;
					cmdCount++;
					// Example: the 5001st count resets it to 0.
					if (cmdCount > 5000) {
						cmdCount = 0;
					}
					// A status read gives the page its state (per door for a ChowHub); 0 is a state
					// not read yet, while the next read is under way.
					if ((msg.contains("READ STATUS") || msg.equals("RS")) && smartDevice.getDoorState(productIndex) != 0) {
						state = smartDevice.getDoorState(productIndex);
						applyState();
					}
				}
			} else if (!cancelled && sentCommand && pageIndex == BaseFragment.getCurrentPage() && controller.getStatus() == 1003) {
				showNotice();
			}
		}
	}

	/**
	 * Looks up the camera bound to this product index. A bound connection that is not a camera
	 * logs and counts as no camera.
	 */
	public final IpCamera findController(SmartDevice device) {
		String cameraUid = device.getBoundIpCamUid(productIndex);
		if (cameraUid == null) {
			return null;
		}
		Device controller = PKApplication.getConnection(cameraUid);
		if (controller == null) {
			return null;
		}
		if (!(controller instanceof IpCamera)) {
			Logger2.logError();
			return null;
		}
		return (IpCamera) controller;
	}

	/**
	 * Opened and closed use fixed frames 0 and 4, and state 10 uses a fixed image per gate type.
	 * Any other state maps the position to a frame: position 0 gives 4, 42 gives 4 - 2 = 2, 84
	 * gives 4 - 4 = 0.
	 */
	public final void updateButtons(SmartDevice smartDevice, int state) {
		switch (state) {
			case 2:
				if (isStateChanged()) {
					updateThumbnail(0);
				}
				break;
			case 4:
				if (isStateChanged()) {
					updateThumbnail(4);
				}
				break;
			case 10:
				if (smartDevice.getTypeName().equals("SWING_GATE")) {
					lightView.setImageResource(2131231300);
				} else if (smartDevice.getTypeName().equals("SLIDING_GATE")) {
					lightView.setImageResource(2131231327);
				} else {
					lightView.setImageResource(2131231298);
				}
				break;
			default:
				if (needsThumbnailUpdate(smartDevice)) {
					updateThumbnail(4 - smartDevice.getPositionByDoor(productIndex) / 21);
				}
				break;
		}
	}

	/**
	 * The progress bar hides when there is no camera or once the camera has a frame.
	 */
	public final void updateViews(SmartDevice smartDevice, int state) {
		IpCamera camera = findController(smartDevice);
		if (camera == null || camera.getLastFrame() != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (isStateChanged()) {
			pedIcon.setEnabled(state != 10);
		}
	}

	/**
	 * For the visible page of this uid, a pending update shows the hint; otherwise the firmware
	 * and download steps are tried.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ConnectionStateEvent event) {
		if (event.getUid().equals(uid) && pageIndex == BaseFragment.getCurrentPage()) {
			if (controller.isUpdateAvailable()) {
				showPermissionHint();
			} else {
				fetchDevice();
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FrameSizeEvent event) {
		if (!event.getUid().equals(uid)) {
			return;
		}
		// Hides the spinner only when ready is set; onPageSelected clears it.
		if (ready) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * State 0 unlocks, 1 locks, and other values keep the flag. Each event installs a new tap
	 * handler that inverts the flag, swaps the icon and sends the lock to the connection.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(LockStateEvent lockEvent) {
		LockStateEvent.Data data = lockEvent.getData();
		if (!data.uid.equals(uid)) {
			return;
		}
		int lockState = data.state;
		if (lockState != 0) {
			if (lockState == 1) {
				lockOn = true;
			}
		} else {
			lockOn = false;
		}
		lockIcon.setEnabled(true);
		lockIcon.setOnClickListener(clickedView -> {
			Context clickContext = getContext();
			if (clickContext == null) {
				Logger2.logError();
				return;
			}
			lockOn ^= true;
			if (lockOn) {
				if (!PKApplication.isActivityDestroyed(clickContext)) {
					Glide.with(clickContext).load(Integer.valueOf(2131231100)).into(lockIcon);
				}
			} else if (!PKApplication.isActivityDestroyed(clickContext)) {
				Glide.with(clickContext).load(Integer.valueOf(2131231099)).into(lockIcon);
			}
			((IpCamera) controller).setLocked(lockOn);
		});
		Context context = getContext();
		if (context == null) {
			Logger2.logError();
			return;
		}
		if (lockOn) {
			if (!PKApplication.isActivityDestroyed(context)) {
				Glide.with(context).load(Integer.valueOf(2131231100)).into(lockIcon);
			}
		} else if (!PKApplication.isActivityDestroyed(context)) {
			Glide.with(context).load(Integer.valueOf(2131231099)).into(lockIcon);
		}
	}

	/**
	 * The index is unused here; both name methods are overridable per product.
	 */
	public String getDeviceName(SmartDevice smartDevice, int index) {
		return smartDevice.getDeviceName();
	}

	public void setDeviceName(SmartDevice smartDevice, int index, String name) {
		smartDevice.setDeviceName(name);
	}

	public final void updateDrawingRect(int x, int y, int w, int h) {
		Rect rect = new Rect(x, y, w, h);
		contentLayout.getDrawingRect(rect);
	}

	/**
	 * A device missing from the list is still stored as null, so later getDevice calls return null
	 * and their callers log.
	 */
	public final void loadDevice(String uid, int index) {
		if (uid == null) {
			Logger2.logError();
			return;
		}
		SmartDevice smartDevice = PKApplication.getSmartDevice(uid);
		if (smartDevice == null) {
			Logger2.logError("Cannot found the device form list via uid, uid = " + uid);
		}
		deviceHolder = new DeviceHolder(smartDevice, index);
	}

	/**
	 * Defaults for subclasses: no favorite item, page and state enabled, empty label, no mode
	 * change.
	 */
	public boolean isFavoriteVisible() {
		return false;
	}

	public boolean isPageEnabled() {
		return true;
	}

	public boolean isEnabledState() {
		return true;
	}

	public String getStatusLabel(SmartDevice device) {
		return "";
	}

	/**
	 * The moving states: opening, pedestrian opening and closing.
	 */
	public final boolean isActiveMode(int mode) {
		return mode == 1 || mode == 6 || mode == 3;
	}

	public void postModeChange(int mode) {
	}

	// Static accessors for ReadyCallback and EnableMonitoringTask.
	public static DeviceHolder getHolder(DeviceControlFragment fragment) {
		return fragment.deviceHolder;
	}

	public static void clearPauseOf(DeviceControlFragment fragment) {
		fragment.clearPause();
	}

	/**
	 * Returns the value it was given.
	 */
	public static boolean setBusy(DeviceControlFragment fragment, boolean busy) {
		fragment.busy = busy;
		return busy;
	}

	public static void hideOverlayOf(DeviceControlFragment fragment) {
		fragment.hideOverlay();
	}

	public static Handler getKbHandler(DeviceControlFragment fragment) {
		return fragment.mainHandler;
	}

	public static Runnable getIdleRunnable(DeviceControlFragment fragment) {
		return fragment.timeoutRunnable;
	}

	public static int getLongDelay(DeviceControlFragment fragment) {
		return fragment.longDelayMs;
	}

	public static Handler getHandler(DeviceControlFragment fragment) {
		return fragment.uiHandler;
	}

	public static Runnable getRetryRunnable(DeviceControlFragment fragment) {
		return fragment.progressRunnable;
	}

	/**
	 * Snapshot of the last drawn page: the state, the animation array and the door position; count
	 * starts at 0 and code at -1.
	 */
	private static class ButtonState {
		public int count = 0;
		public int[] array = null;
		public int code = -1;

		public ButtonState() {
		}

		public int[] getArray() {
			return array;
		}

		public int getCode() {
			return code;
		}

		public int getCount() {
			return count;
		}

		public void setAll(int count, int[] array, int code) {
			this.count = count;
			this.array = array;
			this.code = code;
		}
	}

	/**
	 * Pairs the device with its product index; index is the port given at construction.
	 */
	public static class DeviceHolder {
		public SmartDevice device;
		public int index;

		public DeviceHolder(SmartDevice smartDevice, int port) {
			device = smartDevice;
			index = port;
		}

		public SmartDevice getDevice() {
			return device;
		}
	}
}
