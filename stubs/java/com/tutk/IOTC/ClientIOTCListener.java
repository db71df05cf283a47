package com.tutk.IOTC;

/**
 * Stand-in for the P2P SDK's client listener (the vendor library can't be had): session and
 * channel states, IO-control messages from the device and the two-way call handshake.
 * Session states: 1 connecting, 2 connected, 4 unknown device, 8 connect failed, 10 network
 * unreachable, 11 session lost. Channel states: 1 connecting, 2 connected, 5 wrong password,
 * 8 failed.
 */
public interface ClientIOTCListener {
	void receiveSessionInfo(Camera camera, int resultCode);

	void receiveChannelInfo(Camera camera, int channel, int resultCode);

	void receiveIOCtrlData(Camera camera, int channel, int type, byte[] data);

	/** status 1004: the call is connected. */
	void onTwoWayHandShakingStatus(int channel, int status) throws InterruptedException;
}
