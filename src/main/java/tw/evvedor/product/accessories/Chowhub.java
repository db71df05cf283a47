/*
 * Models a door controller product that drives up to three doors. It turns open, close, stop and
 * sensor requests into JsonRequest commands and answers per-door questions for the UI. A
 * relay-mode flag picks which command strings are sent. An optional DoorControlMode decides
 * per-door button visibility, settings and states; while it is null, visibility queries return
 * VISIBLE and name or animation queries return null. DoorControlModeFactory builds a
 * StepByStepControlMode (three doors, one button each) or an IndependentControlMode (one door at
 * index 1) and reads their doors back out. DoorSetting holds one door's name, type, camera
 * binding, sensor id and enable flag, and round-trips through Gson.
 */
package tw.evvedor.product.accessories;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import tw.evvedor.product.PkProduct;
import tw.evvedor.product.garage.PkGarage;
import tw.evvedor.product.sliding.PkSliding;
import tw.evvedor.product.swing.PkSwing;

import unnamed.JsonRequest;
import unnamed.Logger2;
import unnamed.SensorLearnResponse;
import unnamed.SLSR_SensorLearnStatusResponse;
import unnamed.SR_SavedSensorInfoResponse;
import unnamed.SensorDeleteCommand;

/**
 * Chowhub產品，最多可控制3扇門。
 */
public abstract class Chowhub extends PkProduct {

    /**
     * true：使用RELAY1、RELAY2、RELAY3指令（Relay模式）；
     * false：使用FULL OPEN、FULL CLOSE、STOP指令（UART模式）。
     */
    public boolean mIsRelayMode = true;

    /**
     * Door indices start at 1, not 0; step-by-step mode uses 1 to 3, and independent mode treats 1
     * as its only valid index.
     */
    public static final int PRODUCT_INDEX_DOOR_1 = 1;
    public static final int PRODUCT_INDEX_DOOR_2 = 2;
    public static final int PRODUCT_INDEX_DOOR_3 = 3;

    /**
     * Null until setDoorControlMode is called, and null again after clearDoorControlMode, so every
     * per-door query below checks it first.
     */
    public DoorControlMode mDoorControlMode;

    public Chowhub() {

    }

    @Override
    public int closeBtnVisible(int doorProductIndex) {
        // Without a control mode, all three buttons are shown, so the UI offers the full set
        // before the door layout is configured.
        if (mDoorControlMode == null) {
            return View.VISIBLE;
        }
        return mDoorControlMode.getCloseBtnVisible(doorProductIndex);
    }

    @Override
    public JsonRequest closeCmd() {
        // In relay mode, RELAY1, RELAY2 and RELAY3 stand for open, stop and close in that order;
        // UART mode sends the named commands instead.
        if (mIsRelayMode) {
            return buildCommand("RELAY3");
        }
        return buildCommand("FULL CLOSE");
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getString(2131821014);
    }

    public DoorControlMode getDoorControlMode() {
        return mDoorControlMode;
    }

    public String getDoorName(int doorProductIndex) {
        // Returns null rather than a default name when no mode is set, unlike getDoorType, which
        // falls back to DEFAULT_DOOR_TYPE.
        if (mDoorControlMode == null) {
            return null;
        }
        return mDoorControlMode.getDoorName(doorProductIndex);
    }

    public String getDoorType(int doorProductIndex) {
        if (mDoorControlMode == null) {
            return DoorSetting.DEFAULT_DOOR_TYPE;
        }
        return mDoorControlMode.getDoorType(doorProductIndex);
    }

    @Override
    public int getFunctionIcon(int pkParameterIndex) {
        // The index goes straight into mParameters, so a value outside the array throws
        // ArrayIndexOutOfBoundsException.
        return mParameters[pkParameterIndex].getIconResourceId();
    }

    public boolean getMode() {
        return mIsRelayMode;
    }

    @Override
    public String getTypeName() {
        // The same string as DoorSetting.DEFAULT_DOOR_TYPE and the garage case in
        // DoorSetting.getOpenCloseAnimation.
        return "GARAGE_GATE";
    }

    @Override
    public int openBtnVisible(int doorProductIndex) {
        if (mDoorControlMode == null) {
            return View.VISIBLE;
        }
        return mDoorControlMode.getOpenBtnVisible(doorProductIndex);
    }

