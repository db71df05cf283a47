/*
 * Plays recorded camera events over one IOTC Camera connection, in one of two request modes chosen
 * at construction. start checks its arguments, stores per-session state in synchronized maps keyed
 * by the caller's typeFlag, registers the listeners and sends the opening request. The IO-control
 * responses handled in clientListener then pick the AV channel, start showing on it and drive the
 * status in statusMap. The frame listeners send decoded frames, sizes and stream statistics to the
 * PlaybackCallback of each session whose channel matches. start, stop, pause, play, offset and
 * reattachScreen do their work on a new thread synchronized on this object, and results always
 * reach the callbacks on threads of their own.
 */
package com.tutk.kalaymodule.avmodule.feature;

import android.graphics.Bitmap;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.IOTC.MonitorStatusListener;
import com.tutk.IOTC.ReceiveFrameListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.avmodule.object.EventInfo;
import com.tutk.kalaymodule.avmodule.object.VideoInfo;
import com.tutk.kalaymodule.error.ErrorsCallback;
import com.tutk.log.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * This suppression covers the raw WeakReference casts in the constructor.
 */
@SuppressWarnings("rawtypes")
public class Playback extends Feature {

    /**
     * Status codes that notifyStatus passes to PlaybackCallback.getStatus: 0 when the START
     * response sets up the stream, 1 and 2 when a PAUSE response toggles between playing and
     * paused, and 3 when the device reports the end.
     */
    public static final int DEF_STATUS_START = 0;
    public static final int DEF_STATUS_PLAY = 1;
    public static final int DEF_STATUS_PAUSE = 2;
    public static final int DEF_STATUS_END = 3;
    public static final int DEF_STATUS_CONNECTING_FULL = -2;

    /**
     * Account name passed to camera.connect for the playback channel in mode 1; the password comes
     * from the accessory's device info.
     */
    public final String userName = "admin";
    /**
     * Compared with the event type. In mode 2, start accepts only types 1 and 18, and type 1 sets
     * the last field of the opening request to 1.
     */
    public final int primaryValue = 1;
    public final int secondaryValue = 2;
    /**
     * Sent as the command of the opening play-control message in mode 1. In mode 2 it is the first
     * field of request 65538 when the recording is opened or moved with offset.
     */
    public final int defaultRecordCode = 16;
    /**
     * The constants below are plain numbers used for statuses, mode checks and boolean arguments.
     * statusMap holds 3 from the opening request until its START response, 1 while playing, 2
     * while paused, and 0 after stop or end.
     */
    public final int noneValue = 0;
    public final int oneValue = 1;
    public final int twoValue = 2;
    public final int threeValue = 3;
    public final int initialMode = 0;
    public final int unitValue = 1;
    public final int zeroValue = 0;
    public final boolean disabledFlag = false;
    public final boolean enabledFlag = true;
    /**
     * Every frame callback reads this gate. start sets it true, stop clears it only when no
     * session remains, and setPlayStatus can change it at any time.
     */
    public boolean playing = true;

