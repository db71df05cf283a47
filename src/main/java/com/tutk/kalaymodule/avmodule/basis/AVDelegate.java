package com.tutk.kalaymodule.avmodule.basis;

/**
 * What a feature asks of the accessory it serves: whether a channel is known, and the UID.
 */
public interface AVDelegate {

    boolean checkChannel(int channel);

    String getUID();
}
