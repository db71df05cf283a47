package com.tutk.kalaymodule.devinfomanager;

import java.util.ArrayList;

/**
 * Result of DevInfoManager.queryDevList: the devices, or null with a non-zero error code.
 */
public interface DevInfoManagerCallback {

    void getDevList(int errorCode, ArrayList<DevInfo> devList);
}
