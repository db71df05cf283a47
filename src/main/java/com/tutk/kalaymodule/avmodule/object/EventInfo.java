/*
 * Describes one recorded event by its time, numeric type code, thumbnail URL, event ID, sharing
 * code and sharing flag, and serializes it through Android Parcelable. The short constructor fills
 * the sharing-related fields with defaults, so only the six-argument form sets them. writeToParcel
 * and the Parcel constructor use the same field order, which acts as the format between them.
 */
package com.tutk.kalaymodule.avmodule.object;

import android.os.Parcel;
import android.os.Parcelable;

public class EventInfo implements Parcelable {

    /**
     * Zero is reserved as ALL, separate from every single event code below.
     */
    public static final int DEF_TYPE_ALL = 0;

    public static final int DEF_TYPE_MOTION_DECT = 1;
    public static final int DEF_TYPE_VIDEO_LOST = 2;
    public static final int DEF_TYPE_IO_ALARM = 3;
    public static final int DEF_TYPE_MOTION_PASS = 4;
    public static final int DEF_TYPE_VIDEO_RESUME = 5;
    public static final int DEF_TYPE_IO_ALARM_PASS = 6;
    public static final int DEF_TYPE_MOVIE = 7;
    public static final int DEF_TYPE_TIME_LAPSE = 8;
    public static final int DEF_TYPE_EMERGENCY = 9;

    /**
     * Codes jump from 9 to 16; values 10 to 15 are not defined here.
     */
    public static final int DEF_TYPE_EXPT_REBOOT = 16;
    public static final int DEF_TYPE_SD_FAULT = 17;
    public static final int DEF_TYPE_FULLTIME = 18;

    public long time;
    public int type;
    public String thumbnailURL;
    public String eventID;
    public String sharingCode;
    public boolean sharing = false;

    /**
     * For events without ID or sharing data, eventID and sharingCode become empty strings rather
     * than null, and sharing becomes false.
     */
    public EventInfo(long time, int type, String thumbnailURL) {
        this(time, type, thumbnailURL, "", "", false);
    }

    public EventInfo(long time, int type, String thumbnailURL, String eventID, String sharingCode, boolean sharing) {
        this.time = time;
        this.type = type;
        this.thumbnailURL = thumbnailURL;
        this.eventID = eventID;
        this.sharingCode = sharingCode;
        this.sharing = sharing;
    }

    public String getEventID() {
        return eventID;
    }

    public String getSharingCode() {
        return sharingCode;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public boolean isSharing() {
        return sharing;
    }

    /** Parcelable **/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeInt(type);
        dest.writeString(thumbnailURL);
        dest.writeString(eventID);
        dest.writeString(sharingCode);
        // The flag is sent as a single byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (sharing ? 1 : 0));
    }

    public static final Parcelable.Creator<EventInfo> CREATOR = new Parcelable.Creator<EventInfo>() {
        @Override
        public EventInfo createFromParcel(Parcel in) {
            return new EventInfo(in);
        }

        @Override
        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }
    };

    // constructor
    public EventInfo(Parcel in) {
        // Reads in the order time, type, thumbnailURL, eventID, sharingCode, sharing; it must stay
        // in step with writeToParcel or every later field is misread.
        this.time = in.readLong();
        this.type = in.readInt();
        this.thumbnailURL = in.readString();
        this.eventID = in.readString();
        this.sharingCode = in.readString();
        this.sharing = in.readByte() != 0;
    }
}
