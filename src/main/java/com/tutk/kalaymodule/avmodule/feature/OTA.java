/*
 * Checks for newer app and device firmware, and starts the device's firmware upgrade. checkVersion
 * asks the device for its information and builds an HTTP GET URL from the base url, the reply's
 * scd, the product and the uid. It then compares the versions in the returned JSON with the app's
 * versionName and the device's reported version, and stores the outcome in otaInfo.
 * getSupportUpgrade and upgradeFW each register a listener, send one IO control request on channel
 * 0 and map the reply to a result code, unregistering only once a matching reply arrives. Results
 * reach callbacks on newly started threads.
 */
package com.tutk.kalaymodule.avmodule.feature;

import android.content.Context;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.avmodule.object.OTAInfo;
import com.tutk.kalaymodule.avmodule.util.HttpHelper;
import com.tutk.kalaymodule.error.ErrorsCallback;
import com.tutk.log.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

import okhttp3.ResponseBody;

public class OTA extends Feature {
    /**
     * Base URL ending in a slash, set through setURL. checkVersion appends the check path directly
     * to it.
     */
    public String url;
    /**
     * Segment placed between scd and uid in the check URL. Change it with setProduct.
     */
    public String product = "IPCam";

    /**
     * Keys of the check response. The productmodel object must hold both android_version and
     * version as strings, or the check reports -50001.
     */
    public final String productModelKey = "productmodel";
    public final String androidVersionKey = "android_version";
    public final String versionKey = "version";

    /**
     * flagOff is sent as the first field of the support check request.
     */
    public final int flagOn = 1;
    public final int flagOff = 0;

    public Camera camera = null;
    public IPCamera ipCamera = null;
    /**
     * Result of the last successful check. It stays null until then and is left unchanged when a
     * check fails.
     */
    public OTAInfo otaInfo = null;

    /**
     * Negative values equal to the device statuses -1 to -13 that upgradeFW translates.
     */
    public final int upgradeStatusMinus1 = -1;
    public final int upgradeStatusMinus2 = -2;
    public final int upgradeStatusMinus3 = -3;
    public final int upgradeStatusMinus4 = -4;
    public final int upgradeStatusMinus5 = -5;
    public final int upgradeStatusMinus6 = -6;
    public final int upgradeStatusMinus7 = -7;
    public final int upgradeStatusMinus8 = -8;
    public final int upgradeStatusMinus9 = -9;
    public final int upgradeStatusMinus10 = -10;
    public final int upgradeStatusMinus11 = -11;
    public final int upgradeStatusMinus12 = -12;
    public final int upgradeStatusMinus13 = -13;

    public OTA(IPCamera ipCamera, Camera camera) {
        super("OTA");
        WeakReference<Camera> wpCamera = new WeakReference<>(camera);
        this.camera = wpCamera.get();

        WeakReference<IPCamera> wpIPCamera = new WeakReference<IPCamera>(ipCamera);
        this.ipCamera = wpIPCamera.get();

        // Sets the default base so url is filled before the first check.
        setURL("kota.kalay.us");
    }

