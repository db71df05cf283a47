/*
 * Carries one set of stream figures as a Parcelable value. writeToParcel flattens five ints
 * followed by one long. CREATOR rebuilds an instance through the Parcel constructor, so a change
 * to the field list has to be made at the same position in both.
 */
package com.tutk.kalaymodule.avmodule.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Figures of a shown video stream: frame size, frame rate, bit rate, viewers, and the time since
 * the first report after the show started.
 */
public class VideoInfo implements Parcelable {

    public int width;
    public int height;
    public int frameRate;
    public int bitRate;
    public int onlineNum;
    /**
     * A long, so it is written and read with writeLong and readLong; using the int calls instead
     * would shift every later read.
     */
    public long elapsedTime;

    public VideoInfo(int width, int height, int frameRate, int bitRate, int onlineNum, long elapsedTime) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
        this.onlineNum = onlineNum;
        this.elapsedTime = elapsedTime;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getFrameRate() {
        return this.frameRate;
    }

    public int getBitRate() {
        return this.bitRate;
    }

    public int getOnlineNum() {
        return this.onlineNum;
    }

    public long getElapsedTime() {
        return this.elapsedTime;
    }

    /** Parcelable **/
    @Override
    public int describeContents() {
        // Zero, because only plain numbers are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.frameRate);
        dest.writeInt(this.bitRate);
        dest.writeInt(this.onlineNum);
        dest.writeLong(this.elapsedTime);
    }

    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            // Slots start null; this only sizes the array for unparcelling a VideoInfo[].
            return new VideoInfo[size];
        }
    };

    // constructor
    public VideoInfo(Parcel in) {
        // Each read advances the Parcel position, so the read order must mirror the write order;
        // two swapped reads would silently exchange values, such as width and height.
        this.width = in.readInt();
        this.height = in.readInt();
        this.frameRate = in.readInt();
        this.bitRate = in.readInt();
        this.onlineNum = in.readInt();
        this.elapsedTime = in.readLong();
    }
}
