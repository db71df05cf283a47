/*
 * Reads and sets a device's recording mode through IO control messages and reports results
 * asynchronously. Each call checks the channel, the connection and the channel's service bit in
 * that order, and fails early with a result code. Otherwise it registers a listener on the camera,
 * arms a timer for this request, and then sends the request. Whichever comes first, the matching
 * reply or the 20-second timeout, cancels the timer, unregisters the listener and delivers a
 * result on a new thread.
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
import java.util.Timer;
import java.util.TimerTask;

public class RecordMode extends Feature
{
	/**
	 * When this bit is set in the channel's service type, the feature counts as unsupported: the
	 * request methods report -30009 and getSupported returns false.
	 */
	public final int serviceMask = 0x0080;
	public final int channel = 0;
	/**
	 * Seconds before a request reports -40017; it is multiplied by 1000 for Timer.schedule.
	 */
	public final int timeoutSeconds = 20;
	
	/**
	 * Recording mode values; setRecMode accepts only 0 through DEF_MODE_MANUAL (3), so
	 * DEF_MODE_ERR or 4 is refused with -10015.
	 */
	public static final int DEF_MODE_ERR      = -1;
	public static final int DEF_MODE_OFF      = 0;
	public static final int DEF_MODE_FULLTIME = 1;
	public static final int DEF_MODE_ALARM    = 2;
	public static final int DEF_MODE_MANUAL   = 3;
	
	/**
	 * The timer of the latest request. Each request arms its own, which only its reply or its
	 * timeout cancels; an early failure cancels whichever timer is current.
	 */
	public Timer timer;
	public Camera camera = null;
	public AVDelegate delegate = null;

	public RecordMode(AVDelegate delegate, Camera camera) 
	{
		super(RecordMode.class.getSimpleName());
		
		WeakReference<Camera> wrmCamera = new WeakReference<Camera>(camera);
    	this.camera = wrmCamera.get();
    	
    	WeakReference<AVDelegate> wrmDelegate = new WeakReference<AVDelegate>(delegate);
        this.delegate = wrmDelegate.get();
	}

	/**
	 * Masks the channel's service type; for example 0x0081 & 0x0080 = 0x0080, which is not zero,
	 * so the result is false, while 0x0001 gives true.
	 */
	public boolean getSupported(int channel)
	{
		return ((camera.getChannelServiceType(channel) & serviceMask) == 0);
	}
	
	/**
	 * Every early failure reports mode -1 with its code; a reply reports code 0 with the mode read
	 * from the payload.
	 */
	public void queryRecMode(final int channelIndex, final RecordModeCallback callback)
	{
		if (!delegate.checkChannel(channelIndex)) {
    		if (timer != null) {
    			timer.cancel();
        	}
    		
    		deliverRecMode(this, channelIndex, callback, -30010, -1);
    		return ;
    	}
    	
		if (!camera.isConnected(channelIndex)) {
    		if (timer != null) {
    			timer.cancel();
        	}
    		
    		deliverRecMode(this, channelIndex, callback, -30007, -1);
    		return ;
    	}
    	
    	if ((camera.getChannelServiceType(channelIndex) & serviceMask) != 0) { // no supported
    		if (timer != null) {
    			timer.cancel();
    		}
    		
    		deliverRecMode(this, channelIndex, callback, -30009, -1);
    		return ;
    	}
    	
		// The timer is kept in a local as well as in the field, so this request's listener and
		// timeout task cancel their own Timer even after a later call replaces timer.
		final Timer reqTimer = new Timer();
		timer = reqTimer;
		final ClientIOTCListener listener = new ClientIOTCListener() 
		{
			@Override
			public void receiveSessionInfo(Camera camera, int resultCode) {
				
			}
			
			@Override
			public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) 
			{
				if (!camera.equals(getCamera(RecordMode.this))) 
					return;
				
				if (avIOCtrlMsgType == 787) 
				{
					// The payload holds the channel as a 32-bit int at offset 0 and the mode at
					// offset 4, so it needs at least 8 bytes; a shorter or null payload is ignored
					// and the timeout stays armed.
					if (data == null || data.length < 8)
						return;
					
					int recordChannel = int32_t.toInteger(data, 0);
					int recordType = int32_t.toInteger(data, 4);
					
					// Make sure it is who we are waiting for
					if (recordChannel == channelIndex) 
					{
						reqTimer.cancel();
	                	deliverRecMode(RecordMode.this, channelIndex, callback, 0, recordType);

		    			// Unregistering stops a later 787 reply from reaching this callback a
		    			// second time.
		    			getCamera(RecordMode.this).unregisterClientIOTCListener(this);
					}
				}
			}
			
			@Override
			public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
				
			}
			
			@Override
			public void onTwoWayHandShakingStatus(int time, int isUDPTransmission) throws InterruptedException {

			}
		};
		// The listener is registered before sendIOCtrl so that a quick reply cannot arrive while
		// no listener is in place.
		camera.registerClientIOTCListener(listener);
    	
		// The timeout is timeoutSeconds * 1000 = 20000 ms, armed before the request is sent. The
		// timeout task unregisters the listener, so a late reply is not delivered after -40017.
		reqTimer.schedule(new TimerTask(){ // Report a timeout when no answer arrives in time
			@Override
			public void run() 
			{
				reqTimer.cancel();
				getCamera(RecordMode.this).unregisterClientIOTCListener(listener);
				deliverRecMode(RecordMode.this, channelIndex, callback, -40017, -1);
			}
			}, timeoutSeconds * 1000);
		// The request is sent on AV channel 0 whatever channelIndex is; the target channel travels
		// only in the payload, which is why the reply is matched on its payload channel.
		camera.sendIOCtrl(0, 786, AVIOCTRLDEFs.SMsgAVIoctrlGetRecordReq.parseContent(channelIndex));
	}
	
	public void setRecMode(final int channelIndex, final int mode, final int requestId, final ErrorsCallback callback)
	{
		// The range check runs first, so for example mode 4 or -1 gets -10015 without touching the
		// camera; the later checks match queryRecMode but report through ErrorsCallback with
		// requestId.
		if (mode < 0 || mode > DEF_MODE_MANUAL) {
    		if (timer != null) {
    			timer.cancel();
        	}
			
			deliverError(RecordMode.this, requestId, callback, -10015);
			return;
		}
		
		if (!delegate.checkChannel(channelIndex)) {
    		if (timer != null) {
    			timer.cancel();
        	}
    		
			deliverError(RecordMode.this, requestId, callback, -30010);
    		return ;
    	}
		
		if (!camera.isConnected(channelIndex)) {
    		if (timer != null) {
    			timer.cancel();
        	}
    		
			deliverError(RecordMode.this, requestId, callback, -30007);
    		return ;
    	}
		
    	if ((camera.getChannelServiceType(channelIndex) & serviceMask) != 0) { // no supported
    		if (timer != null) {
    			timer.cancel();
    		}
    		
			deliverError(RecordMode.this, requestId, callback, -30009);
    		return ;
    	}
		
		final Timer reqTimer = new Timer();
		timer = reqTimer;
		final ClientIOTCListener listener = new ClientIOTCListener() 
		{
			@Override
			public void receiveSessionInfo(Camera camera, int resultCode) {
				
			}
			
			@Override
			public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) 
			{
				if (!camera.equals(getCamera(RecordMode.this))) 
					return;
				
				if (avIOCtrlMsgType == 785) 
				{
					// The reply carries a 32-bit result at offset 0 and no channel, so any 785
					// reply on this camera completes the pending call; zero maps to 0 and any
					// other value to -40004.
					if (data == null || data.length < 4)
						return;
					
					int result = int32_t.toInteger(data, 0);
					reqTimer.cancel();
					
					if (result == 0) {
						deliverError(RecordMode.this, requestId, callback, 0);
					} else {
						deliverError(RecordMode.this, requestId, callback, -40004);
					}
					
					getCamera(RecordMode.this).unregisterClientIOTCListener(this);
				}
			}
			
			@Override
			public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
				
			}
			
			@Override
			public void onTwoWayHandShakingStatus(int time, int isUDPTransmission) throws InterruptedException {

			}
		};
		camera.registerClientIOTCListener(listener);
    	
		// The timeout is scheduled before sendIOCtrl because, if the reply handler had already
		// cancelled reqTimer, scheduling on the cancelled Timer would throw IllegalStateException.
		reqTimer.schedule(new TimerTask(){ // Report a timeout when no answer arrives in time
			@Override
			public void run() 
			{
				reqTimer.cancel();
				getCamera(RecordMode.this).unregisterClientIOTCListener(listener);
				deliverError(RecordMode.this, requestId, callback, -40017);
			}
			}, timeoutSeconds * 1000);
		camera.sendIOCtrl(0, 784, AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(channelIndex, mode));
	}
	
	public static Camera getCamera(RecordMode recordMode) 
	{
		return recordMode.camera;
	}
	
	public static Timer getTimer(RecordMode recordMode) 
	{
		return recordMode.timer;
	}
	
	public static void deliverRecMode(RecordMode recordMode, final int channelIndex, final RecordModeCallback callback, final int resultId, final int mode) 
	{
		recordMode.postRecMode(channelIndex, callback, resultId, mode);
	}
	
	public static void deliverError(RecordMode recordMode, final int requestId, final ErrorsCallback callback, final int resultId) 
	{
		recordMode.postError(requestId, callback, resultId);
	}
	
	/**
	 * Each result runs on a new thread, so callbacks never run on the caller's thread or the
	 * listener's thread, and two results have no set order; a null callback drops the result.
	 */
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
	
	private void postRecMode(final int channelIndex, final RecordModeCallback callback, final int resultId, final int mode)
	{
		new Thread(new Runnable() {
			@Override
			public void run() 
			{
				if (callback != null)
				{
					callback.getRecMode(channelIndex, resultId, mode);
				}
			}
		}).start();
	}

}