    @Override
    public int[] openCloseAnimation(int doorProductIndex) {
        // Null means no animation is available, either because no mode is set or because the door
        // or its type could not be resolved.
        if (mDoorControlMode == null) {
            return null;
        }
        return mDoorControlMode.getOpenCloseAnimation(doorProductIndex);
    }

    @Override
    public int extDevBtnVisible() {
        // The extra-device button is hidden for every Chowhub, whatever control mode is set.
        return View.GONE;
    }

    @Override
    public JsonRequest openCmd() {
        if (mIsRelayMode) {
            return buildCommand("RELAY1");
        }
        return buildCommand("FULL OPEN");
    }

    @Override
    public JsonRequest sensorDelete(int doorProductIndex) {
        // Unlike learn and read, which need only the index, deleting needs the stored door
        // setting, so both the mode and that door must exist; otherwise it logs and returns null.
        if (getDoorControlMode() == null) {
            //Should not reach here.
            Logger2.unexpected();
            return null;
        }

        DoorSetting door = getDoorControlMode().getDoorSetting(doorProductIndex);
        if (door == null) {
            //Should not reach here.
            Logger2.unexpected();
            return null;
        }
        String command = SensorDeleteCommand.buildDeleteCommand(door);
        // When SensorDeleteCommand yields no command string, null goes back to the caller without
        // the logging used by the two checks above.
        if (command == null) {
            return null;
        }

        return buildCommand(command);
    }

    @Override
    public JsonRequest sensorLearn(int doorProductIndex) {
        // Learning uses only the door index, so it works even while no DoorControlMode is set.
        String command = SensorLearnResponse.buildLearnCommand(doorProductIndex);
        return buildCommand(command);
    }

    @Override
    public JsonRequest sensorLearnStatusRead() {
        // Takes no door index; the read command is built from the response class alone.
        String command = SLSR_SensorLearnStatusResponse.buildReadCommand();
        return buildCommand(command);
    }

    @Override
    public JsonRequest sensorRead(int doorProductIndex) {
        String command = SR_SavedSensorInfoResponse.buildReadCommand(doorProductIndex);
        return buildCommand(command);
    }

    /**
     * Switches which strings openCmd, closeCmd and stopCmd send from the next call on.
     */
    public void setMode(boolean isRelayMode) {
        mIsRelayMode = isRelayMode;
    }

    public void setDoorControlMode(DoorControlMode doorControlMode) {
        mDoorControlMode = doorControlMode;
    }

    @Override
    public int stopBtnVisible(int doorProductIndex) {
        if (mDoorControlMode == null) {
            return View.VISIBLE;
        }
        return mDoorControlMode.getStopBtnVisible(doorProductIndex);
    }

    @Override
    public JsonRequest stopCmd() {
        if (mIsRelayMode) {
            return buildCommand("RELAY2");
        }
        return buildCommand("STOP");
    }

    /**
     * Each model returns a comma-separated string; DoorControlMode.getDefaultParameters chooses
     * between this one and the AC one.
     */
    public abstract String getDCMotorDefaultParameters();

    public abstract String getACMotorDefaultParameters();

    /**
     * After this, every per-door query falls back to its no-mode default.
     */
    public void clearDoorControlMode() {
        mDoorControlMode = null;
    }

    /**
     * Subclasses map door indices to DoorSetting objects and door states. The final helpers here
     * resolve a door through getDoorSetting and deal with a missing door themselves, so subclasses
     * only supply the lookup.
     */
    public static abstract class DoorControlMode {
        public static final int DOOR_STATE_UNKNOWN = 0;
        public static final int DOOR_STATE_CLOSED = 1;
        public static final int DOOR_STATE_NOT_CLOSED = 2;

        public static final int SENSOR_TYPE_UNKNOWN = 0;
        public static final int SENSOR_TYPE_WIRELESS = 1;
        public static final int SENSOR_TYPE_WIRED = 2;
        public static final int SENSOR_TYPE_SAFETY = 3;

        /**
         * One of the SENSOR_TYPE_* values, stored as given with no range check; it stays 0
         * (unknown) unless setSensorType is called.
         */
        public int mSensorType;

        public DoorControlMode() {

        }

