/*
 * Drives the door-control page for a Chowhub device: it sets button visibility and icons from the
 * device's door control mode and moves the user on by posting FragmentTab events to the default
 * EventBus. When updatePanelForMode finds no door mode outside mode 10, a confirm dialog refetches
 * it through DoorCommands; the confirm dialog comes back once, and a second miss shows the failure
 * dialog instead. retryCount2 holds that count. Door names are read from and written to the mode's
 * door settings.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import tw.evvedor.FragmentChowHubDoorControl;
import tw.evvedor.PKApplication;
import tw.evvedor.product.accessories.Chowhub;
import org.greenrobot.eventbus.EventBus;

public class DoorControlFragment extends DeviceControlFragment {
    /**
     * Counts presses of the confirm dialog's button; once it reaches 2, a missing mode leads to
     * the failure dialog instead of the confirm dialog.
     */
    public int retryCount2;

    /**
     * Stores the page, uid and index both in the arguments bundle and directly on the instance. It
     * also makes this uid's device the current device of BaseFragment as a side effect of creation.
     */
    public static DoorControlFragment newInstanceWithIndex(int position, String uid, int lightIndex) {
        DoorControlFragment instance = new DoorControlFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Page", position);
        bundle.putString("TUTK Uid", uid);
        bundle.putInt("Product Index", lightIndex);
        instance.setArguments(bundle);
        instance.setUid(uid);
        instance.setProductIndex(lightIndex);
        BaseFragment.setCurrentDevice(PKApplication.getSmartDevice(uid));
        return instance;
    }

    @Override
    public boolean isFavoriteVisible() {
        // True only when the uid's device is known and PermissionChecker grants it; with no
        // device, the favorite is hidden.
        SmartDevice smartDevice = PKApplication.getSmartDevice(uid);

        return  smartDevice != null &&  PermissionChecker.hasPermission(smartDevice);

    }

    /**
     * Reads the live product on each call instead of caching it, so it reflects the mode once a
     * fetch completes; a non-Chowhub product is logged and counts as having no mode.
     */
    public final boolean hasDoorControlMode() {
        if (!(PKApplication.getSmartDevice(uid).getProduct() instanceof Chowhub)) {
            Logger2.logError();
            return false;
        }
        return ((Chowhub) PKApplication.getSmartDevice(uid).getProduct()).getDoorControlMode() != null;
    }

    public PercentageDialogFragment firstDialog;
    /**
     * Does not stack dialogs: returns while the previous firstDialog's isVisible() check holds.
     */
    public final void showConfirmDialog() {
        if (firstDialog != null && firstDialog.isVisible())
            return;

        firstDialog = new PercentageDialogFragment();
        firstDialog.setTitle(getString(R.string.door_general))
                .setMessage(getString(R.string.chowhub_door_general_msg))
                .setCancelIconVisible(false)
                .setPositiveButton(getString(R.string.door_general_btn), view -> {
                    // Counted before the fetch: the first press makes it 1 and the second makes it
                    // 2, so a second missing mode selects the failure dialog.
                    retryCount2++;
                    firstDialog.dismiss();
                    // The callback runs after the fetch, and hasDoorControlMode re-reads the
                    // device to see whether the mode has arrived.
                    DoorCommands.fetchDoorMode(uid, response -> {
                        // The response check runs first, and the mode check below does not depend
                        // on its outcome.
                        NotificationHelper.checkResponse(getContext(), response, true);

                        if (!hasDoorControlMode()) {
                            // Ask once more before giving up
                            if (retryCount2 < 2) {
                                showConfirmDialog();
                            } else {
                                showFailureDialog();
                            }
                        } else {
                            EventBus.getDefault().post(new FragmentTab(new DeviceGridFragment(), true));
                        }
                    });
                });

        firstDialog.show(getChildFragmentManager());
        firstDialog.setDismissible(false);
    }

    public PercentageDialogFragment failureDialog;
    public final void showFailureDialog() {
        if (failureDialog != null && failureDialog.isVisible())
            return;

        failureDialog = new PercentageDialogFragment();
        failureDialog.setTitle(getString(R.string.door_general))
                .setMessage(getString(R.string.door_general_msg))
                .setCancelIconVisible(false)
                .setPositiveButton(getString(R.string.door_retry_btn), view -> {
                    failureDialog.dismiss();
                    // No fetch happens on this path; the FragmentChowHubDoorControl page for the
                    // controller opens instead.
                    EventBus.getDefault().post(new FragmentTab(FragmentChowHubDoorControl.newInstance(controller), true));
                });

        failureDialog.show(getChildFragmentManager());
        failureDialog.setDismissible(false);
    }

    /**
     * In mode 10, bottomPanel and thumbImage share this listener, so a tap on either opens the
     * door-control page.
     */
    public View.OnClickListener doorClickListener = view -> EventBus.getDefault().post(new FragmentTab(FragmentChowHubDoorControl.newInstance(controller), true));

    @Override
    public String getStatusLabel(SmartDevice device) {
        return device.getDeviceName();
    }


    @Override
    public void setupButtons(SmartDevice device) {
        // Each button's visibility comes from the product for this productIndex; the pedestrian
        // check below does not use the index.
        openButton.setVisibility(device.getProduct().openBtnVisible(productIndex));
        closeButton.setVisibility(device.getProduct().closeBtnVisible(productIndex));
        stopButton.setVisibility(device.getProduct().stopBtnVisible(productIndex));

        setDefaultIcons(device);

        // Step-by-step mode hides the pedestrian button. Otherwise the button stays visible, and
        // it is enabled with the active icon only when the product reports it visible.
        if (device.getProduct() instanceof Chowhub && ((Chowhub) device.getProduct()).getDoorControlMode() instanceof Chowhub.StepByStepControlMode) {
            pedButton.setVisibility(View.GONE);
        } else {
            pedButton.setVisibility(View.VISIBLE);
            pedButton.setEnabled(device.getProduct().pedBtnVisible() == View.VISIBLE);


            if (device.getProduct().pedBtnVisible() == View.VISIBLE)
                pedButton.setImageResource(R.drawable.ic_ped_btn_active);
            else
                pedButton.setImageResource(R.drawable.ic_ped_btn);
        }
    }

    @Override
    public void postModeChange(int mode) {
        // Mode 10 swaps the controls for a bottom panel that opens the door-control page, mode 0
        // restores the controls, and any other mode leaves for a DeviceFragment.
        if (mode == 10) {
            controlLayout.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.VISIBLE);
            bottomPanel.setOnClickListener(doorClickListener);
            thumbImage.setOnClickListener(doorClickListener);
            thumbImage.setOnClickListener(doorClickListener);
        } else if (mode == 0) {
            controlLayout.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.GONE);
        } else {
            SmartDevice dataSource = PKApplication.getSmartDevice(uid);
            if(dataSource == null) {
                Logger2.logError();
                return;
            }
            EventBus.getDefault().post(new FragmentTab(DeviceFragment.newInstance(dataSource), true));
        }
    }


    /**
     * A null product gets the generic Chowhub image; the instanceof check below is then false, so
     * nothing else changes.
     */
    public final void setDefaultIcons(SmartDevice device) {
        if (device.getProduct() == null)
            this.lightView.setImageResource(R.drawable.ic_chowhub_image);

        if (device.getProduct() instanceof Chowhub && ((Chowhub) device.getProduct()).getDoorControlMode() instanceof Chowhub.StepByStepControlMode) {
            // Step-by-step mode uses frame 4 of openCloseAnim with the top-button artwork, while
            // setAlternateIcons uses frame 2 with the bottom artwork.
            lightView.setImageResource(openCloseAnim[4]);
            openButton.setImageResource(R.drawable.img_door2_top_btn_to_right);
            closeButton.setImageResource(R.drawable.img_door2_top_btn_to_right);
            stopButton.setImageResource(R.drawable.img_door2_top_btn_to_right);
        }
    }

    @Override
    public boolean isPageEnabled() {
        return false;
    }

    @Override
    public boolean isEnabledState() {
        return false;
    }

    public final void setAlternateIcons(SmartDevice device) {
        if (device.getProduct() == null)
            this.lightView.setImageResource(R.drawable.ic_chowhub_image);

        if (device.getProduct() instanceof Chowhub && ((Chowhub) device.getProduct()).getDoorControlMode() instanceof Chowhub.StepByStepControlMode) {
            lightView.setImageResource(openCloseAnim[2]);

            openButton.setImageResource(R.drawable.img_door2_bottom_btn_to_right);
            closeButton.setImageResource(R.drawable.img_door2_bottom_btn_to_right);
            stopButton.setImageResource(R.drawable.img_door2_bottom_btn_to_right);
        }
    }

    @Override
    public void updatePanelForMode(SmartDevice device, int doorMode) {
        // Door mode 1 picks the alternate icons, mode 10 the plain Chowhub image, and every other
        // mode the default icons.
        switch (doorMode) {
            case 1:
                setAlternateIcons(device);
                break;
            case 10:
                lightView.setImageResource(R.drawable.ic_chowhub_image);
                break;
            default:
                setDefaultIcons(device);
        }
        // In mode 10, a Chowhub with no door mode gets the tap-through bottom panel, and any other
        // case gets the failure dialog. Outside mode 10, a missing mode starts the confirm dialog
        // cycle.
        if (doorMode == 10)
            if (device.getProduct() instanceof Chowhub && ((Chowhub) device.getProduct()).getDoorControlMode() == null) {
                controlLayout.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.VISIBLE);
                bottomPanel.setOnClickListener(doorClickListener);
                thumbImage.setOnClickListener(doorClickListener);
                thumbImage.setOnClickListener(doorClickListener);
            } else
                showFailureDialog();
        else if (!hasDoorControlMode())
            showConfirmDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resetting here gives each new view two confirm attempts again.
        retryCount2 = 0;
    }

    @Override
    public String getDeviceName(SmartDevice device, int deviceIndex) {
        // Each failure path returns an empty string instead of throwing; only a null mode returns
        // empty without logging.
        if (!(device.getProduct() instanceof Chowhub)) {
            Logger2.logError();

            return "";
        }

        Chowhub.DoorControlMode controlMode = ((Chowhub) device.getProduct()).getDoorControlMode();
        if (controlMode == null)
            return "";
        Chowhub.DoorSetting doorSetting = controlMode.getDoorSetting(deviceIndex);
        if (doorSetting == null) {
            Logger2.logError();

            return "";
        }

        return doorSetting.getDoorName().toUpperCase();
    }

    @Override
    public void setDeviceName(SmartDevice device, int deviceIndex, String name) {
        if (!(device.getProduct() instanceof Chowhub)) {
            Logger2.logError();

            return;
        }

        // Renaming needs an existing mode; without one, the rename is logged and dropped and
        // nothing is saved.
        Chowhub.DoorControlMode controlMode = ((Chowhub) device.getProduct()).getDoorControlMode();
        if (controlMode == null) {
            Logger2.logError();

            return;
        }

        controlMode.setDoorName(name, deviceIndex);

        // Saves the whole device so the renamed door is stored with it.
        PKApplication.getDeviceDatabase().saveDevice(device);
    }
}
