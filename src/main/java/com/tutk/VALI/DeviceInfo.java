package com.tutk.VALI;

/**
 * Passed to VALIAPIs.GetDeviceInfo, which is keyed by uid only, with no channel.
 */
public class DeviceInfo {
	/**Unique ID*/
	public String UID;
	/**Network Mode*/
	public int NetworkMode;
	/**Session ID*/
	public int SID;
	/**Net Type*/
	public int NetType;
	
}//end of DeviceInfo class
