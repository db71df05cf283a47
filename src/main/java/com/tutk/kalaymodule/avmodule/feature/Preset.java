/*
 * Checks preset support, moves a channel to a preset position and saves the current one, for
 * positions 0–3. getSupported and setPosition each register a one-off anonymous listener, send a
 * request on session 0, and let the listener report and unregister itself on the matching reply.
 * moveToPosition sends its request and reports 0 immediately without waiting for a reply. All
 * results go through postError on a new thread, keyed by the caller's tag.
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

public class Preset extends Feature {
	public final static int DEF_POSITION_FIRST = 0;
	public final static int DEF_POSITION_SECOND = 1;
	public final static int DEF_POSITION_THIRD = 2;
	public final static int DEF_POSITION_FOURTH = 3;

	private final int defaultPresetType = 1;
	private final int defaultPresetPosition = 0;

	private Camera camera = null;
	private AVDelegate delegate = null;

	public Preset(AVDelegate delegate, Camera camera) {
		super("Preset");

		this.camera = new WeakReference<>(camera).get();
		this.delegate = new WeakReference<>(delegate).get();
	}

	/**
	 * Fails with -30010 for a channel the delegate rejects and -30007 without a connection.
	 * Otherwise it asks the device whether message type 1088, the type setPosition sends, is
	 * supported.
	 */
	public void getSupported(final int channel, final int tag, final ErrorsCallback callback) {
		if (!delegate.checkChannel(channel)) {
			postError(tag, callback, -30010);
			return;
		}
		if (!camera.isConnected(channel)) {
			postError(tag, callback, -30007);
			return;
		}
		camera.registerClientIOTCListener(new ClientIOTCListener() {
			@Override
			public void receiveSessionInfo(Camera camera, int resultCode) {
			}

			@Override
			public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

			}

			@Override
			public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
				if (!camera.equals(Preset.this.camera)) {
					return;
				}

				// Reply 813 layout: channel in bytes 0–3, queried type in bytes 4–7, support flag
				// in byte 8.
				if (avIOCtrlMsgType == 813) {
					int respChannel = int32_t.toInteger(data, 0);
					int msgType = int32_t.toInteger(data, 4);
					byte supportStatus = data[8];
					// A reply for another channel or type returns early and leaves this listener
					// registered, so it keeps waiting for its own reply.
					if (msgType != 1088 || respChannel != channel)
						return;
					// Only a flag of 1 counts as supported (0); any other value gives -30009.
					if (supportStatus == 1) {
						postError(tag, callback, 0);
					} else {
						postError(tag, callback, -30009);
					}
					Preset.this.camera.unregisterClientIOTCListener(this);
				}
			}

			@Override
			public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {

			}
		});
		// Sent after the listener is registered, so a fast reply cannot arrive before anything is
		// listening.
		camera.sendIOCtrl(0, 812, AVIOCTRLDEFs.SMsgAVIoctrlCheckSupportMessageTypeReq.parseContent(channel, 1088));
	}

	/**
	 * Index must be 0–3, checked before the channel, else -10019. The 0 posted after sending means
	 * only that the request went out.
	 */
	public void moveToPosition(int channel, int index, int tag, ErrorsCallback callback) {
		if (index < DEF_POSITION_FIRST || index > DEF_POSITION_FOURTH) {
			postError(tag, callback, -10019);
			return;
		}
		if (!delegate.checkChannel(channel)) {
			postError(tag, callback, -30010);
			return;
		}
		if (!camera.isConnected(channel)) {
			postError(tag, callback, -30007);
			return;
		}
		camera.sendIOCtrl(0, 1090, AVIOCTRLDEFs.SMsgAVIoctrlGetPresetReq.parseContent(channel, index));
		postError(tag, callback, 0);
	}

	public void setPosition(final int channel, final int index, final int tag, final ErrorsCallback callback) {
		if (index < DEF_POSITION_FIRST || index > DEF_POSITION_FOURTH) {
			postError(tag, callback, -10019);
			return;
		}
		if (!delegate.checkChannel(channel)) {
			postError(tag, callback, -30010);
			return;
		}
		if (!camera.isConnected(channel)) {
			postError(tag, callback, -30007);
			return;
		}

		// Reply 1089 carries a result in bytes 0–3: 0 gives 0 and anything else gives -40007. The
		// channel is not checked, so any 1089 reply from this camera completes the listener.
		camera.registerClientIOTCListener(new ClientIOTCListener() {
			@Override
			public void receiveSessionInfo(Camera camera, int resultCode) {
			}

			@Override
			public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

			}

			@Override
			public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
				if (!camera.equals(Preset.this.camera)) {
					return;
				}
				if (avIOCtrlMsgType == 1089) {
					int result = int32_t.toInteger(data, 0);
					if (result == 0) {
						postError(tag, callback, 0);
					} else {
						postError(tag, callback, -40007);
					}
					Preset.this.camera.unregisterClientIOTCListener(this);
				}
			}

			@Override
			public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {

			}
		});
		camera.sendIOCtrl(0, 1088, AVIOCTRLDEFs.SMsgAVIoctrlSetPresetReq.parseContent(channel, index));
	}

	/**
	 * The tag is passed as the first argument of getErrors, and a null callback is skipped.
	 */
	private void postError(final int tag, final ErrorsCallback errorsCallback, final int errors){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(errorsCallback!=null)
					errorsCallback.getErrors(tag,errors);
			}
		}).start();
	}
}