    /**
     * Every command goes through this connection. The listener callbacks compare their Camera
     * argument with it and ignore any other camera.
     */
    public Camera camera = null;
    public IPCamera ipCamera = null;
    public Map<Integer, Boolean> startedFlags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
    /**
     * Per typeFlag, whether monitorHasReady has already gone out for the current screen. start and
     * reattachScreen reset it to false.
     */
    public Map<Integer, Boolean> sentFrameFlags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
    /**
     * Per typeFlag, a value whose negation becomes the third argument of startShow. start stores
     * the caller's flag, and getHWUnavailable overwrites it with false.
     */
    public Map<Integer, Boolean> hwUnavailableFlags = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
    /**
     * Per-typeFlag status. Entries are never removed; stop writes 0, and its final scan uses that
     * value to tell whether any session is still active.
     */
    public Map<Integer, Integer> statusMap = Collections.synchronizedMap(new HashMap<Integer, Integer>());
    /**
     * Maps typeFlag to the AV channel chosen by the START response. stop writes null instead of
     * removing the key, so every lookup checks for null before comparing.
     */
    public Map<Integer, Integer> channelMap = Collections.synchronizedMap(new HashMap<Integer, Integer>());
    /**
     * The caller's sequence number for each typeFlag. Results decided in the response handler echo
     * it back through ErrorsCallback.getErrors.
     */
    public Map<Integer, Integer> sequenceMap = Collections.synchronizedMap(new HashMap<Integer, Integer>());
    /**
     * Last known frame width and height, keyed by AV channel rather than typeFlag. The START
     * response zeroes them; the codec size callback or a decoded bitmap fills them in.
     */
    public Map<Integer, Integer> widthMap = Collections.synchronizedMap(new HashMap<Integer, Integer>());
    public Map<Integer, Integer> heightMap = Collections.synchronizedMap(new HashMap<Integer, Integer>());
    /**
     * First frame-info timestamp per typeFlag. start resets it to null, so elapsed time starts
     * again at zero for each session.
     */
    public Map<Integer, Long> startTimeMap = Collections.synchronizedMap(new HashMap<Integer, Long>());
    /**
     * The event being played for each typeFlag. Every later request for that session sends the
     * event's time, converted to a GMT date.
     */
    public Map<Integer, EventInfo> eventInfoMap = Collections.synchronizedMap(new HashMap<Integer, EventInfo>());
    /**
     * The view each session draws into. start stores it, and the START response attaches it to the
     * chosen channel.
     */
    public Map<Integer, ScreenView> screenViewMap = Collections.synchronizedMap(new HashMap<Integer, ScreenView>());
    public Map<Integer, PlaybackCallback> playbackCallbackMap = Collections.synchronizedMap(new HashMap<Integer, PlaybackCallback>());
    public Map<Integer, ErrorsCallback> errorCallbackMap = Collections.synchronizedMap(new HashMap<Integer, ErrorsCallback>());
    /**
     * Request mode. Mode 1 uses the play-control IO type and opens a separate channel connection;
     * mode 2 uses IO types 65536 and 65538. Only these two values select a request path, and the
     * constructor replaces the default of 1.
     */
    public int playbackMode = initialMode + unitValue;
    public MonitorStatusListener monitorListener = null;
    public ReceiveFrameListener frameListener = null;
    public ClientIOTCListener clientListener = null;

