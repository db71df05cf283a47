/*
 * Wraps one channel number set at construction; the -1 field initializer is always overwritten by
 * the constructor, so it is never observed through getChannel.
 */
package com.tutk.kalaymodule.avmodule.object;

public class CellSiteClient {

    public int channel = -1;

    public CellSiteClient(int channel) {
        this.channel = channel;
    }

    public int getChannel() {

        return this.channel;
    }
}
