package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's session info (the vendor library can't be had), filled by
 * IOTCAPIs.IOTC_Session_Check: Mode 0 P2P, 1 relay, 2 LAN.
 */
public class St_SInfo {
	public byte Mode;
	public byte CorD;
	public byte[] UID = new byte[21];
	public byte[] RemoteIP = new byte[17];
	public short RemotePort;
}
