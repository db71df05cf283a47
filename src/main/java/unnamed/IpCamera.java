package unnamed;

import android.graphics.Bitmap;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.MonitorStatusListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

import tw.evvedor.product.PkProduct;

/**
 * A P2P session to an IP camera over the SDK's AV channels: live view on a Monitor, the camera's
 * event list and their playback, motion detection and record mode, mirror and flip, the camera's
 * time zone and clock, its Wi-Fi and its firmware. States are those of the gate connection:
 * 1001 connecting, 1002 connected, 1003 wrong password, 1004 failed, 1005 lost, 1006 stopped.
 */
public abstract class IpCamera implements Device, MonitorStatusListener {
    public static final String ACCOUNT = "admin";
    public static final String TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";

    public final CameraConfig nativeApi;
    public final ApiContext apiContext;
    public final AppPreferences channel;
    public String uid;
    public String cameraType = "IPCam";
    public Camera camera = null;
    public CommandSession mainSession = null;
    /** The camera's firmware version ("1.0.2.3"), null until read. */
    public String firmwareInfo = null;
    public String deviceInfo = null;
    public boolean upgradeAvailable = false;
    public String upgradeStatus = "";
    public boolean responsePending = true;
    public String defaultPassword = ACCOUNT;
    public String password = null;
    public String pendingPassword = null;
    public volatile String response = "";
    public int connectionStatus = 1000;
    public String errorCode = "?";
    public String lastError = null;
    public String sessions = "?";
    public String wifiSsid = "?";
    public String wifiSignal = "?";
    public String productKey = null;
    public ResponseListener listener = null;
    public Monitor mainMonitor = null;
    public Monitor subMonitor = null;
    public int subChannel = -1;
    public boolean subShowing = false;
    public int videoMode = 0;
    public Integer gmtDiff = null;
    public Long deviceTime = null;
    /** When deviceTime was read, on the phone's clock. */
    public long deviceTimeAt = 0L;

    public IpCamera(CameraConfig nativeApi, ApiContext apiContext, AppPreferences channel, String uid) {
        this.nativeApi = nativeApi;
        this.apiContext = apiContext;
        this.channel = channel;
        this.uid = uid;
    }

    /**
     * One recorded event of the camera's list.
     */
    public static class RecordEntry {
        public long timeMillis;
        public int eventType;
        public int status;
        public byte[] timeDay;

        public RecordEntry(byte[] timeDay, int eventType, int status) {
            this.timeDay = timeDay;
            this.timeMillis = new AVIOCTRLDEFs.STimeDay(timeDay).getTimeInMillis();
            this.eventType = eventType;
            this.status = status;
        }
    }

    /**
     * Connects one AV channel of the camera on its own thread, then takes the camera's IO-control
     * replies. Subclasses handle their own reply types and pass the rest on.
     */
    public class CommandSession extends Thread implements ClientIOTCListener {
        public final int avIndex;
        public final int channel;
        public int state;
        public Camera sessionCamera;
        public final String key;

        public CommandSession(int channel) {
            this.avIndex = channel;
            this.channel = channel;
            this.sessionCamera = new Camera(uid);
            this.key = password != null ? password : defaultPassword;
            this.state = 1001;
            onConnectionState(1001, null);
        }

        @Override
        public void run() {
            sessionCamera.registerClientIOTCListener(this);
            if (!sessionCamera.connect(avIndex, ACCOUNT, key)) {
                onConnectionState(1004, "No UID to connect to");
            }
        }

        @Override
        public void receiveSessionInfo(Camera camera, int resultCode) {
            if (mainSession != this) {
                return;
            }
            if (resultCode == 11) {
                errorCode = String.valueOf(resultCode);
                IpCamera.this.camera = null;
                onConnectionState(1005, "Session lost");
            } else if (resultCode != 1 && resultCode != 2) {
                errorCode = String.valueOf(resultCode);
                onConnectionState(1004, "Connect fail [" + resultCode + "]");
            }
        }

