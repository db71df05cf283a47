/*
 * Receives callbacks from native code for objects passed to VALIAPIs methods: connection and
 * handshake states, client connections, stream requests, IO control messages, and audio and video
 * frames.
 */
package com.tutk.VALI;

public interface VALIAPIsCallback {
	void onTwoWayHandShakingStatusCB(String uid, int channel, int nStaus);
	void onSendStreamRequestCB(String uid, int clientID, int streamID);
	void onClientConnectCB(String uid, int channel, int nSessionId);
	void onConnectStateCB(String uid, int channel, int nStatus);
	void onIOCtrlRecvCB(String uid, int channel, int nType, byte[] buf, int buflen);
	void onVideoDataRecvCB(String uid, int channel, boolean bSendToMMS, byte[] video, int length, VideoInfo videoInfo);
	void onAudioDataRecvCB(String uid, int channel, byte[] audio, int length, AudioInfo audioInfo);
}
