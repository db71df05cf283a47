/*
 * Lets the user set up a Chowhub door-control mode, either step-by-step with up to three doors or
 * independent with one, and then opens the next setup screen. newInstance passes the device UID
 * through the arguments. onCreateView binds the views, reads the UID and gets an activity-scoped
 * DoorControlConfig view model. onViewCreated attaches listeners, sets hints, applies the current
 * mode and then sets viewReady. On confirm, saveAndSendSettings builds Chowhub.DoorSetting objects
 * from the widgets, stores them and the name in the view model, and posts a FragmentTab for
 * DoorSetupFragment on EventBus.
 */
package tw.evvedor;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kyleduo.switchbutton.SwitchButton;

import tw.evvedor.product.accessories.Chowhub;

import unnamed.DoorControlConfig;
import unnamed.DoorSetupFragment;
import unnamed.Device;
import unnamed.FragmentTab;
import androidx.fragment.app.FragmentActivity;
import unnamed.Logger2;
import org.greenrobot.eventbus.EventBus;
import unnamed.PercentageDialogFragment;
import androidx.lifecycle.ViewModelProvider;

public class FragmentChowHubDoorControl extends Fragment {

    // Builder -----------------------------------------------------------------------------------------------

    public static FragmentChowHubDoorControl newInstance(Device connection) {
        // The UID goes into the arguments so it survives recreation through the no-argument
        // constructor. connection is set only on this instance, so after recreation it is null and
        // saveAndSendSettings looks it up again by UID.
        final String uid = connection.getUID();
        final Bundle args = new Bundle();
        args.putString("TUTK Uid", uid);

        final FragmentChowHubDoorControl frag = new FragmentChowHubDoorControl();
        frag.setArguments(args);
        frag.connection = connection;
        return frag;
    }


    // Dialog -----------------------------------------------------------------------------------------------

    public PercentageDialogFragment dialogFragment = null;

    /**
     * Starts true, so the first applyControlMode shows the step-by-step layout. buildControlMode
     * reads it to choose which mode type to build.
     */
    public boolean stepByStepMode = true;
    /**
     * Stays false until onViewCreated finishes, so the switch listeners skip the all-doors-off
     * warning while setup turns door 1 on.
     */
    public boolean viewReady = false;
    public String uid = null;
    public Device connection = null;
    public Unbinder unbinder = null;
    /**
     * Null when onCreateView found no attached activity; in that case applyControlMode returns
     * early.
     */
    public DoorControlConfig viewModel = null;

    /**
     * Filled by findViewById in onCreateView. The name fields, per-door radio buttons and the two
     * text views further down are filled by ButterKnife.bind instead and nulled by unbind.
     */
    public Button stepByStepModeButton;
    public Button independentModeButton;
    public SwitchButton door1Switch;
    public SwitchButton door2Switch;
    public SwitchButton door3Switch;
    public TextView statusText;
    public ConstraintLayout stepByStepLayout;
    public ConstraintLayout door2SectionLayout;
    public ConstraintLayout door3SectionLayout;
    public LinearLayout door1Layout;
    public LinearLayout door2Layout;
    public LinearLayout door3Layout;
    public ImageView helpIcon;
    public EditText mEtDoorName;
    public EditText mEtDoorName2;
    public EditText mEtDoorName3;
    public RadioGroup modeRadioGroup;
    public RadioButton modeOneRadio;
    public RadioButton modeTwoRadio;
    public RadioButton modeThreeRadio;
    public EditText etDeviceName;
    public RadioButton rbDoor11;
    public RadioButton rbDoor12;
    public RadioButton rbDoor13;


    public TextView tvDoorName2;

    public RadioButton rbDoor21;
    public RadioButton rbDoor22;
    public RadioButton rbDoor23;

    public TextView tvEnable3;

    public RadioButton rbDoor31;
    public RadioButton rbDoor32;
    public RadioButton rbDoor33;

