/*
 * Formats the device's external storage and reports the outcome through an ErrorsCallback. format
 * works only on channel 0 and storage index 0. It checks the connection and the service bit,
 * registers a listener, then sends the format request. The listener maps the reply's status byte
 * to a result code and unregisters itself. No timeout is armed, so without a reply the callback is
 * not called.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;

public class SDCardFormat extends Feature
{
	/**
	 * When this bit is set in channel 0's service type, format reports -30009 and getSupported
	 * returns false.
	 */
	public final int serviceMask = 0x0100;
	public final int channel = 0;
	public final int storageIndex = 0;
	/**
	 * Status the device sends when busy. It is compared with a signed byte, so 0xFE in the reply
	 * equals -2 and maps to -40015.
	 */
	public final int busyStatus = -2;
	
	public Camera camera = null;
	public AVDelegate delegate = null;

	public SDCardFormat(AVDelegate delegate, Camera camera) 
	{
		super(SDCardFormat.class.getSimpleName());

		WeakReference<Camera> wrmCamera = new WeakReference<Camera>(camera);
    	this.camera = wrmCamera.get();
    	
    	WeakReference<AVDelegate> wrmDelegate = new WeakReference<AVDelegate>(delegate);
        this.delegate = wrmDelegate.get();
	}
	
	public void format(final int requestId, final ErrorsCallback callback) 
	{
		// There is no delegate.checkChannel here because the channel is fixed at 0.
		if (!camera.isConnected(channel)) {
    		deliverError(this, requestId, callback, -30007);
    		return ;
    	}
    	
    	if ((camera.getChannelServiceType(channel) & serviceMask) != 0) { // no supported
    		deliverError(this, requestId, callback, -30009);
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
				if (!camera.equals(getCamera(SDCardFormat.this))) 
					return;
				
				if (avIOCtrlMsgType == 897) 
				{
					// The status is the byte at offset 4, so at least 5 bytes are needed; 0 means
					// success, busyStatus gives -40015 and any other value -40003.
					if (data == null || data.length < 5)
						return;
					
					byte result = data[4];
					
					if (result == 0) {
						deliverError(SDCardFormat.this, requestId, callback, 0);
					} else if (result == busyStatus) {
						deliverError(SDCardFormat.this, requestId, callback, -40015);
					} else  {
						deliverError(SDCardFormat.this, requestId, callback, -40003);
					}
					
					getCamera(SDCardFormat.this).unregisterClientIOTCListener(this);
				}
			}
			
			@Override
			public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
				
			}
			
			@Override
			public void onTwoWayHandShakingStatus(int time, int isUDPTransmission) throws InterruptedException {

			}
		});
		
		camera.sendIOCtrl(0, 896, AVIOCTRLDEFs.SMsgAVIoctrlFormatExtStorageReq.parseContent(storageIndex));
	}

	public boolean getSupported()
	{
		return ((camera.getChannelServiceType(channel) & serviceMask) == 0);
	}
	
	public static Camera getCamera(SDCardFormat sdcardFormat) 
	{
		return sdcardFormat.camera;
	}
	
	public static void deliverError(SDCardFormat sdcardFormat, final int requestId, final ErrorsCallback callback, final int resultId) 
	{
		sdcardFormat.postError(requestId, callback, resultId);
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
}
