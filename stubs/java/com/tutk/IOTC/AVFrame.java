package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's received video frame (the vendor library can't be had): what the
 * hardware-decoding path gets, the frame's number, size and time and its picture.
 */
public class AVFrame {
	public final long frameNo;
	public final int width;
	public final int height;
	public final long timestamp;
	final int[] pixels;

	AVFrame(long frameNo, int width, int height, long timestamp, int[] pixels) {
		this.frameNo = frameNo;
		this.width = width;
		this.height = height;
		this.timestamp = timestamp;
		this.pixels = pixels;
	}
}
