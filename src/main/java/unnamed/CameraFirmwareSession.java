/*
 * Camera session that checks for firmware updates, starts upgrades, sends text commands over
 * IOCTRL messages and reacts to the camera's replies. connect() creates and starts an
 * IoCtrlListener as mainSession the first time, and that listener parses upgrade and status
 * replies. requestFirmwareInfo() takes cached or fetched firmware info and runs
 * checkFirmwareUpdate on a background thread, which may set upgradeAvailable, the flag
 * startUpgrade() requires. After an upgrade-success reply, a background thread calls
 * restartSession2(), which blocks until the session has been torn down and reconnected.
 */
package unnamed;

import com.tutk.IOTC.Camera;

import java.util.Arrays;

import retrofit2.Response;
import org.greenrobot.eventbus.EventBus;

public class CameraFirmwareSession extends IpCamera {
    /**
     * Command session on a given AV index that inspects each reply before the base handler sees
     * it.
     */
    class IoCtrlListener extends CommandSession {
        public IoCtrlListener(int avIndex) {
            super(avIndex);
        }

        @Override
        public void receiveIOCtrlData(Camera camera, int channelId, int avIoctrlMsgType, byte[] data) {
            // Type 1857 is parsed as an upgrade response and type 2049 as a status code; any other
            // type goes straight to the base handler.
            if (avIoctrlMsgType != 1857) {
                if (avIoctrlMsgType == 2049) {
                    StatusResponse statusResponse = new StatusResponse(data);
                    // Only code 200 resets the session, reports state 1006 and drops cached
                    // firmware and device info; other codes are just logged and posted.
                    if (statusResponse.getCode() == 200) {
                        CameraFirmwareSession.this.reset();
                        CameraFirmwareSession.this.onConnectionState(1006, null);
                        CameraFirmwareSession.this.firmwareInfo = null;
                        CameraFirmwareSession.this.deviceInfo = null;
                    }
                    Logger2.info(CameraFirmwareSession.this.uid + " response: " + statusResponse.getCode());
                    EventBus.getDefault().post(new IoCtrlEvent(CameraFirmwareSession.this.uid, 2, true, statusResponse.getCode()));
                    // Status replies return here, so the base receiveIOCtrlData never sees type
                    // 2049.
                    return;
                }
            } else {
                // The upgraded check comes first, so a reply matching both upgraded and downloaded
                // counts as upgraded.
                UpgradeResponse upgradeResponse = new UpgradeResponse(data);
                Logger2.info(CameraFirmwareSession.this.uid + ", response: " + upgradeResponse.getText() + ", response raw data: " + HexUtil.toHex(upgradeResponse.getData()));
                if (upgradeResponse.isUpgraded()) {
                    Logger2.info("Upgrade Status: Upgrade Success");
                    // restartSession2 blocks in sleep loops, so it runs on its own thread;
                    // upgradeStatus becomes "200" only after the restart returns.
                    new Thread(() -> {
                        CameraFirmwareSession.this.onConnectionState(1006, null);
                        CameraFirmwareSession.this.firmwareInfo = null;
                        CameraFirmwareSession.this.deviceInfo = null;
                        CameraFirmwareSession.this.restartSession2();
                        CameraFirmwareSession.this.upgradeStatus = "200";
                    }).start();
                } else if (upgradeResponse.isDownloaded()) {
                    Logger2.info("Upgrade Status: Download Success");
                } else {
                    Logger2.error(CameraFirmwareSession.this.uid + " Upgrade Fail, response = " + upgradeResponse.getText());
                    // On failure upgradeStatus holds the trimmed reply text instead of a code.
                    CameraFirmwareSession.this.upgradeStatus = upgradeResponse.getText();
                }
            }
            // Reached for upgrade replies and unknown types alike.
            super.receiveIOCtrlData(camera, channelId, avIoctrlMsgType, data);
        }
    }

    private class IntRequest {
        public int value;

        public IntRequest(int i) {
            this.value = i;
        }

        /**
         * Fixed 4-byte payload: only the first 4 bytes of ByteUtil.intToBytes are copied.
         */
        public byte[] toBytes() {
            byte[] bArr = new byte[4];
            System.arraycopy(ByteUtil.intToBytes(this.value), 0, bArr, 0, 4);
            return bArr;
        }
    }

    private class StatusResponse {
        public int code;