    /**
     * The three listeners are built before camera, accessory and mode are stored. They read those
     * fields when they are called, so they see the stored values.
     */
    public Playback(final IPCamera accessory, final Camera iotcCamera, int playbackMode) {
        super("Playback");
        monitorListener = new MonitorStatusListener() {

            @Override
            public void getHWUnavailable(Camera it, final int nChannel) {
                // Runs off the callback thread. Every typeFlag currently mapped to nChannel gets
                // false, and a later START response negates that value for startShow.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The key set is copied first because other threads can change channelMap
                        // during the scan.
                        for (int type : new ArrayList<>(channelMap.keySet())) {
                            if (channelMap.get(type) != null && channelMap.get(type) == nChannel) {
                                hwUnavailableFlags.put(type, disabledFlag);
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void getFrameSizeFromHWCodec(Camera it, int channel, int hardWidth, int hardHeight) {
                // The size reported by the codec replaces what the previous frame left for this
                // channel.
                if (!it.equals(camera)) return;
                widthMap.put(channel, hardWidth);
                heightMap.put(channel, hardHeight);
            }
        };
        frameListener = new ReceiveFrameListener() {
            @Override
            public int receiveFrameDataForMediaCodec(Camera it, int channel, AVFrame avFrame) {
                // Every path returns 0. A frame counts only when it comes from this camera,
                // playing is true, and a nonzero size is known for its channel. The START response
                // writes 0 there, so frames that arrive before the first size report are ignored.
                if (!it.equals(camera)) return 0;
                if (!playing) return 0;
                if (widthMap.get(channel) == zeroValue) return 0;
                if (heightMap.get(channel) == zeroValue) return 0;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The loop visits each typeFlag key in channelMap. monitorHasReady fires
                        // only for the first frame after start or
                        // reattachScreen, and sentFrameFlags guards it.
                        for (int i : new ArrayList<>(channelMap.keySet())) {
                            // Only the first typeFlag mapped to this channel is handled. The
                            // return ends the scan whether or not monitorHasReady was sent.
                            if (channelMap.get(i) != null && channelMap.get(i) == channel) {
                                if (!sentFrameFlags.get(i)) {
                                    final int index = i;
                                    // monitorHasReady runs on its own thread, and the flag is set
                                    // without waiting for it to finish.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (playbackCallbackMap.get(index) != null) {
                                                playbackCallbackMap.get(index).monitorHasReady(ipCamera, index);
                                            }
                                        }
                                    }).start();

                                    sentFrameFlags.put(i, true);
                                }
                                return;
                            }
                        }
                    }
                }).start();
                return 0;
            }

            @Override
            public void receiveFrameInfo(Camera it, final int channel, long bitRate, final int frameRate, int onlineNm, int frameCount, int incompleteFrameCount, long timeStamp) {
                if (!it.equals(camera)) return;
                if (!playing) return;
                // Width and height are read once here and captured, so the worker reports the size
                // that was known when this info arrived.
                final int width = widthMap.get(channel);
                final int height = heightMap.get(channel);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i : new ArrayList<>(channelMap.keySet())) {
                            if (channelMap.get(i) != null) {
                                if (channelMap.get(i) == channel) {
                                    // Statistics are dropped while no size is known, but the
                                    // return below still ends the scan at the first matching key.
                                    if (width > 0 && height > 0) {
                                        final int index = i;
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (playbackCallbackMap.get(index) != null) {
                                                    long elapsedTime = 0;
                                                    // Elapsed time counts from the session's first info.
                                                    // If the first timestamp is 1000, it is stored and 0
                                                    // is reported; a later 3500 then reports 2500.
                                                    if (startTimeMap.get(index) == null) {
                                                        startTimeMap.put(index, timeStamp);
                                                    } else {
                                                        elapsedTime = timeStamp - startTimeMap.get(index);
                                                    }
                                                    // bitRate is narrowed from long to int for
                                                    // VideoInfo.
                                                    VideoInfo videoInfo = new VideoInfo(width, height, frameRate, (int) bitRate, onlineNm, elapsedTime);
                                                    playbackCallbackMap.get(index).getVideoInfo(ipCamera, index, videoInfo, hwUnavailableFlags.get(index));
                                                }
                                            }
                                        }).start();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void receiveFrameData(Camera it, final int channel, final Bitmap bmp) {
                if (!it.equals(camera)) return;
                if (!playing) return;

                // A decoded bitmap also records the channel size, so the size checks in the other
                // two frame callbacks can pass once a bitmap has arrived.
                widthMap.put(channel, bmp.getWidth());
                heightMap.put(channel, bmp.getHeight());

                final Bitmap pixmap = Bitmap.createBitmap(bmp);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Every registered callback receives the bitmap, whatever channel its
                        // session uses. Only the ready notice below is matched to the channel.
                        for (int i : new ArrayList<>(playbackCallbackMap.keySet())) {
                            if (playbackCallbackMap.get(i) != null) {
                                playbackCallbackMap.get(i).getFrameData(ipCamera, i, pixmap);
                            }
                        }
                        for (int i : new ArrayList<>(channelMap.keySet())) {
                            if (channelMap.get(i) != null) {
                                if (channelMap.get(i) == channel) {
                                    // This is the same once-per-screen ready notice as in the
                                    // MediaCodec path, guarded by the same flag, so whichever path
                                    // delivers a frame first sends it.
                                    if (!sentFrameFlags.get(i)) {
                                        final int index = i;
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (playbackCallbackMap.get(index) != null) {
                                                    playbackCallbackMap.get(index).monitorHasReady(ipCamera, index);
                                                }
                                            }
                                        }).start();
                                        sentFrameFlags.put(i, true);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }).start();
            }
        };
        clientListener = new ClientIOTCListener() {
            @Override
            public void onTwoWayHandShakingStatus(int channelId, int status) throws InterruptedException {
            }

            @Override
            public void receiveIOCtrlData(Camera it, final int channel, final int av_index, final byte[] data) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Responses from other cameras are ignored. All of the handling runs on a
                        // new thread, without the Playback lock.
                        if (it.equals(camera)) {
                            switch (av_index) {
                                case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP:
                                case 65539:
                                    // the VSaaS play-record response is handled like the play-control response
                                    int eventKey = -1;
                                    // Both responses carry the result code in the first four bytes
                                    // and a second integer, read here as startTime, at offset 4.
                                    // The START case uses that integer as the AV channel to open.
                                    int result = int32_t.toInteger(data, 0);
                                    int startTime = int32_t.toInteger(data, 4);
                                    Log.i("Playback", "[IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP]" + startTime);
                                    switch (result) {
                                        // A PAUSE response flips the session between playing (1)
                                        // and paused (2) and reports the new state. It acts only
                                        // when channelMap has a non-null entry keyed by the
                                        // response channel. The session is then found by channel
                                        // value through findChannelKey, which gives key 0 when
                                        // nothing matches.
                                        case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE:
                                            Log.i("Playback", "AVIOCTRL_RECORD_PLAY_PAUSE");
                                            if (channelMap.get(channel) != null) {
                                                if (camera != null) {
                                                    eventKey = findChannelKey(channel);
                                                    if (statusMap.get(eventKey) == twoValue) {
                                                        statusMap.put(eventKey, oneValue);
                                                        notifyStatus(eventKey, playbackCallbackMap.get(eventKey), oneValue);
                                                    } else if (statusMap.get(eventKey) == oneValue) {
                                                        statusMap.put(eventKey, twoValue);
                                                        notifyStatus(eventKey, playbackCallbackMap.get(eventKey), twoValue);
                                                    }
                                                }
                                            }
                                            break;
                                        case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START:
                                            Log.i("Playback", "AVIOCTRL_RECORD_PLAY_START");
                                            // Only a session at status 3, waiting on its opening
                                            // request, is set up here. A START for a session
                                            // already past that stage goes to the else branch.
                                            if (statusMap.get(channel) != null && statusMap.get(channel) == threeValue) {

                                                if (playbackMode == oneValue) {
                                                    // Mode 1 accepts channels 0 to 31. A startTime of -2
                                                    // reports -40016; any other value outside the range,
                                                    // such as 40 or -1, reports -40013. In either case
                                                    // the session stays at status 3.
                                                    if (startTime < zeroValue || startTime > 31) {
                                                        if (startTime == -2) {
                                                            notifyError(sequenceMap.get(channel), errorCallbackMap.get(channel), -40016);
                                                        } else {
                                                            notifyError(sequenceMap.get(channel), errorCallbackMap.get(channel), -40013);
                                                        }
                                                        return;
                                                    }
                                                } else {
                                                    // Mode 2 plays only on channel 0, and any other
                                                    // value reports -50017.
                                                    if (playbackMode == secondaryValue && startTime != noneValue) {
                                                        notifyError(sequenceMap.get(channel), errorCallbackMap.get(channel), -50017);
                                                        return;
                                                    }
                                                    startTime = 0;
                                                }

                                                // From here the session is playing. For example,
                                                // with startTime 5 in mode 1, channelMap gets 5 for
                                                // this key, channel 5 is connected, its size is
                                                // reset to 0, and showing and listening start on it.
                                                channelMap.put(channel, startTime);
                                                statusMap.put(channel, oneValue);
                                                if (camera != null) {
                                                    if (playbackMode == oneValue) {
                                                        camera.connect(startTime, userName, ipCamera.getDevInfo().getDevPwd());
                                                    }

                                                    // The zero size blocks the MediaCodec path until the
                                                    // codec or a bitmap reports the real size.
                                                    widthMap.put(startTime, zeroValue);
                                                    heightMap.put(startTime, zeroValue);
                                                    camera.startShow(startTime, disabledFlag, !hwUnavailableFlags.get(channel));
                                                    camera.startListening(startTime, enabledFlag);

                                                    // The screen stored by start is attached to the new
                                                    // channel. Success (0) goes to the error callback
                                                    // with the caller's sequence number, and status 0
                                                    // goes to the playback callback.
                                                    screenViewMap.get(channel).attachCamera(camera, startTime);
                                                    screenViewMap.get(channel).setMonitorStatusListener(monitorListener);
                                                    notifyError(sequenceMap.get(channel), errorCallbackMap.get(channel), zeroValue);
                                                    notifyStatus(channel, playbackCallbackMap.get(channel), zeroValue);
                                                }
                                            } else if (statusMap.get(channel) != null && statusMap.get(channel) != threeValue) {
                                                // A later START confirms playback only when
                                                // startTime is 0. Status then becomes 1, and status
                                                // 0 is reported again.
                                                if (startTime != noneValue) {
                                                    return;
                                                }
                                                statusMap.put(channel, oneValue);
                                                notifyStatus(channel, playbackCallbackMap.get(channel), zeroValue);
                                            }
                                            break;
                                        case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_BACKWARD:
                                            Log.i("Playback", "AVIOCTRL_RECORD_PLAY_BACKWARD");
                                            break;
                                        case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_END:
                                            Log.i("Playback", "AVIOCTRL_RECORD_PLAY_END");
                                            // The END response sets the session to 0, which stop's
                                            // final scan treats as inactive, and reports status 3.
                                            // The channel mapping, view and listeners stay in
                                            // place until stop.
                                            eventKey = findChannelKey(channel);
                                            statusMap.put(eventKey, noneValue);
                                            notifyStatus(eventKey, playbackCallbackMap.get(eventKey), threeValue);
                                            break;
                                        case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_FORWARD:
                                            Log.i("Playback", "AVIOCTRL_RECORD_PLAY_FORWARD");
                                            break;
                                        case AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP:
                                            Log.i("Playback", "AVIOCTRL_RECORD_PLAY_STOP");
                                            break;
                                        default:
                                            Log.i("Playback", "default");
                                            // Any other result is passed to the callback, with the
                                            // second integer used as the status value.
                                            eventKey = findChannelKey(channel);
                                            notifyStatus(eventKey, playbackCallbackMap.get(eventKey), startTime);
                                            break;
                                    }
                                    break;
                                // This is the response to the mode 2 opening request. Result 0
                                // sets the session to status 3 and requests the recording at the
                                // event's time with position 0; any other result reports -50017.
                                case 65537:
                                    result = int32_t.toInteger(data, 0);
                                    if (result == zeroValue) {
                                        // Calendar months are zero-based, hence the +1: MONTH 0 is
                                        // sent as 1. All date fields are taken in GMT.
                                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                                        calendar.setTimeInMillis(eventInfoMap.get(channel).getTime());
                                        AVIOCTRLDEFs.STimeDay STimeDay = new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                                        statusMap.put(channel, threeValue);
                                        camera.sendIOCtrl(0, 65538, AVIOCTRLDEFs.SMsgAVIoctrlVSaaSPlayRecordReq.parseContent(defaultRecordCode, STimeDay, 0));
                                    } else {
                                        notifyError(sequenceMap.get(channel), errorCallbackMap.get(channel), -50017);
                                    }
                                    break;
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void receiveChannelInfo(Camera arg0, int arg1, int arg2) {
            }

            @Override
            public void receiveSessionInfo(Camera arg0, int arg1) {
            }
        };
        // get on a reference built just now returns the object passed in, so both fields end up
        // holding the arguments.
        this.camera = (Camera) new WeakReference(iotcCamera).get();
        this.ipCamera = (IPCamera) new WeakReference(accessory).get();
        this.playbackMode = playbackMode;
    }

    public float getCurrentZoom(ScreenView screenView) {
        if (screenView == null) return -1;
        return screenView.getCurrZoom();
    }

    /**
     * Returns true when bit 0x10 of the channel's service type is clear. A service type of 0x13
     * has the bit set and gives false, and start refuses mode 1 playback in that case with -30009.
     */
    public boolean getSupported(int typeFlag) {
        long supportPlayback = camera.getChannelServiceType(typeFlag);
        if ((supportPlayback & 0x00000010L) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The parameter named offset is the caller's sequence number for the result; progressTmp is
     * the position sent to the device. Only mode 2 can seek. The session's status must exist and
     * not be 3, and the position must be positive.
     */
    public void offset(final int typeFlag, final int progressTmp, final int offset, final ErrorsCallback fErrorsCallback) {

        if (statusMap.get(typeFlag) == null) {
            notifyError(offset, fErrorsCallback, -60004);
            return;
        }

        if (statusMap.get(typeFlag) == threeValue) {
            notifyError(offset, fErrorsCallback, -60004);
            return;
        }
        if (playbackMode == oneValue) {
            notifyError(offset, fErrorsCallback, -30009);
            return;
        } else {

            if (progressTmp <= zeroValue) {
                notifyError(offset, fErrorsCallback, -10037);
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (Playback.this) {
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                        calendar.setTimeInMillis(eventInfoMap.get(typeFlag).getTime());

                        AVIOCTRLDEFs.STimeDay STimeDay = new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                        // The seek is request 65538 with the event time and progressTmp as its
                        // last field. The mode 2 open sends the same request with 0.
                        camera.sendIOCtrl(0, 65538, AVIOCTRLDEFs.SMsgAVIoctrlVSaaSPlayRecordReq.parseContent(defaultRecordCode, STimeDay, progressTmp));
                    }
                }
            }).start();
            // Success is reported once the worker thread is started, before the request is sent,
            // and the status is not changed here.
            notifyError(offset, fErrorsCallback, zeroValue);
        }
    }

    /**
     * Only a playing session (status 1) can pause. The status changes only when the PAUSE response
     * arrives.
     */
    public void pause(final int typeFlag, int offset, final ErrorsCallback fErrorsCallback) {
        if (statusMap.get(typeFlag) == null) {
            notifyError(offset, fErrorsCallback, -60004);
            return;
        }
        if (statusMap.get(typeFlag) == oneValue) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (Playback.this) {
                        if (playbackMode == oneValue) {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                            calendar.setTimeInMillis(eventInfoMap.get(typeFlag).getTime());

                            byte[] data = AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                            // In mode 1 the play-control message names the session by typeFlag and
                            // carries the pause command.
                            camera.sendIOCtrl(zeroValue, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(typeFlag, AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE, zeroValue, data));
                        } else if (playbackMode == secondaryValue) {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                            calendar.setTimeInMillis(eventInfoMap.get(typeFlag).getTime());
                            AVIOCTRLDEFs.STimeDay STimeDay = new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                            // Mode 2 sends request 65538 with 0 as its first field, and play sends
                            // the same request.
                            camera.sendIOCtrl(0, 65538, AVIOCTRLDEFs.SMsgAVIoctrlVSaaSPlayRecordReq.parseContent(zeroValue, STimeDay, 0));
                        }
                    }
                }
            }).start();
            notifyError(offset, fErrorsCallback, zeroValue);
        } else {
            notifyError(offset, fErrorsCallback, -60004);
            return;
        }
    }

    /**
     * Only a paused session (status 2) can resume. Mode 1 sends command 0 in the play-control
     * message, and the status changes when the response arrives.
     */
    public void play(final int typeFlag, int offset, final ErrorsCallback fErrorsCallback) {
        if (statusMap.get(typeFlag) == null) {
            notifyError(offset, fErrorsCallback, -60004);
            return;
        }
        if (statusMap.get(typeFlag) == twoValue) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (Playback.this) {
                        if (playbackMode == oneValue) {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                            calendar.setTimeInMillis(eventInfoMap.get(typeFlag).getTime());

                            byte[] data = AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                            camera.sendIOCtrl(zeroValue, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(typeFlag, 0, 0, data));
                        } else if (playbackMode == secondaryValue) {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                            calendar.setTimeInMillis(eventInfoMap.get(typeFlag).getTime());
                            AVIOCTRLDEFs.STimeDay STimeDay = new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                            camera.sendIOCtrl(0, 65538, AVIOCTRLDEFs.SMsgAVIoctrlVSaaSPlayRecordReq.parseContent(zeroValue, STimeDay, 0));
                        }
                    }
                }
            }).start();
            notifyError(offset, fErrorsCallback, zeroValue);
        } else {
            notifyError(offset, fErrorsCallback, -60004);
            return;
        }
    }

    /**
     * Moves a running session to another view. The old view is detached on the caller's thread.
     * The new one is stored and attached in the background only when the session has a channel;
     * otherwise it is neither stored nor attached.
     */
    public void reattachScreen(final ScreenView screenView, final int typeFlag) {
        if (screenView == null) return;
        if (screenViewMap.get(typeFlag) != null) {
            screenViewMap.get(typeFlag).deattachCamera();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (Playback.this) {
                    if (channelMap.get(typeFlag) != null) {
                        sentFrameFlags.put(typeFlag, disabledFlag);
                        screenViewMap.put(typeFlag, screenView);
                        // The zoom limit is reset to 3 on every reattach.
                        screenView.setMaxZoom(3);
                        screenView.attachCamera(camera, channelMap.get(typeFlag));
                        screenView.setMonitorStatusListener(monitorListener);
                    }
                }
            }
        }).start();
    }

    public void setMaxZoom(ScreenView screenView, float zoom) {
        if (screenView == null) return;
        screenView.setMaxZoom(zoom);
    }

    public void setPTZ(ScreenView screenView, boolean filp) {
        if (screenView == null) return;
        screenView.setPTZ(filp);
    }

    public void setPlayStatus(boolean playing) {
        this.playing = playing;
    }

    public void setScreenBackgroundColor(ScreenView screenView, int rgb) {
        if (screenView == null) return;
        screenView.setMonitorBackgroundColor(rgb);
    }

    /**
     * Returns the camera's last frame for the session's channel on the caller's thread. It returns
     * null when no channel is mapped or that channel is not connected.
     */
    public Bitmap snapshot(int typeFlag) {
        if (channelMap.get(typeFlag) == null) return null;
        if (!camera.isConnected(channelMap.get(typeFlag))) return null;
        return camera.getLastFrame(channelMap.get(typeFlag));
    }

    /**
     * The checks run on the caller's thread in a fixed order and stop at the first failure:
     * missing screen -10027, missing event -10028, typeFlag not in the accessory's channel list
     * -30010, typeFlag not connected -30007, mode 1 with bit 0x10 set -30009, and in mode 2 an
     * event type other than 1 or 18 -10028.
     */
    public void start(final int typeFlag, final EventInfo eventInfo, final ScreenView screenView, boolean hwUnavailableFlag, final PlaybackCallback fCallback, int offset, final ErrorsCallback fErrorsCallback) {

        if (screenView == null) {
            notifyError(offset, fErrorsCallback, -10027);
            return;
        }

        if (eventInfo == null) {
            notifyError(offset, fErrorsCallback, -10028);
            return;
        }

        boolean isExist = false;
        for (Integer channelId : ipCamera.getChannelsList()) {
            if (channelId == typeFlag) {
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            notifyError(offset, fErrorsCallback, -30010);
            return;
        }

        if (!camera.isConnected(typeFlag)) {
            notifyError(offset, fErrorsCallback, -30007);
            return;
        }

        if (playbackMode == oneValue) {
            long supportPlayback = camera.getChannelServiceType(typeFlag);
            if ((supportPlayback & 0x00000010L) != 0) {
                notifyError(offset, fErrorsCallback, -30009);
                return;
            }
        }

        if (playbackMode == secondaryValue && eventInfo.getType() != primaryValue && eventInfo.getType() != 18) {
            notifyError(offset, fErrorsCallback, -10028);
            return;
        }

        final boolean fHwUnavailableFlag = hwUnavailableFlag;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (Playback.this) {
                    // When the session is still active, its stream is stopped and mode 1 also
                    // drops the channel connection. A play-control message with command 1 and the
                    // old event time is then sent before the new state replaces the old.
                    if (eventInfoMap.get(typeFlag) != null && statusMap.get(typeFlag) != null && channelMap.get(typeFlag) != null) {
                        if (statusMap.get(typeFlag) != zeroValue) {
                            playing = true;
                            camera.stopListening(channelMap.get(typeFlag));
                            camera.stopShow(channelMap.get(typeFlag));
                            if (playbackMode == oneValue) {
                                camera.disconnect(channelMap.get(typeFlag));
                            }
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                            calendar.setTimeInMillis(eventInfoMap.get(typeFlag).getTime());

                            byte[] data = AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                            camera.sendIOCtrl(zeroValue, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(typeFlag, 1, 0, data));
                        }
                    }

                    // startTimeMap is reset so elapsed time starts again, and sentFrameFlags is
                    // reset so the ready notice fires for the new screen.
                    screenViewMap.put(typeFlag, screenView);
                    eventInfoMap.put(typeFlag, eventInfo);
                    startTimeMap.put(typeFlag, null);

                    PlaybackCallback playbackCallback = (PlaybackCallback) (new WeakReference<Object>(fCallback)).get();
                    ErrorsCallback errorsCallback = (ErrorsCallback) (new WeakReference<Object>(fErrorsCallback)).get();
                    playbackCallbackMap.put(typeFlag, playbackCallback);

                    errorCallbackMap.put(typeFlag, errorsCallback);
                    sequenceMap.put(typeFlag, offset);
                    sentFrameFlags.put(typeFlag, disabledFlag);
                    hwUnavailableFlags.put(typeFlag, fHwUnavailableFlag);

                    // The listeners are registered on every start and removed in stop only when no
                    // session is still active; frames pass again until then.
                    playing = true;
                    camera.registerClientIOTCListener(clientListener);
                    camera.registerFrameListener(frameListener);

                    if (playbackMode == oneValue) {
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                        calendar.setTimeInMillis(eventInfo.getTime());

                        byte[] data = AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                        // Status 3 is stored before the request goes out because the response
                        // handler runs on its own thread without the lock and only sets up a
                        // session it finds at 3.
                        statusMap.put(typeFlag, threeValue);
                        camera.sendIOCtrl(zeroValue, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(typeFlag, defaultRecordCode, 0, data));
                    } else if (playbackMode == secondaryValue) {
                        // Mode 2 first sends request 65536 with the device UID, and the last field
                        // is 1 for event type 1 and 0 for type 18. No status is set here; the
                        // 65537 response sets it to 3.
                        camera.sendIOCtrl(zeroValue, 65536, AVIOCTRLDEFs.SMsgAVIoctrlSetVSaaSPlaybackReq.parseContent(ipCamera.getDevInfo().getDevUID(), 0, eventInfo.getType() != primaryValue ? 0 : 1));
                    }
                }
            }
        }).start();
    }

    /**
     * Stops one session, then unregisters the listeners if every status is 0. When typeFlag has no
     * channel, its per-session state is left untouched.
     */
    public void stop(final int typeFlag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (Playback.this) {
                    if (channelMap.get(typeFlag) != null) {
                        camera.stopListening(channelMap.get(typeFlag));
                        camera.stopShow(channelMap.get(typeFlag));
                        if (playbackMode == oneValue) {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                            calendar.setTimeInMillis(eventInfoMap.get(typeFlag).getTime());

                            byte[] data = AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                            camera.disconnect(channelMap.get(typeFlag));
                            // In mode 1 the channel connection is closed first, then the
                            // play-control message with command 1 is sent on channel 0.
                            camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL, AVIOCTRLDEFs.SMsgAVIoctrlPlayRecord.parseContent(typeFlag, 1, 0, data));
                        } else if (playbackMode == secondaryValue) {
                            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                            calendar.setTimeInMillis(eventInfoMap.get(typeFlag).getTime());
                            AVIOCTRLDEFs.STimeDay STimeDay = new AVIOCTRLDEFs.STimeDay(AVIOCTRLDEFs.STimeDay.parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
                            camera.sendIOCtrl(0, 65538, AVIOCTRLDEFs.SMsgAVIoctrlVSaaSPlayRecordReq.parseContent(oneValue, STimeDay, 0));
                        }
                        if (screenViewMap.get(typeFlag) != null) {
                            screenViewMap.get(typeFlag).deattachCamera();
                        }
                        // Keys stay in the maps with 0 or null values. sequenceMap,
                        // sentFrameFlags, hwUnavailableFlags and the size maps keep their entries.
                        statusMap.put(typeFlag, zeroValue);
                        channelMap.put(typeFlag, null);
                        playbackCallbackMap.put(typeFlag, null);
                        errorCallbackMap.put(typeFlag, null);
                        eventInfoMap.put(typeFlag, null);
                    }

                    boolean isFinished = disabledFlag;
                    // isFinished becomes true as soon as any status is non-zero. Only while it
                    // stays false are frames gated off and the listeners unregistered, and an
                    // empty statusMap also leaves it false.
                    for (int typeFlagTmp : new ArrayList<>(statusMap.keySet())) {
                        if (statusMap.get(typeFlagTmp) != 0) {
                            isFinished = enabledFlag;
                            break;
                        }
                    }

                    if (!isFinished) {
                        playing = disabledFlag;
                        camera.unregisterClientIOTCListener(clientListener);
                        camera.unregisterFrameListener(frameListener);
                    }
                }
            }
        }).start();
    }

    public void zoomScreen(ScreenView screenView, float factor) {
        if (screenView == null) return;
        screenView.zoomView(factor);
    }


    /**
     * Reverse lookup from AV channel to typeFlag. It returns the first matching key in HashMap
     * iteration order, or 0 when none matches, so an unmatched channel is treated as typeFlag 0.
     */
    private int findChannelKey(int channelValue) {
        for (int type : new ArrayList<>(channelMap.keySet())) {
            if (channelMap.get(type) != null && channelMap.get(type) == channelValue) {
                return type;
            }
        }
        return 0;
    }

    /**
     * Every result, including success (0), is delivered on a new thread, so it can arrive after
     * the calling method has returned. A null callback drops it.
     */
    private void notifyError(final int fSequence, final ErrorsCallback fCallback, final int errors) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null) {
                    fCallback.getErrors(fSequence, errors);
                }
            }
        }).start();
    }

    /**
     * Callers pass the session key as the first argument, and it is handed to getStatus next to
     * the accessory. A null callback is only logged.
     */
    private void notifyStatus(final int fSequence, final PlaybackCallback fCallback, final int status) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fCallback != null) {
                    fCallback.getStatus(ipCamera, fSequence, status);
                } else {
                    Log.i("Playback", "[fCallback is null]");
                }
            }
        }).start();
    }

}
