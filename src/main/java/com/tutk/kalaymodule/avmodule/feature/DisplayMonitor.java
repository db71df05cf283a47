/*
 * Drives live video display, frame delivery, snapshots and recording for a single camera, keeping
 * per-channel state in synchronized maps keyed by channel number. Each startShow overload resets
 * that state and stores the caller's callback. It then registers frameListener and starts the
 * camera stream on a background thread, optionally attaching a ScreenView. Frame, frame-info and
 * hardware-codec events flow through the three listener objects, which record frame sizes, mark a
 * channel ready and forward frames, readiness and video info to the stored callback. snapshot and
 * startRecording refuse a channel until it is marked ready, and stopShow tears the channel down
 * and stops any recording on it. Every callback invocation happens on a freshly started thread.
 */
package com.tutk.kalaymodule.avmodule.feature;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.CameraListener;
import com.tutk.IOTC.MonitorStatusListener;
import com.tutk.IOTC.ReceiveFrameListener;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.avmodule.object.VideoInfo;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A Feature registered under the name passed to super. One instance serves one Camera and its
 * AVDelegate, and all public map fields are shared between caller threads and listener threads.
 */
public class DisplayMonitor extends Feature {

//[Constant]=========================================================================================
    /**DEF_RECSTATUS_CONSTANT**/

    public final boolean allowPreview = true;
    public final boolean allowRecord = true;
    public final boolean allowSnapshot = true;
    public final int defaultFrameRate = 10;
    /**
     * startRecording needs free space strictly greater than this many MB, so exactly 300 MB free
     * is rejected with DEF_RECSTATUS_FAIL_SPACE.
     */
    public final int minRecordSpaceMb = 300;

    /**
     * Recording statuses passed to getRecordingStatus. Positive values trace a normal run: READY
     * before the recording thread starts, START when the camera accepts it, then STOP and possibly
     * SAVESUCCESS on stop. Negative values are failures.
     */
    public static final int DEF_RECSTATUS_READY         = 1;
    public static final int DEF_RECSTATUS_START         = 2;
    public static final int DEF_RECSTATUS_STOP          = 3;
    public static final int DEF_RECSTATUS_SAVESUCCESS   = 4;
    public static final int DEF_RECSTATUS_FAIL          = -1;
    public static final int DEF_RECSTATUS_FAIL_CONNECTION = -2;
    public static final int DEF_RECSTATUS_FAIL_FILE_NAME = -3;
    public static final int DEF_RECSTATUS_FAIL_NO_FRAME = -4;
    public static final int DEF_RECSTATUS_FAIL_SPACE    = -5;
    public static final int DEF_RECSTATUS_FAIL_TYPE     = -6;
    public static final int DEF_RECSTATUS_FAIL_SAVE     = -7;
    public static final int DEF_RECSTATUS_FAIL_FOLDER   = -8;

    /**DEF_SNAPSHOTSTATUS_CONSTANT**/
    public static final int DEF_SNAPSHOTSTATUS_SUCCESS          = 1;
    /**
     * Snapshot failure codes use their own numbering: space is -1 here but -5 for recording, and
     * folder is -5 here but -8 for recording. Compare results against the matching constant set.
     */
    public static final int DEF_SNAPSHOTSTATUS_FAIL_SPACE       = -1;
    public static final int DEF_SNAPSHOTSTATUS_FAIL_FILE_NAME   = -3;
    public static final int DEF_SNAPSHOTSTATUS_FAIL_CONNECTION  = -2;
    public static final int DEF_SNAPSHOTSTATUS_FAIL_NO_FRAME    = -4;
    public static final int DEF_SNAPSHOTSTATUS_FAIL_FOLDER      = -5;

//[Valuable]=========================================================================================
    public String savedPath = "";                  //Save path.
    /**
     * Holds the last .mp4 path built by startRecording for each channel; stopRecording reads it to
     * decide whether to report DEF_RECSTATUS_SAVESUCCESS.
     */
    private final Map<Integer, String> recordPaths = Collections.synchronizedMap(new HashMap<Integer, String>());
    public int imgStorageSpace = 10;               //Minimum free space (MB) needed for a snapshot.
    public Camera camera = null;                   //Camera.
    public AVDelegate avDelegate = null;           //AV delegate.

