/*
 * Java front end for the native VALIAPIs library, which is loaded once when the class initializes.
 * Each instance stores one UID, and most instance methods forward that UID with their arguments to
 * a matching native method. The native side therefore tells callers apart only by UID and channel
 * or session. Static methods such as socket reset, frame decode, LAN search, audio format and
 * camera limit take no UID. Results come back as boolean or int returns, through info objects and
 * arrays the caller passes in, or asynchronously through VALIAPIsCallback objects handed to the
 * native layer.
 */
package com.tutk.VALI;

public class VALIAPIs {
	
	/**
	 * Session-level connection and handshake codes. The values skip 0x03, 0x05, 0x0E and 0x0F, so
	 * they are not a contiguous range and must be compared one by one.
	 */
	public static final int VALI_CON_UID_NONE						= 0x00;
	public static final int VALI_CON_UID_CONNECTING					= 0x01;
	public static final int VALI_CON_UID_CONNECTED					= 0x02;
	public static final int VALI_CON_UID_UNKNOW_DEVICE				= 0x04;
	public static final int VALI_CON_UID_TIMEOUT					= 0x06;
	public static final int VALI_CON_UID_UNSUPPORTED				= 0x07;
	public static final int VALI_CON_UID_CONNECT_FAILD				= 0x08;
	public static final int VALI_CON_UID_UNKNOW_LICENSE				= 0x09;
	public static final int VALI_CON_UID_NETWORK_UNREACHABLE		= 0x0A;
	public static final int VALI_CON_UID_SLEEP						= 0x0B;
	public static final int VALI_CON_UID_SID_FULL					= 0x0C;
	public static final int VALI_CON_UID_WAKEUP_FAILED				= 0x0D;
	public static final int VALI_CON_SID_GET_FAILED					= 0x10;
	public static final int VALI_CON_HANDSHAKING_ER					= 0x11;
	public static final int VALI_CON_HANDSHAKING_DONE				= 0x12;
	public static final int VALI_CON_UID_CLOSE_BY_REMOTE			= 0x13;
	public static final int VALI_CON_HANDSHAKING_HANGOUT			= 0x14;
	
	
	/**
	 * AV-layer status codes sit in the 0x30 range, apart from the session codes; 0x34 is not
	 * defined.
	 */
	public static final int VALI_CON_AV_NONE						= 0x30;
	public static final int VALI_CON_AV_CONNECTING					= 0x31;
	public static final int VALI_CON_AV_CONNECTED					= 0x32;
	public static final int VALI_CON_AV_DISCONNECTED				= 0x33;
	public static final int VALI_CON_AV_WRONG_PWD                   = 0x35;
	public static final int VALI_CON_AV_TIMEOUT                     = 0x36;
	public static final int VALI_CON_AV_DELAY                       = 0x37;
	public static final int VALI_CON_AV_NO_CLIENT_LOGIN             = 0x38;
	

	/**
	 * Initialization failures use 0xFE and 0xFF, outside both status ranges above.
	 */
	public static final int	VALI_CON_AVAPI_INIT_FAILD				= 0x00FE;
	public static final int VALI_CON_IOTCAPI_INIT_FAILD				= 0x00FF;


	//  Event
	public static final int VALI_DEV_NEW_CLIENT					    = 0x60;
	public static final int VALI_DEV_ERR_CLIENT_DISCONNECT		   	= 0x61;
	public static final int VALI_DEV_ERR_CLEAN_BUFFER                = 0x62;
	public static final int VALI_DEV_ERR_CREATE_THREAD               = 0x63;

	/**
	 * Device-side events run unbroken from 0x60 to 0x70, covering client events, handshake, send
	 * start and stop, and three quality levels.
	 */
	public static final int VALI_DEV_HANDSHAKING_TIMEOUT			 = 0x64;
	public static final int VALI_DEV_HANDSHAKING_LOGIN_FAILED		 = 0x65;
	public static final int VALI_DEV_HANDSHAKING_REQUEST			 = 0x66;
	public static final int VALI_DEV_HANDSHAKING_DONE				 = 0x67;

	public static final int VALI_SEND_VIDEO_START				 = 0x68;
	public static final int VALI_SEND_VIDEO_STOP				 = 0x69;
	public static final int VALI_SEND_AUDIO_START				 = 0x6A;
	public static final int VALI_SEND_AUDIO_STOP				 = 0x6B;

