/*
 * Exercises firmware checks and upgrades, password changes and the device-list manager against a
 * camera connected through CameraTestBase. A web service is started before each test and stopped
 * after it. OTA, the remote password change and the remote list manager are pointed at that
 * service's URLs, while the local manager uses only the app. Results from the module's threads are
 * read from Results queues in the order the calls were made.
 */
package com.tutk.kalaymodule;

import android.app.Application;

import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.feature.OTA;
import com.tutk.kalaymodule.avmodule.feature.Password;
import com.tutk.kalaymodule.avmodule.object.OTAInfo;
import com.tutk.kalaymodule.devinfomanager.DevInfo;
import com.tutk.kalaymodule.devinfomanager.DevInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.web.ModuleWebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** OTA, password change and the device-info manager, with the web stand-in where they call one. */
public class WebServicesTest extends CameraTestBase {

    static final String EMAIL = "owner@example.com";

    ModuleWebService web;
    /**
     * The Robolectric application, used as context and for its package manager.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startWeb() throws Exception {
        web = ModuleWebService.start();
    }

    @After
    public void stopWeb() {
        web.stop();
    }

    @Test
    public void checksVersionsAndUpgradesFirmware() throws Exception {
        // Sets the installed app version to 1.0, so the check reports a newer app as well as newer
        // firmware.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        IPCamera camera = connect(CAMERA, PASSWORD);
        OTA ota = camera.getDevStatus().getOTA();
        // OTA is pointed at the web service before checkVersion runs.
        ota.setURL(web.otaHost());
        Results<OTAInfo> checked = new Results<>();
        ota.checkVersion(app, (ipCamera, error, info) -> checked.add(info));
        OTAInfo info = checked.next();
        assertEquals("1.0.3.0", info.getFWVersion());
        assertTrue(info.needUpdateFW());
        assertTrue(info.needUpdateApp());

        ota.getSupportUpgrade(0, errorsCallback);
        assertEquals(0, (int) errors.next());
        ota.upgradeFW(0, errorsCallback);
        assertEquals(0, (int) errors.next());
        assertEquals("1.0.3.0", device(CAMERA).getFirmware());
        ota.upgradeFW(0, errorsCallback);
        assertEquals(-80000, (int) errors.next());
    }

    @Test
    public void changesThePasswordOnTheCameraAndThroughTheService() throws Exception {
        IPCamera camera = connect(CAMERA, PASSWORD);
        Password password = camera.getDevSettings().getPassword();
        // A wrong old password is refused with -40002 and leaves the camera's password as it was,
        // as the next call shows.
        password.changePassword("wrong", "second1", 0, errorsCallback);
        assertEquals(-40002, (int) errors.next());
        password.changePassword(PASSWORD, "second1", 0, errorsCallback);
        assertEquals(0, (int) errors.next());
        assertEquals("second1", device(CAMERA).getPassword());

        // The service form also takes the account email and account password, and it updates both
        // the camera and the DevInfo held by the IPCamera.
        password.changePassword(web.url(), EMAIL, "secret", "second1", "third12", 0, errorsCallback);
        assertEquals(0, (int) errors.next());
        assertEquals("third12", device(CAMERA).getPassword());
        assertEquals("third12", camera.getDevInfo().getDevPwd());
        // A wrong account password is refused with -50006.
        password.changePassword(web.url(), EMAIL, "not-it", "third12", "fourth1", 0, errorsCallback);
        assertEquals(-50006, (int) errors.next());
    }

    /**
     * Shared by the local and service tests: it adds, lists, renames and removes one device,
     * reading the list again after each change. The lists go to their own queue so they do not mix
     * with error codes.
     */
    private void manage(DevInfoManager manager) throws Exception {
        DevInfo device = new DevInfo(CAMERA, PASSWORD, "Driveway", 30);
        manager.addDevice(device, 1, errorsCallback);
        assertEquals(0, (int) errors.next());
        Results<ArrayList<DevInfo>> lists = new Results<>();
        manager.queryDevList((error, list) -> lists.add(list));
        ArrayList<DevInfo> list = lists.next();
        assertEquals(1, list.size());
        assertEquals(30, list.get(0).getDevPushInterval());

        manager.updateDevNickname(device, "Front", "#FF0000", 2, errorsCallback);
        assertEquals(0, (int) errors.next());
        manager.queryDevList((error, found) -> lists.add(found));
        assertEquals("Front", lists.next().get(0).getDevNickname());
        manager.removeDevice(device, 3, errorsCallback);
        assertEquals(0, (int) errors.next());
        manager.queryDevList((error, found) -> lists.add(found));
        assertEquals(0, lists.next().size());
    }

    @Test
    public void managesDevicesInTheLocalDatabase() throws Exception {
        DevInfoManager manager = new DevInfoManager(app);
        manage(manager);
        // A UID this short is refused with -10002.
        manager.addDevice(new DevInfo("SHORT", PASSWORD, "x", 0), 4, errorsCallback);
        assertEquals(-10002, (int) errors.next());
    }

    @Test
    public void managesDevicesThroughTheService() throws Exception {
        manage(new DevInfoManager(app, EMAIL, "secret", web.url()));
        // A manager built with the wrong account password reports -50006 from its list query.
        new DevInfoManager(app, EMAIL, "not-it", web.url()).queryDevList((error, list) -> errors.add(error));
        assertEquals(-50006, (int) errors.next());
    }
}
