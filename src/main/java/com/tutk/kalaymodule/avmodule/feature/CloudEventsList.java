package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.Feature;

import java.lang.ref.WeakReference;

/**
 * The cloud events list of an IPCamera, kept by CloudEvents beside its playback.
 */
public class CloudEventsList extends Feature {

    public IPCamera ipCamera = null;

    public CloudEventsList(IPCamera ipCamera) {
        super("CloudEventsList");
        this.ipCamera = new WeakReference<>(ipCamera).get();
    }
}