	public static final int VALI_DEV_START_LISTEN	    		 = 0x6C;
	public static final int VALI_DEV_LOGINED				         = 0x6D;
	public static final int VALI_SEND_VIDEO_QUALITY_HIGH	     = 0x6E;
	public static final int VALI_SEND_VIDEO_QUALITY_MIDDLE	     = 0x6F;
	public static final int VALI_SEND_VIDEO_QUALITY_LOW	         = 0x70;
	 
	
	/**
	 * Nothing in this class assigns these version strings, so they remain null unless set
	 * elsewhere.
	 */
	public static String valiVer;
	public static String iotcVer;
	public static String avVer;
	/**
	 * Public and not final, so reassigning it sends all later calls on this instance to a
	 * different UID.
	 */
	public String	uid;
	
	static {
		// Runs at class initialization, before any native method can be reached. If the library
		// cannot be found, using the class fails with UnsatisfiedLinkError.
		System.loadLibrary("VALIAPIs");
	}
	
	public VALIAPIs(String uid) {
		this.uid = uid;
	}
	
	public String getUID() {
		return uid;
	}
	
	/* 4.AV */
	// Purpose :	Basic
	public static native void nativeReInitSocket();
	public static native int nativeGetAVIOCtrlCode(String name);
	/**
	 * The caller allocates dataOut, which is passed to native code together with the input length
	 * and codec id. The int returned by the native call is passed through unchanged.
	 */
	public static int DecodeOneFrame(byte[] dataIn, int inLen, int nCodecID, byte[] dataOut) 
	{
		return nativeDecodeOneFrame(dataIn, inLen, nCodecID, dataOut);
	}
	public static native int nativeDecodeOneFrame(byte[] dataIn, int inLen, int nCodecID, byte[] dataOut);

	public static int GetAVIOCtrlCode(String name) {
		return nativeGetAVIOCtrlCode(name);
	}

	/**
	 * Although this is an instance method, it ignores uid and calls the static native reset, so it
	 * is not limited to this device.
	 */
	public void reInitSocket() {
		nativeReInitSocket();
	}

	// Purpose :	AV connection
	private native boolean nativeIsConnected(String uid, int channel);
	private native boolean nativeDisconnect(String uid, int channel);
	private native void nativeInterrupt(String uid, int channel,int inttype);
	
	/**
	 * Always passes true for bFWEncrypt, so callers cannot switch it off here. Note that channel
	 * moves after password in the native argument order.
	 */
	public boolean Connect(int channel, String username, String password, VALIAPIsCallback callback) {
		return nativeConnect(uid, username, password, channel, callback, true);
	}
	
	/**
	 * Passes ordinal(), so the position of each INTERRUPT_TYPE constant is what the native code
	 * receives.
	 */
	public void Interrupt(int channel,VALIAPIs.INTERRUPT_TYPE nIntType) {
		nativeInterrupt(uid, channel,nIntType.ordinal());
	}
	
	public boolean isConnected(int channel) {
		return nativeIsConnected(uid, channel);
	}
	private native boolean nativeConnect(String uid, String username, String password, int channel, Object callback, boolean bFWEncrypt);
	
	public boolean Disconnect(int channel) {
		return nativeDisconnect(uid, channel);
	}
	
	// Purpose : client AV control
	public boolean SendIOCtrlData(int channel, int ioType, byte[] buf, int buflen){
		return nativeSendIOCtrlData(uid, channel, ioType, buf, buflen);
	}
	private native boolean nativeSendIOCtrlData(String uid, int channel, 
			int ioType, byte[] buf, int buflen);

	/**
	 * Hands the callback to native code as a plain Object, keyed by this uid and channel.
	 */
	public boolean SetIOCtrlRecvListener(int channel, VALIAPIsCallback callback) {
		return nativeSetIOCtrlRecvCB(uid, channel, callback);
	}
	private native boolean nativeSetIOCtrlRecvCB(String uid, int channel, Object callback);

