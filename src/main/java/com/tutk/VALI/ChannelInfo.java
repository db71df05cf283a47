/*
 * Per-channel settings that VALIAPIs.GetChannelInfo hands to native code to fill.
 */
package com.tutk.VALI;

public class ChannelInfo {
	public boolean resend;
	public int     index;
	public int	   service_type;
	public int	   channel;
	public int	   audioCodec;
}
