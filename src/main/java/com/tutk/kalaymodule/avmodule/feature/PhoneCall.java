/*
 * Starts a two-way handshake with a device channel and relays the outcome, session loss and device
 * AV requests to a PhoneCallCallback. The constructor registers a single listener for this
 * object's lifetime. call() checks the channel and connection, records the channel in
 * pendingChannels and starts the handshake with the UID and account "admin" on a new thread. The
 * listener turns handshake status into CONNECTED or ERR, session result 11 into DISCONNECTED for
 * each recorded channel, and IO control types 511, 768, 767 and 769 into AVRequestType reports.
 * Every report is delivered on its own thread.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.avmodule.info.AVRequestType;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PhoneCall extends Feature {
	private final String accountName = "admin";

	public static final int DEF_STATUS_DISCONNECTED = 0;
	public static final int DEF_STATUS_CONNECTED = 1;
	public static final int DEF_STATUS_ERR = -1;
	public static final int DEF_STATUS_ERR_DEV_WRONG_CHANNEL = -2;
	public static final int DEF_STATUS_ERR_DEV_NO_CONNECTION = -3;

	private Camera camera = null;
	private AVDelegate delegate = null;
	private PhoneCallCallback callback = null;
	/**
	 * Synchronized set of channels passed to call(); adding a channel twice keeps one entry.
	 * Iteration below locks on the set, as Collections.synchronizedSet requires.
	 */
	private Set<Integer> pendingChannels = Collections.synchronizedSet(new HashSet<Integer>());

	public PhoneCall(AVDelegate delegate, Camera camera) {
		super("VideoPhone");

		this.camera = new WeakReference<>(camera).get();
		this.delegate = new WeakReference<>(delegate).get();

		// The listener field is declared further down, but field initializers run before this
		// constructor body, so it is already set here.
		this.camera.registerClientIOTCListener(listener);

	}

	/**
	 * A channel rejected by the delegate reports -2, and a channel without a connection reports
	 * -3; otherwise the outcome arrives later through onTwoWayHandShakingStatus.
	 */
	public void call(final int channel) {
		if (!delegate.checkChannel(channel)) {
			reportResponse(channel, callback, PhoneCall.DEF_STATUS_ERR_DEV_WRONG_CHANNEL);
			return;
		}
		if (!camera.isConnected(channel)) {
			reportResponse(channel, callback, PhoneCall.DEF_STATUS_ERR_DEV_NO_CONNECTION);
			return;
		}
		pendingChannels.add(channel);
		new Thread(new Runnable() {
			@Override
			public void run() {
				camera.doStartTwoWayHandShaking(channel, delegate.getUID(), accountName);
			}
		}).start();
	}

	/**
	 * reportResponse and reportAVRequest capture the callback at the time of each report, so
	 * reports made before this is set are skipped.
	 */
	public void setPhoneCallCallback(PhoneCallCallback callback) {
		this.callback = new WeakReference<>(callback).get();
	}

    private ClientIOTCListener listener = new ClientIOTCListener() {

		@Override
		public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		}

		@Override
		public void receiveSessionInfo(Camera camera, int resultCode) {
			if (!camera.equals(PhoneCall.this.camera)) {
				return;
			}
			if (resultCode == 11) {
				// The session dropped: every channel that was called is reported as disconnected.
				new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (pendingChannels) {
							for (Integer ch : pendingChannels) {
								reportResponse(ch, callback, DEF_STATUS_DISCONNECTED);
							}
						}
					}
				}).start();
			}
		}

		@Override
		public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
            // Each of the four reply types reads the first 4 bytes of data; other types are
            // ignored. The value read is passed in the first argument of onDevcieAVRequest.
            int resultCode = 0;
            switch (avIOCtrlMsgType) {
                case 511: {
                    resultCode = int32_t.toInteger(data, 0);
                    reportAVRequest(resultCode, callback, AVRequestType.DEF_TYPE_VIDEO_START);
                    break;
                }
                case 768: {
                    resultCode = int32_t.toInteger(data, 0);
                    reportAVRequest(resultCode, callback, AVRequestType.DEF_TYPE_AUDIO_START);
                    break;
                }
                case 767: {
                    resultCode = int32_t.toInteger(data, 0);
                    reportAVRequest(resultCode, callback, AVRequestType.DEF_TYPE_VIDEO_STOP);
                    break;
                }
                case 769: {
                    resultCode = int32_t.toInteger(data, 0);
                    reportAVRequest(resultCode, callback, AVRequestType.DEF_TYPE_AUDIO_STOP);
                    break;
                }
                default: {
                    break;
                }
            }
		}

		@Override
		public void onTwoWayHandShakingStatus(int resultCode, final int errCode)throws InterruptedException {
			// errCode 1004 maps to DEF_STATUS_CONNECTED and any other value to DEF_STATUS_ERR;
			// resultCode is passed as the channel of the response.
			new Thread(new  Runnable(){
				@Override
				public void run(){
					if(errCode == 1004){
						reportResponse(resultCode, callback, DEF_STATUS_CONNECTED);
					}else{
						reportResponse(resultCode, callback, DEF_STATUS_ERR);
					}
				}
			}).start();
		}

    };

	private void reportResponse(final int channel, final PhoneCallCallback phoneCallback, final int resultCode){
		new Thread(new Runnable(){
			@Override
			public void run(){
				if(phoneCallback!=null)
					phoneCallback.getResponse(delegate,channel,resultCode);
			}
		}).start();
	}

	private void reportAVRequest(final int channel, final PhoneCallCallback phoneCallback, final AVRequestType resultCode){
		new Thread(new Runnable(){
			@Override
			public void run(){
				if(phoneCallback!=null)
					phoneCallback.onDevcieAVRequest(channel,resultCode);
			}
		}).start();
	}
}
