/*
 * Service named Events that pairs a local events list with a Playback created with type 1, both
 * built from the same camera pair at construction.
 */
package com.tutk.kalaymodule.avmodule.service;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.Service;
import com.tutk.kalaymodule.avmodule.feature.EventsList;
import com.tutk.kalaymodule.avmodule.feature.Playback;

public class Events extends Service {

    /**
     * Passed to Playback as its type; CloudEvents passes 2 for its own Playback.
     */
    public final int playbackType = 1;

    public Playback playback = null;
    public EventsList eventsList = null;

    public Events(IPCamera camera, Camera mCamera) {
        super("Events");

        playback = new Playback(camera, mCamera, playbackType);
        eventsList = new EventsList(camera, mCamera);
    }

    public EventsList getEventsList() {
        return this.eventsList;
    }

    public Playback getPlayback() {
        return this.playback;
    }
}
