package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's LAN search result (the vendor library can't be had): one device
 * answering on the local network, returned by IOTCAPIs.IOTC_Lan_Search2.
 */
public class st_LanSearchInfo2 {
	public byte[] UID = new byte[21];
	public byte[] IP = new byte[47];
	public int port;
	public byte[] DeviceName = new byte[129];
	public byte Reserved;
}