        /**
         * A null door counts as disabled, so both subclasses' isValidDoorSetting accept null
         * arguments without throwing.
         */
        public static boolean isEnable(DoorSetting door) {
            return door != null && door.isEnable();
        }

        public final String getBindIPCamUID(int doorProductIndex) {
            DoorSetting door = getDoorSetting(doorProductIndex);
            if (door == null) {
                //Should not reach here.
                Logger2.unexpected();
                return null;
            }
            return door.getBindIPCamUID();
        }

        public final String getDoorName(int doorProductIndex) {
            DoorSetting door = getDoorSetting(doorProductIndex);
            if (door == null) {
                // A missing door gives null without logging, whereas the camera-UID and animation
                // getters also log it as unexpected.
                return null;
            }
            return door.getDoorName();
        }

        /**
         * NOT NULL.
         */
        public final String getDoorType(int doorProductIndex) {
            DoorSetting door = getDoorSetting(doorProductIndex);
            if (door == null) {
                // The default type keeps the result non-null even for an index with no door,
                // matching the note above.
                return DoorSetting.DEFAULT_DOOR_TYPE;
            }
            return door.getDoorType();
        }

        public final int[] getOpenCloseAnimation(int doorProductIndex) {
            DoorSetting door = getDoorSetting(doorProductIndex);
            if (door == null) {
                //Should not reach here.
                Logger2.unexpected();
                return null;
            }
            // Null when the door is missing (logged here) or when its type is not one of the three
            // known types (logged by DoorSetting).
            return door.getOpenCloseAnimation();
        }

        public final int getSensorType() {
            return mSensorType;
        }

        public final void setBindIPCamUID(String uid, int doorProductIndex) {
            DoorSetting door = getDoorSetting(doorProductIndex);
            if (door == null) {
                //Should not reach here.
                Logger2.unexpected();
                // For a missing door, the setter only logs and changes nothing.
                return;
            }
            door.setBindIPCamUID(uid);
        }

        public final void setDoorName(String name, int doorProductIndex) {
            DoorSetting door = getDoorSetting(doorProductIndex);
            if (door == null) {
                //Should not reach here.
                Logger2.unexpected();
                return;
            }
            door.setDoorName(name);
        }

        public final void setSensorType(int sensorType) {
            mSensorType = sensorType;
        }

        public abstract String getDefaultParameters(Chowhub parent);

        public abstract int getCloseBtnVisible(int doorProductIndex);

        public abstract DoorSetting getDoorSetting(int doorProductIndex);

        public abstract int getDoorState(int doorProductIndex);

        public abstract int getOpenBtnVisible(int doorProductIndex);

        public abstract int getStopBtnVisible(int doorProductIndex);

        /**
         * Receives the first status byte from the device; each subclass decodes its own bits into
         * door states.
         */
        public abstract void setDoorStateViaStatusByte0(int statusByte0);

    }

    public static final class DoorControlModeFactory {
        public static final int DOOR_CONTROL_MODE_TYPE_UNKNOWN = 0;
        public static final int DOOR_CONTROL_MODE_TYPE_STEP_BY_STEP = 1;
        public static final int DOOR_CONTROL_MODE_TYPE_INDEPENDENT = 2;

        /**
         * Door 2 and door 3 are ignored for independent mode, and powerType is ignored for
         * step-by-step mode. An unknown type, or doors that fail the mode's validity check, yields
         * null; for example, INDEPENDENT with a disabled door1 returns null.
         */
        public static DoorControlMode createDoorControlMode(int doorControlModeType,
                                                            DoorSetting door1, DoorSetting door2, DoorSetting door3, int sensorType,
                                                            int powerType) {
            switch (doorControlModeType) {
                case DOOR_CONTROL_MODE_TYPE_STEP_BY_STEP:
                    return StepByStepControlMode.newInstance(door1, door2, door3, sensorType);
                case DOOR_CONTROL_MODE_TYPE_INDEPENDENT:
                    return IndependentControlMode.newInstance(door1, sensorType, powerType);
            }
            return null;
        }

