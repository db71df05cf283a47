/*
 * Service named Commands that exposes a single Request feature, built at construction from the
 * IPCamera and Camera it receives.
 */
package com.tutk.kalaymodule.avmodule.service;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.Service;
import com.tutk.kalaymodule.avmodule.feature.Request;

public class Commands extends Service {

    public Request request = null;

    public Commands(IPCamera camera, Camera mCamera) {
        super("Commands");

        request = new Request(camera, mCamera);
    }

    public Request getRequest() {
        return this.request;
    }

}
