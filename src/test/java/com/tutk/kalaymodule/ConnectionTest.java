/*
 * Connects IPCamera instances to the devices StandInDevices holds and checks the connection status
 * each ends in. Each test starts from freshly reloaded devices. The status callback of each camera
 * feeds a Results queue, and connect skips every CONNECTING status to return the first other one.
 */
package com.tutk.kalaymodule;

import android.app.Application;

import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.ClientAccessory;
import com.tutk.kalaymodule.devinfomanager.DevInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.p2p.StandInDevices;

import static org.junit.Assert.assertEquals;

@RunWith(ModuleTestRunner.class)
@Config(application = Application.class)
public class ConnectionTest {

    static final String CAMERA = "CAMERAIPC00000000001";

    @Before
    public void freshDevices() {
        StandInDevices.reload();
    }

    private int connect(String uid, String password, Results<Integer> statuses) throws InterruptedException {
        new IPCamera(RuntimeEnvironment.getApplication(), new DevInfo(uid, password, "cam", 0),
                (ipCamera, status) -> statuses.add(status));
        int status;
        do {
            status = statuses.next();
        } while (status == ClientAccessory.DEF_CONNECTION_CONNECTING);
        return status;
    }

    @Test
    public void connectsAndListsChannels() throws Exception {
        Results<Integer> statuses = new Results<>();
        IPCamera[] camera = new IPCamera[1];
        camera[0] = new IPCamera(RuntimeEnvironment.getApplication(), new DevInfo(CAMERA, "cam12345", "cam", 0),
                (ipCamera, status) -> statuses.add(status));
        // The empty loop drains statuses until CONNECTED arrives, so any other status before it is
        // ignored.
        while (statuses.next() != ClientAccessory.DEF_CONNECTION_CONNECTED) {
        }
        assertEquals(ClientAccessory.DEF_CONNECTION_CONNECTED, camera[0].getConnectionStatus(0));
        assertEquals(ClientAccessory.DEF_MODE_LAN, camera[0].getSessionMode());
        // The channel list fills in after connecting, so this polls up to 50 times at 20 ms, about
        // one second, before expecting the single channel 0.
        for (int i = 0; i < 50 && camera[0].getChannelsList().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(0), camera[0].getChannelsList());
    }

    @Test
    public void wrongPasswordAndUnknownDevice() throws Exception {
        // The same CAMERA UID with a wrong password must end in WRONG_PWD, while a UID the device
        // list lacks ends in UNKNOWN_DEV.
        assertEquals(ClientAccessory.DEF_CONNECTION_WRONG_PWD, connect(CAMERA, "nope", new Results<>()));
        assertEquals(ClientAccessory.DEF_CONNECTION_UNKNOWN_DEV, connect("NOSUCHDEVICE00000000", "x", new Results<>()));
    }
}
