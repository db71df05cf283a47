/*
 * Fetches the recorded events of a camera channel within a time window and delivers them in one or
 * more batches. queryEvents validates the channel, marks it pending in pendingQueries, registers
 * the shared listener, arms a 60 s timer and sends the request. The listener parses each list
 * response into EventInfo entries and posts them. When the device flags the last batch, or the
 * timer fires, the channel is marked not pending, and unregisterIfIdle removes the listener once
 * no channel is pending. The timer, the stored callback and the listener are shared by all
 * channels, so a new query replaces the previous timer and callback.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.avmodule.object.EventInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class EventsList extends Feature {

    /**
     * 60 * 1000 = 60 000 ms for the whole query. The first list response cancels the timer, and
     * later batches do not rearm it.
     */
    public final int timeoutMs = 60 * 1000;
    public static final int DEF_EVENTLIST_ERR = -1;

    /**
     * A channel supports event listing only when bit 0x08 of its service type is clear.
     */
    public final int serviceFlag = 0x08;
    public final int defaultFlag = 0x00;
    /**
     * Each list response starts with a 12-byte header holding the channel (offset 0), the total
     * record count (4), the event flag (8), the end marker (9) and the number of events in this
     * packet (10).
     */
    public final int headerSize = 12;
    public Camera camera = null;
    public AVDelegate delegate = null;
    /**
     * Overwritten on every query that passes validation. The listener posts every response to the
     * most recent callback, whatever channel the response belongs to.
     */
    public EventsListCallback callback = null;
    /**
     * Maps a channel to whether its query still waits for the last batch. unregisterIfIdle reads
     * this map to decide when the listener can be removed.
     */
    public Map<Integer, Boolean> pendingQueries = Collections.synchronizedMap(new HashMap<Integer, Boolean>());


    public EventsList(AVDelegate delegate, Camera camera) {
        super("EventsList");
        this.camera = new WeakReference<Camera>(camera).get();
        this.delegate = new WeakReference<AVDelegate>(delegate).get();
    }

    public boolean getSupported(int avChannel) {
        long info = camera.getChannelServiceType(avChannel);
        return (info & serviceFlag) == defaultFlag;
    }

    /**
     * One timer serves every channel. A new query cancels the timer of any earlier query, even on
     * another channel, and each validation failure also cancels it.
     */
    public Timer timer;

    /**
     * Each failure posts its code with isFinished true and -1 as the record count and flag.
     * eventFlag and the trailing 0 are narrowed to bytes for the request.
     */
    public void queryEvents(final int channel, long startTime, long endTime, int eventFlag, final EventsListCallback _callback) {
        if (!delegate.checkChannel(channel)) {
            if (timer != null) {
                timer.cancel();
            }
            postEventsList(channel, _callback, -30010, DEF_EVENTLIST_ERR, DEF_EVENTLIST_ERR, true, null);
            return;

        }
        if (!camera.isConnected(channel)) {
            if (timer != null) {
                timer.cancel();
            }
            postEventsList(channel, _callback, -30007, DEF_EVENTLIST_ERR, DEF_EVENTLIST_ERR, true, null);
            return;
        }
        long info = camera.getChannelServiceType(channel);
        if ((info & serviceFlag) != defaultFlag) {
            if (timer != null) {
                timer.cancel();
            }
            postEventsList(channel, _callback, -30009, DEF_EVENTLIST_ERR, DEF_EVENTLIST_ERR, true, null);
            return;
        }

        // The channel is marked pending before the listener is registered, so an immediate
        // end-of-list response finds the entry and clears it.
        pendingQueries.put(channel, true);
        callback = _callback;
        camera.registerClientIOTCListener(listener);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // On expiry the channel is marked not pending before -10038 is posted, so unregisterIfIdle
        // sees it as closed.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                pendingQueries.put(channel, false);
                unregisterIfIdle();
                postEventsList(channel, _callback, -10038, DEF_EVENTLIST_ERR, DEF_EVENTLIST_ERR, true, null);
            }
        };
        // On timeout, -10038 is posted as finished, the channel is closed and the listener is
        // removed when no channel is open. The timer is armed before the request is sent.
        timer.schedule(task, timeoutMs);
        // The request always goes out on IO control channel 0; the target channel is inside the
        // payload.
        camera.sendIOCtrl(0, 792, AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseConent(channel, startTime, endTime, (byte) eventFlag, (byte) 0));
    }
    public ClientIOTCListener listener = new ClientIOTCListener() {
        @Override
        public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

        }

        @Override
        public void receiveSessionInfo(Camera camera, int resultCode) {

        }

        @Override
        public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
            // Only a list response from this camera cancels the timeout.
            if (timer != null && camera.equals(EventsList.this.camera) && avIOCtrlMsgType == 793) {
                timer.cancel();
            }
            if (camera.equals(EventsList.this.camera)) {
                switch (avIOCtrlMsgType) {
                    // list event response
                    case 793:
                        // Responses shorter than the header are skipped without a post.
                        if (data.length >= headerSize) {
                            // The channel is taken from the response, not the query, so
                            // pendingQueries and the post use whatever channel the device reports.
                            int channel = int32_t.toInteger(data, 0);
                            int total_record_number = int32_t.toInteger(data, 4);
                            byte eventFlag = data[8];
                            byte isEnd = data[9];
                            byte serialNo = data[10];
                            ArrayList<EventInfo> events = new ArrayList<>();
                            boolean finishFlag = false;
                            // serialNo is the number of events in this packet; a value of 0 or
                            // less yields an empty list.
                            if (serialNo > 0) {
                                // Events follow the header back to back, each total_size bytes
                                // long, so event i starts at 12 + i * total_size. With a size of
                                // 12, for example, event 2 starts at byte 36.
                                int total_size = AVIOCTRLDEFs.SAvEvent.getTotalSize();

                                for (int i = 0; i < serialNo; i++) {
                                    // each event starts with an 8-byte start time
                                    byte[] tmpBuf = new byte[8];
                                    int count = headerSize + i * total_size;
                                    // Parsing stops at the first event whose 8-byte time plus its
                                    // event and status bytes would run past the data; events
                                    // parsed so far are kept.
                                    if (count + 8 + 2 > data.length) {
                                        break;
                                    }
                                    System.arraycopy(data, count, tmpBuf, 0, 8);

                                    AVIOCTRLDEFs.STimeDay start_time = new AVIOCTRLDEFs.STimeDay(tmpBuf);
                                    long start = start_time.getTimeInMillis();
                                    // Within an entry, the event type is at offset 8 and the
                                    // status at offset 9.
                                    byte event = data[headerSize + i * total_size + 8];
                                    byte status = data[headerSize + i * total_size + 8 + 1];
                                    // EventInfo receives the start time in milliseconds, the event
                                    // type and an empty string.
                                    EventInfo eventInfo = new EventInfo(start, event, "");
                                    events.add(eventInfo);
                                }
                            }

                            // Only an end marker of 1 finishes the channel. Any other value leaves
                            // it pending, so later batches still reach the listener.
                            if (isEnd == 0x01) {
                                pendingQueries.put(channel, false);
                                unregisterIfIdle();
                                finishFlag = true;
                            }

                            // Every parsed packet is posted with errCode 0, including an empty
                            // one; finishFlag is true only for the last batch.
                            postEventsList(channel, callback, 0, total_record_number, eventFlag, finishFlag, events);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onTwoWayHandShakingStatus(int resultCode, int status) throws InterruptedException {

        }
    };

    /**
     * Each post starts a new thread, so successive batches of one query may reach the callback out
     * of order.
     */
    private void postEventsList(final int channel, final EventsListCallback _callback, final int errCode, final int total_record_number, final int event_flag, final boolean isFinished, final ArrayList<EventInfo> events) {
        final EventsListCallback callback = _callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.getEventsList(channel, errCode, total_record_number, event_flag, isFinished, events);
                }
            }
        }).start();
    }

    /**
     * The listener is removed only when no channel is marked true; entries left at false count as
     * idle. The map's own lock is held while iterating, as a synchronized map needs for iteration
     * over its key set.
     */
    private void unregisterIfIdle() {
        boolean idle = true;
        synchronized (pendingQueries) {
            for (Integer channel : pendingQueries.keySet()) {
                if (pendingQueries.get(channel)) {
                    idle = false;
                    break;
                }
            }
        }
        if (idle) {
            camera.unregisterClientIOTCListener(listener);
        }
    }
}
