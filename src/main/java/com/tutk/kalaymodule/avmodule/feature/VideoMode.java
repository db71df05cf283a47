/*
 * Reads and sets a camera channel's video mode (normal, flip, mirror or both) through an
 * IO-control request/reply exchange. Each public call runs the delegate's channel check, then the
 * camera connection check, then a service-type bit test, and reports a fixed error code on the
 * first one that fails. When all pass, it registers a one-shot listener on the camera before
 * sending the request, so a reply cannot arrive before a listener exists. The listener reports the
 * reply and unregisters itself. Every result reaches the caller on a newly started thread, never
 * on the calling thread.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;

public class VideoMode extends Feature {
	public static final int DEF_MODE_NORMAL		= 0x00;
	public static final int DEF_MODE_FLIP			= 0x01;
	public static final int DEF_MODE_MIRROR		= 0x02;
	public static final int DEF_MODE_FLIP_MIRROR	= 0x03;
	public static final int DEF_MODE_ERR			= -1;

	/**
	 * Bit 9 (value 512) of the channel's service type; when it is set the feature is treated as
	 * unavailable, e.g. a service type of 0x200 makes both calls report -30009.
	 */
	public final int serviceFlag = 1<<9;
	public final int channel = 0;

	public Camera camera = null;
	public AVDelegate delegate = null;

	public static Camera getCamera(VideoMode videoMode) {
		return videoMode.camera;
	}

	public VideoMode(AVDelegate delegate, Camera camera) {
		super("VideoMode");

		this.camera = new WeakReference<>(camera).get();
		this.delegate = new WeakReference<>(delegate).get();
	}

	/**
	 * True exactly when bit 9 is clear, which is the same test the query and set methods apply
	 * before they report -30009.
	 */
	public boolean getSupported(int channelID) {
		return (camera.getChannelServiceType(channelID) & serviceFlag) == 0;
	}

	public void queryVideoMode(final int channelIndex, final VideoModeCallback callback) {
		if (!delegate.checkChannel(channelIndex)) {
			postVideoMode(channelIndex, callback, -30010, DEF_MODE_ERR);
			return;
		}

		if(!camera.isConnected(channelIndex)) {
			postVideoMode(channelIndex, callback, -30007, DEF_MODE_ERR);
			return;
		}

		if((camera.getChannelServiceType(channelIndex)&serviceFlag) != 0) {
			postVideoMode(channelIndex, callback, -30009, DEF_MODE_ERR);
			return;
		}

		// Registered before sendIOCtrl so that a fast reply is not missed.
		camera.registerClientIOTCListener(new ClientIOTCListener() {
			@Override public void receiveSessionInfo(Camera camera, int i) {
			}

			@Override public void receiveChannelInfo(Camera camera, int i, int i1) {
			}

			@Override public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {
			}

			@Override public void receiveIOCtrlData(Camera camera, int i, int msgType, byte[] bytes) {
				// Filters events to this feature's camera; the field is read through getCamera
				// because the listener parameter shadows the name camera.
				if(camera.equals(VideoMode.getCamera(VideoMode.this)))
					// response to the get video mode request
					if(msgType == 883) {
						// A reply shorter than 5 bytes is ignored and the listener stays
						// registered, waiting for another.
						if (bytes == null || bytes.length < 5)
							return;

						// Bytes 0-3 carry the channel and byte 4 the mode, which is passed on
						// unchanged as the reported mode.
						int channel = int32_t.toInteger(bytes, 0);
						byte mode = bytes[4];

						// Replies for other channels are skipped, so queries on different channels
						// can each wait on their own listener.
						if(channel == channelIndex) {
							reportVideoMode(VideoMode.this, channelIndex, callback, 0, mode);
							VideoMode.getCamera(VideoMode.this).unregisterClientIOTCListener(this);
						}
					}
			}
		});

		// The request always goes out on AV channel 0; the target channel travels inside the
		// payload.
		camera.sendIOCtrl(0, 882,
						  AVIOCTRLDEFs.SMsgAVIoctrlGetVideoModeReq.parseContent(channelIndex));
	}

	public void setVideoMode(final int channelIndex, int videoMode, final int requestID, final ErrorsCallback callback) {
		// Accepts only 0 to 3, the four DEF_MODE values; e.g. 4 or DEF_MODE_ERR reports -10018
		// without touching the camera.
		if(videoMode<DEF_MODE_NORMAL || videoMode>DEF_MODE_FLIP_MIRROR) {
			postError(requestID, callback, -10018);
			return;
		}

		if (!delegate.checkChannel(channelIndex)) {
			postError(requestID, callback, -30010);
			return;
		}

		if(!camera.isConnected(channelIndex)) {
			postError(requestID, callback, -30007);
			return;
		}

		if((camera.getChannelServiceType(channelIndex)&serviceFlag) != 0) {
			postError(requestID, callback, -30009);
			return;
		}

		camera.registerClientIOTCListener(new ClientIOTCListener() {
			@Override public void receiveSessionInfo(Camera camera, int i) {
			}

			@Override public void receiveChannelInfo(Camera camera, int i, int i1) {
			}

			@Override public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {
			}

			@Override public void receiveIOCtrlData(Camera camera, int i, int msgType, byte[] bytes) {
				if(camera.equals(VideoMode.getCamera(VideoMode.this)))
					// response to the set video mode request
					if(msgType == 881) {
						if (bytes == null || bytes.length < 5)
							return;

						int channel = int32_t.toInteger(bytes, 0);
						byte result = bytes[4];

						if(channel == channelIndex) {
							// A zero result byte maps to error 0; any other value maps to -40006.
							if (result == (byte)0x00) {
								reportError(VideoMode.this, requestID, callback, 0);
							} else {
								reportError(VideoMode.this, requestID, callback, -40006);
							}
							VideoMode.getCamera(VideoMode.this).unregisterClientIOTCListener(this);
						}
					}
			}
		});

		camera.sendIOCtrl(0, 880,
						  AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(channelIndex, (byte)videoMode));
	}

	/**
	 * The listener passes error 0 and the raw reply byte, so a byte above 0x7F arrives
	 * sign-extended, e.g. 0xFF as -1.
	 */
	public static void reportVideoMode(VideoMode videoMode, int channel, VideoModeCallback vmc, int error, int mode) {
		videoMode.postVideoMode(channel, vmc, error, mode);
	}

	public static void reportError(VideoMode videoMode, int requestID, ErrorsCallback callback, int error) {
		videoMode.postError(requestID, callback, error);
	}

	/**
	 * Starts a fresh thread per report, so callbacks may run in any order relative to each other
	 * and to the caller; a null callback makes the thread do nothing.
	 */
	private void postError(final int requestID, final ErrorsCallback errorsCallback, final int error) {
		Thread t = new Thread(new Runnable() {
			@Override public void run() {
				if (errorsCallback != null)
					errorsCallback.getErrors(requestID, error);
			}
		});
		t.start();
	}

	private void postVideoMode(final int channel, final VideoModeCallback videoModeCallback,
							   final int error, final int mode) {
		Thread t = new Thread(new Runnable() {
			@Override public void run() {
				if (videoModeCallback != null)
					videoModeCallback.getVideoMode(channel, error, mode);
			}
		});
		t.start();
	}
}
