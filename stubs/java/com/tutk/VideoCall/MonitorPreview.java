package com.tutk.VideoCall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tutk.IOTC.Camera;

/**
 * Stand-in for the P2P SDK's local video preview (the vendor library can't be had): the view
 * that sends this phone's camera picture to the attached device during a video call.
 */
public class MonitorPreview extends View {

	private Camera camera;
	private boolean sending;

	public MonitorPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void attachCamera(Camera camera) {
		this.camera = camera;
	}

	public void startSendVideo() {
		if (camera != null && !sending) {
			sending = true;
			camera.sendLocalVideo(true);
		}
	}

	public void stopSendVideo() {
		if (camera != null && sending) {
			sending = false;
			camera.sendLocalVideo(false);
		}
	}

	public boolean isSending() {
		return sending;
	}

	/** Stops sending and lets go of the camera. */
	public void release() {
		stopSendVideo();
		camera = null;
	}
}