    /**
     * Holds the ScreenView currently attached for each channel. startShow and reattachScreen
     * detach the previous one before replacing it, and stopShow detaches it.
     */
    public Map<Integer, ScreenView> screenViews = Collections.synchronizedMap(new HashMap<Integer, ScreenView>());

    /**
     * Holds a Context per channel, taken from the ScreenView or given directly, and passed to
     * camera.Snapshot and camera.startRecording.
     */
    public Map<Integer, Context> contexts = Collections.synchronizedMap(new HashMap<Integer, Context>());

    /**Frame listener + Set callback**/
    public Map<Integer, DisplayMonitorCallback> callbacks = Collections.synchronizedMap(new HashMap<Integer, DisplayMonitorCallback>());
    /**Snapshot listener**/
    public Map<Integer, DisplayMonitorCallback> snapshotCallbacks = Collections.synchronizedMap(new HashMap<Integer, DisplayMonitorCallback>());
    /**Ready callback flags**/
    public Map<Integer, Boolean> readyFlags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
    /**Skip callback flags**/
    public Map<Integer, Boolean> skipFrameFlags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
    /**Mediacodec availability**/
    public Map<Integer, Boolean> hwUnavailableFlags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
    /**Live status flags**/
    public Map<Integer, Boolean> liveFlags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
    /**Frame callback flags**/
    public Map<Integer, Boolean> frameCallbackFlags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
    /**
     * Holds the last known frame size per channel. startShow resets it to 0, and decoded bitmaps
     * or getFrameSizeFromHWCodec update it. A 0 in either map holds back readiness on the
     * media-codec path and blocks video info reports.
     */
    public Map<Integer, Integer> frameWidths = Collections.synchronizedMap(new HashMap<Integer, Integer>());
    public Map<Integer, Integer> frameHeights = Collections.synchronizedMap(new HashMap<Integer, Integer>());
    /**
     * Holds the timestamp of the first counted frame-info report per channel, used as the base for
     * elapsed time; startShow resets it to null.
     */
    public Map<Integer, Long> firstTimestamps = Collections.synchronizedMap(new HashMap<Integer, Long>());

    /**Receive frame listener**/
    public ReceiveFrameListener frameListener = new ReceiveFrameListener() {

        @Override
        public void receiveFrameData(final Camera camera, final int channel, final Bitmap frame) {
            // Events from any other Camera sharing this listener are ignored.
            if(camera.equals(DisplayMonitor.this.camera)) {

                if (frame == null) {
                    return;
                }

                // Storing the bitmap size here is what lets receiveFrameInfo report video info and
                // receiveFrameDataForMediaCodec mark the channel ready.
                frameWidths.put(channel, frame.getWidth());
                frameHeights.put(channel, frame.getHeight());

                //OPEN ANOTHER THREAD
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        hwUnavailableFlags.put(channel, false);
                    }
                }).start();