    // Releases the view bindings
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Stores the chosen mode, then shows or hides sections and swaps the two buttons' background
     * and text colors so the active mode's button takes the selected look.
     */
    public final void applyControlMode(boolean stepByStep) {
        this.stepByStepMode = stepByStep;
        if (stepByStep) {
            // Layouts
            {
                stepByStepLayout.setVisibility(View.VISIBLE);
                door2SectionLayout.setVisibility(View.VISIBLE);
                door3SectionLayout.setVisibility(View.VISIBLE);

            }

            // .. Visibles
            {
                // With no view model the method returns here: the sections are already shown, but
                // door rows, door 1 and the button colors are left unchanged.
                final DoorControlConfig vm = this.viewModel;
                if (vm == null) {
                    Logger2.warn();
                    return;
                }

                final Chowhub.DoorControlMode mode = vm.getDoorControlMode();
                if (mode != null) {
                    {
                        final Chowhub.DoorSetting door1Setting = mode.getDoorSetting(1);
                        final Chowhub.DoorSetting door2Setting = mode.getDoorSetting(2);
                        final Chowhub.DoorSetting door3Setting = mode.getDoorSetting(3);

                        // A door row is shown when its stored setting is enabled; when the setting
                        // is missing, the row follows its switch.
                        final boolean showDoor1 = (door1Setting != null ? door1Setting.isEnable() : door1Switch.isChecked());
                        final boolean showDoor2 = (door2Setting != null ? door2Setting.isEnable() : door2Switch.isChecked());
                        final boolean showDoor3 = (door3Setting != null ? door3Setting.isEnable() : door3Switch.isChecked());

                        door1Layout.setVisibility(showDoor1 ? View.VISIBLE : View.GONE);
                        door2Layout.setVisibility(showDoor2 ? View.VISIBLE : View.GONE);
                        door3Layout.setVisibility(showDoor3 ? View.VISIBLE : View.GONE);
                        // Option three is hidden in step-by-step mode. The check below moves a
                        // selection off it to option one, so getSelectedMode then returns 1
                        // instead of 3.
                        modeThreeRadio.setVisibility(View.GONE);
                    }
                }

                if(modeThreeRadio.isChecked())
                    modeOneRadio.setChecked(true);
            }

            {
                // Step-by-step mode always leaves door 1 enabled. If the switch was off, its
                // listener also shows door 1's row.
                door1Switch.setChecked(true);
                independentModeButton.setBackgroundResource(2131231403);
                independentModeButton.setTextColor(getResources().getColor(2131099850));
                stepByStepModeButton.setBackgroundResource(2131231402);
                stepByStepModeButton.setTextColor(getResources().getColor(2131099851));
            }
        } else {
            // Independent mode uses only door 1, so its row is forced visible whatever its switch
            // says, and the third option comes back.
            stepByStepLayout.setVisibility(View.GONE);
            door2SectionLayout.setVisibility(View.GONE);
            door3SectionLayout.setVisibility(View.GONE);
            door1Layout.setVisibility(View.VISIBLE);
            modeThreeRadio.setVisibility(View.VISIBLE);
            independentModeButton.setBackgroundResource(2131231402);
            independentModeButton.setTextColor(getResources().getColor(2131099851));
            stepByStepModeButton.setBackgroundResource(2131231403);
            stepByStepModeButton.setTextColor(getResources().getColor(2131099850));
        }
    }


    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.btn_confirm_door:
                onConfirmClicked();
                break;
        }
    }

    /**
     * Checks the options in the order one, two, three and returns the number of the first checked
     * one, or 0 if none is checked. For example, with only the second option checked the result is
     * 2.
     */
    public final int getSelectedMode() {
        return modeOneRadio.isChecked() ? 1 :
                modeTwoRadio.isChecked() ? 2 :
                        modeThreeRadio.isChecked() ? 3 : 0;
    }

    public void onConfirmClicked() {
        saveAndSendSettings();
    }

    /**
     * Without a UID nothing is saved. A missing connection is fetched by UID; if it is still
     * missing, the method stops before touching the view model or posting the event.
     */
    public final void saveAndSendSettings() {
        // A bit of checking
        {
            if (uid == null) {
                Logger2.warn(String.format("Cannot get connection, UID = %s",
                        this.uid));
                return;
            }

            if (connection == null) {
                connection = PKApplication.getConnection(this.uid);
            }

            if (connection == null) {
                Logger2.warn(String.format("Cannot get connection, UID = %s",
                        this.uid));
                return;
            }
        }

        {
            final String deviceName = this.etDeviceName.getText().toString();
            // An empty field stores the default name instead of an empty string.
            final String doorName = deviceName.equals("") ? getString(2131821014) : deviceName;

            // Store the mode and name in the view model
            saveModeWithName(doorName);
        }

        // After data setting, post & toggle the next fragment
        {
            EventBus.getDefault().post(new FragmentTab(
                    DoorSetupFragment.newInstance(connection), true));
        }
    }

    // .. Events & event handlers .....................................................................

    public void showHelpDialog() {
        // Both dialog methods share dialogFragment, so a new dialog is built only when the field
        // is null or isVisible() returns false on the current one.
        if (dialogFragment == null || !dialogFragment.isVisible()) {
            dialogFragment = PercentageDialogFragment.createInstance();
            dialogFragment.setTitleAndColor(getString(2131820658), Color.parseColor("#3b3b3b"))
                    .setCancelIconVisible(false)
                    .setCustomerLayoutId(2131558437)
                    .setPositiveButton(getString(2131821329), view -> dialogFragment.dismiss())
                    .showDialogMessage(getChildFragmentManager());
        }
    }

    /**
     * Uses the same guard as the help dialog, so no new dialog is opened while one is visible. The
     * button dismisses whichever dialog the field holds when it is clicked.
     */
    public final void showWarningDialog() {
        if (dialogFragment == null || !dialogFragment.isVisible()) {
            dialogFragment = PercentageDialogFragment.createInstance();
            dialogFragment.setTitle(getString(2131821399))
                    .setMessage(getString(2131820780))
                    .setCancelIconVisible(false)
                    .setPositiveButton(getString(2131820634), view -> dialogFragment.dismiss())
                    .showDialogMessage(getChildFragmentManager());
        }
    }

    // .. Implementations .............................................................................

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(
                2131558484,
                container, false
        );
        // Must follow inflation: it fills the ButterKnife fields from this view and returns the
        // Unbinder that onDestroyView uses.
        this.unbinder = ButterKnife.bind(this, view);

        helpIcon = view.findViewById(R.id.iv_device_help);
        independentModeButton = view.findViewById(R.id.btn_independent);
        stepByStepModeButton = view.findViewById(R.id.btn_step_by_step);
        independentModeButton = view.findViewById(R.id.btn_independent);
        stepByStepLayout = view.findViewById(R.id.step_by_step_layout);
        door2SectionLayout = view.findViewById(R.id.door_2_set_layout);
        door3SectionLayout = view.findViewById(R.id.door_3_set_layout);
        door1Layout = view.findViewById(R.id.door_1_layout);
        door2Layout = view.findViewById(R.id.door_2_layout);
        door3Layout = view.findViewById(R.id.door_3_layout);
        door1Switch = view.findViewById(R.id.sw_door_1);
        door2Switch = view.findViewById(R.id.sw_door_2);
        door3Switch = view.findViewById(R.id.sw_door_3);
        modeOneRadio = view.findViewById(R.id.radio_button_garage_gate);
        modeTwoRadio = view.findViewById(R.id.radio_button_swing_gate);
        modeThreeRadio = view.findViewById(R.id.radio_button_sliding_gate);
        modeRadioGroup = view.findViewById(R.id.control_rg);
        statusText = view.findViewById(R.id.tv_control_door_status);

        // Read the device UID from the arguments
        {
            if (getArguments() == null) {
                Logger2.warn();
            } else {
                // The key matches the one newInstance writes. Without arguments uid stays null,
                // and saveAndSendSettings will then stop.
                this.uid = getArguments().getString("TUTK Uid", null);
            }
        }

        {
            final FragmentActivity activity = getActivity();
            if (activity != null) {
                // With the activity as owner, every fragment of that activity gets the same
                // DoorControlConfig, and the stored mode outlives this fragment.
                this.viewModel = new ViewModelProvider(activity).get(DoorControlConfig.class);
            } else {
                Logger2.warn();
            }
        }

        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Builds a new mode from the widgets and stores it with the given name. If the mode is null,
     * only a warning is logged.
     */
    public final void saveModeWithName(String stringGroupName) {
        final Chowhub.DoorControlMode mode = buildControlMode(null);
        if (mode == null) {
            Logger2.warn();
            return;
        }

        {
            viewModel.setDoorControlMode(mode);
            viewModel.setDoorName(stringGroupName);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(2131623941, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        {
            helpIcon.setOnClickListener(v -> showHelpDialog());

            // Each toggle first saves the widgets under the mode being left, because
            // buildControlMode reads stepByStepMode before applyControlMode changes it. For
            // example, going from step-by-step to independent stores a StepByStepControlMode.
            stepByStepModeButton.setOnClickListener((view12) -> {
                viewModel.setDoorControlMode(buildControlMode(null));
                applyControlMode(true);
            });

            independentModeButton.setOnClickListener((v) -> {
                viewModel.setDoorControlMode(buildControlMode(null));
                applyControlMode(false);
            });

            // If the user turns off the last enabled door after setup, the warning opens and the
            // switch is turned back on. That nested setChecked fires this listener again; one door
            // is now on, so no second warning appears. Example: with doors 2 and 3 off, turning
            // door 1 off ends with door 1 on and its row visible.
            door1Switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(viewReady && this.door1Switch.isChecked() == false &&
                        this.door2Switch.isChecked() == false &&
                        this.door3Switch.isChecked() == false) {
                    showWarningDialog();
                    buttonView.setChecked(true);
                }

                if(buttonView.isChecked()) {

                    door1Layout.setVisibility(View.VISIBLE);
                } else {
                    door1Layout.setVisibility(View.GONE);
                }

            });

            door2Switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(viewReady && this.door1Switch.isChecked() == false &&
                        this.door2Switch.isChecked() == false &&
                        this.door3Switch.isChecked() == false) {
                    showWarningDialog();
                    buttonView.setChecked(true);
                }

                if(buttonView.isChecked()) {
                    door2Layout.setVisibility(View.VISIBLE);
                } else {
                    door2Layout.setVisibility(View.GONE);
                }
            });

            door3Switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(viewReady && this.door1Switch.isChecked() == false &&
                        this.door2Switch.isChecked() == false &&
                        this.door3Switch.isChecked() == false) {
                    showWarningDialog();
                    buttonView.setChecked(true);
                }

                // Reading buttonView rather than isChecked picks up any reset above, so the row
                // matches the switch's final state.
                if(buttonView.isChecked()) {
                    door3Layout.setVisibility(View.VISIBLE);
                } else {
                    door3Layout.setVisibility(View.GONE);
                }
            });

            // Colored hints for the name fields
            setColoredHint(getString(2131821014), etDeviceName);
            setColoredHint(getString(2131820671), mEtDoorName);
            setColoredHint(getString(2131820672), mEtDoorName2);
            setColoredHint(getString(2131820673), mEtDoorName3);

            // Listeners are attached before this call so the door 1 change it makes updates the
            // row. viewReady is set afterwards so that change cannot raise the warning.
            applyControlMode(this.stepByStepMode);
            this.viewReady = true;
        }
    }

    /**
     * stepByStepMode picks the mode type; base only supplies existing settings to update, and only
     * when its type matches. The calls in this class pass null, so new settings are built each
     * time. Independent mode always enables door 1.
     */
    public Chowhub.DoorControlMode buildControlMode(Chowhub.DoorControlMode base) {
        if (this.stepByStepMode == false) {
            Chowhub.DoorSetting door1setting_ = null;

            if(base instanceof Chowhub.IndependentControlMode)
                door1setting_ = ((Chowhub.IndependentControlMode) base).getDoorSetting();

            final Chowhub.DoorSetting door1setting = buildDoorSetting(door1setting_, getString(2131820671), this.mEtDoorName, rbDoor11, rbDoor12, true);
            return Chowhub.IndependentControlMode.newInstance(door1setting, this.getSelectedMode(), 0);

        } else {
            Chowhub.DoorSetting door1setting_ = null;
            Chowhub.DoorSetting door2setting_ = null;
            Chowhub.DoorSetting door3setting_ = null;

            if(base instanceof Chowhub.StepByStepControlMode) {
                final Chowhub.StepByStepControlMode dup = (Chowhub.StepByStepControlMode) base;
                door1setting_ = dup.getDoor1Setting();
                door2setting_ = dup.getDoor2Setting();
                door3setting_ = dup.getDoor3Setting();
            }

            // Each door reads its own name field and radio buttons, falling back to its default
            // name. Its enable flag comes from its switch, so a switched-off door still gets a
            // setting, marked disabled.
            final Chowhub.DoorSetting door1setting = buildDoorSetting(door1setting_, getString(2131820671), this.mEtDoorName, rbDoor11, rbDoor12, this.door1Switch.isChecked());
            final Chowhub.DoorSetting door2setting = buildDoorSetting(door2setting_, getString(2131820672), this.mEtDoorName2, rbDoor21, rbDoor22, this.door2Switch.isChecked());
            final Chowhub.DoorSetting door3setting = buildDoorSetting(door3setting_, getString(2131820673), this.mEtDoorName3, rbDoor31, rbDoor32, this.door3Switch.isChecked());

            return Chowhub.StepByStepControlMode.newInstance(door1setting, door2setting, door3setting, this.getSelectedMode());
        }
    }

    /**
     * The hint is the name, a space and a bracketed suffix; the name is orange, the brackets and
     * suffix gray, and the space uncolored. Example: a name of 4 characters and a suffix of 3 give
     * 10 characters, with orange over 0 to 4 and gray over 5 to 10.
     */
    public final void setColoredHint(String orangeHint, EditText editText) {
        final String colonHint = " (" + getString(2131820682) + ")";
        final SpannableString hint = new SpannableString(orangeHint + colonHint);
        final ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#ec7820"));
        final ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(Color.parseColor("#8d8d8d"));
        hint.setSpan(orangeSpan, 0, orangeHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hint.setSpan(grayColorSpan, orangeHint.length() + 1, orangeHint.length() + colonHint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(hint);
    }


    /**
     * An empty name becomes defaultName. The first radio checked gives "GARAGE_GATE", otherwise
     * the second gives "SWING_GATE", and any other state, including none checked, gives
     * "SLIDING_GATE". shift becomes the enable flag. An existing setting is changed in place and
     * returned; otherwise a new one is created.
     */
    public final Chowhub.DoorSetting buildDoorSetting(Chowhub.DoorSetting doorSetting_,
                                                      String defaultName,
                                                      EditText nameDialog,
                                                      RadioButton doorSetting1,
                                                      RadioButton doorSetting2,
                                                      boolean shift) {
        final String stringGroupName = nameDialog.getText().toString();
        final String stringDoorName = stringGroupName.equals("") ? defaultName : stringGroupName;
        final String stringDoorType = (doorSetting1.isChecked()) ? "GARAGE_GATE" :
                doorSetting2.isChecked() ? "SWING_GATE" : "SLIDING_GATE";


        if (doorSetting_ == null) {
            return new Chowhub.DoorSetting(stringDoorName, stringDoorType, shift);
        } else {
            doorSetting_.setDoorName(stringDoorName);
            doorSetting_.setDoorType(stringDoorType);
            doorSetting_.setEnable(shift);
            return doorSetting_;
        }
    }
}