        public StatusResponse(byte[] data) {
            // The code is taken from the first four bytes; Arrays.copyOfRange pads shorter data
            // with zeros rather than failing.
            this.code = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 0, 4));
        }

        public int getCode() {
            return this.code;
        }
    }

    private class TextRequest {
        public String text;

        public TextRequest(String str) {
            this.text = str;
        }

        public byte[] toBytes() {
            // Encodes with the platform default charset, with no terminator or length prefix.
            return this.text.getBytes();
        }
    }

    private class UpgradeResponse {
        public byte[] data;
        public boolean downloaded;
        public String text;
        public boolean upgraded;

        public UpgradeResponse(byte[] data) {
            this.data = data;
            // The reply is read two ways: as trimmed text, where exactly "200" means downloaded,
            // and as an int from its first four bytes, where 400 means upgraded.
            this.text = new String(data).trim();
            this.downloaded = this.text.equals(String.valueOf(200));
            boolean matched = false;
            try {
                if (ByteUtil.bytesToInt(Arrays.copyOfRange(data, 0, 4)) == 400) {
                    matched = true;
                }
                this.upgraded = matched;
            } catch (Exception e) {
                Logger2.error(e.toString());
                this.upgraded = false;
            }
        }

        public String getText() {
            return this.text;
        }

        public byte[] getData() {
            return this.data;
        }

        public boolean isDownloaded() {
            return this.downloaded;
        }

        public boolean isUpgraded() {
            return this.upgraded;
        }
    }

    public CameraFirmwareSession(CameraConfig config, ApiContext context, AppPreferences preferences, String uid) {
        super(config, context, preferences, uid);
        this.cameraType = "APHCAM";
    }

    public final void checkFirmwareUpdate(FirmwareInfo firmwareInfo) {
        if (getFirmwareVersion() == null) {
            Logger2.error();
            return;
        }
        String latestVersion = firmwareInfo.getVersion();
        String downloadUrl = firmwareInfo.getDownloadUrl();
        // Nothing happens if either the latest version or the download URL is null; the URL is
        // used only as a presence check.
        if (!(latestVersion == null || downloadUrl == null)) {
            String[] versions = getFirmwareVersion().split(",");
            String currentVersion = versions[0];
            String[] currentParts = currentVersion.split("\\.");
            if (currentParts.length != 4) {
                Logger2.error("Invalid Format, currentFwVer = " + currentVersion);
                return;
            }
            String[] latestParts = latestVersion.split("\\.");
            if (latestParts.length != 4) {
                Logger2.error("Invalid Format, latestFwVer = " + latestVersion);
                return;
            }
            // Compare version parts from the most significant one
            for (int i = 0; i < currentParts.length; i++) {
                int current = Integer.parseInt(currentParts[i]);
                int latest = Integer.parseInt(latestParts[i]);
                if (current < latest) {
                    this.upgradeAvailable = true;
                    return;
                }
                if (current > latest) {
                    return;
                }
            }
        }
    }

    @Override
    public boolean startUpgrade() {
        Camera camera = this.camera;
        // Requires a prior checkFirmwareUpdate that found a newer version, and a connected camera.
        if (!this.upgradeAvailable || camera == null) {
            Logger2.error();
            return false;
        }
        int avIndex = this.mainSession.avIndex;
        // Sends request type 2048 whose payload is the session's own AV index as four bytes.
        camera.sendIOCtrl(avIndex, 2048, new IntRequest(avIndex).toBytes());
        return true;
    }

    public boolean sendStringCommand(String command) {
        Camera camera = this.camera;
        if (camera == null) {
            Logger2.error();
            return false;
        }
        // Commands go out as raw text bytes under type 1856 on the main session's AV index.
        camera.sendIOCtrl(this.mainSession.avIndex, 1856, new TextRequest(command).toBytes());
        return true;
    }

    @Override
    public boolean requestFirmwareInfo() {
        // The base class decides whether a request may proceed at all.
        if (!super.requestFirmwareInfo()) {
            return false;
        }
        FirmwareInfo cachedInfo = this.apiContext.getFirmwareInfo();
        // With cached info, the check runs on a new thread that then posts
        // ConnectionStateEvent(uid, 2), and the method returns true at once.
        if (cachedInfo != null) {
            new Thread(() -> {
                checkFirmwareUpdate(cachedInfo);
                EventBus.getDefault().post(new ConnectionStateEvent(uid, 2));
            }).start();
            return true;
        }
        // Otherwise the result is whatever ApiCalls.checkFirmware returns; the callback silently
        // drops failed responses and bodies that are not FirmwareInfo.
        return ApiCalls.checkFirmware(this.apiContext, this, 2, result -> {
            Response response = result.getResponse();
            if (!NotificationHelper.checkResponse(null, result, false)) {
                return;
            }
            if (response == null || !(response.body() instanceof FirmwareInfo)) {
                Logger2.error();
                return;
            }
            new Thread(() -> {
                checkFirmwareUpdate((FirmwareInfo) response.body());
                EventBus.getDefault().post(new ConnectionStateEvent(uid, 2));
            }).start();
        }, new String[0]);
    }

    @Override
    public void connect() {
        // The listener is created only when none exists and is started before the base connect, so
        // replies from the new connection reach it.
        if (this.mainSession == null) {
            this.mainSession = new IoCtrlListener(0);
            this.mainSession.start();
        }
        super.connect();
    }

    // Tears the session down, reconnects and waits until the camera is available again
    public void restartSession2() {
        Logger2.info("Start restart session");
        // After reset, this polls every 20 ms with no timeout until mainSession is null.
        reset();
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (this.mainSession != null);
        try {
            // Extra 100 ms pause before reconnecting.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Because mainSession is null here, connect() builds and starts a fresh listener.
        connect();
        // Waits while the state is 1000 or 1001; only state 1002 also waits for camera to be set,
        // for as long as that state lasts (a session lost meanwhile clears camera).
        do {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (getStatus() == 1000 || getStatus() == 1001);
        if (getStatus() == 1002) {
            do {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (this.camera == null && getStatus() == 1002);
        }
        // The final status is logged whether or not the reconnect succeeded.
        Logger2.info("End restart session,  connection Status = " + getStatus());
    }
}