        @Override
        public void receiveChannelInfo(Camera camera, int channelId, int resultCode) {
            if (mainSession != this) {
                return;
            }
            if (channelId == subChannel) {
                if (resultCode == 2 && subShowing && subMonitor != null) {
                    subMonitor.attachCamera(camera, subChannel);
                    camera.startShow(subChannel, true, true);
                }
                return;
            }
            if (channelId != avIndex) {
                return;
            }
            if (resultCode == 2) {
                IpCamera.this.camera = camera;
                onConnectionState(1002, null);
                logSessionMode();
                requestDeviceInfo();
                requestStatus();
                camera.sendIOCtrl(avIndex, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(avIndex));
                camera.sendIOCtrl(avIndex, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETWIFI_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetWifiReq.parseContent());
                requestInfoOnce();
                EventBus.getDefault().post(new CommandEvent(uid, 0, "", false));
            } else if (resultCode == 5) {
                errorCode = String.valueOf(resultCode);
                onConnectionState(1003, "Wrong password");
                // As a gate does for a wrong PIN: the camera answered, and the key is not its own.
                EventBus.getDefault().post(new CommandEvent(uid, 0, "", false));
            } else if (resultCode != 1) {
                errorCode = String.valueOf(resultCode);
                onConnectionState(1004, "Channel connect fail [" + resultCode + "]");
            }
        }

        /**
         * Replies of the camera's own types: device info, lists, states and results.
         */
        public void receiveIOCtrlData(Camera camera, int channelId, int type, byte[] data) {
            switch (type) {
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_RESP:
                    readDeviceInfo(data);
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP:
                    readEventList(data);
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP:
                    readPlayControl(data);
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETMOTIONDETECT_RESP:
                    camera.sendIOCtrl(avIndex, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(avIndex));
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_RESP:
                    EventBus.getDefault().post(new ConfigEvent(uid, intAt(data, 4) > 0 ? 1 : 0));
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETRECORD_RESP:
                    camera.sendIOCtrl(avIndex, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETRECORD_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(avIndex));
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETRECORD_RESP:
                    EventBus.getDefault().post(new LockStateEvent(uid, intAt(data, 4)));
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_RESP:
                    videoMode = data.length > 4 ? data[4] : 0;
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_RESP:
                    if (data.length > 4 && data[4] != 0) {
                        Logger2.error(uid + " set video mode fail, result = " + data[4]);
                    }
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETWIFI_RESP:
                    wifiSsid = LanDevice.text(Arrays.copyOfRange(data, 0, Math.min(32, data.length)));
                    wifiSignal = data.length > 66 ? String.valueOf(data[66]) : "?";
                    EventBus.getDefault().post(new ConnectionStateEvent(uid, 0));
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_RESP:
                    readWifiList(data);
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_RESP:
                    Logger2.info(uid + " set Wi-Fi result = " + intAt(data, 0));
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_RESP:
                    readPasswordResult(data);
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TIMEZONE_RESP:
                    gmtDiff = intAt(data, 8);
                    responsePending = true;
                    requestInfoOnce();
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_TIMEZONE_RESP:
                    gmtDiff = null;
                    responsePending = true;
                    EventBus.getDefault().post(new ConnectionStateEvent(uid, 1));
                    requestInfoOnce();
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TIME_RESP:
                    deviceTime = data.length >= 8 ? (intAt(data, 0) & 0xFFFFFFFFL) | ((long) intAt(data, 4) << 32) : null;
                    deviceTimeAt = System.currentTimeMillis();
                    responsePending = true;
                    EventBus.getDefault().post(new ConnectionStateEvent(uid, 1));
                    break;
                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SEND_TEXT_RESP:
                    response = new String(data).trim();
                    if (listener != null) {
                        listener.onResponse(response);
                    }
                    break;
                default:
                    Logger2.debug(uid + " IO control " + type + " not handled");
                    break;
            }
        }

        @Override
        public void onTwoWayHandShakingStatus(int channelId, int status) {
            // This session makes no two-way calls; the camera's answer has nothing to go to.
            Logger2.debug(uid + " two-way status " + status + " on channel " + channelId);
        }
    }

    public static int intAt(byte[] data, int offset) {
        return data.length >= offset + 4 ? ByteUtil.bytesToInt(Arrays.copyOfRange(data, offset, offset + 4)) : 0;
    }