        /**
         * These export methods, with exportDoorControlModeType, give back the door inputs
         * createDoorControlMode takes, so a mode's doors can be passed to it again.
         */
        public static DoorSetting exportDoor1Setting(DoorControlMode doorControlMode) {
            if (doorControlMode instanceof StepByStepControlMode) {
                StepByStepControlMode stepByStep = (StepByStepControlMode) doorControlMode;
                return stepByStep.getDoor1Setting();
            } else if (doorControlMode instanceof IndependentControlMode) {
                IndependentControlMode independent = (IndependentControlMode) doorControlMode;
                // An independent mode has a single door, which is exported as door 1.
                return independent.getDoorSetting();
            }
            return null;
        }

        public static DoorSetting exportDoor2Setting(DoorControlMode doorControlMode) {
            if (doorControlMode instanceof StepByStepControlMode) {
                StepByStepControlMode stepByStep = (StepByStepControlMode) doorControlMode;
                return stepByStep.getDoor2Setting();
            }
            // Null for independent modes, which have no second door, and for null or other modes.
            return null;
        }

        public static DoorSetting exportDoor3Setting(DoorControlMode doorControlMode) {
            if (doorControlMode instanceof StepByStepControlMode) {
                StepByStepControlMode stepByStep = (StepByStepControlMode) doorControlMode;
                return stepByStep.getDoor3Setting();
            }
            return null;
        }

        public static int exportDoorControlModeType(DoorControlMode doorControlMode) {
            if (doorControlMode instanceof StepByStepControlMode) {
                return DOOR_CONTROL_MODE_TYPE_STEP_BY_STEP;
            } else if (doorControlMode instanceof IndependentControlMode) {
                return DOOR_CONTROL_MODE_TYPE_INDEPENDENT;
            }
            // Also returned for a null mode, since instanceof is false for null.
            return DOOR_CONTROL_MODE_TYPE_UNKNOWN;
        }
    }

    public static class DoorSetting {
        public final static String DEFAULT_DOOR_NAME = "Door";
        public final static String DEFAULT_DOOR_TYPE = "GARAGE_GATE";

        @SerializedName("doorName")
        public String mDoorName;

        @SerializedName("doorType")
        public String mDoorType;

        @SerializedName("bindIPCamUID")
        public String mBindIPCamUID;

        @SerializedName("wirelessSensorId")
        public String mWirelessSensorId;

        @SerializedName("isEnable")
        public boolean mIsEnable;

        /**
         * Being transient, Gson skips this flag, so toJSON never writes it and fromJSON leaves it
         * false.
         */
        public transient boolean mWirelessSensorDeleting;

        /**
         * Defaults to an enabled garage gate named "Door".
         */
        public DoorSetting() {
            this(DEFAULT_DOOR_NAME, DEFAULT_DOOR_TYPE, true);
        }

        public DoorSetting(String doorName, String doorType) {
            this(doorName, doorType, true);
        }

        public DoorSetting(String doorName, String doorType, boolean isEnable) {
            mDoorName = doorName;

            // The default is set first so mDoorType is already non-null when setDoorType runs.
            // doorType itself must not be null, since setDoorType calls equals on it. Example:
            // ("Gate A", "ROLLER") ends as GARAGE_GATE with a warning.
            mDoorType = DEFAULT_DOOR_TYPE;
            mBindIPCamUID = null;

            mIsEnable = isEnable;
            setDoorType(doorType);
        }

        public static DoorSetting fromJSON(String json) {
            // Gson builds the object through the no-argument constructor, so fields missing from
            // the JSON keep its defaults: name "Door", garage type, enabled. Values present are
            // assigned directly and do not pass through setDoorType.
            return new Gson().fromJson(json, new TypeToken<DoorSetting>() {}.getType());
        }

        public static String toJSON(DoorSetting door) {
            // Writes the five fields under their serialized names; the transient deleting flag is
            // left out.
            return new Gson().toJson(door);
        }

        public String getBindIPCamUID() {
            return mBindIPCamUID;
        }

        public String getDoorName() {
            return mDoorName;
        }

        /**
         * NOT NULL.
         */
        public String getDoorType() {
            return mDoorType;
        }

        public int[] getOpenCloseAnimation() {
            // Maps each accepted door type to the animation array of the matching product class;
            // any other value logs and yields null.
            switch (mDoorType) {
                case "SWING_GATE":
                    return PkSwing.swingOperationAnimation;
                case "SLIDING_GATE":
                    return PkSliding.slidingOperationAnimation;
                case "GARAGE_GATE":
                    return PkGarage.garageOperationAnimation;
            }
            //Should not reach here.
            Logger2.unexpected();
            return null;
        }

