/*
 * Shows a door setup screen for one device and picks an animation and the visible rows from the
 * control mode held in an activity-scoped DoorControlConfig. In step-by-step mode the default
 * parameters are written at once; in independent mode a dialog first sets the power type and then
 * writes. Each WRITE FUNCTION reply on EventBus triggers a read, and the READ FUNCTION reply is
 * compared with the expected defaults, with a retry dialog on mismatch. The confirm button pushes
 * the door mode and, on success, stores the mode and name on the device, saves it and posts a
 * RefreshEvent.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.evvedor.PKApplication;
import tw.evvedor.product.accessories.Chowhub;
import androidx.fragment.app.FragmentActivity;

public class DoorSetupFragment extends Fragment {
    /**
     * Indexed by playAnimation; the indexes used in onCreateView (0 to 16) depend on this exact
     * order, so inserting or reordering entries changes which animation each case plays.
     */
    public static String[] animationFiles = { "cycle_one.json", "cycle_one_2.json", "cycle_one_3.json",
            "cycle_one_plugspring.json", "cycle_one_plugspring_2.json", "cycle_one_plugspring_3.json",
            "cycle_three.json", "cycle_three_plugspring.json", "cycle_two.json", "cycle_two_2.json",
            "cycle_two_3.json", "cycle_two_plugspring.json", "cycle_two_plugspring_2.json",
            "cycle_two_plugspring_3.json", "normal_none.json", "normal_plus_sensor.json", "normal_plus_spring.json" };
    public Button confirmButton;
    public TextView countText1;
    public TextView countText2;
    public TextView countText3;
    public TextView countText4;
    public TextView countText5;
    public TextView countText6;
    public TextView labelText1;
    public TextView labelText2;
    public TextView labelText3;
    public TextView labelText4;
    public TableRow tableRow1;
    public TableRow tableRow2;
    public TableRow tableRow3;
    public TableRow tableRow4;
    public TableRow tableRow5;
    public LottieAnimationView animationView;
    public PercentageDialogFragment modeDialog; // 動力類型設定對話視窗
    public PercentageDialogFragment commFailDialog; // 裝置通訊失敗通知對話視窗
    public PercentageDialogFragment confirmDialog; // 寫入失敗時的對話視窗
    public Device device = null; // 裝置資訊
    public String deviceUid = null; // 裝置 UID
    /**
     * Taken from the activity's ViewModelProvider in onCreateView, so it is the same instance that
     * other fragments of that activity get for DoorControlConfig.
     */
    public DoorControlConfig controller = null; // ViewModel

    /**
     * The UID goes into the arguments, which survive the system recreating the fragment. device is
     * only a plain field and is not restored then. onCreateView reads the UID back under the same
     * key.
     */
    public static DoorSetupFragment newInstance(Device device) {
        String uid = device.getUID();
        Bundle args = new Bundle();
        args.putString("TUTK Uid", uid);
        DoorSetupFragment fragment = new DoorSetupFragment();
        fragment.setArguments(args);
        fragment.device = device;
        return fragment;
    }

    // 註冊 EventBus
    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check avoids EventBus's error on a second registration. Because onPause
        // unregisters, device replies that arrive while the fragment is paused are not received.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // 取消註冊 EventBus
    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 依索引載入並播放動畫
    public final void playAnimation(int iconIndex) {
        animationView.setAnimation(animationFiles[iconIndex]);
        animationView.playAnimation();
    }

    // 收到裝置事件訊息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommandEvent event) {
        // Events for other devices are ignored; if deviceUid is null, no event matches.
        if (!event.getUid().equals(deviceUid)) {
            return;
        }

        String response = event.getCommand();
        // The command text is matched by substring, so a reply containing both markers would take
        // this READ branch.
        if (response.contains("READ FUNCTION")) {
            SmartDevice smartDevice = PKApplication.getSmartDevice(event.getUid());
            if (smartDevice == null || !(smartDevice.getProduct() instanceof Chowhub) || controller == null) {
                Logger2.logError();
                return;
            }

            // 比較 controller 中的預設控制模式設定與裝置讀取回來的設定是否相同
            Chowhub chowhub = (Chowhub) smartDevice.getProduct();
            // Nothing happens when the two match; a mismatch means the device does not hold the
            // defaults just sent, and the dialog's retry sends them again.
            if (!controller.getDoorControlMode().getDefaultParameters(chowhub)
                    .equals(chowhub.convertFromUARTParameters(smartDevice.buildParameterString()))) {
                showCommFailDialog();
            }

        } else if (response.contains("WRITE FUNCTION")) {
            SmartDevice smartDevice = PKApplication.getSmartDevice(event.getUid());
            if (smartDevice == null) {
                Logger2.logError();
                return;
            }

            // Runs before sendReadFunction; the READ FUNCTION reply that follows runs the
            // comparison above, which completes the write-then-verify cycle.
            smartDevice.initParameterTransfer(false);
            smartDevice.sendReadFunction();
        }
    }

    // 寫入裝置所需的 functions
    public final void applyDoorSettings() {
        // The result arrives in the callback, where checkResponse decides success; on failure,
        // showConfirmDialog offers a retry that calls this method again.
        DoorCommands.pushDoorMode(deviceUid, controller.getDoorControlMode(), rsp -> {
            boolean isSuccess = NotificationHelper.checkResponse(null, rsp, false);
            if (!isSuccess) {
                showConfirmDialog();
            } else {
                // The mode is set on the product and the name on the device before saveDevice, so
                // the saved record holds both; RefreshEvent is posted only after saving.
                SmartDevice smartDevice = PKApplication.getSmartDevice(deviceUid);
                if (smartDevice != null && smartDevice.getProduct() instanceof Chowhub) {
                    ((Chowhub) smartDevice.getProduct()).setDoorControlMode(controller.getDoorControlMode());
                    smartDevice.setDeviceName(controller.getDoorName());
                    PKApplication.getDeviceDatabase().saveDevice(smartDevice);
                    EventBus.getDefault().post(new RefreshEvent());
                } else {
                    Logger2.logError();
                }
            }
        });
    }

    // 將預設功能對應送給裝置
    public final void sendDefaultParameters() {
        // Needs a Chowhub product and a controller. The defaults come from the controller's
        // current mode, so a power type chosen in the mode dialog is included. The device's reply
        // comes back as a WRITE FUNCTION event.
        SmartDevice smartDevice = PKApplication.getSmartDevice(deviceUid);
        if (smartDevice != null && smartDevice.getProduct() instanceof Chowhub && controller != null) {
            Chowhub chowhub = (Chowhub) smartDevice.getProduct();
            smartDevice.sendWriteFunction(controller.getDoorControlMode().getDefaultParameters(chowhub));
        } else {
            Logger2.logError();
        }
    }

    // 寫入失敗時顯示對話窗: 重試或取消
    public final void showConfirmDialog() {
        // A new dialog is built only when none is visible, so repeated failures do not stack
        // dialogs; each button dismisses the dialog before acting.
        boolean hasShow = confirmDialog != null && confirmDialog.isVisible();
        if (!hasShow) {
            confirmDialog = new PercentageDialogFragment();
            // The positive button retries the whole push through applyDoorSettings; the negative
            // button posts RefreshEvent without writing.
            confirmDialog.setTitle(getString(2131820775))
                         .setMessage(getString(2131820774))
                         .setPositiveButton(getString(2131820817),
                                 rsp -> { confirmDialog.dismiss(); applyDoorSettings(); })
                         .setNegativeButton(getString(2131821301),
                                 rsp -> { confirmDialog.dismiss(); EventBus.getDefault().post(new RefreshEvent()); })
                         .setCancelIconVisible(false)
                         .showDialogMessage(getChildFragmentManager());
        }
    }

    // 顯示 Danger 對話窗: 通訊失敗，重新送出預設值
    public final void showCommFailDialog() {
        boolean hasShow = commFailDialog != null && commFailDialog.isVisible();
        if (!hasShow) {
            // Retry sends the defaults again, which starts another write, read and compare round
            // that can reopen this dialog.
            commFailDialog = new PercentageDialogFragment();
            commFailDialog.setCancelable(false);
            commFailDialog.setTitle("Device Communication Fail")
                          .setMessage("Please try again.")
                          .setPositiveButton(getString(2131821303),
                                  rsp -> { commFailDialog.dismiss(); sendDefaultParameters(); })
                          .setNegativeButton(getString(2131821301),
                                  rsp -> { commFailDialog.dismiss(); EventBus.getDefault().post(new RefreshEvent()); })
                          .setCancelIconVisible(false)
                          .showDialogMessage(getChildFragmentManager());
        }
    }

    // 顯示對話窗: 選擇門的動力類型 (setPowerType 2 或 1)
    public final void showControlModeDialog() {
        boolean hasShow = modeDialog != null && modeDialog.isVisible();
        if (!hasShow) {
            // The cast assumes independent mode; onCreateView calls this method only from that
            // branch.
            Chowhub.IndependentControlMode mode = (Chowhub.IndependentControlMode) controller.getDoorControlMode();
            modeDialog = new PercentageDialogFragment();
            // The positive button sets power type 2 and the neutral button sets 1; both store the
            // mode back in the controller and send the defaults before dismissing.
            modeDialog.setTitle(getString(2131821399))
                      .setSubTitle(String.format(getString(2131820810),
                              getDoorTypeLabel(mode.getDoorSetting().getDoorType())))
                      .setCancelIconVisible(false)
                      .setPositiveButton(getString(2131820811),
                              rsp -> { mode.setPowerType(2); controller.setDoorControlMode(mode); sendDefaultParameters(); modeDialog.dismiss(); })
                      .setNeutralButton(getString(2131820809),
                              rsp -> { mode.setPowerType(1); controller.setDoorControlMode(mode); sendDefaultParameters(); modeDialog.dismiss(); });
            modeDialog.showDialogMessage(getChildFragmentManager());
            modeDialog.setCancelable(false);
        }
    }

    // 將 doorType 對照為門的型態字串
    public final String getDoorTypeLabel(String doorType) {
        // A null doorType throws NullPointerException, because switching on a String dereferences
        // it; an unknown value is logged and shown as it stands.
        switch (doorType) {
            case "SWING_GATE":
                return getString(2131821049);
            case "SLIDING_GATE":
                return getString(2131821048);
            case "GARAGE_GATE":
                return getString(2131821042);
            default:
                Logger2.logError();
                return doorType;
        }
    }

    // 建立畫面
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558485, container, false);
        confirmButton = view.findViewById(2131361908);
        animationView = view.findViewById(2131361960);
        countText1 = view.findViewById(2131362499);
        countText2 = view.findViewById(2131362500);
        countText3 = view.findViewById(2131362501);
        countText4 = view.findViewById(2131362508);
        countText5 = view.findViewById(2131362509);
        countText6 = view.findViewById(2131362510);
        tableRow1 = view.findViewById(2131362406);
        tableRow2 = view.findViewById(2131362407);
        tableRow3 = view.findViewById(2131362408);
        tableRow4 = view.findViewById(2131362409);
        tableRow5 = view.findViewById(2131362410);
        labelText1 = view.findViewById(2131362528);
        labelText2 = view.findViewById(2131362529);
        labelText3 = view.findViewById(2131362530);
        labelText4 = view.findViewById(2131362531);

        // 設定每一組的提示文字
        countText1.setText(String.format(getString(2131820661), "1", "2"));
        countText2.setText(String.format(getString(2131820661), "3", "4"));
        countText3.setText(String.format(getString(2131820661), "5", "6"));
        countText4.setText(String.format(getString(2131820661), "7", "10"));
        countText5.setText(String.format(getString(2131820661), "8", "10"));
        countText6.setText(String.format(getString(2131820661), "9", "10"));

        // 取得 DoorControlConfig
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoped to the activity, so the mode chosen on earlier screens of that activity is
            // visible here.
            controller = new ViewModelProvider(activity).get(DoorControlConfig.class);
        } else {
            Logger2.logError();
        }

        // 從 arguments 取得裝置 uid
        if (getArguments() == null) {
            Logger2.logError();
        } else {
            Bundle args = getArguments();
            // Falls back to null when the key is missing, in which case onMessageEvent ignores
            // every event.
            deviceUid = args.getString("TUTK Uid", null);
        }

        // 控制模式初始化
        boolean door1;
        boolean door2;
        boolean door3;
        Chowhub.DoorControlMode mode = controller.getDoorControlMode();
        int sensorType = mode.getSensorType();

        // 依啟用的門與感測器類型選擇動畫，並隱藏用不到的欄位
        if (mode instanceof Chowhub.StepByStepControlMode) {
            Chowhub.StepByStepControlMode mode2 = (Chowhub.StepByStepControlMode) mode;
            door1 = mode2.getDoor1Setting().isEnable();
            door2 = mode2.getDoor2Setting().isEnable();
            door3 = mode2.getDoor3Setting().isEnable();

            // Door 1 alone uses index 0 for sensor type 1 and index 3 for type 2; any other sensor
            // type is only logged, which leaves every row visible and plays no animation.
            if (door1 && !door2 && !door3) {
                if (sensorType == 1) {
                    playAnimation(0); //cycle_one.json
                    countText4.setVisibility(View.GONE);
                    tableRow3.setVisibility(View.GONE);
                    tableRow4.setVisibility(View.GONE);
                    tableRow5.setVisibility(View.GONE);

                } else if (sensorType == 2) {
                    playAnimation(3); //cycle_one_plugspring.json
                    tableRow3.setVisibility(View.GONE);
                    tableRow4.setVisibility(View.GONE);
                    tableRow5.setVisibility(View.GONE);
                } else {
                    Logger2.logError();
                }
            } else if (!door1 && door2 && !door3) {
                if (sensorType == 1) {
                    playAnimation(1); //cycle_one_2.json
                    countText5.setVisibility(View.GONE);
                    tableRow2.setVisibility(View.GONE);
                    tableRow4.setVisibility(View.GONE);
                    tableRow5.setVisibility(View.GONE);

                } else if (sensorType == 2) {
                    playAnimation(4); //cycle_one_plugspring_2.json
                    tableRow2.setVisibility(View.GONE);
                    tableRow4.setVisibility(View.GONE);
                    tableRow5.setVisibility(View.GONE);
                } else {
                    Logger2.logError();
                }
            } else if (!door1 && !door2 && door3) {
                if (sensorType == 1) {
                    playAnimation(2); //cycle_one_3.json
                    countText6.setVisibility(View.GONE);
                    tableRow2.setVisibility(View.GONE);
                    tableRow3.setVisibility(View.GONE);
                    tableRow5.setVisibility(View.GONE);

                } else if (sensorType == 2) {
                    playAnimation(5); //cycle_one_plugspring_3.json
                    tableRow2.setVisibility(View.GONE);
                    tableRow3.setVisibility(View.GONE);
                    tableRow5.setVisibility(View.GONE);
                } else {
                    Logger2.logError();
                }
            } else if (door1 && door2 && !door3) {
                if (sensorType == 1) {
                    playAnimation(8); //cycle_two.json
                    countText4.setVisibility(View.GONE);
                    countText5.setVisibility(View.GONE);
                    tableRow4.setVisibility(View.GONE);
                    tableRow5.setVisibility(View.GONE);

                } else if (sensorType == 2) {
                    playAnimation(11); //cycle_two_plugspring.json
                    tableRow4.setVisibility(View.GONE);
                    tableRow5.setVisibility(View.GONE);
                } else {
                    Logger2.logError();
                }
            } else if (door1 && !door2 && door3) {
                if (sensorType == 1) {
                    playAnimation(9); //cycle_two_2.json
                    countText4.setVisibility(View.GONE);
                    countText6.setVisibility(View.GONE);
                    tableRow3.setVisibility(View.GONE);
                    tableRow5.setVisibility(View.GONE);

                } else if (sensorType == 2) {
                    playAnimation(12); //cycle_two_plugspring_2.json
                    tableRow3.setVisibility(View.GONE);
                    tableRow5.setVisibility(View.GONE);
                } else {
                    Logger2.logError();
                }
            } else if (!door1 && door2 && door3) {
                if (sensorType == 1) {
                    playAnimation(10); //cycle_two_3.json
                    countText5.setVisibility(View.GONE);
                    countText6.setVisibility(View.GONE);
                    tableRow2.setVisibility(View.GONE);
                    tableRow5.setVisibility(View.GONE);

                } else if (sensorType == 2) {
                    playAnimation(13); //cycle_two_plugspring_3.json
                    tableRow2.setVisibility(View.GONE);
                    tableRow5.setVisibility(View.GONE);
                } else {
                    Logger2.logError();
                }
            } else {
                // This else covers all three doors enabled and also no door enabled; here a sensor
                // type other than 1 or 2 is not logged.
                if (sensorType == 1) {
                    playAnimation(6); //cycle_three.json
                    countText4.setVisibility(View.GONE);
                    countText5.setVisibility(View.GONE);
                    countText6.setVisibility(View.GONE);
                    tableRow5.setVisibility(View.GONE);

                } else if (sensorType == 2) {
                    playAnimation(7); //cycle_three_plugspring.json
                    tableRow5.setVisibility(View.GONE);
                }
            }
            // Runs for every step-by-step case, even one whose sensor type was logged as
            // unexpected.
            sendDefaultParameters();

        } else if (mode instanceof Chowhub.IndependentControlMode) {
            // Animation indexes are 14, 16 and 15 for sensor types 1, 2 and 3; tableRow5 stays
            // visible only for type 3.
            if (sensorType == 1) {
                playAnimation(14); //normal_none.json
                labelText1.setText(getString(2131820757));
                labelText2.setText(getString(2131820760));
                labelText3.setText(getString(2131820724));
                countText4.setVisibility(View.GONE);
                countText5.setVisibility(View.GONE);
                countText6.setVisibility(View.GONE);
                tableRow5.setVisibility(View.GONE);

            } else if (sensorType == 2) {
                playAnimation(16); //normal_plus_spring.json
                labelText1.setText(getString(2131820757));
                labelText2.setText(getString(2131820760));
                labelText3.setText(getString(2131820724));
                countText6.setText(String.format(getString(2131820661), "7", "10"));
                countText4.setVisibility(View.GONE);
                countText5.setVisibility(View.GONE);
                tableRow5.setVisibility(View.GONE);

            } else if (sensorType == 3) {
                playAnimation(15); //normal_plus_sensor.json
                labelText1.setText(getString(2131820757));
                labelText2.setText(getString(2131820760));
                labelText3.setText(getString(2131820724));
                countText6.setText(String.format(getString(2131820661), "8", "10"));
                countText4.setVisibility(View.GONE);
                countText5.setVisibility(View.GONE);
            } else {
                Logger2.logError();
            }
            // Called whatever the sensor type, including the logged case; the dialog's buttons are
            // what send the defaults in this mode.
            showControlModeDialog();
        }

        // Needed for the fragment's onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
        return view;
    }

    // 加入功能表
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(2131623941, menu);
    }

    // 設定確認按鈕點擊事件
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // confirmButton is bound in onCreateView, which runs before this method.
        confirmButton.setOnClickListener(v -> applyDoorSettings());
    }
}
