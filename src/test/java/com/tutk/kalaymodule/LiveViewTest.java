/*
 * Runs live view on a connected CAMERA with one DisplayMonitorCallback that queues what it
 * reports: ready and video size into shown, recording statuses into recording, and snapshot
 * statuses into snapshots. Both tests start a show before taking a snapshot, and listen and speak
 * are checked through the device's audio flags. ShadowStatFs registers free space on the external
 * storage directory before any snapshot or recording. The second test blocks the snapshot folder
 * with a file to get the folder failure.
 */
package com.tutk.kalaymodule;

import android.graphics.Bitmap;
import android.os.Environment;

import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.feature.DisplayMonitor;
import com.tutk.kalaymodule.avmodule.feature.DisplayMonitorCallback;
import com.tutk.kalaymodule.avmodule.feature.ScreenView;
import com.tutk.kalaymodule.avmodule.object.VideoInfo;
import com.tutk.kalaymodule.avmodule.service.LiveView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Live view on a screen, with listen, speak, snapshot and recording. */
public class LiveViewTest extends CameraTestBase {

    final Results<String> shown = new Results<>();
    final Results<Integer> recording = new Results<>();
    final Results<Integer> snapshots = new Results<>();

    final DisplayMonitorCallback callback = new DisplayMonitorCallback() {
        public void getFrameData(AVDelegate delegate, int channel, Bitmap frame) {
        }

        public void getVideoInfo(AVDelegate delegate, int channel, VideoInfo info, boolean hwUnavailable) {
            shown.add("info " + info.getWidth() + "x" + info.getHeight());
        }

        public void monitorHasReady(AVDelegate delegate, int channel) {
            shown.add("ready");
        }

        public void getRecordingStatus(AVDelegate delegate, int channel, int status) {
            recording.add(status);
        }

        public void getSnapshotStatus(AVDelegate delegate, int channel, int status) {
            snapshots.add(status);
        }
    };

    @Test
    public void showsListensSpeaksAndRecords() throws Exception {
        IPCamera camera = connect(CAMERA, PASSWORD);
        LiveView liveView = camera.getLiveView();
        DisplayMonitor monitor = liveView.getDisplayMonitor();
        ScreenView screen = new ScreenView(RuntimeEnvironment.getApplication(), null);

        // ready must arrive before the video info, and the info must report 320x180, whose width
        // the snapshot below matches.
        monitor.startShow(0, screen, true, callback, 1, errorsCallback);
        assertEquals(0, (int) errors.next());
        assertEquals("ready", shown.next());
        assertEquals("info 320x180", shown.next());
        assertEquals(320, monitor.snapshot(0).getWidth());

        liveView.getListen().start(0, 2, errorsCallback);
        assertEquals(0, (int) errors.next());
        liveView.getSpeak().start(0, 3, errorsCallback);
        assertEquals(0, (int) errors.next());
        // Both audio flags of the device on channel 0 must be true once listen and speak have
        // started.
        assertTrue(device(CAMERA).isSendingAudio(0));
        assertTrue(device(CAMERA).isReceivingAudio(0));

        // Robolectric's registerStats gives the storage 1,000,000 blocks with 900,000 free and
        // available, before the snapshot is taken.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 900_000, 900_000);
        File folder = RuntimeEnvironment.getApplication().getFilesDir();
        monitor.snapshot(0, folder, "shot", callback);
        assertEquals(DisplayMonitor.DEF_SNAPSHOTSTATUS_SUCCESS, (int) snapshots.next());
        // The snapshot lands at folder/Snapshot/<UID>/CH1/<name>.jpg; channel 0 is written as CH1.
        assertTrue(new File(folder, "Snapshot/" + CAMERA + "/CH1/shot.jpg").length() > 0);

        monitor.startRecording(0, folder, "clip", callback);
        int first = recording.next();
        int second = recording.next();
        // READY and START may arrive in either order, so the sum is compared rather than each
        // value; the same holds for STOP and SAVESUCCESS below.
        assertEquals(DisplayMonitor.DEF_RECSTATUS_READY + DisplayMonitor.DEF_RECSTATUS_START, first + second);
        // This gives the recording 300 ms of stream before stopRecording.
        Thread.sleep(300);
        monitor.stopRecording(0, callback);
        first = recording.next();
        second = recording.next();
        assertEquals(DisplayMonitor.DEF_RECSTATUS_STOP + DisplayMonitor.DEF_RECSTATUS_SAVESUCCESS, first + second);
        // Ending the recording leaves the audio the user listens to on.
        assertTrue(device(CAMERA).isSendingAudio(0));

        liveView.getListen().stop(0);
        liveView.getSpeak().stop(0);
        monitor.stopShow(0);
        // The 200 ms wait lets the three stops reach the device before its audio flags are
        // checked.
        Thread.sleep(200);
        assertFalse(device(CAMERA).isSendingAudio(0));
        assertFalse(device(CAMERA).isReceivingAudio(0));
    }

    @Test
    public void aSnapshotWhoseFolderCannotBeMadeSaysSo() throws Exception {
        DisplayMonitor monitor = connect(CAMERA, PASSWORD).getLiveView().getDisplayMonitor();
        monitor.startShow(0, new ScreenView(RuntimeEnvironment.getApplication(), null), true, callback, 1, errorsCallback);
        assertEquals(0, (int) errors.next());
        assertEquals("ready", shown.next());

        // A file stands where the snapshot folder would go.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 900_000, 900_000);
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "blocked");
        // mkdirs makes the folder and createNewFile puts a plain file named Snapshot inside it, so
        // the Snapshot directory cannot be created there.
        assertTrue(folder.mkdirs() && new File(folder, "Snapshot").createNewFile());
        monitor.snapshot(0, folder, "shot", callback);
        assertEquals(DisplayMonitor.DEF_SNAPSHOTSTATUS_FAIL_FOLDER, (int) snapshots.next());
        monitor.stopShow(0);
    }
}
