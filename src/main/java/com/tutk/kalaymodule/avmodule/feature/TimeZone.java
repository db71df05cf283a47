/*
 * Reads and writes the device's time zone setting, an integer plus city and country strings,
 * always on channel 0. Each call checks the connection and the service bit, registers a listener,
 * then sends the request. queryTimeZone parses a fixed-layout reply, while setTimeZone treats any
 * reply of its type as success. Neither arms a timeout. Results go to callbacks on new threads;
 * failures pass 0 and empty strings as the time zone values.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

public class TimeZone extends Feature
{
	/**
	 * When this bit is set in channel 0's service type, both request methods report -30009 and
	 * getSupported returns false.
	 */
	public final int serviceMask = 0x8000;
	/**
	 * writeFlag and timeZoneType are passed to parseContent ahead of the values in setTimeZone's
	 * request; queryTimeZone's request uses neither.
	 */
	public final int writeFlag = 1;
	public final int timeZoneType = 0x010C;
	
	public Camera camera = null;
	public AVDelegate delegate = null;
	
	public TimeZone(AVDelegate delegate, Camera camera)
	{
		super(TimeZone.class.getSimpleName());
		
		WeakReference<Camera> wrmCamera = new WeakReference<Camera>(camera);
    	this.camera = wrmCamera.get();
    	
    	WeakReference<AVDelegate> wrmDelegate = new WeakReference<AVDelegate>(delegate);
        this.delegate = wrmDelegate.get();
	}

	public boolean getSupported()
	{
		return ((camera.getChannelServiceType(0) & serviceMask) == 0);
	}
	
	public void queryTimeZone(final TimeZoneCallback callback) 
	{
		if (!camera.isConnected(0)) {
			postTimeZone(callback, -30007, 0, "", "");
    		return ;
    	}
    	
    	if ((camera.getChannelServiceType(0) & serviceMask) != 0) { // no supported
    		postTimeZone(callback, -30009, 0, "", "");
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
				if (!camera.equals(getCamera(TimeZone.this))) 
					return;
				
				if (avIOCtrlMsgType == 929)
				{
					// Reply layout: a 32-bit time zone at offset 8, a 128-byte city at 12 and a
					// 128-byte country at 140, ending at 12 + 128 + 128 = 268, so shorter replies
					// are ignored and the listener keeps waiting.
					if (data == null || data.length < 268)
						return;
					
					byte[] byteValue = new byte[4];
					System.arraycopy(data, 8, byteValue, 0, byteValue.length);
					int timeZone = int32_t.toInteger(byteValue);

					byte[] byteCityValue = new byte[128];
					System.arraycopy(data, 12, byteCityValue, 0, byteCityValue.length);
					
					// The length is the index of the first zero byte. If none of the 128 bytes is
					// zero, the length is 128 and the whole field is the city.
					int cityLen = byteCityValue.length;
					for (int i = 0; i < byteCityValue.length; ++i)
					{
						if (byteCityValue[i] == 0)
						{
							cityLen = i;
							break;
						}
					}
					
					// For example, if the first zero is at index 5, cityLen is 5 and bytes 0 to 4
					// are decoded; a zero at index 0 gives an empty city.
					byte[] bytesNewCityValue = new byte[cityLen];
					System.arraycopy(byteCityValue, 0, bytesNewCityValue, 0, bytesNewCityValue.length);
					 
					String city = "";
					try 
					{
						// Every Java platform must support UTF-8, so in practice the catch does
						// not run and city is not left empty by it.
						city = new String(bytesNewCityValue, 0, bytesNewCityValue.length, "utf-8");
					} 
					catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
					}
					
					byte[] byteCountryValue = new byte[128];
					System.arraycopy(data, 140, byteCountryValue, 0, byteCountryValue.length);
					
					// The same zero-terminated scan as the city field, applied to the country
					// bytes.
					int countryLen = byteCountryValue.length;
					for (int i = 0; i < byteCountryValue.length; ++i)
					{
						if (byteCountryValue[i] == 0)
						{
							countryLen = i;
							break;
						}
					}
					
					byte[] bytesNewCountryValue = new byte[countryLen];
					System.arraycopy(byteCountryValue, 0, bytesNewCountryValue, 0, bytesNewCountryValue.length);
					
					String country = "";
					try 
					{
						country = new String(bytesNewCountryValue, 0, bytesNewCountryValue.length, "utf-8");
					} 
					catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
					}
					
					deliverTimeZone(TimeZone.this, callback, 0, timeZone, city, country);
					
	    			getCamera(TimeZone.this).unregisterClientIOTCListener(this);
				}
			}
			
			@Override
			public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
				
			}
			
			@Override
			public void onTwoWayHandShakingStatus(int time, int isUDPTransmission) throws InterruptedException {

			}
		});
		
		camera.sendIOCtrl(0, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
	}
	
	/**
	 * city and country must be non-null because getBytes is called on each; the reply's content is
	 * not checked.
	 */
	public void setTimeZone(final int timezone, final String city, final String country, final int requestId, final ErrorsCallback callback)
	{
		if (!camera.isConnected(0)) {
			postError(requestId, callback, -30007);
    		return ;
    	}
    	
    	if ((camera.getChannelServiceType(0) & serviceMask) != 0) { // no supported
    		postError(requestId, callback, -30009);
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
				if (!camera.equals(getCamera(TimeZone.this))) 
					return;
				
				// Any reply of this type completes the call with 0; its payload is not read.
				if (avIOCtrlMsgType == 945) 
				{
					deliverError(TimeZone.this, requestId, callback, 0);
					
					getCamera(TimeZone.this).unregisterClientIOTCListener(this);
				}
			}
			
			@Override
			public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
				
			}
			
			@Override
			public void onTwoWayHandShakingStatus(int time, int isUDPTransmission) throws InterruptedException {

			}
		});

    	// getBytes encodes with the platform default charset, while queryTimeZone decodes replies
    	// as UTF-8.
    	camera.sendIOCtrl(0, 944, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(timeZoneType, writeFlag, timezone, city.getBytes(), country.getBytes()));
	}
	
	public static Camera getCamera(TimeZone timeZone) 
	{
		return timeZone.camera;
	}
	
	public static void deliverError(TimeZone timeZone, final int requestId, final ErrorsCallback callback, final int resultId) 
	{
		timeZone.postError(requestId, callback, resultId);
	}
	
	public static void deliverTimeZone(TimeZone zone, final TimeZoneCallback delegate, final int resultId, final int timeZone, final String city, final String country) 
	{
		zone.postTimeZone(delegate, resultId, timeZone, city, country);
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
	 * On failure, queryTimeZone passes 0 and two empty strings here; a null callback drops the
	 * result.
	 */
	private void postTimeZone(final TimeZoneCallback delegate, final int resultId, final int timeZone, final String city, final String country)
	{
		new Thread(new Runnable() {
			@Override
			public void run() 
			{
				if (delegate != null)
				{
					delegate.getTimeZone(resultId, timeZone, city, country);
				}
			}
		}).start();
	}
}