	private native boolean nativeStartShow(String uid, int channel, Object callback);
	private native boolean nativeStopShow(String uid, int channel);
	/**
	 * StartShow and StopShow form a per-channel pair. Both take the same uid and channel, and only
	 * the start call registers a callback.
	 */
	public boolean StartShow(int channel, VALIAPIsCallback callback) {
		return nativeStartShow(uid, channel, callback);
	}
	public boolean StopShow(int channel) {
		return nativeStopShow(uid, channel);
	}
	
	private native boolean nativeStartSpeaker(String uid, int channel);
	private native boolean nativeStopSpeaker(String uid, int channel);
	public boolean StartSpeaker(int channel) {
		return nativeStartSpeaker(uid, channel);
	}
	public boolean StopSpeaker(int channel) {
		return nativeStopSpeaker(uid, channel);
	}
	
	private native boolean nativeStartListener(String uid, int channel, Object callback);
	private native boolean nativeStopListener(String uid, int channel);
	public boolean StartListener(int channel, VALIAPIsCallback callback) {
		return nativeStartListener(uid, channel, callback);
	}
	public boolean StopListener(int channel) {
		return nativeStopListener(uid, channel);
	}
	
	private native void nativeDisableVideoDecoder(String uid, int channel, boolean disable);
	/**
	 * Forwards the disable flag unchanged for this uid and channel.
	 */
	public void DisableVideoDecoder(int channel, boolean disable) {
		nativeDisableVideoDecoder(uid, channel, disable);
	}
	
	// Purpose : Get A/V frame data information
	private native void nativeGetAudioInfo(String uid, int channel, AudioInfo info);
	/**
	 * Returns nothing. The caller creates the AudioInfo, and native code receives that same
	 * object, so its fields are read after the call.
	 */
	public void GetAudioInfo(int channel, AudioInfo info) {
		nativeGetAudioInfo(uid, channel, info);
	}
	private native void nativeGetChannelInfo(String uid, int channel, ChannelInfo info);
	/**
	 * Same pattern as GetAudioInfo: the caller-owned ChannelInfo is passed down for this uid and
	 * channel.
	 */
	public void GetChannelInfo(int channel, ChannelInfo info) {
		nativeGetChannelInfo(uid, channel, info);
	}
	private native void nativeGetDeviceInfo(String uid, DeviceInfo info);
	/**
	 * Device-wide rather than per channel: only uid and the caller's DeviceInfo are passed.
	 */
	public void GetDeviceInfo(DeviceInfo info) {
		nativeGetDeviceInfo(uid, info);
	}
	
	/**
	 * Static and keyed by no UID, so the limit passed down is not tied to one device instance.
	 */
	public static void SetMaxCameraLimit(int nMax, int clients) {
		nativeSetMaxCameraLimit(nMax, clients);
	}
	public static native void nativeSetMaxCameraLimit(int nMax, int clients);

	public boolean SendAudioData(int channel, byte[] buf, int buflen){
		return nativeSendAudioData(uid, channel, buf, buflen);
	}
	private native boolean nativeSendAudioData(String uid, int channel, byte[] buf, int buflen);
	
	public boolean SendVideoData(int channel, int nCodecId, int nVideoType, int nSizeType, byte[] buf, int buflen) {
		return nativeSendVideoData(uid, channel, nCodecId, nVideoType, nSizeType, buf, buflen);
	}
	private native boolean nativeSendVideoData(String uid, int channel, int nCodecId, int nVideoType, int nSizeType, byte[] buf, int buflen);
	
	
	/**
	 * Delegates to the four-argument overload with bHasDateTime set to false.
	 */
	@Deprecated
	public boolean StartRecording(int channel, String filepath, boolean bAudioOnly) {
		return StartRecording(channel, filepath, bAudioOnly, false);
	}
	public boolean StartRecording(int channel, String filepath, boolean bAudioOnly, boolean bHasDateTime) {
		return nativeStartRecording(uid, channel, filepath, bAudioOnly, bHasDateTime);
	}
	private native boolean nativeStartRecording(String uid, int channel, String filepath, boolean bAudioOnly, boolean bHasDateTime);
	private native void nativeStopRecording(String uid, int channel);
	public void StopRecording(int channel) {
		nativeStopRecording(uid, channel);
	}
	
