package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's device-side listener (the vendor library can't be had), for an app
 * that logs in as a device: clients connecting (1001), calling (1002) and hanging up (1003), and
 * their stream requests (2001 video start, 2002 video stop, 2003 audio start, 2004 audio stop).
 */
public interface DeviceIOTCListener {
	void onClientConnect(int channel, int flag) throws InterruptedException;

	void onSendStreamRequest(int channel, int msgType) throws InterruptedException;
}
