/*
 * Hands back a firmware version check's result: the camera checked, an error code and an OTAInfo.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.object.OTAInfo;

/**
 * Result of OTA.checkVersion.
 */
public interface OTACallback {

    void getChecked(IPCamera ipCamera, int errorCode, OTAInfo otaInfo);
}
