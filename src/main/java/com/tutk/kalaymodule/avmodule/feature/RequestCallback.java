package com.tutk.kalaymodule.avmodule.feature;

/**
 * Reply to Request.sendCommand: the payload of the awaited message type, or null on an error.
 */
public interface RequestCallback {

    void getResponse(int channel, int errorCode, int messageType, byte[] data);
}
