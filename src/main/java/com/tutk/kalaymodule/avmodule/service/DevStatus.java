/*
 * Service named DevStatus that builds an Information feature and an OTA feature from one IPCamera
 * and Camera pair and exposes both through getters; both exist from construction onward.
 */
package com.tutk.kalaymodule.avmodule.service;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.Service;
import com.tutk.kalaymodule.avmodule.feature.Information;
import com.tutk.kalaymodule.avmodule.feature.OTA;

public class DevStatus extends Service {

    public Information information = null;
    public OTA ota = null;

    public DevStatus(IPCamera camera, Camera mCamera) {
        super("DevStatus");

        information = new Information(camera, mCamera);
        ota = new OTA(camera, mCamera);
    }

    public Information getInformation() {
        return this.information;
    }

    public OTA getOTA() {
        return this.ota;
    }

}
