/*
 * Base fragment for setup screens that bring up Bluetooth through an AppBluetoothService taken
 * from the activity's ViewModelProvider. initBluetooth asks the view model to enable and passes
 * the status to handleStartActionStatus. That method either launches the system enable screen
 * (request code 1), requests location permissions (request code 2), shows a single dialog, or
 * shows an error toast. The two result callbacks close the loop: success retries initBluetooth,
 * and failure shows an error and releases Bluetooth through stopBluetooth. Bluetooth calls need
 * both an attached activity and the view model; otherwise they only log a warning.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import androidx.lifecycle.ViewModelProvider;
import androidx.fragment.app.FragmentActivity;

public class BluetoothFragment extends SetupBaseFragment {
	public AppBluetoothService bluetoothViewModel = null;
	public PercentageDialogFragment permissionDialog = null;
	/**
	 * The camera being set up, for the screens that work on one; null until a screen resolves it.
	 */
	public AphcamDevice aphcamDevice = null;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		FragmentActivity activity = getActivity();
		if(activity != null) {
			// Scoping to the activity gives every fragment of that activity the same
			// AppBluetoothService instance, so Bluetooth state is shared across setup screens.
			bluetoothViewModel = new ViewModelProvider(activity).get(AppBluetoothService.class);
		} else {
			Logger2.warn();
		}
	}

	/**
	 * Does nothing when detached or before onViewCreated has set the view model.
	 */
	public void stopBluetooth() {
		FragmentActivity activity = getActivity();
		if(activity != null && bluetoothViewModel != null) {
			bluetoothViewModel.release(activity);
		}
	}

	/**
	 * Returns true only when enable reports status 0. Any other status goes to
	 * handleStartActionStatus, which may start a request whose result later calls this method
	 * again.
	 */
	public boolean initBluetooth() {
		boolean result = false;

		FragmentActivity activity = getActivity();
		if(activity != null && bluetoothViewModel != null) {
			int startActionStatus = bluetoothViewModel.enable(activity);
			// The UUID is null here, so the error lookup in the default branch receives none.
			handleStartActionStatus(null, "Init Bluetooth", startActionStatus);

			result = (startActionStatus == 0);
		} else {
			Logger2.warn();
		}

		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request to enable Bluetooth
		if(requestCode == 1) {
			// On success the whole init is retried, which may then surface the next missing
			// requirement, such as location permission.
			if(resultCode == Activity.RESULT_OK) {
				initBluetooth();
			} else {
				// RESULT_CANCELED and RESULT_FIRST_USER get readable reasons; any other code is
				// reported as "Unknown".
				String failReason = resultCode == Activity.RESULT_CANCELED ? "Canceled" : resultCode == Activity.RESULT_FIRST_USER ? "First User" : "Unknown";
				showErrorMessage("Bluetooth Enable Fail ! ", failReason);
				stopBluetooth();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request for the location permissions
		if(requestCode == 2) {
			// Only the first entry, fine location, decides the outcome; an empty result array
			// counts as denied.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				initBluetooth();
			} else {
				// Any code other than PERMISSION_DENIED is shown as its number.
				String errorReson = grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED ? "Denied" : String.valueOf(grantResults[0]);
				showErrorMessage("Location Permission Not Granted ! ", errorReson);
				stopBluetooth();
			}
		}
	}

	/**
	 * Status 0 means success and returns at once. uuidString is used only in the default branch,
	 * where it is passed to the view model's errorMessage.
	 */
	public void handleStartActionStatus(String uuidString, String actionName, int status) {
		if(status == 0) {
			return;
		}

		String errMessage;
		switch(status) {
			case 4097: // Bluetooth is disabled
				// Request code 1 is the one onActivityResult matches to retry or give up.
				startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
				break;

			case 8193: // Location permission is missing
				String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
				// Request code 2 is the one onRequestPermissionsResult matches.
				requestPermissions(permissions, 2);
				break;

			case 8194: // Required Bluetooth features are missing
				// A new dialog is created only when none exists or isVisible() returns false.
				if(permissionDialog == null || !permissionDialog.isVisible()) {
					Logger2.warn("The device does not support the necessary Bluetooth services.");
					// The new dialog replaces the field, so a later 8194 status checks this
					// dialog's visibility; tapping OK releases Bluetooth.
					permissionDialog = PercentageDialogFragment.createInstance();
					permissionDialog.setMessage("The device does not support the necessary Bluetooth services.")
							.setPositiveButton(getString(R.string.app_term_ok), view -> stopBluetooth()).show(getChildFragmentManager());
				}
				break;

			default:
				// Every status not handled above ends up as an error toast naming the action.
				errMessage = String.format("Start (%s) Action Fail ! ", actionName);
				String detailMessage;
				if(bluetoothViewModel != null) {
					detailMessage = bluetoothViewModel.errorMessage(uuidString, status);
				} else {
					// Without a view model, only the raw status number is shown.
					detailMessage = "startActionStatus = " + status;
				}
				showErrorMessage(errMessage, detailMessage);
		}
	}

	/**
	 * Falls back to a log warning when the fragment has no Context, since a toast needs one.
	 */
	public void showErrorMessage(String message, String detailMessage) {
		Context context = getContext();
		if(context != null) {
			ToastUtils.makeText(context, message, detailMessage, 1).show();
		} else {
			Logger2.warn(message + detailMessage);
		}
	}
}
