/*
 * Checks the event list and playback on two paths, the camera's own events and its cloud events,
 * both using the callback defined here. The callback feeds every playback status into statuses and
 * each ready signal into ready, while errors collects the code of each start, pause or play.
 * Queues are read in call order, so each assertion matches the call just before it. The cloud test
 * first points the cloud service at a locally started ModuleWebService and waits for status 1
 * before playing.
 */
package com.tutk.kalaymodule;

import android.graphics.Bitmap;

import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.feature.Playback;
import com.tutk.kalaymodule.avmodule.feature.PlaybackCallback;
import com.tutk.kalaymodule.avmodule.feature.ScreenView;
import com.tutk.kalaymodule.avmodule.object.EventInfo;
import com.tutk.kalaymodule.avmodule.object.VideoInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.ArrayList;

import standin.web.ModuleWebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The event list, playback from the camera's card, and playback through the cloud camera. */
public class EventsPlaybackTest extends CameraTestBase {

    /**
     * MAY_1 opens the queried window, and MOTION, ten hours into it, is the time the first motion
     * event must carry.
     */
    static final long MAY_1 = Instant.parse("2024-05-01T00:00:00Z").toEpochMilli();
    static final long MOTION = Instant.parse("2024-05-01T10:00:00Z").toEpochMilli();

    final Results<Integer> statuses = new Results<>();
    final Results<String> ready = new Results<>();
    final PlaybackCallback callback = new PlaybackCallback() {
        public void getStatus(AVDelegate delegate, int key, int status) {
            statuses.add(status);
        }

        public void monitorHasReady(AVDelegate delegate, int key) {
            ready.add("ready");
        }

        public void getVideoInfo(AVDelegate delegate, int key, VideoInfo info, boolean complete) {
        }

        public void getFrameData(AVDelegate delegate, int key, Bitmap bitmap) {
        }
    };

    @Test
    public void listsEventsAndPlaysOneBack() throws Exception {
        IPCamera camera = connect(CAMERA, PASSWORD);
        Results<ArrayList<EventInfo>> packets = new Results<>();
        // The window runs two days from MAY_1 (2 × 86,400,000 ms) and asks only for
        // DEF_TYPE_MOTION_DECT; packets keeps each reply's list, and only the first is read.
        camera.getEvents().getEventsList().queryEvents(0, MAY_1, MAY_1 + 2 * 86_400_000L, EventInfo.DEF_TYPE_MOTION_DECT,
                (channel, error, total, flag, finished, events) -> packets.add(events));
        ArrayList<EventInfo> motions = packets.next();
        assertEquals(2, motions.size());
        assertEquals(MOTION, motions.get(0).getTime());

        Playback playback = camera.getEvents().getPlayback();
        playback.start(0, motions.get(0), new ScreenView(RuntimeEnvironment.getApplication(), null), false, callback, 7,
                errorsCallback);
        assertEquals(0, (int) errors.next());
        assertEquals(Playback.DEF_STATUS_START, (int) statuses.next());
        assertEquals("ready", ready.next());
        // A snapshot taken after the ready signal must already hold a frame, so its width is above
        // zero.
        assertTrue(playback.snapshot(0).getWidth() > 0);

        playback.pause(0, 8, errorsCallback);
        assertEquals(0, (int) errors.next());
        assertEquals(Playback.DEF_STATUS_PAUSE, (int) statuses.next());
        playback.play(0, 9, errorsCallback);
        assertEquals(0, (int) errors.next());
        assertEquals(Playback.DEF_STATUS_PLAY, (int) statuses.next());
        // After PLAY the event runs to its end with no further call, so END follows in statuses.
        assertEquals(Playback.DEF_STATUS_END, (int) statuses.next());

        // Stopped and started again, the event plays again.
        playback.stop(0);
        // playing is polled up to 100 times at 50 ms, about five seconds, so the second start
        // waits until stop has cleared it.
        for (int i = 0; i < 100 && playback.playing; i++) {
            Thread.sleep(50);
        }
        playback.start(0, motions.get(0), new ScreenView(RuntimeEnvironment.getApplication(), null), false, callback, 10,
                errorsCallback);
        assertEquals(0, (int) errors.next());
        assertEquals(Playback.DEF_STATUS_START, (int) statuses.next());
        assertEquals("ready", ready.next());
    }

    @Test
    public void playsBackThroughTheCloudCamera() throws Exception {
        ModuleWebService web = ModuleWebService.start();
        try {
            IPCamera camera = connect(CAMERA, PASSWORD);
            Results<Integer> cloud = new Results<>();
            // cloud::add queues each cloud connection status; the loop below skips every status
            // until 1 arrives.
            camera.getCloudEvents().setCloudEventsCallback(cloud::add);
            // Left before any camera came, the service asks the next server again.
            camera.getCloudEvents().setServer("http://localhost:1");
            camera.getCloudEvents().disconnect();
            camera.getCloudEvents().setServer(web.url());
            int status;
            do {
                status = cloud.next();
            } while (status != 1);

            Playback playback = camera.getCloudEvents().getPlayback();
            // This event is built locally, at MOTION with type DEF_TYPE_MOTION_DECT and an empty
            // string, rather than taken from an event list.
            EventInfo event = new EventInfo(MOTION, EventInfo.DEF_TYPE_MOTION_DECT, "");
            playback.start(0, event, new ScreenView(RuntimeEnvironment.getApplication(), null), false, callback, 3,
                    errorsCallback);
            assertEquals(0, (int) errors.next());
            assertEquals(Playback.DEF_STATUS_START, (int) statuses.next());
            assertEquals("ready", ready.next());

            // Only motion and full-time records are in the cloud: anything else is refused.
            playback.start(0, new EventInfo(MOTION, EventInfo.DEF_TYPE_VIDEO_LOST, ""),
                    new ScreenView(RuntimeEnvironment.getApplication(), null), false, callback, 4, errorsCallback);
            assertEquals(-10028, (int) errors.next());
            // After the refused start reported -10028, this checks that it added no playback
            // status within the wait.
            statuses.none(1000);
            camera.getCloudEvents().disconnect();
        } finally {
            // The web service is stopped in finally, so a failed assertion above still shuts it
            // down.
            web.stop();
        }
    }
}
