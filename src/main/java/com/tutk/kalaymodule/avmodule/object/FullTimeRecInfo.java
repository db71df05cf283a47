/*
 * Represents one full-time recording span by its start and end times and passes it between Android
 * components as a Parcelable. The class does not check that startTime comes before endTime.
 */
package com.tutk.kalaymodule.avmodule.object;

import android.os.Parcel;
import android.os.Parcelable;

public class FullTimeRecInfo implements Parcelable {

    public long startTime;
    public long endTime;

    public FullTimeRecInfo(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    /** Parcelable **/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Start is written before end, and the Parcel constructor reads them in the same order;
        // swapping only one side would silently exchange the two times.
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
    }

    public static final Parcelable.Creator<FullTimeRecInfo> CREATOR = new Parcelable.Creator<FullTimeRecInfo>() {
        @Override
        public FullTimeRecInfo createFromParcel(Parcel in) {
            return new FullTimeRecInfo(in);
        }

        @Override
        public FullTimeRecInfo[] newArray(int size) {
            return new FullTimeRecInfo[size];
        }
    };

    // constructor
    public FullTimeRecInfo(Parcel in) {
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

}