    /**
     * Fails at once with -10001 for a null context and with -30007 when channel 0 is not
     * connected. Otherwise the result arrives later, after the device information query and an
     * HTTP request.
     */
    public void checkVersion(final Context context, final OTACallback callback) {
        if (context == null) {
            notifyChecked(callback, -10001, null);
            return;
        }

        if (camera.isConnected(0) == false) {
            notifyChecked(callback, -30007, null);
            return;
        }

        InformationCallback lis = new InformationCallback() {
            @Override
            public void getInfo(int fid, String uid, String ver, String scd, int current, int total) {
                // A nonzero fid from the information query is reported as -30007.
                if(fid != 0){
                    reportChecked(callback, -30007, null);
                    return;
                }
                // Spaces are stripped from scd and uid. For example, scd "A 1", product "IPCam"
                // and uid "X Y" append "A1/IPCam/XY" to url.
                String sUrl = getUrl() + scd.replace(" ", "") + "/" + getProduct() + "/" + uid.replace(" ", "");
                String result = null;
                try {
                    // The GET runs synchronously on whichever thread delivers the information
                    // callback. An IOException or a null body leaves result null, which is
                    // reported as -50001.
                    ResponseBody response = HttpHelper.doHttpGet(sUrl).body();
                    result = (response != null) ? response.string(): null;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Log.i("OTA", result);

                if(result == null){
                    reportChecked(callback, -50001, null);
                }else{
                    parseInfo(context, result, ver, getIpCamera(), callback);
                }
            }
        };
        // Starts the asynchronous information query. checkVersion returns before any result.
        ipCamera.getDevStatus().getInformation().queryInfo(lis);
    }

    /**
     * Returns the outcome of the last successful checkVersion, or null.
     */
    public OTAInfo getOTAInfo() {
        return otaInfo;
    }

    /**
     * Asks whether the device supports message type 0x800, which equals 2048, the request type
     * upgradeFW sends. The channel argument is only echoed back as wid, since the request always
     * goes to channel 0. No timeout is armed.
     */
    public void getSupportUpgrade(final int channel, final ErrorsCallback callback) {
        if (camera.isConnected(0) == false) {
            reportError(channel, callback, -30007);
            return;
        }

        camera.registerClientIOTCListener(new ClientIOTCListener() {

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {}

            @Override
            public void onTwoWayHandShakingStatus(int handshakingStatus, int writeID) throws InterruptedException {}

            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {}

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
                if (camera.equals(getCamera()) == false) return;

                // check support message response
                if (avIOCtrlMsgType == 813) {
                    // Reply layout: a 4-byte status, a 4-byte message type, then one flag byte, so
                    // at least 9 bytes are required.
                    if (data == null || data.length < 9) return;
                    int status = int32_t.toInteger(data, 0);
                    int type = int32_t.toInteger(data, 4);
                    int flag = data[8];

                    // Replies for another type, or with a nonzero status, are ignored and keep the
                    // listener registered. Only a zero status reports: 0 for flag 1 and -30009 for
                    // any other flag.
                    if(type == 0x800){
                        if(status == 0){
                            if(flag == 0x01){
                                reportError(channel, callback, 0);
                            }else{
                                reportError(channel, callback, -30009);
                            }
                            getCamera().unregisterClientIOTCListener(this);
                        }
                    }
                }
            }
        });
        // check support message request
        camera.sendIOCtrl(0, 812, AVIOCTRLDEFs.SMsgAVIoctrlCheckSupportMessageTypeReq.parseContent(flagOff, 0x800));
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setURL(String host){
        // The host is placed into an https base URL whose path is /ota/GET/i/, and checkVersion
        // adds scd, product and uid after it.
        url = String.format("https://%s/ota/GET/i/", host);
    }

    /**
     * Asks the device to start a firmware upgrade on channel 0 and reports the translated status
     * to wid. No timeout is armed, so without a 2049 reply the callback is never called.
     */
    public void upgradeFW(final int channel, final ErrorsCallback callback) {
        if (camera.isConnected(0) == false) {
            reportError(channel, callback, -30007);
            return;
        }

        camera.registerClientIOTCListener(new ClientIOTCListener() {

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {}

            @Override
            public void onTwoWayHandShakingStatus(int handshakingStatus, int writeID) throws InterruptedException {}

            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {}

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
                if (camera.equals(getCamera()) == false) return;

                // start firmware upgrade response
                if (avIOCtrlMsgType == 2049) {
                    // Only the leading 4-byte status is used. Null or shorter payloads are
                    // ignored.
                    if (data == null || data.length < 4) return;
                    int status = int32_t.toInteger(data, 0);
                    Log.d("mylog", "[IOTYPE_USER_IPCAM_STARTFWUPGRADE_RESP]" + status);
                    // The hex cases are negative ints, for example 0xFFFFFFFF is -1. Statuses -1
                    // to -3 map to -80000 to -80002, and -4 to -13 map to -80004 to -80013, so
                    // -80003 is not produced. Any other nonzero status becomes -40014.
                    switch(status){
                        case 0x00000000:
                            reportError(channel, callback, 0);
                            break;
                        case 0xFFFFFFFF:
                            reportError(channel, callback, -80000);
                            break;
                        case 0xFFFFFFFE:
                            reportError(channel, callback, -80001);
                            break;
                        case 0xFFFFFFFD:
                            reportError(channel, callback, -80002);
                            break;
                        case 0xFFFFFFFC:
                            reportError(channel, callback, -80004);
                            break;
                        case 0xFFFFFFFB:
                            reportError(channel, callback, -80005);
                            break;
                        case 0xFFFFFFFA:
                            reportError(channel, callback, -80006);
                            break;
                        case 0xFFFFFFF9:
                            reportError(channel, callback, -80007);
                            break;
                        case 0xFFFFFFF8:
                            reportError(channel, callback, -80008);
                            break;
                        case 0xFFFFFFF7:
                            reportError(channel, callback, -80009);
                            break;
                        case 0xFFFFFFF6:
                            reportError(channel, callback, -80010);
                            break;
                        case 0xFFFFFFF5:
                            reportError(channel, callback, -80011);
                            break;
                        case 0xFFFFFFF4:
                            reportError(channel, callback, -80012);
                            break;
                        case 0xFFFFFFF3:
                            reportError(channel, callback, -80013);
                            break;
                        default:
                            reportError(channel, callback, -40014);
                            break;
                    }
                    // Any 2049 reply with at least 4 bytes ends the listener, whatever the status.
                    getCamera().unregisterClientIOTCListener(this);
                }
            }
        });
        // start firmware upgrade request
        camera.sendIOCtrl(0, 2048, AVIOCTRLDEFs.SMsgAVIoctrlStartFWUpgradeReq.parseContent(0x00));
    }

