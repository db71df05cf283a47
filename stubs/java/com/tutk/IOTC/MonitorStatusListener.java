package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's monitor listener (the vendor library can't be had): the size the
 * hardware decoder of a Monitor found, or that it can't decode.
 */
public interface MonitorStatusListener {
	void getFrameSizeFromHWCodec(Camera camera, int channel, int width, int height);

	void getHWUnavailable(Camera camera, int channel);
}
