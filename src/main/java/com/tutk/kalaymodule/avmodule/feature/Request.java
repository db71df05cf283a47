/*
 * Asks the device whether it supports a message type, and sends raw IO control commands, reporting
 * results asynchronously. Both methods first check the channel and the connection, then register a
 * listener on the camera before sending so the reply cannot be missed. The listener unregisters
 * itself after its matching reply. Neither path arms a timeout, so while no matching reply arrives
 * the listener stays registered and the callback is not called. Results reach callbacks on new
 * threads through the static deliver helpers.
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

public class Request extends Feature
{
	public final int serviceMask = 0x0001;
	
	public Camera camera = null;
	public AVDelegate delegate = null;
	
	public Request(AVDelegate delegate, Camera camera)
	{
		super(Request.class.getSimpleName());

		WeakReference<Camera> wrmCamera = new WeakReference<Camera>(camera);
    	this.camera = wrmCamera.get();
    	
    	WeakReference<AVDelegate> wrmDelegate = new WeakReference<AVDelegate>(delegate);
        this.delegate = wrmDelegate.get();
	}
	
	/**
	 * The query goes out on AV channel 0 and carries channel and messageType in its payload; the
	 * result under requestId is 0 if supported, -30009 if not, or -30010/-30007 from the early
	 * checks.
	 */
	public void querySupported(final int channel, final int messageType, final int requestId, final ErrorsCallback callback)
	{
		if (!delegate.checkChannel(channel)) {
			deliverError(this, requestId, callback, -30010);
			return ;
		}
		
		if (!camera.isConnected(channel)) {
			deliverError(this, requestId, callback, -30007);
    		return ;
    	}
    	
		camera.registerClientIOTCListener(new ClientIOTCListener() 
		{
			@Override
			public void receiveSessionInfo(Camera camera, int resultCode) {
				
			}
			
			@Override
			public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) 
			{
				if (!camera.equals(getCamera(Request.this))) 
					return;
				
				if (avIOCtrlMsgType == 813) 
				{
					// Reply layout: channel at offset 0, queried message type at 4 and a support
					// flag byte at 8, so at least 9 bytes. Both fields must match this call, which
					// leaves replies for other queries to their own listeners; only a flag of
					// exactly 1 counts as supported.
					if (data == null || data.length < 9)
						return;
					
					int querychannel = int32_t.toInteger(data, 0);
					int queryMessageType = int32_t.toInteger(data, 4);
					byte querySupported = data[8];
					
					if (queryMessageType == messageType && querychannel == channel) 
					{
						if (querySupported == 1) {
		                	deliverError(Request.this, requestId, callback, 0);
						} else {
							deliverError(Request.this, requestId, callback, -30009);
						}

		    			getCamera(Request.this).unregisterClientIOTCListener(this);
					}
				}
			}
			
			@Override
			public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
				
			}
			
			@Override
			public void onTwoWayHandShakingStatus(int time, int isUDPTransmission) throws InterruptedException {

			}
		});
		
		camera.sendIOCtrl(0, 812, AVIOCTRLDEFs.SMsgAVIoctrlCheckSupportMessageTypeReq.parseContent(channel, messageType));
	}
	
	public void sendCommand(final int channelIndex, final int ioType, final int messageType, final byte[] data, final RequestCallback callback) 
	{
		// A null payload is refused with -10029 before the channel and connection checks, and with
		// a null result.
		if (data == null) {
			postResponse(callback, channelIndex, -10029, messageType, null);
			return ;
		}
		
		if (!delegate.checkChannel(channelIndex)) {
			postResponse(callback, channelIndex, -30010, messageType, null);
			return ;
		}
		
		if (!camera.isConnected(channelIndex)) {
			postResponse(callback, channelIndex, -30007, messageType, null);
    		return ;
    	}
		
		camera.registerClientIOTCListener(new ClientIOTCListener() 
		{
			@Override
			public void receiveSessionInfo(Camera camera, int resultCode) {
				
			}
			
			@Override
			public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) 
			{
				if (!camera.equals(getCamera(Request.this))) 
					return;
				
				// A reply completes the wait only when it comes on channelIndex and has type
				// messageType; ioType, the sent type, is not used for matching.
				if (avChannel == channelIndex) 
				{
					if (avIOCtrlMsgType == messageType) 
					{
						deliverResponse(Request.this, callback, channelIndex, 0, avIOCtrlMsgType, data);
						
		    			getCamera(Request.this).unregisterClientIOTCListener(this);
					}
				}
			}
			
			@Override
			public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
				
			}
			
			@Override
			public void onTwoWayHandShakingStatus(int time, int isUDPTransmission) throws InterruptedException {

			}
		});
		
		camera.sendIOCtrl(channelIndex, ioType, data);
	}
	
	public static Camera getCamera(Request request) 
	{
		return request.camera;
	}
	
	public static void deliverError(Request request, final int requestId, final ErrorsCallback callback, final int resultId) 
	{
		request.postError(requestId, callback, resultId);
	}
	
	public static void deliverResponse(Request request, final RequestCallback callback, final int channelIndex, final int errorId, final int messageType, final byte[] result)
	{
		request.postResponse(callback, channelIndex, errorId, messageType, result);
	}
	
	private void postError(final int requestId, final ErrorsCallback callback, final int resultId)
	{
		new Thread(new Runnable() {
			@Override
			public void run() 
			{
				if (callback != null)
				{
					callback.getErrors(requestId, resultId);
				}
			}
		}).start();
	}
	
	/**
	 * The parameter named delegate is the RequestCallback, not the delegate field; if it is null
	 * the response is dropped.
	 */
	private void postResponse(final RequestCallback delegate, final int channelIndex, final int errorId, final int messageType, final byte[] result)
	{
		new Thread(new Runnable() {
			@Override
			public void run() 
			{
				if (delegate != null)
				{
					delegate.getResponse(channelIndex, errorId, messageType, result);
				}
			}
		}).start();
	}
}
