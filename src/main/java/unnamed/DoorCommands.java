/*
 * Static wrappers around ApiCalls for account, device, relay and shared-device requests. Each
 * passes the application's API client, and usually its access token, and shows an "Execution Fail"
 * toast when the ApiCalls method returns false. Several methods wrap the caller's callback so the
 * reply first updates local state: syncDevice stores sync, usage and priority data on a
 * SmartDevice, fetchConfig caches account names, fetchDoorMode converts relay settings into a
 * Chowhub door control mode, and fetchDoorStatus applies shared-device schedules to registry
 * devices. The conversion helpers translate between Chowhub door settings and RelaySettings
 * entries, using gate-type strings and door indices 1 to 3.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import tw.evvedor.PKApplication;
import tw.evvedor.product.accessories.Chowhub;

public abstract class DoorCommands extends ApiCalls {

    /**
     * The push token, registration id and uri go to askToken together with DebugFlags.appId. This
     * method never calls the callback itself; a false return only produces the toast.
     */
    public static void sendWithUri(String pushToken, String registrationId, Uri uri, AskTokenCallback callback) {
        if (!ApiCalls.askToken(PKApplication.getApiClient(), PKApplication.getAccessToken(), DebugFlags.appId, pushToken, registrationId, uri, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    public static void sendUri(Uri uri, RefreshTokenCallback callback) {
        if (!ApiCalls.refreshToken(PKApplication.getApiClient(), PKApplication.getAccessToken(), DebugFlags.appId, uri, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike most calls here, the password reset request carries no access token, only the app id
     * and the email.
     */
    public static void sendNamedCommand(String email, ForgetPasswordCallback callback) {
        if (!ApiCalls.forgetPassword(PKApplication.getApiClient(), DebugFlags.appId, email, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    public static void sendNamedUpdate(String email, QueryUserCallback callback) {
        if (!ApiCalls.queryUser(PKApplication.getApiClient(), PKApplication.getAccessToken(), email, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The accessToken parameter is passed to modifyUserEmail as an extra argument after the
     * application's own access token.
     */
    public static void sendNamedQuery(String accessToken, ModifyUserEmailCallback callback) {
        if (!ApiCalls.modifyUserEmail(PKApplication.getApiClient(), PKApplication.getAccessToken(), accessToken, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Registers the device through addDevice and handles the reply in a wrapped callback.
     * notifyUser is forwarded to the NotificationHelper checks, and updateConnectionStatus only
     * decides whether a forbidden reply shows a toast.
     */
    public static void syncDevice(final SmartDevice device, DeviceData deviceData, final boolean notifyUser, final boolean updateConnectionStatus, final DoorModeCallback callback) {
        // A reply whose uid differs from the device's is logged and dropped, so neither local
        // state nor the caller's callback is touched.
        final DeviceAddCallback wrappedCallback = result -> {
            String uuid = result.getUid();
            if (!device.getUid().equals(uuid)) {
                Logger2.logError();
                return;
            }
            // The device is marked synced, refreshed and saved before the reply is inspected, so
            // this happens for successes and failures alike.
            device.markSynced();
            device.refreshStatus();
            PKApplication.getDeviceDatabase().saveDevice(device);
            
            // checkNetwork chooses between the server-reply branches and the network-failure
            // branch at the end.
            if (NotificationHelper.checkNetwork(PKApplication.getInstance(), result, notifyUser)) {
                // A 403 reply whose error body code is -1102 drops the priority to 0, saves the
                // device again, and reports onFailure with forbidden set to true.
                if (result.getResponse() != null && result.getResponse().code() == 403 && result.getErrorBody() != null && result.getErrorBody().getCode() == -1102) {
                    device.setPriority(0);
                    PKApplication.getDeviceDatabase().saveDevice(device);
                    if (updateConnectionStatus)  {
                        Context context = PKApplication.getInstance().getApplicationContext();
                        // The toast combines a string resource with the device uid.
                        ToastUtils.makeText(context, context.getString(2131821256), "UUID = " + device.getUid(), Toast.LENGTH_LONG).show();
                    }
                    if (callback != null) {
                        callback.onFailure(device, result, true);
                    }
                } else if (NotificationHelper.checkResponse(PKApplication.getInstance(), result, notifyUser)) {
                    // The body is cast to UsageQuota. If the body or its authority is null, only
                    // an error is logged and the callback is not called at all.
                    UsageQuota usageQuota = (UsageQuota) result.getResponse().body();
                    if (usageQuota != null && usageQuota.getAuthority() != null) {
                        // The device keeps the current usage and the maximum.
                        device.setUsage(usageQuota.getUsage());
                        device.setMaxUsage(usageQuota.getMaxUsage());
                        // Authority maps inversely to priority: 0 gives 3, 1 gives 2, 2 gives 1.
                        // Any other authority keeps the previous priority, yet the device is still
                        // saved, broadcast and reported through onSuccess.
                        switch (usageQuota.getAuthority()) {
                            case 0:
                                device.setPriority(3);
                                break;
                            case 1:
                                device.setPriority(2);
                                break;
                            case 2:
                                device.setPriority(1);
                                break;
                        }
                        PKApplication.getDeviceDatabase().saveDevice(device);
                        PKApplication.notifyDeviceChanged(device);
                        if (callback != null) {
                            callback.onSuccess(device);
                        }
                    } else {
                        Logger2.logError();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(device, result, false);
                    }
                }
            } else {
                // A network error marks the device connected, notifies listeners and calls the
                // two-argument onFailure. Any other failed check uses the three-argument form with
                // forbidden set to false.
                if (result.isNetworkError()) {
                    device.markConnected();
                    PKApplication.notifyDeviceChanged(device);
                    if (callback != null) {
                        callback.onFailure(device, result);
                    }
                    return;
                }

                if (callback != null) {
                    callback.onFailure(device, result, false);
                }
            }
        };
        if (!ApiCalls.addDevice(PKApplication.getApiClient(), PKApplication.getAccessToken(), device, deviceData, wrappedCallback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    public static void sendNamedPing(String available, DeviceInfoCallback callback) {
        if (!ApiCalls.getDeviceInfo(PKApplication.getApiClient(), PKApplication.getAccessToken(), available, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the users of device clientId and, on a valid reply, caches the account names of the
     * admin, then of the share list, then of the users list.
     */
    public static void fetchConfig(String clientId, DeviceUserCallback callback) {
        DeviceUserCallback wrappedCallback = response -> {
            String uuid = clientId;

            // If the check fails or the body is null, nothing is cached and the caller's callback
            // is never called.
            if (NotificationHelper.checkResponse(null, response, false)) {
                if (response.getResponse() != null && response.getResponse().body() != null) {
                    AccountSharing accountSharing = (AccountSharing) response.getResponse().body();
                    PKApplication.putAccountName(accountSharing.getAdmin().userId, accountSharing.getAdmin().accountName);
                    for (AccountSharing.SharedAccount sharedAccount : accountSharing.getShare()) {
                        PKApplication.putAccountName(sharedAccount.userId, sharedAccount.accountName);
                    }
                    for (AccountSharing.SharedAccount sharedAccount : accountSharing.getUsers()) {
                        PKApplication.putAccountName(sharedAccount.userId, sharedAccount.accountName);
                    }

                    // The device with the same uid, if it is known locally, is marked dirty and
                    // saved before the callback receives the reply.
                    SmartDevice smartDevice = PKApplication.getSmartDevice(uuid);

                    if (smartDevice != null) {
                        smartDevice.markDirty();
                        PKApplication.getDeviceDatabase().saveDevice(smartDevice);
                    }

                    if (callback != null) {
                        callback.onResult(response);
                    }
                }
            }
        };
        if (!ApiCalls.getDeviceUser(PKApplication.getApiClient(), PKApplication.getAccessToken(), clientId, wrappedCallback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    public static void sendNamedAction(String uuid, DeviceDeleteCallback callback) {
        if (!ApiCalls.deleteDevice(PKApplication.getApiClient(), PKApplication.getAccessToken(), uuid, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    /* Relay Setting */
    public static void fetchDoorMode(String mcuId, RelaysSettingGetCallback callbackWrapper) {
        // handleDoorModeResponse updates the Chowhub product before the caller's callback runs, so
        // the callback already sees the converted mode.
        RelaysSettingGetCallback wrappedCallback = result -> {
            handleDoorModeResponse(result);
            if (callbackWrapper != null)
                callbackWrapper.onResult(result);
        };

        if (!ApiCalls.getRelaysSetting(PKApplication.getApiClient(), PKApplication.getAccessToken(), mcuId, wrappedCallback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the mode's setting for one door index only. pushDoorModeChecked returns false for an
     * unknown mode, a null index or a failed setRelaysSetting, and each of these shows the toast.
     */
    public static void pushSingleDoorMode(String mcuId, Chowhub.DoorControlMode doorControlMode, int doorIndex, RelaysSettingSetCallback callback) {
        List<Integer> doorIndices = new ArrayList<>();
        doorIndices.add(doorIndex);
        if (!pushDoorModeChecked(mcuId, doorControlMode, doorIndices, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Independent mode pushes door 1 and step-by-step mode pushes doors 1, 2 and 3. Any other mode
     * is logged and returns with no toast and no callback.
     */
    public static void pushDoorMode(String mcuId, Chowhub.DoorControlMode doorControlMode, RelaysSettingSetCallback callback) {
        List<Integer> continuousDoorIndices = new ArrayList<>();
        if (doorControlMode instanceof Chowhub.IndependentControlMode) {
            continuousDoorIndices.add(1);

        } else if (doorControlMode instanceof Chowhub.StepByStepControlMode) {
            continuousDoorIndices.add(1);
            continuousDoorIndices.add(2);
            continuousDoorIndices.add(3);

        } else {
            Logger2.logError();
            return;
        }
        if (!pushDoorModeChecked(mcuId, doorControlMode, continuousDoorIndices, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    public static void sendNamedWrite(String mcuId, RelaysSettingDeleteCallback callback) {
        if (!ApiCalls.deleteRelaysSetting(PKApplication.getApiClient(), PKApplication.getAccessToken(), mcuId, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    /* Shared Device */
    public static void pushSchedule(String mcuId, TimeZone timeZone, ArrayList<SharedDeviceRequest.SharedDeviceEntry> entries, SharedDeviceCallback callback) {
        // When DebugFlags.enabled is false, only an error is logged and the callback is never
        // called. The other shared-device fetches and updates below follow the same rule.
        if (!DebugFlags.enabled) {
            Logger2.logError();
            return;
        }

        if (!ApiCalls.getSharedDevice(PKApplication.getApiClient(), PKApplication.getAccessToken(), mcuId, DebugFlags.appId, timeZone, entries, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    public static void fetchSharedDevicesTo(SharedDeviceToCallback callback) {
        if (!DebugFlags.enabled) {
            Logger2.logError();
            return;
        }

        if (!ApiCalls.getSharedDeviceTo(PKApplication.getApiClient(), PKApplication.getAccessToken(), callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    public static void fetchSharedDeviceRecord(String mcuId, SharedDeviceRecordGetCallback callback) {
        if (!DebugFlags.enabled) {
            Logger2.logError();
            return;
        }

        if (!ApiCalls.getSharedDeviceRecord(PKApplication.getApiClient(), PKApplication.getAccessToken(), mcuId, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    public static void sendWithSettings(String mcuId, SharedDeviceRecordBody requestBody, SharedDeviceRecordModifyCallback callback) {
        if (!DebugFlags.enabled) {
            Logger2.logError();
            return;
        }

        if (!ApiCalls.modifySharedDeviceRecord(PKApplication.getApiClient(), PKApplication.getAccessToken(), mcuId, requestBody, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    public static void removeSharedDeviceRecord(String mcuId, SharedDeviceRecordDeleteCallback callback) {
        if (!DebugFlags.enabled) {
            Logger2.logError();
            return;
        }

        if (!ApiCalls.deleteSharedDeviceRecord(PKApplication.getApiClient(), PKApplication.getAccessToken(), mcuId, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies a controllable-devices reply to each controllable device returned by
     * DeviceRegistry.getDevices(1). The reply counts as valid only when checkResponse passes and
     * getControllable is non-null. Otherwise every controllable device has its pending state
     * cleared, is marked unavailable, set to priority 0 and saved.
     */
    public static void applyDoorStatus(SharedDeviceControllableGet response) {
        boolean responseValid = false;
        if (NotificationHelper.checkResponse(null, response, false)) {
            if (response.getControllable() != null) {
                responseValid = true;
            } else {
                Logger2.logError();
            }
        }

        ArrayList<SmartDevice> devices = DeviceRegistry.getDevices(1);
        if (!responseValid) {
            for (SmartDevice device : devices) {
                if (!device.isControllable())
                    continue;

                device.clearPending();
                device.markUnavailable();
                device.setPriority(0);
                PKApplication.getDeviceDatabase().saveDevice(device);
            }
        } else {
            // Schedules are keyed by device uid, and devices that are not controllable are skipped
            // in both branches.
            HashMap<String, ControllableDevices.ScheduleInfo> schedulesMap = response.getControllable().getSchedules();

            for (SmartDevice device : devices) {
                if (!device.isControllable())
                    continue;

                device.clearPending();
                ControllableDevices.ScheduleInfo schedule = schedulesMap.get(device.getUid());
                // An active schedule sets the priority from its mode: mode 1 gives 2, and any
                // other mode gives 1. A type-2 schedule with a null or non-positive duration
                // forces 0. For example, mode 1, type 2 and duration 0 gives 0 even though the
                // schedule is active.
                if (schedule != null && schedule.isActive()) {
                    device.applyScheduleInfo(schedule);
                    int newStatus = schedule.getMode() == 1 ? 2 : 1;
                    if (schedule.getType() == 2) {
                        Integer limit = schedule.getDuration();
                        if (limit == null || limit <= 0)
                            newStatus = 0;
                    }

                    int previousStatus = device.getPriority();
                    device.setPriority(newStatus);

                    // onActivated fires only on a change from 0 to a non-zero priority, so a
                    // device already at 1 or 2 is not activated again.
                    if (previousStatus == 0 && newStatus != 0) {
                        device.onActivated();
                    }

                    PKApplication.getDeviceDatabase().saveDevice(device);
                } else {
                    // A missing or inactive schedule leaves this device in the same state as an
                    // invalid reply would.
                    device.markUnavailable();
                    device.setPriority(0);
                    PKApplication.getDeviceDatabase().saveDevice(device);
                }

            }
        }
    }

    /**
     * The wrapped callback runs applyDoorStatus on every reply before forwarding it, so local
     * devices are updated even when callbackWrapper is null.
     */
    public static void fetchDoorStatus(SharedDeviceControllableCallback callbackWrapper) {
        if (!DebugFlags.enabled) {
            Logger2.logError();
            return;
        }

        SharedDeviceControllableCallback wrappedCallback = response -> {
            applyDoorStatus(response);
            if (callbackWrapper != null)
                callbackWrapper.onResult(response);
        };

        if (!ApiCalls.getSharedDeviceControllable(PKApplication.getApiClient(), PKApplication.getAccessToken(), DebugFlags.appId, wrappedCallback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    public static void requestGdprExport(GdprExportCallback callback) {
        if (!ApiCalls.exportGdprAllInfo(PKApplication.getApiClient(), PKApplication.getAccessToken(), callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    public static void requestAccountDeletion(AccountDeleteCallback callback) {
        if (!ApiCalls.deleteAccount(PKApplication.getApiClient(), PKApplication.getAccessToken(), callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The firmware check passes null where the other calls pass the access token.
     */
    public static void sendForId(int deviceId, FirmwareCallback callback) {
        if (!ApiCalls.checkFirmware(PKApplication.getApiClient(), null, deviceId, callback)) {
            Toast.makeText(PKApplication.getInstance(), "Execution Fail", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds relay settings for the given indices and sends them with modeType 0 or 1. It returns
     * false without sending on an unknown mode or a null index. Indices with no door setting or an
     * unknown door type are skipped, so the list sent can be shorter than the indices or empty.
     */
    public static boolean pushDoorModeChecked(String mcuId, Chowhub.DoorControlMode doorControlMode, List<Integer> doorIndices, RelaysSettingSetCallback callback) {
        ArrayList<RelaySettings.RelaySetting> relaysSettings = new ArrayList<>();
        
        // 0 = independent, 1 = step by step
        int modeType;
        if (doorControlMode instanceof Chowhub.IndependentControlMode) {
            modeType = 0;
        } else if (doorControlMode instanceof Chowhub.StepByStepControlMode) {
            modeType = 1;
        } else {
            Logger2.logError();
            return false;
        }

        for (Integer doorIndex : doorIndices) {
            if (doorIndex == null) {
                Logger2.logError();
                return false;
            }

            RelaySettings.RelaySetting relaySetting = toDoorEntryForMode(doorControlMode, doorIndex);

            if (relaySetting != null)
                relaysSettings.add(relaySetting);
        }

        return ApiCalls.setRelaysSetting(PKApplication.getApiClient(), PKApplication.getAccessToken(), mcuId, modeType, relaysSettings, callback);
    }

    /**
     * Maps the local gate type to the server's short name. An unknown type is logged and returns
     * null, which pushDoorModeChecked drops. A missing camera uid is sent as an empty string
     * instead of null.
     */
    public static RelaySettings.RelaySetting toDoorEntry(Chowhub.DoorSetting doorSetting, int doorIndex)
    {
        String doorType = null;
        switch (doorSetting.getDoorType()) {
            case "SLIDING_GATE":
                doorType = "Sliding";
                break;

            case "SWING_GATE":
                doorType = "Swing";
                break;

            case "GARAGE_GATE":
                doorType = "Garage";
                break;

            default:
                Logger2.logError();
                return null;
        }

        String bindIPCamUID = doorSetting.getBindIPCamUID();
        if (bindIPCamUID == null)
            bindIPCamUID = "";

        return new RelaySettings.RelaySetting(doorSetting.isEnable(), doorType, doorSetting.getDoorName(), bindIPCamUID, doorIndex);
    }

    /**
     * Uses the first relay entry whose index matches doorIndex. A null list, no match or enabled
     * equal to 0 returns null, so a disabled door comes back as absent rather than as a disabled
     * setting.
     */
    public static Chowhub.DoorSetting toDoorSetting(RelaySettings relaySettings, int doorIndex)
    {
        ArrayList<RelaySettings.RelaySetting> relaySettingList = relaySettings.getSettings();
        if (relaySettingList == null)
            return null;

        RelaySettings.RelaySetting targetSetting = null;
        for (RelaySettings.RelaySetting setting : relaySettingList) {
            if (setting.getIndex() == doorIndex) {
                targetSetting = setting;
                break;
            }
        }

        if (targetSetting == null || targetSetting.getEnabled() == 0)
            return null;

        String doorType = null;
        switch (targetSetting.getType()) {
            case "Sliding":
                doorType = "SLIDING_GATE";
                break;

            case "Swing":
                doorType = "SWING_GATE";
                break;

            case "Garage":
                doorType = "GARAGE_GATE";
                break;

            default:
                Logger2.logError("Unknown ChowHUB door type, door type = " + targetSetting.getType());
                return null;
        }

        Chowhub.DoorSetting doorSetting = new Chowhub.DoorSetting(
                targetSetting.getDoorName(),
                doorType,
                targetSetting.getEnabled() != 0);

        doorSetting.setBindIPCamUID(targetSetting.getBindUid());
            
        return doorSetting;
    }

    /**
     * Returns null when the mode holds no setting for that door, before any type mapping is tried.
     */
    public static RelaySettings.RelaySetting toDoorEntryForMode(Chowhub.DoorControlMode mode, int doorIndex) {
        Chowhub.DoorSetting doorSetting = mode.getDoorSetting(doorIndex);
        return doorSetting != null ? toDoorEntry(doorSetting, doorIndex) : null;
    }
    public static Chowhub.DoorControlMode toControlMode(RelaySettings relaySettings) {
        if (relaySettings.getModeType() == null)
            return null;

        switch (relaySettings.getModeType()) {
            case 0:
                return Chowhub.IndependentControlMode.newInstance(
                        toDoorSetting(relaySettings, 1),
                        0,
                        0);

            case 1:
                return Chowhub.StepByStepControlMode.newInstance(
                        toDoorSetting(relaySettings, 1),
                        toDoorSetting(relaySettings, 2),
                        toDoorSetting(relaySettings, 3),
                        0);
        }

        return null;
    }

    /**
     * Only a successful reply with a body for a locally known Chowhub device is used; any other
     * reply leaves the product untouched. A body that converts to a null mode clears the product's
     * door control mode.
     */
    public static void handleDoorModeResponse(RelaysSettingGet response) {
        if (response.getResponse() != null && response.getResponse().isSuccessful() && response.getResponse().body() != null) {
            SmartDevice device = PKApplication.getSmartDevice(response.getUid());
            if (device == null || !(device.getProduct() instanceof Chowhub))
                return;

            Chowhub product = (Chowhub) device.getProduct();
            Chowhub.DoorControlMode prevDoorControlMode = product.getDoorControlMode();
            Chowhub.DoorControlMode doorControlMode = toControlMode((RelaySettings) response.getResponse().body());

            if (doorControlMode == null) {
                product.clearDoorControlMode();
                return;
            }

            // keep the locally stored names, camera bindings and sensor ids
            if (prevDoorControlMode instanceof Chowhub.IndependentControlMode
                    && doorControlMode instanceof Chowhub.IndependentControlMode) {
                // Fields are copied only when the old and new modes are the same kind. When the
                // kind changes, the new mode keeps only what the server sent.
                Chowhub.IndependentControlMode prevIndependentControlMode = (Chowhub.IndependentControlMode)prevDoorControlMode;
                Chowhub.IndependentControlMode independentControlMode = (Chowhub.IndependentControlMode) doorControlMode;
                copyDoorSettings(prevIndependentControlMode.getDoorSetting(), independentControlMode.getDoorSetting());
            } else if (prevDoorControlMode instanceof Chowhub.StepByStepControlMode
                    && doorControlMode instanceof Chowhub.StepByStepControlMode) {
                // Step-by-step doors 1 to 3 are matched by index, and copyDoorSettings skips any
                // index that is missing on either side.
                for (int i = 1; i <= 3; i++)
                    copyDoorSettings(prevDoorControlMode.getDoorSetting(i), doorControlMode.getDoorSetting(i));
            }
            // The merged mode replaces the product's mode. copyDoorSettings has already changed
            // the new settings in place.
            product.setDoorControlMode(doorControlMode);
        }
    }

    /**
     * Overwrites the target's name, camera binding and wireless sensor id with the source's
     * values, even when those values are null. The enabled flag and door type keep what the server
     * sent.
     */
    public static void copyDoorSettings(Chowhub.DoorSetting source, Chowhub.DoorSetting target) {
        if (source == null || target == null)
            return;

        target.setDoorName(source.getDoorName());
        target.setBindIPCamUID(source.getBindIPCamUID());
        target.setWirelessSensorId(source.getWirelessSensorId());
    }


    /**
     * Receives syncDevice outcomes: onSuccess after usage and priority are stored, the
     * two-argument onFailure on network errors, and the three-argument form, with forbidden true
     * only for the 403 reply with error code -1102.
     */
    public interface DoorModeCallback {
        void onSuccess(final SmartDevice device);
        void onFailure(final SmartDevice device, final DeviceAdd result);
        void onFailure(final SmartDevice device, final DeviceAdd result, boolean forbidden);
    }


}
