package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.info.AVRequestType;

/**
 * Call state changes of PhoneCall, and the device's requests to start or stop video and audio.
 */
public interface PhoneCallCallback {

    void getResponse(AVDelegate delegate, int channel, int status);

    void onDevcieAVRequest(int channel, AVRequestType requestType);
}
