/*
 * Holds one access point's five fields and lets them travel as a Parcel. writeToParcel flattens
 * the fields in declaration order. CREATOR rebuilds an instance through the Parcel constructor, so
 * any added or removed field must change in both places at the same position.
 */
package com.tutk.kalaymodule.avmodule.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An access point the device sees: SSID, mode (WiFiConfig.DEF_MODE_*), security
 * (WiFiConfig.DEF_ENC_*), signal in percent and status (WiFiConfig.DEF_STATUS_*).
 */
public class APInfo implements Parcelable {

    public String ssid;
    public int mode;
    public int security;
    public int signal;
    public int status;

    public APInfo(String ssid, int mode, int security, int signal, int status) {
        this.ssid = ssid;
        this.mode = mode;
        this.security = security;
        this.signal = signal;
        this.status = status;
    }

    public String getSSID() {
        return this.ssid;
    }

    public int getMode() {
        return this.mode;
    }

    public int getSecurity() {
        return this.security;
    }

    public int getSignal() {
        return this.signal;
    }

    public int getStatus() {
        return this.status;
    }

    /** Parcelable **/
    @Override
    public int describeContents() {
        // Zero, because only a string and plain ints are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(this.ssid);
        dest.writeInt(this.mode);
        dest.writeInt(this.security);
        dest.writeInt(this.signal);
        dest.writeInt(this.status);
    }

    public static final Parcelable.Creator<APInfo> CREATOR = new Parcelable.Creator<APInfo>() {
        @Override
        public APInfo createFromParcel(Parcel in) {
            return new APInfo(in);
        }

        @Override
        public APInfo[] newArray(int size) {
            // Returns an array of null slots, sized for unparcelling an APInfo[].
            return new APInfo[size];
        }
    };

    // constructor
    public APInfo(Parcel in) {
        // readString gives back null when a null ssid was written, so getSSID can also return null
        // after a round trip.
        this.ssid = in.readString();
        this.mode = in.readInt();
        this.security = in.readInt();
        this.signal = in.readInt();
        this.status = in.readInt();
    }
}
