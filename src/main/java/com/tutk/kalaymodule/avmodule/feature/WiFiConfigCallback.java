package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.kalaymodule.avmodule.object.APInfo;

import java.util.ArrayList;

/**
 * Results of WiFiConfig: the access points the device sees, and its current Wi-Fi settings.
 */
public interface WiFiConfigCallback {

    void getAPList(int errorCode, ArrayList<APInfo> apList);

    void getConfig(int errorCode, String ssid, String password, int mode, int encryption, int signal, int status);
}
