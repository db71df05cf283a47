package com.tutk.kalaymodule.avmodule.feature;

/**
 * Result of Information.queryInfo: model, firmware version ("a.b.c.d"), vendor, then the free
 * and total storage in MB.
 */
public interface InformationCallback {

    void getInfo(int errorCode, String model, String version, String vendor, int free, int total);
}