    private String getProduct() {
        return product;
    }

    private String getUrl() {
        return url;
    }

    private void parseInfo(final Context context, String info, String currentFWVersion, IPCamera camera, OTACallback callback) {
        parseOtaInfo(context, info, currentFWVersion, camera, callback);
    }

    /**
     * Report check different firmware version
     */
    private void reportChecked(final OTACallback callback, final int errors, final OTAInfo otaInfo) {
        notifyChecked(callback, errors, otaInfo);
    }

    /**
     * Report device error
     */
    private void reportError(final int wid, final ErrorsCallback callback, final int errors) {
        notifyError(wid, callback, errors);
    }

    private IPCamera getIpCamera() {
        return ipCamera;
    }

    private Camera getCamera() {
        return camera;
    }

    /**
     * Parse OTA information
     */
    private void parseOtaInfo(Context context, String info, String currentFWVersion, IPCamera camera, OTACallback callback) {
        // Any exception is reported as -50001 with no OTAInfo. This covers parsing, looking up the
        // app's package info and comparing versions.
        String androidVersion = null;
        String fwVersion = null;
        try {
            JSONObject root = new JSONObject(info);

            JSONObject productmodel =  root.getJSONObject(productModelKey);
            androidVersion = productmodel.getString(androidVersionKey);
            fwVersion = productmodel.getString(versionKey);

            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;

            // hasAppFirmware compares the installed app's versionName with android_version.
            // hasIPCamFirmware compares the version the device reported with version.
            boolean hasAppFirmware = isNewerVersion(versionName, androidVersion);
            boolean hasIPCamFirmware = isNewerVersion(currentFWVersion, fwVersion);

            otaInfo = new OTAInfo(camera.getDevInfo().getDevUID(), androidVersion, fwVersion, hasAppFirmware, hasIPCamFirmware);
            reportChecked(callback, 0, otaInfo);
        } catch (Exception e) {
            e.printStackTrace();
            reportChecked(callback, -50001, null);
        }
    }

    /**
     * Compares dot-separated numeric parts left to right, up to the shorter length, and the first
     * differing part decides. Example: current 1.2.9 and new 1.3.0 give true at the second part.
     * Current 1.2 and new 1.2.1 give false because the loop stops after two parts. A non-numeric
     * part throws NumberFormatException.
     */
    private boolean isNewerVersion(String currentVersion, String newVersion){
        String[] currentVersionNum = currentVersion.split("\\.");
        String[] newVersionNum = newVersion.split("\\.");
        boolean hasUpgradeable = false;
        for(int i=0; i<newVersionNum.length; i++){
            if(i >= currentVersionNum.length){
                break;
            }
            int currentInt = Integer.parseInt(currentVersionNum[i]);
            int newInt = Integer.parseInt(newVersionNum[i]);
            if(newInt > currentInt){
                hasUpgradeable = true;
                break;
            }
            // a lower leading part means an older version
            if(newInt < currentInt){
                break;
            }
        }
        return hasUpgradeable;
    }

    /**
     * Reports on a new thread and passes the IPCamera as the source. A null callback drops the
     * report.
     */
    private void notifyChecked(final OTACallback callback, final int errors, final OTAInfo otaInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.getChecked(getIpCamera(), errors, otaInfo);
                }
            }
        }).start();
    }

    /**
     * Same threading for the support-check and upgrade results.
     */
    private void notifyError(final int wid, final ErrorsCallback callback, final int errors) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.getErrors(wid, errors);
                }
            }
        }).start();
    }

}
