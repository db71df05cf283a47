/*
 * Holds the old, new and confirm PIN fields of a PIN form and checks what was typed. setNewPinMode
 * shows either the old field alone or the new and confirm pair. applySecurityState picks new mode
 * when the device supports a PIN but has none. Both validators hide the status text first and show
 * an error text in it only when the input fails. The apply button gets its click listener from the
 * binding class.
 */
package tw.evvedor;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import unnamed.Device;
import unnamed.Logger2;
import unnamed.PercentageDialogFragment;

public class FragmentPinCode extends Fragment {

    /**
     * Both validators accept only PINs of exactly this many characters.
     */
    public static int pinLength = 6;
    public EditText mEtOldPin;
    public EditText mEtNewPin;
    public EditText mEtConfirmPin;
    public TextView mTvStatus;
    public Unbinder unbinder;
    /**
     * Kept so onViewClicked can tell whether a confirm dialog is already showing.
     */
    public PercentageDialogFragment confirmDialog = null;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_code, container, false);

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void fillPinFields(String pin) {
        mEtOldPin.setText(pin);
        mEtNewPin.setText(pin);
        mEtConfirmPin.setText(pin);
    }

    public void showStatus(String status) {
        // Null hides the status line and empties it. Any other string, including an empty one, is
        // shown.
        mTvStatus.setVisibility(status == null ? View.GONE : View.VISIBLE);
        mTvStatus.setText(status == null ? "" : status);
    }

    public void setNewPinMode(boolean newPin) {
        if (newPin) {
            mEtOldPin.setVisibility(View.GONE);
            mEtNewPin.setVisibility(View.VISIBLE);
            mEtConfirmPin.setVisibility(View.VISIBLE);
        } else {
            mEtOldPin.setVisibility(View.VISIBLE);
            mEtNewPin.setVisibility(View.GONE);
            mEtConfirmPin.setVisibility(View.GONE);
        }
    }

    public void setPinFieldsEnabled(boolean enabled) {
        mEtOldPin.setEnabled(enabled);
        mEtNewPin.setEnabled(enabled);
        mEtConfirmPin.setEnabled(enabled);
    }

    public void onViewClicked() {
        // A new dialog is built only when none exists or isVisible() is false, so repeated clicks do not
        // stack dialogs.
        if (confirmDialog == null || !confirmDialog.isVisible()) {
            confirmDialog = PercentageDialogFragment.createInstance();
            confirmDialog.setTitle(getString(R.string.pincode_setting))
                    .setMessage(getString(R.string.conform_pincode_setting))
                    .setPositiveButton(getString(R.string.ok), null)
                    .show(getChildFragmentManager());
        }
    }

    /**
     * Example: "123456" and "123456" passes. New "12345" shows input_correct_pin. New "123456"
     * with confirm "123457" shows input_pin_again. A null text is logged and fails.
     */
    public boolean validateNewPin() {
        mTvStatus.setVisibility(View.GONE);
        String newPin = getNewPin();
        String confirmPin = getConfirmPin();
        if (newPin == null || confirmPin == null) {
            Logger2.logUnexpected();
            return false;
        }
        if (newPin.length() == pinLength && confirmPin.length() == pinLength && newPin.equals(confirmPin)) {
            return true;
        }

        mTvStatus.setVisibility(View.VISIBLE);
        if(newPin.length() != 6) mTvStatus.setText(getString(R.string.input_correct_pin));
        else mTvStatus.setText(getString(R.string.input_pin_again));
        return false;
    }

    /**
     * Passes only when the old PIN has exactly pinLength characters, for example "123456".
     * Otherwise the status shows input_correct_pin.
     */
    public boolean validateOldPin() {
        mTvStatus.setVisibility(View.GONE);
        String oldpPin = getOldPin();
        if (oldpPin == null) {
            Logger2.logUnexpected();
            return false;
        }
        if (oldpPin.length() != pinLength) {
            mTvStatus.setVisibility(View.VISIBLE);
            mTvStatus.setText(getString(R.string.input_correct_pin));
            return false;
        }
        return true;
    }

    public void clearPinFields() {
        mEtOldPin.setText("");
        mEtNewPin.setText("");
        mEtConfirmPin.setText("");
    }

    /**
     * Returns null only when the field's getText() returns null; the validators log that case and
     * fail.
     */
    public String getConfirmPin() {
        Editable pin = mEtConfirmPin.getText();
        return(pin == null) ? null : pin.toString();
    }

    public String getNewPin() {
        Editable pin = mEtNewPin.getText();
        return(pin == null) ? null : pin.toString();
    }

    public String getOldPin() {
        Editable pin = mEtOldPin.getText();
        return pin == null ? null : pin.toString();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvStatus.setVisibility(View.GONE);
        // Fills the new-PIN hint by inserting the localized "pincode" word into its format string.
        mEtNewPin.setHint(getString(R.string.enter_new_pincode, getString(R.string.pincode)));
        clearPinFields();
    }

    /**
     * A null device is logged and treated as not needing a new PIN, which leaves the old-PIN field
     * shown.
     */
    public boolean isPinRequired(Device device) {
        if (device == null) {
            Logger2.logUnexpected();
            return false;
        }
        return device.supportsPinCode() && !device.hasPinCode();
    }

    public void applySecurityState(Device device) {
        setNewPinMode(isPinRequired(device));
    }
}
