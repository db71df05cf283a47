/*
 * Service named LiveView that creates speaking, listening and display features for live viewing at
 * construction. Unlike the other services here, it gives them an AVDelegate instead of an
 * IPCamera, together with the Camera.
 */
package com.tutk.kalaymodule.avmodule.service;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Service;
import com.tutk.kalaymodule.avmodule.feature.DisplayMonitor;
import com.tutk.kalaymodule.avmodule.feature.Listen;
import com.tutk.kalaymodule.avmodule.feature.Speak;

public class LiveView extends Service {

    /**
     * Fields start null but are set in the constructor, so the getters return these instances from
     * then on.
     */
    public Speak speak = null;
    public Listen listen = null;
    public DisplayMonitor displayMonitor = null;

    public LiveView(AVDelegate mDelegate, Camera mCamera) {
        super("LiveView");

        speak = new Speak(mDelegate, mCamera);
        listen = new Listen(mDelegate, mCamera);
        displayMonitor = new DisplayMonitor(mDelegate, mCamera);
    }

    public DisplayMonitor getDisplayMonitor() {
        return this.displayMonitor;
    }

    public Listen getListen() {
        return this.listen;
    }

    public Speak getSpeak() {
        return this.speak;
    }
}
