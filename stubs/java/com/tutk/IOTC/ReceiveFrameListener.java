package com.tutk.IOTC;

import android.graphics.Bitmap;

/**
 * Stand-in for the P2P SDK's frame listener (the vendor library can't be had): decoded frames
 * (software decoding), frames handed to the hardware decoder, and the stream figures.
 */
public interface ReceiveFrameListener {
	void receiveFrameData(Camera camera, int channel, Bitmap frame);

	int receiveFrameDataForMediaCodec(Camera camera, int channel, AVFrame frame);

	void receiveFrameInfo(Camera camera, int channel, long bitRate, int frameRate, int onlineNumber,
			int frameCount, int incompleteFrameCount, long timestamp);
}
