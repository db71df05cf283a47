package com.tutk.kalaymodule;

import android.app.Application;

import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.ClientAccessory;
import com.tutk.kalaymodule.devinfomanager.DevInfo;
import com.tutk.kalaymodule.error.ErrorsCallback;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.p2p.CameraDevice;
import standin.p2p.StandInDevices;

import static org.junit.Assert.assertEquals;

/** Starts every test with the stand-in devices as the settings file has them. */
@RunWith(ModuleTestRunner.class)
@Config(application = Application.class)
public abstract class CameraTestBase {

    static final String CAMERA = "CAMERAIPC00000000001";
    static final String PASSWORD = "cam12345";
    static final String PLAIN_CAMERA = "CAMERAIPC00000000002";
    static final String PLAIN_PASSWORD = "porch123";

    /** Error codes as ErrorsCallback reports them. */
    final Results<Integer> errors = new Results<>();
    final ErrorsCallback errorsCallback = (requestId, errorCode) -> errors.add(errorCode);

    @Before
    public void freshDevices() {
        StandInDevices.reload();
    }

    static CameraDevice device(String uid) {
        return (CameraDevice) StandInDevices.find(uid);
    }

    /** An IPCamera connected to the stand-in camera, with its channel list read. */
    static IPCamera connect(String uid, String password) throws InterruptedException {
        Results<Integer> statuses = new Results<>();
        IPCamera camera = new IPCamera(RuntimeEnvironment.getApplication(), new DevInfo(uid, password, "camera", 0),
                (ipCamera, status) -> statuses.add(status));
        int status;
        do {
            status = statuses.next();
        } while (status == ClientAccessory.DEF_CONNECTION_CONNECTING);
        assertEquals(ClientAccessory.DEF_CONNECTION_CONNECTED, status);
        // The channel list the camera sends on connecting replaces the default one.
        Thread.sleep(200);
        for (int i = 0; i < 500 && camera.getChannelsList().isEmpty(); i++) {
            Thread.sleep(20);
        }
        return camera;
    }
}
