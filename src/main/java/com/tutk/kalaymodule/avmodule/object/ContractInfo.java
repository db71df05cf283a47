/*
 * Carries a named contract's start and end times, its available days and a category code, and
 * moves it between Android components as a Parcelable. CREATOR is how the platform rebuilds
 * instances, by calling the Parcel constructor, which reads back what writeToParcel wrote.
 */
package com.tutk.kalaymodule.avmodule.object;

import android.os.Parcel;
import android.os.Parcelable;

public class ContractInfo implements Parcelable {

    /**
     * Category codes meant for the category field; the class itself never checks that a stored
     * value is one of these three.
     */
    public static final int DEF_CATEGORY_ALL = 1;
    public static final int DEF_CATEGORY_EVENT = 2;
    public static final int DEF_CATEGORY_FREE = 3;

    public String name;
    public long startTime;
    public long endTime;
    public int availableDays;
    public int category;

    public ContractInfo(String name, long startTime, long endTime, int availableDays, int category) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.availableDays = availableDays;
        this.category = category;
    }

    public int getAvailableDays() {
        return this.availableDays;
    }

    public int getCategory() {
        return this.category;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getName() {
        return this.name;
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
        // The write order is the format: name, startTime, endTime, availableDays, category. The
        // Parcel constructor reads in exactly this order, so reordering one side without the other
        // shifts every value into the wrong field.
        dest.writeString(this.name);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.availableDays);
        dest.writeInt(this.category);
    }

    /**
     * The platform uses this creator to rebuild an instance from a Parcel, and to allocate typed
     * arrays when a list of contracts is unparceled.
     */
    public static final Parcelable.Creator<ContractInfo> CREATOR = new Parcelable.Creator<ContractInfo>() {
        @Override
        public ContractInfo createFromParcel(Parcel in) {
            return new ContractInfo(in);
        }

        @Override
        public ContractInfo[] newArray(int size) {
            return new ContractInfo[size];
        }
    };

    // constructor
    public ContractInfo(Parcel in) {
        this.name = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.availableDays = in.readInt();
        this.category = in.readInt();
    }

}