    public final void readDeviceInfo(byte[] data) {
        if (data.length < 36) {
            return;
        }
        String model = LanDevice.text(Arrays.copyOfRange(data, 0, 16));
        int version = intAt(data, 32);
        firmwareInfo = String.format(Locale.US, "%d.%d.%d.%d", version >>> 24, version >>> 16 & 0xFF, version >>> 8 & 0xFF, version & 0xFF);
        // A model that names no product stands for the plain IP camera ("" in device info).
        setDeviceInfo(PkProduct.allocInstance(model) != null ? model : "");
        // Answered as a gate's device info is, for the setup screens that wait for it.
        EventBus.getDefault().post(new CommandEvent(uid, 2, "READ DEVINFO", false));
    }

    public final void readEventList(byte[] data) {
        if (data.length < 12) {
            return;
        }
        boolean last = data[9] == 1;
        int count = data[10] & 0xFF;
        ArrayList<RecordEntry> page = new ArrayList<>();
        for (int i = 0; i < count && 12 + i * 12 + 12 <= data.length; i++) {
            int offset = 12 + i * 12;
            page.add(new RecordEntry(Arrays.copyOfRange(data, offset, offset + 8), data[offset + 8], data[offset + 9]));
        }
        EventBus.getDefault().post(new RecordListEvent(uid, last, page));
    }

    /**
     * A started playback gives the AV channel it plays on; the outcome goes out as a ConfigItem
     * whose level is the command (16 started, 7 ended, 0 paused) and whose flag says whether it
     * plays.
     */
    public final void readPlayControl(byte[] data) {
        int command = intAt(data, 0);
        int result = intAt(data, 4);
        if (command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START) {
            if (result < 0) {
                Logger2.error(uid + " playback fail, result = " + result);
                EventBus.getDefault().post(new ConfigItem(uid, false, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_END));
                return;
            }
            subChannel = result;
            EventBus.getDefault().post(new ConfigItem(uid, true, command));
        } else if (command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP || command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_END) {
            EventBus.getDefault().post(new ConfigItem(uid, false, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_END));
        } else {
            EventBus.getDefault().post(new ConfigItem(uid, subShowing, command));
        }
    }

    public final void readWifiList(byte[] data) {
        int count = intAt(data, 0);
        ArrayList<WifiScanResult> results = new ArrayList<>();
        for (int i = 0; i < count && 4 + i * 36 + 36 <= data.length; i++) {
            int offset = 4 + i * 36;
            String ssid = LanDevice.text(Arrays.copyOfRange(data, offset, offset + 32));
            results.add(new WifiScanResult(ssid.isEmpty() ? "UNKNOWN" : ssid, data[offset + 32], data[offset + 33], data[offset + 34], data[offset + 35]));
        }
        EventBus.getDefault().post(new WifiListEvent(results));
    }

    public final void readPasswordResult(byte[] data) {
        if (intAt(data, 0) == 0 && pendingPassword != null) {
            password = pendingPassword;
            EventBus.getDefault().post(new CommandEvent(uid, 1, "", false));
        } else {
            Logger2.error(uid + " set password fail");
        }
        pendingPassword = null;
    }

    /**
     * Sets the state and tells the app; a lost session also goes out as a DisconnectEvent.
     */
    public synchronized void onConnectionState(int state, String cause) {
        connectionStatus = state;
        if (mainSession != null) {
            mainSession.state = state;
        }
        if (cause != null) {
            lastError = cause;
            Logger2.error(uid + ", " + state + ", " + cause);
        }
        if (state == 1005) {
            EventBus.getDefault().post(new DisconnectEvent(uid, 1, 1005));
        }
        EventBus.getDefault().post(new ConnectionChangedEvent(uid, 1));
    }

    @Override
    public String getUID() {
        return uid;
    }

    @Override
    public int getStatus() {
        return connectionStatus;
    }

    @Override
    public boolean isOnline() {
        return camera != null && connectionStatus == 1002;
    }

    /**
     * Starts a session; where one is already there, a live one tells the app again and a failed
     * one starts anew (notifyIfOnline).
     */
    @Override
    public void connect() {
        if (mainSession == null) {
            mainSession = new CommandSession(0);
            mainSession.start();
        } else {
            notifyIfOnline();
        }
    }

    @Override
    public void disconnect() {
        reset();
    }

