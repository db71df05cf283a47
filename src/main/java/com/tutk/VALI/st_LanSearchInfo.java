/*
 * One array slot filled by GetLanSearchInfo with UID and IP bytes and a port.
 */
package com.tutk.VALI;

public class st_LanSearchInfo {
	public byte[] UID = null;
	public byte[] IP = null;
	public int port = 0;
}
