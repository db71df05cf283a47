/*
 * Holds one device's UID, password, nickname, push interval and colour tag, and lets Android pass
 * it between components as a Parcelable. The main constructor filters the UID, and the
 * four-argument one supplies a default colour. The Parcel constructor reads the fields back in
 * exactly the order writeToParcel writes them, so the two must change together. CREATOR is what
 * Android uses to rebuild instances and arrays from a Parcel.
 */
package com.tutk.kalaymodule.devinfomanager;

import android.os.Parcel;
import android.os.Parcelable;

public class DevInfo implements Parcelable {

    public String devPwd = "";
    public String devUID = "";
    public String devNickname = "";
    public String devColorTag = "";
    public int devPushInterval = 0;

    public DevInfo(String _uid, String _pwd, String _nickname, int _pushIntercal, String _devColorTag) {
        String tmp = "";
        // Keep only upper-case letters and digits of the UID
        if(_uid != null) {
            // For _uid "ab-12CD" the loop keeps 1, 2, C and D, giving "12CD"; lower-case letters
            // are dropped rather than upper-cased, and a null UID gives an empty string. The other
            // arguments are stored as given, null included.
            for(int i = 0; i < _uid.length(); i++ ) {
                if((_uid.substring(i, i + 1)).matches("[A-Z0-9]{1}") ) {
                    tmp += _uid.substring(i, i + 1);
                }
            }
        }
        devUID = tmp;
        devPwd = _pwd;
        devNickname = _nickname;
        devPushInterval = _pushIntercal;
        devColorTag = _devColorTag;
    }

    public DevInfo(String _uid, String _pwd, String _nickname, int _pushIntercal) {
        // Gives devices created without a colour the tag "#000000".
        this(_uid, _pwd, _nickname ,_pushIntercal, "#000000");
    }

    /**
     * The order must match writeToParcel: UID, password, nickname, push interval, colour tag; any
     * mismatch shifts every later field.
     */
    public DevInfo(Parcel in) {
        devUID = in.readString();
        devPwd = in.readString();
        devNickname = in.readString();
        devPushInterval = in.readInt();
        devColorTag = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devUID);
        dest.writeString(devPwd);
        dest.writeString(devNickname);
        dest.writeInt(devPushInterval);
        dest.writeString(devColorTag);
    }

    /**
     * createFromParcel goes through the Parcel constructor, and newArray returns an array of the
     * requested size filled with nulls.
     */
    public static final Parcelable.Creator<DevInfo> CREATOR = new Parcelable.Creator<DevInfo>() {
        @Override
        public DevInfo createFromParcel(Parcel in) {
            return newDevInfo(in);
        }

        public DevInfo newDevInfo(Parcel in) {
            return new DevInfo(in);
        }

        public DevInfo[] newDevInfoArray(int size) {
            return new DevInfo[size];
        }

        @Override
        public DevInfo[] newArray(int size) {
            return newDevInfoArray(size);
        }
    };
    public String getDevUID() {
        return devUID;
    }

    public String getDevPwd() {
        return devPwd;
    }

    public String getDevNickname() {
        return devNickname;
    }

    public String getDevColorTag(){
        return devColorTag;
    }

    public void setDevPwd(String _pwd) {
        devPwd = _pwd;
    }

    public void setDevNickname(String _nickname) {
        devNickname = _nickname;
    }

    public void setDevColorTag(String _colorTag) {
        devColorTag = _colorTag;
    }

    public int getDevPushInterval() {
        return devPushInterval;
    }

    /**
     * No range check is made, so any int, negative or zero included, is stored.
     */
    public void setDevPushInterval(int _pushInterval) {
        devPushInterval = _pushInterval;
    }
}