    /**
     * Closes every channel and the session; connect() starts a new one.
     */
    @Override
    public synchronized void reset() {
        CommandSession session = mainSession;
        mainSession = null;
        if (session != null) {
            session.sessionCamera.unregisterClientIOTCListener(session);
            session.sessionCamera.disconnect();
        }
        if (mainMonitor != null) {
            mainMonitor.deattachCamera();
            mainMonitor = null;
        }
        if (subMonitor != null) {
            subMonitor.deattachCamera();
            subMonitor = null;
        }
        subShowing = false;
        subChannel = -1;
        camera = null;
        onConnectionState(1006, null);
    }

    @Override
    public void restartSession() {
        reset();
        connect();
    }

    /**
     * Online: tells the app again (CommandEvent type 0) and reads the device info. Otherwise it
     * connects anew, unless a connect is under way or the password it failed with is unchanged.
     */
    @Override
    public void notifyIfOnline() {
        CommandSession session = mainSession;
        String key = password != null ? password : defaultPassword;
        if (isOnline()) {
            EventBus.getDefault().post(new CommandEvent(uid, 0, "", false));
            requestDeviceInfo();
        } else if (session == null || connectionStatus >= 1004 || (connectionStatus == 1003 && !key.equals(session.key))) {
            restartSession();
        }
    }

    public final boolean send(int type, byte[] data) {
        Camera camera = this.camera;
        CommandSession session = mainSession;
        if (camera == null || session == null) {
            Logger2.warn(uid + " not connected, IO control " + type + " not sent");
            return false;
        }
        camera.sendIOCtrl(session.avIndex, type, data);
        return true;
    }

