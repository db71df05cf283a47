/*
 * Starts and stops speaking to the camera on a channel. start checks the channel, the connection
 * and the service bit in that order, then calls startSpeaking. It reports 0 as soon as that call
 * returns, without waiting for any device reply. stop goes straight to stopSpeaking with no
 * checks. Results reach the ErrorsCallback on a new thread.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;

public class Speak extends Feature
{
	public final int serviceMask = 0x0002;

	public Camera camera = null;
	public AVDelegate delegate = null;
	
	public Speak(AVDelegate delegate, Camera camera)
	{
		super(Speak.class.getSimpleName());

		WeakReference<Camera> wrmCamera = new WeakReference<Camera>(camera);
    	this.camera = wrmCamera.get();
    	
    	WeakReference<AVDelegate> wrmDelegate = new WeakReference<AVDelegate>(delegate);
        this.delegate = wrmDelegate.get();
	}

	public boolean getSupported(int channel)
	{
		// Uses the literal 0x0002, equal to serviceMask; true only when that bit is clear.
		return ((camera.getChannelServiceType(channel) & 0x0002) == 0);
	}
	
	public void start(final int channel, final int requestId, final ErrorsCallback callback)
	{
		if (!delegate.checkChannel(channel)) { // Channel error
			postError(requestId, callback, -30010);
			return ;
		}
		
		if (!camera.isConnected(channel)) { // No connection
			postError(requestId, callback, -30007);
    		return ;
    	}
    	
    	if ((camera.getChannelServiceType(channel) & serviceMask) != 0) { // no supported
    		postError(requestId, callback, -30009);
    		return ;
    	}

		camera.startSpeaking(channel);
		
		postError(requestId, callback, 0);
	}
	
	public void stop(final int channel)
	{
		camera.stopSpeaking(channel);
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
