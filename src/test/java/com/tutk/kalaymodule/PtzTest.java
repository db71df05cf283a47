/*
 * Moves the camera's pan and tilt through DevSettings and checks each effect on the device record
 * that device(CAMERA) returns. It stores a preset at the right-hand position, moves up, returns to
 * the preset and expects the same position, then starts and stops a vertical cruise. Each call
 * reports its result code through errorsCallback, and the test reads the codes from errors in call
 * order.
 */
package com.tutk.kalaymodule;

import com.tutk.kalaymodule.avmodule.feature.Cruise;
import com.tutk.kalaymodule.avmodule.feature.PTZControl;
import com.tutk.kalaymodule.avmodule.service.DevSettings;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Pan and tilt, presets and cruise on the stand-in camera. */
public class PtzTest extends CameraTestBase {

    @Test
    public void movesStoresPresetsAndCruises() throws Exception {
        DevSettings settings = connect(CAMERA, PASSWORD).getDevSettings();
        settings.getPTZControl().move(0, PTZControl.DEF_PTZ_RIGHT, 1, errorsCallback);
        assertEquals(0, (int) errors.next());
        int[] right = device(CAMERA).getPtzPosition();
        assertTrue(right[0] > 0);

        settings.getPreset().setPosition(0, 1, 2, errorsCallback);
        assertEquals(0, (int) errors.next());
        settings.getPTZControl().move(0, PTZControl.DEF_PTZ_UP, 3, errorsCallback);
        assertEquals(0, (int) errors.next());
        assertNotEquals(right[1], device(CAMERA).getPtzPosition()[1]);
        settings.getPreset().moveToPosition(0, 1, 4, errorsCallback);
        assertEquals(0, (int) errors.next());
        // Waits 100 ms after the reported result before reading the device state, as at the cruise
        // checks below.
        Thread.sleep(100);
        assertArrayEquals(right, device(CAMERA).getPtzPosition());

        settings.getCruise().start(0, Cruise.DEF_MODE_VERTICAL, 5, errorsCallback);
        assertEquals(0, (int) errors.next());
        Thread.sleep(100);
        assertEquals(Cruise.DEF_MODE_VERTICAL, device(CAMERA).getCruise());
        settings.getCruise().stop(0, 6, errorsCallback);
        assertEquals(0, (int) errors.next());
        Thread.sleep(100);
        // A stopped cruise reads as -1.
        assertEquals(-1, device(CAMERA).getCruise());
        // Direction 9 is refused with -10016.
        settings.getPTZControl().move(0, 9, 7, errorsCallback);
        assertEquals(-10016, (int) errors.next());
    }
}
