/*
 * Bundles fourteen device configuration features under a service named DevSettings. Every feature
 * is created in the constructor from the same IPCamera and Camera pair, so each getter returns a
 * non-null instance unless its public field is later reassigned. Callers reach a feature through
 * its getter and drive it directly; this class adds no coordination between the features and keeps
 * no state of its own beyond them.
 */
package com.tutk.kalaymodule.avmodule.service;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.Service;
import com.tutk.kalaymodule.avmodule.feature.Brightness;
import com.tutk.kalaymodule.avmodule.feature.Contrast;
import com.tutk.kalaymodule.avmodule.feature.Cruise;
import com.tutk.kalaymodule.avmodule.feature.EnvironmentMode;
import com.tutk.kalaymodule.avmodule.feature.MotionDetect;
import com.tutk.kalaymodule.avmodule.feature.PTZControl;
import com.tutk.kalaymodule.avmodule.feature.Password;
import com.tutk.kalaymodule.avmodule.feature.Preset;
import com.tutk.kalaymodule.avmodule.feature.RecordMode;
import com.tutk.kalaymodule.avmodule.feature.SDCardFormat;
import com.tutk.kalaymodule.avmodule.feature.TimeZone;
import com.tutk.kalaymodule.avmodule.feature.VideoMode;
import com.tutk.kalaymodule.avmodule.feature.VideoQuality;
import com.tutk.kalaymodule.avmodule.feature.WiFiConfig;

public class DevSettings extends Service {

    /**
     * Each field starts null and is set in the constructor. The fields are public, so outside code
     * can replace a feature, and the matching getter will then return the replacement.
     */
    public Password password = null;
    public SDCardFormat sdCardFormat = null;
    public RecordMode recordMode = null;
    public PTZControl ptzControl = null;
    public EnvironmentMode environmentMode = null;
    public VideoMode videoMode = null;
    public Preset preset = null;
    public Cruise cruise = null;
    public Brightness brightness = null;
    public Contrast contrast = null;
    public TimeZone timeZone = null;
    public VideoQuality videoQuality = null;
    public MotionDetect motionDetect = null;
    public WiFiConfig wifiConfig = null;

    public DevSettings(IPCamera camera, Camera mCamera) {
        super("DevSettings");

        // Both arguments are passed unchanged to every feature, so all fourteen act on the same
        // camera objects.
        password = new Password(camera, mCamera);
        sdCardFormat = new SDCardFormat(camera, mCamera);
        recordMode = new RecordMode(camera, mCamera);
        ptzControl = new PTZControl(camera, mCamera);
        environmentMode = new EnvironmentMode(camera, mCamera);
        videoMode = new VideoMode(camera, mCamera);
        preset = new Preset(camera, mCamera);
        cruise = new Cruise(camera, mCamera);
        brightness = new Brightness(camera, mCamera);
        contrast = new Contrast(camera, mCamera);
        timeZone = new TimeZone(camera, mCamera);
        videoQuality = new VideoQuality(camera, mCamera);
        motionDetect = new MotionDetect(camera, mCamera);
        wifiConfig = new WiFiConfig(camera, mCamera);
    }

    /**
     * Each getter returns the held feature instance itself, so changes made through it are seen by
     * every other holder of this service.
     */
    public Brightness getBrightness() {
        return this.brightness;
    }

    public Contrast getContrast() {
        return this.contrast;
    }

    public Cruise getCruise() {
        return this.cruise;
    }

    public EnvironmentMode getEnvironmentMode() {
        return this.environmentMode;
    }

    public MotionDetect getMotionDetect() {
        return this.motionDetect;
    }

    public PTZControl getPTZControl() {
        return this.ptzControl;
    }

    public Password getPassword() {
        return this.password;
    }

    public Preset getPreset() {
        return this.preset;
    }

    public RecordMode getRecordMode() {
        return this.recordMode;
    }

    public SDCardFormat getSDCardFormat() {
        return this.sdCardFormat;
    }

    public TimeZone getTimeZone() {
        return this.timeZone;
    }

    public VideoMode getVideoMode() {
        return this.videoMode;
    }

    public VideoQuality getVideoQuality() {
        return this.videoQuality;
    }

    public WiFiConfig getWiFiConfig() {
        return this.wifiConfig;
    }

}
