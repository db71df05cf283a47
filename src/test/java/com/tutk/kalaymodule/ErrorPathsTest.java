/*
 * Drives features against PLAIN_CAMERA and against a CAMERA made unreachable, and checks the error
 * code each one reports, through either a query callback's error argument or the shared errors
 * queue. Each code is taken right after its call.
 */
package com.tutk.kalaymodule;

import com.tutk.kalaymodule.avmodule.service.DevSettings;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** What the features report when the camera can't do a thing or doesn't answer. */
public class ErrorPathsTest extends CameraTestBase {

    @Test
    public void unsupportedFeatures() throws Exception {
        DevSettings settings = connect(PLAIN_CAMERA, PLAIN_PASSWORD).getDevSettings();
        Results<Integer> results = new Results<>();
        settings.getMotionDetect().querySens(0, (channel, error, sens) -> results.add(error));
        // querySens reports its error through the callback's error argument, while move below
        // reports the same -30009 through errorsCallback.
        assertEquals(-30009, (int) results.next());
        settings.getPTZControl().move(0, 1, 1, errorsCallback);
        assertEquals(-30009, (int) errors.next());
        // The camera has presets but no contrast: it is asked about contrast itself.
        settings.getContrast().getSupported(0, 2, errorsCallback);
        assertEquals(-30009, (int) errors.next());
        settings.getSDCardFormat().format(3, errorsCallback);
        assertEquals(-40003, (int) errors.next());
        settings.getBrightness().setBrightness(0, 6, 4, errorsCallback);
        assertEquals(-10021, (int) errors.next());
    }

    @Test
    public void requestsTimeOutWhenTheCameraStopsAnswering() throws Exception {
        DevSettings settings = connect(CAMERA, PASSWORD).getDevSettings();
        device(CAMERA).setReachable(false);
        Results<Integer> results = new Results<>();
        settings.getMotionDetect().querySens(0, (channel, error, sens) -> results.add(error));
        // The reply can only come once the request gives up, so this uses next(25) instead of the
        // plain next used elsewhere, and expects -40017.
        assertEquals(-40017, (int) results.next(25));
    }
}