        public String getWirelessSensorId() {
            return mWirelessSensorId;
        }

        public boolean isEnable() {
            return mIsEnable;
        }

        public boolean isWirelessSensorDeleting() {
            return mWirelessSensorDeleting;
        }

        public void setBindIPCamUID(String uid) {
            mBindIPCamUID = uid;
        }

        public void setDoorName(String name) {
            mDoorName = name;
        }

        public void setDoorType(String doorType) {
            // Only the three type strings are kept; anything else is replaced by GARAGE_GATE with
            // a warning instead of being rejected.
            if (!doorType.equals("SWING_GATE") &&
                    !doorType.equals("SLIDING_GATE") &&
                    !doorType.equals("GARAGE_GATE")) {
                Logger2.warn("Invalid doorType, doorType = " + doorType);
                mDoorType = DEFAULT_DOOR_TYPE;
                return;
            }
            mDoorType = doorType;
        }

        public void setEnable(boolean enable) {
            mIsEnable = enable;
        }

        public void setWirelessSensorDeleting(boolean wirelessSensorDeleting) {
            mWirelessSensorDeleting = wirelessSensorDeleting;
        }

        public void setWirelessSensorId(String wirelessSensorId) {
            mWirelessSensorId = wirelessSensorId;
        }
    }

    /**
     * Any of the three doors may be null or disabled, but newInstance requires at least one
     * enabled door.
     */
    public static class StepByStepControlMode extends DoorControlMode {
        public static final int DOOR1_PRODUCT_INDEX = 1;
        public static final int DOOR2_PRODUCT_INDEX = 2;
        public static final int DOOR3_PRODUCT_INDEX = 3;

        @SerializedName("door1Setting")
        public DoorSetting mDoor1Setting;
        @SerializedName("door2Setting")
        public DoorSetting mDoor2Setting;
        @SerializedName("door3Setting")
        public DoorSetting mDoor3Setting;

        /**
         * Door states stay DOOR_STATE_UNKNOWN until the first setDoorStateViaStatusByte0 call;
         * after that they are only CLOSED or NOT_CLOSED.
         */
        public int mDoor1State = DOOR_STATE_UNKNOWN;
        public int mDoor2State = DOOR_STATE_UNKNOWN;
        public int mDoor3State = DOOR_STATE_UNKNOWN;

        public static boolean isValidDoorSetting(DoorSetting door1, DoorSetting door2,
                                                 DoorSetting door3) {
            // Example: door1 null, door2 disabled and door3 enabled passes, since one enabled door
            // is enough.
            return isEnable(door1) || isEnable(door2) || isEnable(door3);
        }

        public static StepByStepControlMode newInstance(DoorSetting door1, DoorSetting door2,
                                                        DoorSetting door3, int sensorType) {
            if (!isValidDoorSetting(door1, door2, door3)) {
                return null;
            }
            // The given settings are stored as passed, and the states start as unknown.
            StepByStepControlMode doorControlMode = new StepByStepControlMode();
            doorControlMode.setSensorType(sensorType);
            doorControlMode.mDoor1Setting = door1;
            doorControlMode.mDoor2Setting = door2;
            doorControlMode.mDoor3Setting = door3;
            return doorControlMode;
        }

        /**
         * <ol>
         * <li>門1：CLOSE按鈕是GONE。</li>
         * <li>門2：CLOSE按鈕是GONE。</li>
         * <li>門3：CLOSE按鈕是VISIBLE。</li>
         * </ol>
         */
        @Override
        public int getCloseBtnVisible(int doorProductIndex) {
            // Any index outside 1 to 3 is logged and the button is hidden.
            switch (doorProductIndex) {
                case DOOR1_PRODUCT_INDEX:
                case DOOR2_PRODUCT_INDEX:
                    return View.GONE;
                case DOOR3_PRODUCT_INDEX:
                    return View.VISIBLE;
            }
            //Should not reach here.
            Logger2.unexpected();
            return View.GONE;
        }

        @Override
        public String getDefaultParameters(Chowhub parent) {
            // Step-by-step mode always uses the DC motor defaults and has no power type to
            // consult.
            return parent.getDCMotorDefaultParameters();
        }