                // Only the Context overload of startShow sets this; the screen overload clears it,
                // so screen-backed channels get no per-frame bitmaps.
                if (frameCallbackFlags.get(channel)) {
                    // The bitmap returned by Bitmap.createBitmap, not the listener argument
                    // itself, is what reaches getFrameData on the new thread.
                    final Bitmap copy = Bitmap.createBitmap(frame);

                    //OPEN ANOTHER THREAD
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks.get(channel) != null) {
                                callbacks.get(channel).getFrameData(avDelegate, channel, copy);
                            }
                        }
                    }).start();
                }

                // A false skipFrameFlags value means readiness hasn't been announced since the
                // last startShow or reattachScreen. After this block it is true, so
                // monitorHasReady fires once per start, on the first non-null frame.
                if (!skipFrameFlags.get(channel)) {
                    //Mark the monitor has ready.
                    readyFlags.put(channel, true);

                    //OPEN ANOTHER THREAD
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks.get(channel) != null) {
                                callbacks.get(channel).monitorHasReady(avDelegate, channel);
                            }
                        }
                    }).start();

                    //Skipped callback flag.
                    skipFrameFlags.put(channel, true);
                }

            }
        }

        @Override
        public int receiveFrameDataForMediaCodec(Camera camera, final int channel, AVFrame avFrame) {
            if(camera.equals(DisplayMonitor.this.camera)) {

                // Media-codec frames count only after a size is known, from
                // getFrameSizeFromHWCodec or a decoded bitmap; until then both maps hold the 0
                // written by startShow.
                boolean skip = (frameWidths.get(channel) == 0 || frameHeights.get(channel) == 0);

                if (!skip && !skipFrameFlags.get(channel)) {
                    //Mark the monitor has ready.
                    readyFlags.put(channel, true);

                    //OPEN ANOTHER THREAD
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks.get(channel) != null) {
                                callbacks.get(channel).monitorHasReady(avDelegate, channel);
                            }
                        }
                    }).start();

                    //Skipped callback flag.
                    skipFrameFlags.put(channel, true);
                }

            }

            // The return value is 0 in every case, whatever the camera or channel.
            return 0;
        }

        @Override
        public void receiveFrameInfo(Camera camera, final int channel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount, final long timeStamp) {
            if(camera.equals(DisplayMonitor.this.camera)) {

                final int width = frameWidths.get(channel);
                final int height = frameHeights.get(channel);
                // The bit rate is narrowed to int before going into VideoInfo, so values above
                // Integer.MAX_VALUE wrap.
                final int rate = (int) bitRate;

                // The first frame-info report after startShow or reattachScreen is dropped and the
                // flag cleared, so video info starts from the second report.
                if (liveFlags.get(channel) != null && liveFlags.get(channel)) {
                    liveFlags.put(channel, false);
                    return;
                }

                // No info is sent until a frame size is known.
                if (width > 0 && height > 0) {
                    //OPEN ANOTHER THREAD
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks.get(channel) != null) {

                                boolean hwAvailable = false;
                                long time = 0;

                                // The value read from hwUnavailableFlags becomes the last argument
                                // of getVideoInfo; it is false when the channel has no entry.
                                if (hwUnavailableFlags.get(channel) != null) {
                                    hwAvailable = hwUnavailableFlags.get(channel);
                                }

                                // The first counted report sets the baseline and yields time 0,
                                // and later ones give the difference. For example, a base of 5000
                                // followed by a timestamp of 5600 gives time 600.
                                if (firstTimestamps.get(channel) == null) {
                                    firstTimestamps.put(channel, timeStamp);
                                } else {
                                    time = (timeStamp - firstTimestamps.get(channel));
                                }

                                VideoInfo info = new VideoInfo(width, height, frameRate, rate, onlineNm, time);

                                callbacks.get(channel).getVideoInfo(avDelegate, channel, info, hwAvailable);
                            }
                        }
                    }).start();
                }
            }
        }
    };

    /**Camera listener**/
    public CameraListener cameraListener = new CameraListener() {
        // Completion is matched by channel only. It is always reported as
        // DEF_SNAPSHOTSTATUS_SUCCESS to the callback stored by the last snapshot call for that
        // channel.
        @Override
        public void OnSnapshotComplete(final int channel) {
            //OPEN ANOTHER THREAD
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(snapshotCallbacks.get(channel) != null) {
                        snapshotCallbacks.get(channel).getSnapshotStatus(avDelegate, channel, DEF_SNAPSHOTSTATUS_SUCCESS);
                    }
                }
            }).start();
        }
    };

    /**Monitor status listener**/
    public MonitorStatusListener monitorStatusListener = new MonitorStatusListener() {
        @Override
        public void getFrameSizeFromHWCodec(Camera camera, int channel, int width, int height) {
            // Hardware-decoder sizes overwrite those taken from bitmaps and feed the same
            // readiness and video-info checks.
            if(camera.equals(DisplayMonitor.this.camera)) {
                frameWidths.put(channel, width);
                frameHeights.put(channel, height);
            }
        }

        @Override
        public void getHWUnavailable(Camera camera, final int channel) {
            //OPEN ANOTHER THREAD
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This writes the same false value that receiveFrameData writes for each
                    // decoded bitmap.
                    hwUnavailableFlags.put(channel, false);
                }
            }).start();
        }
    };

//==================================================START AV OBJECT METHOD============================================
    public DisplayMonitor(AVDelegate avDelegate, Camera camera) {
        // Name handed to the Feature base class.
        super("DisplayMonitor");
        this.camera = new WeakReference<>(camera).get();
        this.avDelegate = new WeakReference<>(avDelegate).get();
    }