	/**
	 * The caller allocates the st_LanSearchInfo array, and nArraySize tells native code how many
	 * slots it has. The int result is passed through unchanged.
	 */
	public static int GetLanSearchInfo(st_LanSearchInfo[] LanSearchInfo, int nArraySize, int nTimeout) {
		return nativeLanSearch(LanSearchInfo, nArraySize, nTimeout);
	}
	public static native int nativeLanSearch(st_LanSearchInfo[] LanSearchInfo, int nArraySize, int nTimeout);
	
	/**
	 * Unlike StopSpeaker, this goes through Interrupt with TYPE_SPEAKER (ordinal 2) and never
	 * calls nativeStopSpeaker.
	 */
	public void stopSpeaker(int channel) {
        Interrupt(channel, VALIAPIs.INTERRUPT_TYPE.TYPE_SPEAKER);
	}

	/**
	 * Static and without a UID, so the format passed down is not tied to a single device instance.
	 */
	public static void SetAudioFormat(int audioFormat, int audioDatabit, int samplingRate, int channel) {
		nativeSetAudioFormat(audioFormat, audioDatabit, samplingRate, channel);
	}
	public static native void nativeSetAudioFormat(int audioFormat, int audioDatabit, int samplingRate, int channel);
	private native boolean nativeIsClientConnected(String uid, int channel);

	public boolean isClientConnected(int channel) {
		return nativeIsClientConnected(uid, channel);
	}
	/* 5.Device Mode */
	// Internal signaling layer
	public static native boolean nativeDeviceLogin(String mstId, String agentName, String devName, int timeout, Object callback);
	public static native boolean nativeDeviceLogout(String mstId);
	/**
	 * This instance's uid becomes mstId, and timeout moves from first to fourth position in the
	 * native call.
	 */
	public boolean DeviceLogin(int timeout, String agentName, String devName, VALIAPIsCallback callback) {
		return nativeDeviceLogin(uid, agentName, devName, timeout, callback);
	}
	public boolean DeviceLogout() {
		return nativeDeviceLogout(uid);
	}
	
	// client signaling layer
	public static native boolean nativeDeviceSetIOCtrlRecvCB(String mstId, int timeout, Object callback);
	/**
	 * Registers the callback with native code under this uid, together with the given timeout.
	 */
	public boolean DeviceSetIOCtrlRecvCB(int timeout, VALIAPIsCallback callback) {
		return nativeDeviceSetIOCtrlRecvCB(uid, timeout, callback);
	}
	
	// Streaming Layer
	public static native boolean nativeDeviceSetSendStreamRequestCB(String mstId, int timeout, Object callback);
	public boolean DeviceSetSendStreamRequestCB(int timeout, VALIAPIsCallback callback) {
		return nativeDeviceSetSendStreamRequestCB(uid, timeout, callback);
	}
	
	public static native boolean nativeDeviceClientDisconnect(String mstId, int nSess);
	/**
	 * Names the client by nSess under this device's uid rather than by channel.
	 */
	public boolean DeviceClientDisconnect(int nSess) {
		return nativeDeviceClientDisconnect(uid, nSess);
	}
	
	/* TwoWay signaling layer */
	public static native boolean nativeStartTwoWayHandShaking(String mstId, int tMillisec, String key, String userName, Object cb);
	public static native boolean nativeDeviceAnswerTwoWayHandShaking(String mstId, int tMillisec, Object cb);
	/**
	 * The initiating call carries key and userName, while the answering call below sends only a
	 * timeout and a callback; both pass this uid.
	 */
	public boolean StartTwoWayHandShaking(int tMillisec, String key, String userName,  VALIAPIsCallback cb) {
		return nativeStartTwoWayHandShaking(uid, tMillisec, key, userName, cb);
	}
	public boolean DeviceAnswerTwoWayHandShaking(int tMillisec, VALIAPIsCallback cb) {
		return nativeDeviceAnswerTwoWayHandShaking(uid, tMillisec, cb);
	}
	
	/**
	 * Order matters because Interrupt sends ordinal(): TYPE_NONE is 0, TYPE_CONNECTION 1,
	 * TYPE_SPEAKER 2 and TYPE_LISTENER 3. Inserting or reordering constants changes the values the
	 * native side receives.
	 */
	public static enum INTERRUPT_TYPE {
		TYPE_NONE,
		TYPE_CONNECTION,
		TYPE_SPEAKER,
		TYPE_LISTENER
	}
}