        public DoorSetting getDoor1Setting() {
            return mDoor1Setting;
        }

        public DoorSetting getDoor2Setting() {
            return mDoor2Setting;
        }

        public DoorSetting getDoor3Setting() {
            return mDoor3Setting;
        }

        @Override
        public DoorSetting getDoorSetting(int doorProductIndex) {
            switch (doorProductIndex) {
                case DOOR1_PRODUCT_INDEX:
                    return mDoor1Setting;
                case DOOR2_PRODUCT_INDEX:
                    return mDoor2Setting;
                case DOOR3_PRODUCT_INDEX:
                    return mDoor3Setting;
            }
            // Indices outside 1 to 3 return null without logging, leaving it to the
            // DoorControlMode helpers to handle.
            return null;
        }

        @Override
        public int getDoorState(int doorProductIndex) {
            // An index outside 1 to 3 is logged and reported as unknown.
            int doorState = DOOR_STATE_UNKNOWN;
            switch (doorProductIndex) {
                case DOOR1_PRODUCT_INDEX:
                    doorState = mDoor1State;
                    break;
                case DOOR2_PRODUCT_INDEX:
                    doorState = mDoor2State;
                    break;
                case DOOR3_PRODUCT_INDEX:
                    doorState = mDoor3State;
                    break;
                default:
                    //Should not reach here.
                    Logger2.unexpected();
                    break;
            }
            return doorState;
        }

        /**
         * 門1：OPEN按鈕是VISIBLE。
         * 門2：OPEN按鈕是GONE。
         * 門3：OPEN按鈕是GONE。
         */
        @Override
        public int getOpenBtnVisible(int doorProductIndex) {
            switch (doorProductIndex) {
                case DOOR1_PRODUCT_INDEX:
                    return View.VISIBLE;
                case DOOR2_PRODUCT_INDEX:
                case DOOR3_PRODUCT_INDEX:
                    return View.GONE;
            }
            //Should not reach here.
            Logger2.unexpected();
            return View.GONE;
        }

        /**
         * <ol>
         * <li>門1：STOP按鈕是GONE。</li>
         * <li>門2：STOP按鈕是VISIBLE。</li>
         * <li>門3：STOP按鈕是GONE。</li>
         * </ol>
         */
        @Override
        public int getStopBtnVisible(int doorProductIndex) {
            switch (doorProductIndex) {
                case DOOR1_PRODUCT_INDEX:
                    return View.GONE;
                case DOOR2_PRODUCT_INDEX:
                    return View.VISIBLE;
                case DOOR3_PRODUCT_INDEX:
                    return View.GONE;
            }
            //Should not reach here.
            Logger2.unexpected();
            return View.GONE;
        }

        /**
         * bit為1表示該門沒有關閉，bit為0表示該門已關閉：
         * <ol>
         * <li>門1：bit0。</li>
         * <li>門2：bit1。</li>
         * <li>門3：bit2。</li>
         * </ol>
         *
         * @see #DOOR_STATE_CLOSED
         * @see #DOOR_STATE_NOT_CLOSED
         */
        @Override
        public void setDoorStateViaStatusByte0(int byte0) {
            // Example: byte0 = 0x05 (bits 0 and 2 set) gives door 1 NOT_CLOSED, door 2 CLOSED and
            // door 3 NOT_CLOSED; bits above bit 2 are ignored.
            mDoor1State = ((byte0 & 0x01) == 0) ? DOOR_STATE_CLOSED : DOOR_STATE_NOT_CLOSED;
            mDoor2State = ((byte0 & 0x02) == 0) ? DOOR_STATE_CLOSED : DOOR_STATE_NOT_CLOSED;
            mDoor3State = ((byte0 & 0x04) == 0) ? DOOR_STATE_CLOSED : DOOR_STATE_NOT_CLOSED;
        }
    }

    /**
     * Holds one door, addressed as index 1, plus a power type that selects the AC or DC default
     * parameters.
     */
    public static class IndependentControlMode extends DoorControlMode {
        public static final int DOOR_PRODUCT_INDEX = PRODUCT_INDEX_DOOR_1;

