/*
 * Drives the VALIAPIs camera library and the yuv converter end to end: a LAN search, a login that
 * steps through connection states, an IO control round trip, video and audio start, then NV21 to
 * NV12 conversion and frame header packing. StandInDevices reloads the devices before every test,
 * so a connection made by one test does not carry into the next. The Callback queues each library
 * report in a Results, and the tests block on those queues because the reports arrive on the
 * library's own threads.
 */
package com.tutk.kalaymodule;

import android.app.Application;

import com.tutk.VALI.AudioInfo;
import com.tutk.VALI.VALIAPIs;
import com.tutk.VALI.VALIAPIsCallback;
import com.tutk.VALI.VideoInfo;
import com.tutk.VALI.st_LanSearchInfo;
import com.tutk.VideoCall.FrameInfo;
import com.tutk.VideoCall.FrameString;
import com.tutk.graphics.yuv;
import com.tutk.kalaymodule.avmodule.basis.ClientAccessory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import standin.p2p.StandInDevices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** VALIAPIs and yuv through their native stand-ins. */
@RunWith(ModuleTestRunner.class)
@Config(application = Application.class)
public class NativeLibrariesTest {

    @Before
    public void freshDevices() {
        // Runs before each test so every test starts from freshly loaded devices.
        StandInDevices.reload();
    }

    /** Records what the library reports. */
    static class Callback implements VALIAPIsCallback {
        /**
         * One queue per kind of report; each next() waits up to 20 s and fails the test if nothing
         * arrives.
         */
        final Results<Integer> states = new Results<>();
        final Results<Integer> ioTypes = new Results<>();
        final Results<VideoInfo> frames = new Results<>();
        final Results<Integer> audio = new Results<>();

        public void onTwoWayHandShakingStatusCB(String uid, int channel, int status) {
        }

        public void onSendStreamRequestCB(String uid, int clientID, int streamID) {
        }

        public void onClientConnectCB(String uid, int channel, int sessionId) {
        }

        public void onConnectStateCB(String uid, int channel, int status) {
            // Every connect state is queued in arrival order, so a test can step through them
            // until the one it wants.
            states.add(status);
        }

        public void onIOCtrlRecvCB(String uid, int channel, int type, byte[] buf, int length) {
            ioTypes.add(type);
        }

        public void onVideoDataRecvCB(String uid, int channel, boolean toMms, byte[] video, int length, VideoInfo info) {
            frames.add(info);
        }

        public void onAudioDataRecvCB(String uid, int channel, byte[] data, int length, AudioInfo info) {
            audio.add(length);
        }
    }

    @Test
    public void searchesConnectsAndShows() throws Exception {
        // Room for eight results; the call returns how many it filled, five here, and the third
        // entry's UID is the camera the test then connects to.
        st_LanSearchInfo[] found = new st_LanSearchInfo[8];
        assertEquals(5, VALIAPIs.GetLanSearchInfo(found, found.length, 1000));
        assertEquals("CAMERAIPC00000000001", new String(found[2].UID));
        assertEquals("4.3.6.0", ClientAccessory.getIOTCAPIsVer());
        assertEquals(0x0330, VALIAPIs.GetAVIOCtrlCode("IOTYPE_USER_IPCAM_DEVINFO_REQ"));

        VALIAPIs api = new VALIAPIs("CAMERAIPC00000000001");
        Callback callback = new Callback();
        assertTrue(api.Connect(0, "admin", "cam12345", callback));
        int state;
        // States arrive one at a time; the loop skips the intermediate ones and fails in next() if
        // AV_CONNECTED never comes.
        do {
            state = callback.states.next();
        } while (state != VALIAPIs.VALI_CON_AV_CONNECTED);
        assertTrue(api.isConnected(0));

        // The IO listener is set before the request is sent, so the reply reaches ioTypes; the
        // 0x0330 request is answered with type 0x0331.
        api.SetIOCtrlRecvListener(0, callback);
        api.SendIOCtrlData(0, 0x0330, new byte[4], 4);
        assertEquals(0x0331, (int) callback.ioTypes.next());

        // StartShow and StartListener report video and audio through the same Callback; only the
        // first frame's width and the first audio length are checked.
        api.StartShow(0, callback);
        VideoInfo info = callback.frames.next();
        assertEquals(320, info.width);
        assertTrue(api.StartListener(0, callback));
        assertTrue(callback.audio.next() > 0);
        assertTrue(api.Disconnect(0));
    }

    @Test
    public void wrongPassword() throws Exception {
        Callback callback = new Callback();
        new VALIAPIs("CAMERAIPC00000000001").Connect(0, "admin", "wrong", callback);
        int state;
        // Skips the states seen while connecting; the first other state must be the wrong-password
        // one.
        do {
            state = callback.states.next();
        } while (state == VALIAPIs.VALI_CON_UID_CONNECTING || state == VALIAPIs.VALI_CON_UID_CONNECTED
                || state == VALIAPIs.VALI_CON_AV_CONNECTING);
        assertEquals(VALIAPIs.VALI_CON_AV_WRONG_PWD, state);
    }

    @Test
    public void convertsNv21ToNv12LikeTheJavaHelper() {
        // A 4x2 frame has eight Y bytes, then four chroma bytes as two V/U pairs in NV21 order,
        // for 4*2*3/2 = 12 bytes in all.
        int width = 4, height = 2;
        byte[] nv21 = {1, 2, 3, 4, 5, 6, 7, 8, 'V', 'U', 'v', 'u'};
        byte[] nv12 = new byte[nv21.length];
        // With the last flag false, the native result must equal FrameString's Java conversion
        // byte for byte.
        assertEquals(0, yuv.nativeNV21toNV12(nv21, width, height, width, nv12, width, false));
        byte[] expected = new byte[nv21.length];
        FrameString.NV21ToNV12(nv21, expected, width, height);
        assertArrayEquals(expected, nv12);

        // With the flag true, each Y row is reversed, so 1,2,3,4 becomes 4,3,2,1. The chroma pairs
        // are also reversed in order and swapped from VU to UV, which gives u,v,U,V.
        assertEquals(0, yuv.nativeNV21toNV12(nv21, width, height, width, nv12, width, true));
        assertArrayEquals(new byte[] {4, 3, 2, 1, 8, 7, 6, 5, 'u', 'v', 'U', 'V'}, nv12);
        // A 4-byte destination is smaller than the 12 bytes the frame needs, so the call returns
        // -1.
        assertEquals(-1, yuv.nativeNV21toNV12(nv21, width, height, width, new byte[4], width, false));
    }

    @Test
    public void frameHeadersKeepOnlineNumberAtByte4() {
        // The two-argument form must match the three-argument form with 0 last, and byte 4 of the
        // header holds the 3 passed in.
        byte[] header = new FrameInfo().parseContent((short) 78, (byte) 3);
        assertArrayEquals(new FrameInfo().parseContent((short) 78, (byte) 3, 0), header);
        assertEquals(3, header[4]);
    }
}