//==================================================END AV OBJECT METHOD==============================================

    public void setPTZ(ScreenView screenView, boolean enable) {
        // A null view is ignored, here and in the other view helpers below.
        if (screenView == null)
            return;

        screenView.setPTZ(enable);
    }

    public int getImgStorageSpace() {
        return imgStorageSpace;
    }

    public void setImgStorageSpace(int imgStorageSpace) {
        this.imgStorageSpace = imgStorageSpace;
    }

    public void disableResize(ScreenView screenView) {
        if (screenView == null)
            return;

        screenView.setFixXY(true);
    }

    public void zoomScreen(ScreenView zoomScreen, float zoom) {
        if (zoomScreen == null)
            return;

        zoomScreen.zoomView(zoom);
    }

    /**
     * Get the current zooming ratio.
     * */
    public float getCurrentZoom(ScreenView currZoomScreen) {
        // A missing view yields -1.0f, which callers can test for instead of a zoom ratio.
        if (currZoomScreen == null)
            return -1.0f;

        return currZoomScreen.getCurrZoom();
    }

    public void setMaxZoom(ScreenView zoomScreen, float zoom) {
        if (zoomScreen == null)
            return;

        zoomScreen.setMaxZoom(zoom);
    }

    /**
     * Re attach screen.
     * */
    public void reattachScreen(ScreenView screen, int channel) {
        // Unlike startShow, this only swaps the view; the frame listener, camera stream and stored
        // callback are left as they are.
        if (screen == null)
            return;
        
        //Detach screen first.
        if(screenViews.get(channel) != null)
            screenViews.get(channel).deattachCamera();
        
        // Resetting these makes monitorHasReady fire again on the next frame and drops the next
        // frame-info report, as after startShow.
        skipFrameFlags.put(channel, false);
        liveFlags.put(channel, true);

        ScreenView innerS = new WeakReference<>(screen).get();
        screenViews.put(channel, innerS);
        contexts.put(channel, innerS.getContext());
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on this instance keeps the attach steps from interleaving with startShow
                // and stopShow work, which lock the same object.
                synchronized (DisplayMonitor.this) {
                    innerS.setMaxZoom(3.0f);
                    innerS.attachCamera(camera, channel);
                    innerS.setMonitorStatusListener(monitorStatusListener);
                }
            }
        }).start();
    }

    public void setScreenBackgroundColor(ScreenView screenView, int color) {
        if (screenView == null)
            return;

        screenView.setMonitorBackgroundColor(color);
    }

    /**Take Frame Snap Shot**/
    public void snapshot(final int channel, final File folder, final String fileName, final DisplayMonitorCallback callback) {
        // Checks run in this order and stop at the first failure: folder, then file name
        // (non-empty and without a dot, since .jpg is appended), connection, readiness and free
        // space.
        if (folder == null
                || !folder.exists()
                || !folder.isDirectory()
                ) {
            notifySnapshotStatus(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_FOLDER);

            return;
        }

        if (fileName == null
                || fileName.length() == 0
                || fileName.contains(".")) {
            notifySnapshotStatus(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_FILE_NAME);

            return;
        }

        if (!camera.isConnected(channel)) {
            notifySnapshotStatus(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_CONNECTION);

            return;
        }

        if (readyFlags.get(channel) == null || !readyFlags.get(channel)) {
            notifySnapshotStatus(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_NO_FRAME);

            return;
        }

        // Free space must exceed imgStorageSpace, so with the default of 10, exactly 10 MB free
        // fails.
        if (getFreeSpaceMb() <= getImgStorageSpace()) {
            notifySnapshotStatus(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_SPACE);

            return;
        }

        // The callback is stored before the listener is set so OnSnapshotComplete can find it for
        // this channel; a later snapshot on the same channel replaces it.
        snapshotCallbacks.put(channel, callback);

        camera.SetCameraListener(cameraListener);

        //OPEN ANOTHER THREAD
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds folder/Snapshot/<UID>/CH<n> with n one-based, so channel 0 writes to CH1.
                // Each level is created separately because mkdir makes only one directory.
                File rootDir = new File(folder.getAbsolutePath() + "/Snapshot/");
                File uidDir = new File(rootDir.getAbsolutePath() + "/" + avDelegate.getUID());
                File analogDir = new File(uidDir.getAbsolutePath() + "/CH" + (channel + 1));

                if (!rootDir.exists()) {
                    try {
                        rootDir.mkdir();
                    } catch (SecurityException se) {

                    }
                }

                if (!uidDir.exists()) {
                    try {
                        uidDir.mkdir();
                    } catch (SecurityException se) {

                    }
                }

                if (!analogDir.exists()) {
                    try {
                        analogDir.mkdir();
                    } catch (SecurityException se) {

                    }
                }

                // SecurityException from mkdir is swallowed above, so this check is where any
                // failure to create the tree gets reported.
                if (!analogDir.isDirectory()) {
                    notifySnapshotStatus(channel, callback, DEF_SNAPSHOTSTATUS_FAIL_FOLDER);
                    return;
                }

                String path = analogDir.getAbsoluteFile() + "/" + fileName + ".jpg";

                // savedPath is a single field shared by all channels and by both snapshot and
                // recording. stopRecording checks the per-channel recording path instead.
                setSavedPath(path);

                // Success is not reported here; it arrives later through
                // cameraListener.OnSnapshotComplete.
                camera.Snapshot(contexts.get(channel), channel, path);
            }
        }).start();
    }

    /**Start Recording.**/
    public void startRecording(final int channel, final File folder, final String fileName, final DisplayMonitorCallback callback) {
        // Uses the same validation order as snapshot, plus a codec check, but reports with the
        // recording status codes.
        if (folder == null
                || !folder.exists()
                || !folder.isDirectory()
        ) {
            notifyRecordingStatus(channel, callback, DEF_RECSTATUS_FAIL_FOLDER);

            return;
        }

        if (fileName == null
                || fileName.length() == 0
                || fileName.contains(".")) {
            notifyRecordingStatus(channel, callback, DEF_RECSTATUS_FAIL_FILE_NAME);

            return;
        }

        if (!camera.isConnected(channel)) {
            notifyRecordingStatus(channel, callback, DEF_RECSTATUS_FAIL_CONNECTION);

            return;
        }

        if (readyFlags.get(channel) == null || !readyFlags.get(channel)) {
            notifyRecordingStatus(channel, callback, DEF_RECSTATUS_FAIL_NO_FRAME);

            return;
        }

        if (getFreeSpaceMb() <= minRecordSpaceMb) {
            notifyRecordingStatus(channel, callback, DEF_RECSTATUS_FAIL_SPACE);

            return;
        }

        //Only this video codec can be recorded.
        if (camera.getVideoCodecId(channel) != 78) {
            // A wrong codec is rejected before any directory is created or camera state is
            // changed.
            notifyRecordingStatus(channel, callback, DEF_RECSTATUS_FAIL_TYPE);

            return;
        }

        // Creates folder/Record/<UID>/CH<channel+1> one level at a time on the calling thread,
        // ignoring SecurityException as snapshot does.
        File rootDir = new File(folder.getAbsolutePath() + "/Record/");
        File uidDir = new File(rootDir.getAbsolutePath() + "/" + avDelegate.getUID());
        File analogDir = new File(uidDir.getAbsolutePath() + "/CH" + (channel + 1));

        if (!rootDir.exists()) {
            try {
                rootDir.mkdir();
            } catch (SecurityException se) {

            }
        }

        if (!uidDir.exists()) {
            try {
                uidDir.mkdir();
            } catch (SecurityException se) {

            }
        }

        if (!analogDir.exists()) {
            try {
                analogDir.mkdir();
            } catch (SecurityException se) {

            }
        }

        // The channel is marked as recording before the camera attempt. The failure branch below
        // undoes this flag and, unless the speaker was on, also undoes the listening started next.
        camera.mRecordingMap.put(channel, true);

        boolean isSpeakerOpened = false;

        if(camera.mListeningMap.get(channel) != null) {
            isSpeakerOpened = camera.mListeningMap.get(channel);
        }

        camera.startListening(channel, isSpeakerOpened);

        // READY is queued before the recording thread starts; START or FAIL follows from that
        // thread.
        notifyRecordingStatus(channel, callback, DEF_RECSTATUS_READY);

        final String path = analogDir.getAbsoluteFile() + "/" + fileName + ".mp4";

        // The path is kept both in the shared savedPath and per channel, because a later snapshot
        // or recording on another channel overwrites savedPath.
        setSavedPath(path);
        recordPaths.put(channel, path);

        //OPEN ANOTHER THREAD
        new Thread(new Runnable() {
            @Override
            public void run() {
                // camera.startRecording runs on this thread, and its boolean result selects either
                // START or the rollback followed by FAIL.
                if(camera.startRecording(contexts.get(channel), channel, path, true)) {
                    notifyRecordingStatus(channel, callback, DEF_RECSTATUS_START);
                } else {
                    camera.mRecordingMap.put(channel, false);
                    if (camera.mListeningMap.get(channel) == null || !camera.mListeningMap.get(channel)) {
                        camera.stopListening(channel);
                    }
                    notifyRecordingStatus(channel, callback, DEF_RECSTATUS_FAIL);
                }


            }
        }).start();
    }

    /**Start show.(Show frame image at the screen)**/
    public void startShow(final int channel, final ScreenView screen, final boolean live, final DisplayMonitorCallback callback, final int requestId, final ErrorsCallback errorsCallback) {
        // Errors go to errorsCallback with the request id: -10027 for no screen, -30010 when
        // avDelegate rejects the channel and -30007 when not connected.
        if (screen == null) {
            notifyError(requestId, errorsCallback, -10027);

            return;
        }

        if(!avDelegate.checkChannel(channel)){
            notifyError(requestId, errorsCallback, -30010);

            return;
        }

        if (!camera.isConnected(channel)) {
            notifyError(requestId, errorsCallback, -30007);

            return;
        }

        // Per-channel state is reset before the stream starts, so readiness, info timing and frame
        // sizes describe only the new session. Setting frameCallbackFlags to false keeps bitmaps
        // away from getFrameData.
        skipFrameFlags.put(channel, false);
        liveFlags.put(channel, true);
        frameCallbackFlags.put(channel, false);
        firstTimestamps.put(channel, null);
        // The live argument becomes the initial hwUnavailableFlags value; any decoded bitmap or
        // hardware-unavailable event then sets it to false.
        hwUnavailableFlags.put(channel, live);
        frameWidths.put(channel, 0);
        frameHeights.put(channel, 0);

        callbacks.put(channel, callback);

        // The previous view for the channel is detached before the new one takes its place.
        if (screenViews.get(channel) != null)
            screenViews.get(channel).deattachCamera();

        ScreenView innerS = new WeakReference<>(screen).get();
        screenViews.put(channel, innerS);
        contexts.put(channel, innerS.getContext());

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DisplayMonitor.this) {
                    camera.registerFrameListener(frameListener);

                    // live only chooses the third argument of camera.startShow: false for live,
                    // true otherwise.
                    if(live) {
                        camera.startShow(channel, true, false);
                    } else {
                        camera.startShow(channel, true, true);
                    }

                    innerS.setMaxZoom(3.0f);
                    innerS.attachCamera(camera, channel);
                    innerS.setMonitorStatusListener(monitorStatusListener);
                }
            }
        }).start();

        // Code 0 is sent without waiting for the background thread, so it means the request passed
        // the checks, not that the stream is running.
        notifyError(requestId, errorsCallback, 0);
    }

    /**Start show without a screen.(Frame data goes to the callback)**/
    public void startShow(final int channel, final Context context, final DisplayMonitorCallback callback, final int requestId, final ErrorsCallback errorsCallback) {
        // In this bitmap-only variant no ScreenView is attached, and frameCallbackFlags is set so
        // every decoded bitmap reaches getFrameData. A null context is reported as -10001.
        if (context == null) {
            notifyError(requestId, errorsCallback, -10001);

            return;
        }

        if(!avDelegate.checkChannel(channel)){
            notifyError(requestId, errorsCallback, -30010);

            return;
        }

        if (!camera.isConnected(channel)) {
            notifyError(requestId, errorsCallback, -30007);

            return;
        }

        frameCallbackFlags.put(channel, true);
        skipFrameFlags.put(channel, false);
        liveFlags.put(channel, true);
        firstTimestamps.put(channel, null);
        // hwUnavailableFlags starts false here regardless of stream type, and camera.startShow
        // always gets true as its third argument.
        hwUnavailableFlags.put(channel, false);
        frameWidths.put(channel, 0);
        frameHeights.put(channel, 0);

        callbacks.put(channel, callback);
        contexts.put(channel, context);

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DisplayMonitor.this) {
                    camera.registerFrameListener(frameListener);
                    camera.startShow(channel, true, true);
                }
            }
        }).start();

        notifyError(requestId, errorsCallback, 0);
    }

    /**Snapshot.(Copy current frame image to a bitmap object)**/
    public Bitmap snapshot(int channel) {
        // Returns null when the channel is disconnected or not yet ready; otherwise returns
        // whatever camera.getLastFrame gives, writing no file and calling no callback.
        if (!camera.isConnected(channel)) {

            return null;
        }

        if (readyFlags.get(channel) == null || !readyFlags.get(channel)) {

            return null;
        }

        return camera.getLastFrame(channel);
    }

    /**Stop Recording.**/
    public void stopRecording(final int channel, final DisplayMonitorCallback callback) {
        // The flag is cleared at once on the calling thread, so stopShow and startRecording see
        // the channel as not recording before the camera work finishes.
        camera.mRecordingMap.put(channel, false);

        //OPEN ANOTHER THREAD
        new Thread(new Runnable() {
            @Override
            public void run() {
                camera.stopRecording(channel);

                // Listening stops unless mListeningMap holds true for the channel; a missing entry
                // counts as off.
                if(camera.mListeningMap.get(channel) != null) {
                    if (!camera.mListeningMap.get(channel)) {
                        camera.stopListening(channel);
                    }
                } else {
                    camera.stopListening(channel);
                }

                // SAVESUCCESS is sent, after STOP, only when a file exists at this channel's
                // recording path.
                String recordPath = recordPaths.get(channel);
                if (recordPath != null && new File(recordPath).exists()) {
                    notifyRecordingStatus(channel, callback, DEF_RECSTATUS_STOP);
                    notifyRecordingStatus(channel, callback, DEF_RECSTATUS_SAVESUCCESS);
                }else{
                    notifyRecordingStatus(channel, callback, DEF_RECSTATUS_STOP);
                }
            }
        }).start();
    }

    /**Stop show.**/
    public void stopShow(final int channel) {
        //OPEN ANOTHER THREAD
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs under the same lock as the start and reattach threads, so teardown and
                // attach steps never interleave. Which thread takes the lock first is not fixed.
                synchronized (DisplayMonitor.this) {
                    camera.unregisterFrameListener(frameListener);

                    // Clearing readiness makes snapshot and startRecording refuse the channel
                    // until a new first frame arrives after a restart.
                    readyFlags.put(channel, false);
                    frameCallbackFlags.put(channel, false);

                    // This removes the listener that snapshot installed, for the camera as a whole
                    // rather than for this channel only.
                    camera.SetCameraListener(null);

                    if (camera.mRecordingMap.get(channel) != null
                            && camera.mRecordingMap.get(channel)) {
                        // Passing a null callback means this internal stop sends no recording
                        // status.
                        stopRecording(channel, null);
                    }

                    camera.stopShow(channel);

                    if (screenViews.get(channel) != null) {
                        screenViews.get(channel).deattachCamera();
                    }
                }
            }
        }).start();
    }