        public static final int POWER_TYPE_UNKNOWN = 0;
        public static final int POWER_TYPE_AC = 1;
        public static final int POWER_TYPE_DC = 2;

        /**
         * Set by both newDefaultInstance and newInstance; it stays null only for an instance
         * created with the plain constructor.
         */
        public DoorSetting mDoorSetting;

        public int mDoorState = DOOR_STATE_UNKNOWN;

        /**
         * One of the POWER_TYPE_* values. It is 0 until setPowerType is called, and
         * newDefaultInstance never calls it, so a default instance takes the unknown branch in
         * getDefaultParameters.
         */
        public int mPowerType;

        public static boolean isValidDoorSetting(DoorSetting door1) {
            return isEnable(door1);
        }

        /**
         * The door is an enabled garage gate named "Door"; sensor type and power type stay 0.
         */
        public static IndependentControlMode newDefaultInstance() {
            IndependentControlMode doorControlMode = new IndependentControlMode();
            doorControlMode.mDoorSetting = new DoorSetting();
            return doorControlMode;
        }

        public static IndependentControlMode newInstance(DoorSetting door1, int sensorType,
                                                         int powerType) {
            if (!isValidDoorSetting(door1)) {
                return null;
            }
            IndependentControlMode doorControlMode = new IndependentControlMode();
            doorControlMode.setSensorType(sensorType);
            doorControlMode.setPowerType(powerType);
            doorControlMode.mDoorSetting = door1;
            return doorControlMode;
        }

        @Override
        public int getCloseBtnVisible(int doorProductIndex) {
            // A wrong index is only warned about and the single door's answer is still given, so
            // every index behaves like 1; the same holds for the other per-door methods below.
            if (doorProductIndex != DOOR_PRODUCT_INDEX) {
                Logger2.warn("Invalid door index. doorIndex = " + doorProductIndex);
            }
            return View.VISIBLE;
        }

        @Override
        public String getDefaultParameters(Chowhub parent) {
            switch (getPowerType()) {
                case POWER_TYPE_DC:
                    return parent.getDCMotorDefaultParameters();
                case POWER_TYPE_AC:
                    return parent.getACMotorDefaultParameters();
                case POWER_TYPE_UNKNOWN:
                default:
                    Logger2.unexpected();
                    // Unknown or unlisted power types log and fall back to the DC defaults.
                    return parent.getDCMotorDefaultParameters();
            }
        }

        @Override
        public DoorSetting getDoorSetting(int doorProductIndex) {
            if (doorProductIndex != DOOR_PRODUCT_INDEX) {
                Logger2.warn("Invalid door index. doorIndex = " + doorProductIndex);
            }
            return mDoorSetting;
        }

        @Override
        public int getDoorState(int doorProductIndex) {
            if (doorProductIndex != DOOR_PRODUCT_INDEX) {
                Logger2.warn("Invalid door index. doorIndex = " + doorProductIndex);
            }
            return mDoorState;
        }

        @Override
        public int getOpenBtnVisible(int doorProductIndex) {
            if (doorProductIndex != DOOR_PRODUCT_INDEX) {
                Logger2.warn("Invalid door index. doorIndex = " + doorProductIndex);
            }
            return View.VISIBLE;
        }

        public int getPowerType() {
            return mPowerType;
        }

        @Override
        public int getStopBtnVisible(int doorProductIndex) {
            if (doorProductIndex != DOOR_PRODUCT_INDEX) {
                Logger2.warn("Invalid door index. doorIndex = " + doorProductIndex);
            }
            return View.VISIBLE;
        }

        /**
         * 從byte0的bit0判斷門的狀態：
         * <ul>
         *     <li>bit0 = 0：門已關閉</li>
         *     <li>bit0 = 1：門沒有關閉</li>
         * </ul>
         */
        @Override
        public void setDoorStateViaStatusByte0(int byte0) {
            // Example: byte0 = 0x06 has bit 0 clear, so the door is CLOSED even though other bits
            // are set.
            mDoorState = ((byte0 & 0x01) != 0) ? DOOR_STATE_NOT_CLOSED : DOOR_STATE_CLOSED;
        }

        public void setPowerType(int powerType) {
            mPowerType = powerType;
        }

        public DoorSetting getDoorSetting() {
            return mDoorSetting;
        }

    }
}