    @Override
    public void requestDeviceInfo() {
        send(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
    }

    @Override
    public void readDevInfo() {
        if (deviceInfo != null) {
            EventBus.getDefault().post(new CommandEvent(uid, 2, "READ DEVINFO", false));
        } else {
            requestDeviceInfo();
        }
    }

    /**
     * Reads the record mode (lock) and the motion detection (favourite).
     */
    @Override
    public void requestStatus() {
        CommandSession session = mainSession;
        if (session == null) {
            return;
        }
        int avIndex = session.avIndex;
        send(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETRECORD_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(avIndex));
        send(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(avIndex));
    }

    @Override
    public void requestWifiList() {
        send(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTWIFIAP_REQ, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
    }

    /**
     * The typed password is in bssid.
     */
    @Override
    public void sendWifiConfig(WifiScanResult result) {
        byte[] key = result.bssid == null ? new byte[0] : result.bssid.getBytes();
        send(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETWIFI_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(result.ssid.getBytes(), key, (byte) result.mode, (byte) result.encryptType));
    }

    /**
     * A command goes to the camera as text; its answer becomes the response.
     */
    @Override
    public void sendRequest(JsonRequest request) {
        response = "";
        send(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SEND_TEXT_REQ, request.getCommand().getBytes());
    }

    /**
     * Waits at most 3 s for the answer; "Fail Response" without one.
     */
    @Override
    public String sendRequestSync(JsonRequest request) {
        sendRequest(request);
        for (int i = 0; i < 150 && response.isEmpty(); i++) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return response.isEmpty() ? "Fail Response" : response;
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public void beginFirmwareUpdate() {
        response = "";
    }

    /**
     * The camera's password; null or empty falls back to the default one.
     */
    @Override
    public void setMacBytes(byte[] key) {
        password = key == null || key.length == 0 ? defaultPassword : new String(key);
    }

    @Override
    public String getPinCode() {
        return password;
    }

    @Override
    public boolean hasPinCode() {
        return password != null && !password.equals(defaultPassword);
    }

    /**
     * A camera keeps its own password; the app sets no PIN on it when it is added.
     */
    @Override
    public boolean supportsPinCode() {
        return false;
    }

    @Override
    public void updatePinCode(String pin) {
        pendingPassword = pin;
        String old = password != null ? password : defaultPassword;
        if (!send(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(old, pin))) {
            pendingPassword = null;
        }
    }

    @Override
    public String getFirmwareVersion() {
        return firmwareInfo;
    }

    @Override
    public void clearFirmwareVersion() {
        firmwareInfo = null;
    }

    /**
     * False (after asking for it) while the firmware version is unknown; true when a check can
     * be made.
     */
    @Override
    public boolean requestFirmwareInfo() {
        if (getFirmwareVersion() == null) {
            requestDeviceInfo();
            return false;
        }
        upgradeAvailable = false;
        return true;
    }

    @Override
    public boolean isUpdateAvailable() {
        return upgradeAvailable;
    }

    @Override
    public void resetDownload() {
        upgradeAvailable = false;
    }

    /**
     * Asks the camera to install the firmware it was told of.
     */
    @Override
    public boolean startUpgrade() {
        if (!upgradeAvailable || mainSession == null) {
            Logger2.error(uid + " no upgrade to start");
            return false;
        }
        return send(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START_FW_UPGRADE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlStartFWUpgradeReq.parseContent(mainSession.avIndex));
    }

    /**
     * Makes sure the session is up, connecting again and waiting (at most 30 s) when it is not.
     */
    @Override
    public void enterFirmwareUpdateMode() {
        if (isOnline()) {
            return;
        }
        restartSession();
        for (int i = 0; i < 1500 && (getStatus() == 1001 || (getStatus() == 1002 && camera == null)); i++) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The sessions open on the camera: this one, once connected.
     */
    public void readSessionState() {
        sessions = isOnline() ? "1" : "0";
    }

    @Override
    public String getIp() {
        return sessions;
    }

    @Override
    public String getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public void setDeviceInfo(String info) {
        deviceInfo = info;
        EventBus.getDefault().post(new ConnectionStateEvent(uid, 0));
    }

    @Override
    public void clearPendingInfo() {
        deviceInfo = null;
    }

    @Override
    public ApiContext getApiContext() {
        return apiContext;
    }

    @Override
    public ResponseListener getSessionState() {
        return listener;
    }

    @Override
    public void setResponseListener(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void setProductKey(String key) {
        productKey = key;
    }

    @Override
    public String getModelName() {
        return cameraType;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getLastError() {
        return lastError;
    }

    @Override
    public String getSerial() {
        return "";
    }

    @Override
    public String getSerialRaw() {
        return "";
    }

    @Override
    public String getMode() {
        return "";
    }

    @Override
    public String getDisplayName() {
        return wifiSsid;
    }

    @Override
    public String getSignalStrength() {
        return wifiSignal;
    }

    @Override
    public String getResponseCode() {
        return "?";
    }

    /**
     * Logs how the session reached the camera: 0 P2P, 1 relay, 2 LAN (-1 without one).
     */
    @Override
    public int logSessionMode() {
        Camera camera = this.camera;
        int mode = camera == null ? -1 : camera.getSessionMode();
        Logger2.verbose(uid + " session mode = " + mode);
        return mode;
    }

    @Override
    public void resetIp() {
        sessions = "?";
    }

    /* Live view */

    public void attachMonitor(Monitor monitor) {
        Camera camera = this.camera;
        if (camera == null || mainSession == null) {
            return;
        }
        mainMonitor = monitor;
        monitor.setMonitorStatusListener(this);
        monitor.attachCamera(camera, mainSession.avIndex);
        camera.startShow(mainSession.avIndex, true, true);
        // The page showing the camera learns its motion detection and record mode anew.
        requestStatus();
    }

    public void detachMonitor() {
        Camera camera = this.camera;
        if (camera != null && mainSession != null) {
            camera.stopShow(mainSession.avIndex);
        }
        if (mainMonitor != null) {
            mainMonitor.deattachCamera();
            mainMonitor = null;
        }
    }

    public Bitmap getLastFrame() {
        Camera camera = this.camera;
        return camera == null || mainSession == null ? null : camera.getLastFrame(mainSession.avIndex);
    }

    @Override
    public void getFrameSizeFromHWCodec(Camera camera, int channelId, int width, int height) {
        EventBus.getDefault().post(new FrameSizeEvent(uid, width, height));
    }

    @Override
    public void getHWUnavailable(Camera camera, int channelId) {
        Logger2.error(uid + " cannot decode channel " + channelId);
    }

    /* Event list and playback */

    /**
     * Lists the events between the two times; the pages come as RecordListEvents.
     */
    public void listEvents(long startMs, long endMs) {
        if (mainSession == null) {
            return;
        }
        send(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(mainSession.avIndex, startMs, endMs, (byte) 0, (byte) 0));
    }

    /**
     * Sends a playback command for the event at timeDay (AVIOCTRL_RECORD_PLAY_START, STOP,
     * PAUSE, ...).
     */
    public void enqueueData(byte[] timeDay, int command) {
        if (mainSession == null) {
            return;
        }
        send(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(mainSession.avIndex, command, 0, timeDay));
    }

    /**
     * Shows the started playback on the monitor, once its channel is connected.
     */
    public void startSubShow(Monitor monitor) {
        Camera camera = this.camera;
        if (camera == null || subChannel < 0) {
            return;
        }
        subMonitor = monitor;
        subShowing = true;
        camera.connect(subChannel, ACCOUNT, password != null ? password : defaultPassword);
    }

    public void stopSubShow() {
        Camera camera = this.camera;
        if (camera != null && subChannel >= 0) {
            camera.stopShow(subChannel);
        }
        if (subMonitor != null) {
            subMonitor.deattachCamera();
            subMonitor = null;
        }
        subShowing = false;
    }

    public void stopSubSession() {
        Camera camera = this.camera;
        if (camera != null && subChannel >= 0) {
            camera.disconnect(subChannel);
        }
        subChannel = -1;
    }

    public boolean isSubShowing() {
        return subShowing;
    }

    /* Settings */

    /**
     * Motion detection on or off; the state comes back as a ConfigEvent.
     */
    public void requestMotionDetect(boolean on) {
        if (mainSession == null) {
            return;
        }
        send(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(mainSession.avIndex, on ? 100 : 0));
    }

    /**
     * Recording all the time (locked) or not at all; the state comes back as a LockStateEvent.
     */
    public void setLocked(boolean locked) {
        if (mainSession == null) {
            return;
        }
        send(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETRECORD_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(mainSession.avIndex, locked ? 1 : 0));
    }

    /**
     * Video mode bit 1 is mirror, bit 0 flip.
     */
    public void toggleMirrorMode() {
        setVideoMode(videoMode ^ 2);
    }

    public void toggleFlipMode() {
        setVideoMode(videoMode ^ 1);
    }

    public final void setVideoMode(int mode) {
        if (mainSession != null && send(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(mainSession.avIndex, (byte) mode))) {
            videoMode = mode;
        }
    }

    /* Time */

    /**
     * Asks for the camera's time zone first, then its clock; one request at a time.
     */
    public void requestInfoOnce() {
        Camera camera = this.camera;
        CommandSession session = mainSession;
        if (session == null || camera == null || session.state != 1002 || !responsePending) {
            return;
        }
        if (gmtDiff == null) {
            camera.sendIOCtrl(session.channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
        } else {
            camera.sendIOCtrl(session.channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TIME_REQ, ByteUtil.intToBytes(session.channel));
        }
        responsePending = false;
    }

    /**
     * Gives the camera the phone's whole-hour UTC offset ("GMT+8").
     */
    public void sendTimezone() {
        Camera camera = this.camera;
        CommandSession session = mainSession;
        if (session == null || camera == null || session.state != 1002 || !responsePending) {
            return;
        }
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
        String zone = (offset > 0 ? "GMT+" : "GMT-") + Math.abs(offset);
        camera.sendIOCtrl(session.channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_TIMEZONE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(zone.length() + 12, 1, offset, zone.getBytes()));
        responsePending = false;
    }

    /**
     * The camera's clock in its own zone (as read, gone on by the time since), or "" before it was
     * read.
     */
    public String getDeviceInfoText() {
        Long time = deviceTime;
        if (time == null || gmtDiff == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", gmtDiff)));
        return format.format(new Date(time * 1000L + System.currentTimeMillis() - deviceTimeAt));
    }

    /**
     * True until the camera's clock is known; then whether it shows the phone's time.
     */
    public boolean isTimeSynced() {
        String cameraTime = getDeviceInfoText();
        if (cameraTime.isEmpty()) {
            return true;
        }
        String phoneTime = new SimpleDateFormat(TIME_FORMAT, Locale.US).format(Calendar.getInstance().getTime());
        return isWithinMinute(phoneTime, cameraTime);
    }

    /**
     * Whether two TIME_FORMAT texts are less than a minute apart; false when one does not parse.
     */
    public boolean isWithinMinute(String first, String second) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        try {
            return Math.abs(format.parse(first).getTime() - format.parse(second).getTime()) < 60000L;
        } catch (ParseException e) {
            return false;
        }
    }
}
