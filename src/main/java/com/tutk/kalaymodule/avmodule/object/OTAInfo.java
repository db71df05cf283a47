/*
 * Reports a device's UID, its app and firmware version strings and whether each needs an update,
 * and carries that report between Android components as a Parcelable. The getters return the same
 * values as the public fields, which callers may also read or change directly.
 */
package com.tutk.kalaymodule.avmodule.object;

import android.os.Parcel;
import android.os.Parcelable;

public class OTAInfo implements Parcelable {

    /**
     * These empty-string and false initializers are replaced by both constructors, so a
     * constructed instance never shows them unless a constructor argument matches.
     */
    public String uid = "";
    public String appVersion = "";
    public String fwVersion = "";
    public boolean appUpdateNeeded = false;
    public boolean fwUpdateNeeded = false;

    public OTAInfo(String uid, String appVersion, String fwVersion, boolean appUpdateNeeded, boolean fwUpdateNeeded) {
        this.uid = uid;
        this.appVersion = appVersion;
        this.fwVersion = fwVersion;
        this.appUpdateNeeded = appUpdateNeeded;
        this.fwUpdateNeeded = fwUpdateNeeded;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getFWVersion() {
        return this.fwVersion;
    }

    public String getUID() {
        return this.uid;
    }

    public boolean needUpdateApp() {
        return this.appUpdateNeeded;
    }

    public boolean needUpdateFW() {
        return this.fwUpdateNeeded;
    }

    /** Parcelable **/
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.appVersion);
        dest.writeString(this.fwVersion);
        // Each update flag is packed into one byte, the app flag first and then the firmware flag.
        // The Parcel constructor reads them back in that order and treats any nonzero byte as
        // true.
        dest.writeByte((byte) (this.appUpdateNeeded ? 1 : 0));
        dest.writeByte((byte) (this.fwUpdateNeeded ? 1 : 0));
    }

    public static final Parcelable.Creator<OTAInfo> CREATOR = new Parcelable.Creator<OTAInfo>() {
        @Override
        public OTAInfo createFromParcel(Parcel in) {
            return new OTAInfo(in);
        }

        @Override
        public OTAInfo[] newArray(int size) {
            return new OTAInfo[size];
        }
    };

    // constructor
    public OTAInfo(Parcel in) {
        // The three strings must be read before the two flag bytes, mirroring writeToParcel; a
        // mismatch would misread every later value.
        this.uid = in.readString();
        this.appVersion = in.readString();
        this.fwVersion = in.readString();
        this.appUpdateNeeded = in.readByte() != 0;
        this.fwUpdateNeeded = in.readByte() != 0;
    }
}
