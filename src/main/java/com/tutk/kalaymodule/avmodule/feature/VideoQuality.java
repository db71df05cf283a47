/*
 * Reads and sets a channel's stream quality on a 1-5 scale where 5 is best, translating to and
 * from the device's reversed scale where 1 is best. Both calls run the delegate's channel check,
 * the connection check and a service bit 13 test, and report a fixed error code on the first
 * failure. Otherwise they register a one-shot listener before sending the request, so the reply
 * cannot be missed. The get reply is matched by channel; the set reply is matched by message type
 * only. Results are delivered on newly started threads.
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

public class VideoQuality extends Feature {
	public static final int DEF_QUALITY_ERR		= -1;
	public static final int DEF_QUALITY_MIN		= 1;
	public static final int DEF_QUALITY_LOW		= 2;
	public static final int DEF_QUALITY_MID		= 3;
	public static final int DEF_QUALITY_HIGH	= 4;
	public static final int DEF_QUALITY_MAX		= 5;

	/**
	 * Bit 13 (value 8192) of the service type; when it is set the calls report -30009 and
	 * getSupported returns false.
	 */
	public final int serviceFlag = 1<<13;
	public final int channel = 0;

	public Camera camera = null;
	public AVDelegate delegate = null;

	public static Camera getCamera(VideoQuality videoQuality) {
		return videoQuality.camera;
	}

	public VideoQuality(AVDelegate delegate, Camera camera) {
		super("VideoQuality");

		this.camera = new WeakReference<>(camera).get();
		this.delegate = new WeakReference<>(delegate).get();
	}

	public boolean getSupported(int channelID) {
		return (camera.getChannelServiceType(channelID) & serviceFlag) == 0;
	}

	public void queryQuality(final int channelIndex, final VideoQualityCallback callback) {
		if (!delegate.checkChannel(channelIndex)) {
			postQuality(channelIndex, callback, -30010, DEF_QUALITY_ERR);
			return;
		}

		if(!camera.isConnected(channelIndex)) {
			postQuality(channelIndex, callback, -30007, DEF_QUALITY_ERR);
			return;
		}

		if((camera.getChannelServiceType(channelIndex)&serviceFlag) != 0) {
			postQuality(channelIndex, callback, -30009, DEF_QUALITY_ERR);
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
				if(camera.equals(VideoQuality.getCamera(VideoQuality.this)))
					// response to the get stream control request
					if(msgType == 803) {
						// Needs 5 bytes, a 4-byte channel followed by the device's quality byte;
						// shorter replies leave the listener registered.
						if (bytes == null || bytes.length < 5)
							return;

						int channel = int32_t.toInteger(bytes, 0);
						byte mode = bytes[4];

						if(channel == channelIndex) {
							// the device counts quality in reverse order (1 is the highest)
							int quality = DEF_QUALITY_MAX;
							// Device value 1 becomes DEF_QUALITY_MAX (5) and device value 5
							// becomes DEF_QUALITY_MIN (1); any other byte, such as 0 or 6, is
							// reported as DEF_QUALITY_MAX.
							switch(mode) {
								case 1: quality = DEF_QUALITY_MAX; break;
								case 2: quality = DEF_QUALITY_HIGH; break;
								case 3: quality = DEF_QUALITY_MID; break;
								case 4: quality = DEF_QUALITY_LOW; break;
								case 5: quality = DEF_QUALITY_MIN; break;
								default: quality = DEF_QUALITY_MAX; break;
							}

							reportQuality(VideoQuality.this, channelIndex, callback, 0, quality);
							VideoQuality.getCamera(VideoQuality.this).unregisterClientIOTCListener(this);
						}
					}
			}
		});

		// Sent on AV channel 0, with the target channel in the payload.
		camera.sendIOCtrl(0, 802,
						  AVIOCTRLDEFs.SMsgAVIoctrlGetStreamCtrlReq.parseContent(channelIndex));
	}

	public void setQuality(final int channelIndex, int videoQuality, final int requestID, final ErrorsCallback callback) {
		// Rejects values outside 1..5 with -10023 before any camera call, so the conversion switch
		// below always finds a case.
		if (videoQuality > DEF_QUALITY_MAX || videoQuality < DEF_QUALITY_MIN) {
			postError(requestID, callback, -10023);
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
				if(camera.equals(VideoQuality.getCamera(VideoQuality.this)))
					// response to the set stream control request
					if(msgType == 801) {
						// This reply carries only a 4-byte result and no channel, so it is not
						// matched to channelIndex; any 801 reply of at least 4 bytes from this
						// camera completes the request.
						if (bytes == null || bytes.length < 4)
							return;

						int result = int32_t.toInteger(bytes, 0);

						// Result 0 maps to error 0; any nonzero result maps to -40010.
						if (result == 0) {
							reportError(VideoQuality.this, requestID, callback, 0);
						} else {
							reportError(VideoQuality.this, requestID, callback, -40010);
						}
						VideoQuality.getCamera(VideoQuality.this).unregisterClientIOTCListener(this);
					}
			}
		});

		// convert to the device's reverse quality order
		switch (videoQuality) {
			// Example: DEF_QUALITY_HIGH (4) is sent as 2 and DEF_QUALITY_MIN (1) as 5, i.e. device
			// value = 6 - quality, the inverse of the mapping in the query listener.
			case VideoQuality.DEF_QUALITY_MIN:
				videoQuality = 5;
				break;
			case VideoQuality.DEF_QUALITY_LOW:
				videoQuality = 4;
				break;
			case VideoQuality.DEF_QUALITY_MID:
				videoQuality = 3;
				break;
			case VideoQuality.DEF_QUALITY_HIGH:
				videoQuality = 2;
				break;
			case VideoQuality.DEF_QUALITY_MAX:
				videoQuality = 1;
				break;
		}

		// After the conversion the value is 1..5, so the byte cast keeps it intact.
		camera.sendIOCtrl(0, 800,
						  AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(channelIndex, (byte)videoQuality));
	}

	/**
	 * The listener always passes error 0 with a value already mapped onto the 1-5 scale.
	 */
	public static void reportQuality(VideoQuality videoQuality, int channel, VideoQualityCallback vqc, int error, int quality) {
		videoQuality.postQuality(channel, vqc, error, quality);
	}

	public static void reportError(VideoQuality videoQuality, int requestID, ErrorsCallback callback, int error) {
		videoQuality.postError(requestID, callback, error);
	}

	private void postError(final int requestID, final ErrorsCallback errorsCallback, final int error) {
		Thread t = new Thread(new Runnable() {
			@Override public void run() {
				if (errorsCallback != null)
					errorsCallback.getErrors(requestID, error);
			}
		});
		t.start();
	}

	/**
	 * Each report starts its own thread; with a null callback that thread does nothing.
	 */
	private void postQuality(final int channel, final VideoQualityCallback videoQualityCallback,
							 final int error, final int quality) {
		Thread t = new Thread(new Runnable() {
			@Override public void run() {
				if (videoQualityCallback != null)
					videoQualityCallback.getQuality(channel, error, quality);
			}
		});
		t.start();
	}
}