//[Supporter]========================================================================================
    /**Get free space(MB)**/
    private long getFreeSpaceMb() {
        // Measures the external storage volume, not the folder passed to snapshot or
        // startRecording.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both factors are cast to long before multiplying so large volumes don't overflow int.
        // For example, 4096-byte blocks times 100000 available blocks is 409600000 bytes, which
        // divides down to 390 MB.
        long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getAvailableBlocks();

        return bytesAvailable / (1024 * 1024);
    }

    /**Set saved path.**/
    private void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }

    /**Get saved path.**/
    private String getSavedPath() {
        return this.savedPath;
    }

    /**Notify errors.**/
    private void notifyError(final int requestId, final ErrorsCallback callback, final int error) {
        //OPEN ANOTHER THREAD
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null ErrorsCallback silently drops the code.
                if(callback != null) {
                    callback.getErrors(requestId, error);
                }
            }
        }).start();
    }

    /**Notify recording process status.**/
    private void notifyRecordingStatus(final int channel, final DisplayMonitorCallback callback, final int recordingStatus) {
        //OPEN ANOTHER THREAD
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each status is delivered on its own new thread, so two statuses sent in a row,
                // such as STOP then SAVESUCCESS, have no guaranteed arrival order.
                if(callback != null) {
                    callback.getRecordingStatus(avDelegate, channel, recordingStatus);
                }
            }
        }).start();
    }

    /**Notify snapshot process status.**/
    private void notifySnapshotStatus(final int channel, final DisplayMonitorCallback callback, final int snapshotStatus) {
        //OPEN ANOTHER THREAD
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null callback is skipped, as in the other notify helpers.
                if(callback != null) {
                    callback.getSnapshotStatus(avDelegate, channel, snapshotStatus);
                }
            }
        }).start();
    }
}
