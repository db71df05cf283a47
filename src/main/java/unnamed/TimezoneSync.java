/*
 * A camera that reads the camera's timezone and clock over IO control commands and can set the
 * camera's timezone to the phone's whole-hour UTC offset. The timezone and time requests are gated
 * by responsePending: each send clears it and the listener sets it again on a reply, so a new
 * request waits for the previous answer. requestInfoOnce asks for the timezone first, then for the
 * time. The listener formats the time in that zone into mTimeStr for isTimeSynced and
 * getDeviceInfoText. A set-timezone reply clears the stored zone so the next round reads it again.
 */
package unnamed;

import android.text.format.DateUtils;

import com.tutk.IOTC.Camera;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class TimezoneSync extends IpCamera {

    /**
     * A time request goes out as 1113 and its reply arrives as 1114; the timezone get and set use
     * the literal codes 928/929 and 944/945.
     */
    public final int TIMEZONE_CMD = 1113;
    public final int TIME_CMD = 1114;

    public final int MODE_NONE = 0x000;
    public final int MODE_ONE = 0x001;
    public final int MODE_TWO = 0x002;
    public final int MODE_THREE = 0x003;

    /**
     * mTimeStr holds the camera clock as yyyy/MM/dd HH:mm:ss in the camera's zone; mTimezoneStr
     * holds the zone name read from the camera. Both are null until their reply arrives.
     */
    public String mTimeStr = null;
    public String mTimezoneStr = null;

    public TimezoneSync(CameraConfig camera, ApiContext context, AppPreferences prefs, String uid) {
        super(camera, context, prefs, uid);

        defaultPassword = "CAMERA_PASSWORD";
        setMacBytes(null);
    }

    @Override
    public String getDeviceInfoText() {
        return mTimeStr == null ? "" : mTimeStr;
    }

    @Override
    public boolean isTimeSynced()
    {
        // With no camera time read yet, the clock counts as synced.
        if (mTimeStr == null) return true;
        else {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Logger2.log(simpleDateFormat.format(date) + " vs " + mTimeStr + "-->" + isWithinMinute(simpleDateFormat.format(date), mTimeStr));
            // Both strings use the same pattern, so isWithinMinute compares like with like.
            return isWithinMinute( simpleDateFormat.format(date), mTimeStr);
        }
    }

    @Override
    public void sendTimezone() {
        if (mainSession == null) return;
        if (camera == null) return;
        // Only a session in state 1002 is sent to; any other state skips the request.
        if (mainSession.state != 1002) return;
        if (!responsePending) return;

        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        TimeZone tz = calendar.getTimeZone();
        String zone;
        // Integer division truncates toward zero, so +5:30 becomes 5 and -3:30 becomes -3.
        int offsetFromUtc = tz.getOffset(date.getTime()) / 3600000;// 3600000 = 3600*1000=1 hour, offsetFromUtc is the offset from utc time
        // A zero offset takes the else branch and gives "GMT-0".
        if (offsetFromUtc > 0)
            zone = "GMT+" + Math.abs(offsetFromUtc);
        else
            zone = "GMT-" + Math.abs(offsetFromUtc);
        // Size is the name length plus 12, the header length the 929 reply is parsed with; e.g.
        // "GMT+8" gives 17.
        int size = zone.length() + 12;
        Logger2.log("size: " + size + ", timezoneStr: " + zone + ", offsetFromUtc: " + offsetFromUtc);
        // set timezone request
        camera.sendIOCtrl(mainSession.channel, 944, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(size, 1, offsetFromUtc, zone.getBytes()));
        // Cleared so no timezone or time request goes out until a reply sets it again.
        responsePending = false;
    }

    @Override
    public void requestInfoOnce() {
        if (mainSession == null) return;
        if (camera == null) return;
        if (mainSession.state != 1002) return;
        if (!responsePending) return;

        // The timezone comes first because the time reply is formatted in mTimezoneStr.
        if (mTimezoneStr == null)
        {
            // get timezone request
            camera.sendIOCtrl(mainSession.channel, 928,
                    AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
        } else {
            // The body is only the channel number; the answer arrives as TIME_CMD.
            camera.sendIOCtrl(mainSession.channel, TIMEZONE_CMD,
                    new TimeRequestBuilder().buildContent(mainSession.channel));
        }
        responsePending = false;
    }


    @Override
    public void requestMotionDetect(boolean startStop) {
        // The parent runs first, and the record request ignores responsePending.
        super.requestMotionDetect(startStop);

        if (mainSession == null) return;
        if (camera == null) return;
        if (mainSession.state != 1002) return;

        // Starting selects record mode 2, stopping selects mode 0.
        int mode = startStop ? MODE_TWO : MODE_NONE;

        // set record request
        camera.sendIOCtrl( mainSession.channel, 784,
                AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(mainSession.channel, mode) );
    }

    @Override
    public void connect() {
        // The listener is created once, on channel 0, before the parent connects, and later
        // connects reuse it.
        if (mainSession == null) {
            mainSession = new IoctrlListener(0);
            mainSession.start();
        }

        super.connect();
    }

    class IoctrlListener extends CommandSession {
        public IoctrlListener(int channel) {
            super(channel);
        }

        @Override
        public void receiveIOCtrlData(Camera camera, int sessionChannel, int avChannel, byte[] data) {
            // get timezone response
            if (avChannel == 929) {
                // A shorter reply lacks the header and is dropped, leaving responsePending
                // unchanged.
                if (data == null || data.length < 12) return;
                // Reply layout is three 4-byte ints (size, support flag, offset), then the zone
                // name, NUL-terminated unless it fills the size; size includes the header.
                int size = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 0, 4));
                int isSupportTimezone = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 4, 8));
                int diff = ByteUtil.bytesToInt(Arrays.copyOfRange(data, 8, 12));

                // The name is the declared size capped at the received length, minus the header
                // and never negative; e.g. size 20 with 64 bytes received gives 8.
                byte[] out = new byte[Math.max(0, Math.min(size, data.length) - 12)];
                System.arraycopy(data, 12, out, 0, out.length);
                int countZeros = 0;
                // countZeros stops at the first NUL or at out.length, giving the name length.
                for (countZeros = 0; countZeros < out.length; countZeros++) {
                    if (out[countZeros] == 0x00) break;
                }
                try {
                    mTimezoneStr = new String(out, 0, countZeros, "US-ASCII");
                    // Reopens the gate so the next requestInfoOnce asks for the time.
                    responsePending = true;

                    EventBus.getDefault().post(new ConnectionStateEvent(uid, 1));
                    Logger2.log("mTimezoneStr: " + mTimezoneStr + ", isSupportTimezone: " + isSupportTimezone + ", diff: " + diff + ", size: " + size);
                } catch (UnsupportedEncodingException e) {
                    mTimezoneStr = null;
                }
            }
            else if (avChannel == 945) {
                // Dropping the stored zone makes the next requestInfoOnce read it again.
                mTimezoneStr = null;
                responsePending = true;
                EventBus.getDefault().post(new ConnectionStateEvent(uid, 1));

            } else if (avChannel == TIME_CMD) {
                // Reads the first 8 bytes as a little-endian count of seconds; fewer than 8 bytes
                // throws BufferUnderflowException.
                ByteBuffer buffer = ByteBuffer.wrap(data);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                long time = buffer.getLong();
                DateUtils.formatElapsedTime(time);
                Date date = new Date(time *1000);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                // TimeZone.getTimeZone falls back to GMT for an id it does not recognise.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(mTimezoneStr));
                String formattedTime = simpleDateFormat.format(date);
                mTimeStr = formattedTime;
                Logger2.log("mTimeStr: " + mTimeStr + ", mTimezoneStr: " + mTimezoneStr);
                try {
                    responsePending = true;
                    Thread thread = new Thread();
                    // sleep is static, so the listener's own thread pauses 800 ms before posting
                    // the event.
                    thread.sleep(800);
                    EventBus.getDefault().post(new ConnectionStateEvent(uid, 1));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else
                super.receiveIOCtrlData(camera, sessionChannel, avChannel, data);
        }
    }



    static class TimeRequestBuilder {

        public byte[] buildContent(int channel) {
            // Only the channel int is encoded; the byte order comes from ByteUtil.
            return ByteUtil.intToBytes(channel);
        }

    }
}
