/*
 * Connects to CAMERA through CameraTestBase and drives each DevSettings feature with a set call,
 * then checks the result in up to two ways: against the device's own state through device(CAMERA),
 * and by reading it back through the matching query callback. Every callback pushes into a Results
 * queue, and values are taken with next in the order the calls were made, so each assertion pairs
 * with the call just before it. The shared errors queue receives each code ErrorsCallback reports,
 * and 0 is expected after every set or support call.
 */
package com.tutk.kalaymodule;

import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.feature.Brightness;
import com.tutk.kalaymodule.avmodule.feature.RecordMode;
import com.tutk.kalaymodule.avmodule.object.APInfo;
import com.tutk.kalaymodule.avmodule.service.DevSettings;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** Each setting feature reads and writes the stand-in camera's state. */
public class DevSettingsTest extends CameraTestBase {

    @Test
    public void brightnessAndContrast() throws Exception {
        DevSettings settings = connect(CAMERA, PASSWORD).getDevSettings();
        settings.getBrightness().getSupported(0, 1, errorsCallback);
        assertEquals(0, (int) errors.next());
        settings.getBrightness().setBrightness(0, Brightness.DEF_BRIGHT_HIGH, 2, errorsCallback);
        assertEquals(0, (int) errors.next());
        assertEquals(2, device(CAMERA).getBrightness());
        // The same levels queue serves the contrast query below, so the brightness value must
        // already have been taken by next before contrast adds its own.
        Results<Integer> levels = new Results<>();
        settings.getBrightness().queryBrightness(0, (id, error, level) -> levels.add(level));
        assertEquals(Brightness.DEF_BRIGHT_HIGH, (int) levels.next());

        // Contrast is checked only through its query, not against the device object as brightness
        // is.
        settings.getContrast().getSupported(0, 3, errorsCallback);
        assertEquals(0, (int) errors.next());
        settings.getContrast().setContrast(0, 5, 4, errorsCallback);
        assertEquals(0, (int) errors.next());
        settings.getContrast().queryContrast(0, (id, error, level) -> levels.add(level));
        assertEquals(5, (int) levels.next());
    }

    @Test
    public void motionDetectionAndRecordMode() throws Exception {
        DevSettings settings = connect(CAMERA, PASSWORD).getDevSettings();
        settings.getMotionDetect().setSens(0, 75, 1, errorsCallback);
        assertEquals(0, (int) errors.next());
        // The sensitivity 75 is checked on the device directly and then read back through
        // querySens; the values queue is reused for the record mode below.
        assertEquals(75, device(CAMERA).getMotionSensitivity());
        Results<Integer> values = new Results<>();
        settings.getMotionDetect().querySens(0, (channel, error, sens) -> values.add(sens));
        assertEquals(75, (int) values.next());

        settings.getRecordMode().setRecMode(0, RecordMode.DEF_MODE_ALARM, 2, errorsCallback);
        assertEquals(0, (int) errors.next());
        settings.getRecordMode().queryRecMode(0, (channel, error, mode) -> values.add(mode));
        assertEquals(RecordMode.DEF_MODE_ALARM, (int) values.next());
    }

    @Test
    public void timeZoneAndVideo() throws Exception {
        DevSettings settings = connect(CAMERA, PASSWORD).getDevSettings();
        // queryTimeZone takes no channel, and its three fields are joined with spaces so one
        // string comparison covers them all: -5, New York and USA give "-5 New York USA".
        settings.getTimeZone().setTimeZone(-5, "New York", "USA", 1, errorsCallback);
        assertEquals(0, (int) errors.next());
        Results<String> zones = new Results<>();
        settings.getTimeZone().queryTimeZone((error, gmt, city, country) -> zones.add(gmt + " " + city + " " + country));
        assertEquals("-5 New York USA", zones.next());

        Results<Integer> values = new Results<>();
        // Video mode, quality and environment mode share one values queue, so each query's value
        // is taken before the next setter's query adds another.
        settings.getVideoMode().setVideoMode(0, 2, 2, errorsCallback);
        assertEquals(0, (int) errors.next());
        settings.getVideoMode().queryVideoMode(0, (channel, error, mode) -> values.add(mode));
        assertEquals(2, (int) values.next());
        settings.getVideoQuality().setQuality(0, 4, 3, errorsCallback);
        assertEquals(0, (int) errors.next());
        settings.getVideoQuality().queryQuality(0, (channel, error, quality) -> values.add(quality));
        assertEquals(4, (int) values.next());
        settings.getEnvironmentMode().setEnvMode(0, 1, 4, errorsCallback);
        assertEquals(0, (int) errors.next());
        settings.getEnvironmentMode().queryEnvMode(0, (channel, error, mode) -> values.add(mode));
        assertEquals(1, (int) values.next());
    }

    @Test
    public void wifiConfig() throws Exception {
        DevSettings settings = connect(CAMERA, PASSWORD).getDevSettings();
        Results<ArrayList<APInfo>> lists = new Results<>();
        Results<String> configs = new Results<>();
        // The callback routes the AP list to lists and any config reply to configs as ssid/pwd;
        // only lists is read here.
        settings.getWiFiConfig().queryAPList(new com.tutk.kalaymodule.avmodule.feature.WiFiConfigCallback() {
            public void getAPList(int error, ArrayList<APInfo> list) {
                lists.add(list);
            }

            public void getConfig(int error, String ssid, String pwd, int mode, int enc, int signal, int status) {
                configs.add(ssid + "/" + pwd);
            }
        });
        ArrayList<APInfo> aps = lists.next();
        // The device's scan must give three access points with Office second, the SSID that
        // setConfig then writes.
        assertEquals(3, aps.size());
        assertEquals("Office", aps.get(1).getSSID());

        // Success is checked by the device now holding the SSID Office; the password it received
        // is not checked.
        settings.getWiFiConfig().setConfig("Office", "officepass", 1, 10, 1, errorsCallback);
        assertEquals(0, (int) errors.next());
        assertEquals("Office", device(CAMERA).getSsid());
    }

    @Test
    public void sdCardAndDeviceInfo() throws Exception {
        IPCamera camera = connect(CAMERA, PASSWORD);
        Results<String> infos = new Results<>();
        // queryInfo's model, version, vendor and free and total storage are joined into one
        // string, so one equality covers all of them: here 8192 free of 16384.
        camera.getDevStatus().getInformation().queryInfo((error, model, version, vendor, free, total) ->
                infos.add(model + " " + version + " " + vendor + " " + free + "/" + total));
        assertEquals("IPCAM-200 1.0.2.3 KALAY 8192/16384", infos.next());

        // Formatting the card is checked by the device's event count dropping to zero.
        camera.getDevSettings().getSDCardFormat().format(1, errorsCallback);
        assertEquals(0, (int) errors.next());
        assertEquals(0, device(CAMERA).getEventCount());
    }
}
