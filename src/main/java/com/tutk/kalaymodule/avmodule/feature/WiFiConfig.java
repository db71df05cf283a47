/*
 * Lists nearby Wi-Fi access points, reads the camera's current Wi-Fi settings and sets new ones,
 * all over IO-control request/reply pairs on AV channel 0. Each call checks that channel 0 is
 * connected and that service bit 5 is clear, reporting -30007 or -30009 otherwise; setConfig
 * validates its arguments before those checks. A call that passes registers a one-shot listener on
 * the camera and then sends the request. The listener decodes fixed-offset fields from the reply,
 * reports them and unregisters itself. All results, success or error, are delivered on a newly
 * started thread.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.avmodule.object.APInfo;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WiFiConfig extends Feature {
	public static final int DEF_MODE_NULL		= 0x00;
	public static final int DEF_MODE_MANAGED	= 0x01;
	public static final int DEF_MODE_ADHOC		= 0x02;

	/**
	 * setConfig accepts values 1..10 and rejects DEF_ENC_INVALID (0).
	 */
	public static final int DEF_ENC_INVALID		= 0x00;
	public static final int DEF_ENC_NONE		= 0x01;
	public static final int DEF_ENC_WEP			= 0x02;
	public static final int DEF_ENC_WPA_TKIP	= 0x03;
	public static final int DEF_ENC_WPA_AES		= 0x04;
	public static final int DEF_ENC_WPA2_TKIP	= 0x05;
	public static final int DEF_ENC_WPA2_AES	= 0x06;
	public static final int DEF_ENC_WPA_PSK_TKIP= 0x07;
	public static final int DEF_ENC_WPA_PSK_AES	= 0x08;
	public static final int DEF_ENC_WPA2_PSK_TKIP = 0x09;
	public static final int DEF_ENC_WPA2_PSK_AES = 0x0A;

	public static final int DEF_STATUS_DISCONNECT = 0x00;
	public static final int DEF_STATUS_CONNECTED = 0x01;
	public static final int DEF_STATUS_AUTH_ERR = 0x02;
	public static final int DEF_STATUS_WEAK = 0x03;
	public static final int DEF_STATUS_OTHER = 0x04;

	public static final int DEF_WIFI_ERR = -1;

	/**
	 * Bit 5 (value 32) of channel 0's service type; when it is set, each request method reports
	 * -30009 once its earlier checks pass.
	 */
	public final int serviceFlag = 1<<5;
	/**
	 * Unlike the video classes, every check here uses this fixed channel 0 rather than a
	 * caller-supplied index.
	 */
	public final int channel = 0;

	public Camera camera = null;
	public AVDelegate delegate = null;

	public static Camera getCamera(WiFiConfig wifiConfig) {
		return wifiConfig.camera;
	}

	public WiFiConfig(AVDelegate delegate, Camera camera) {
		super("WiFiConfig");

		this.camera = new WeakReference<>(camera).get();
		this.delegate = new WeakReference<>(delegate).get();
	}

	/**
	 * True when bit 5 is clear on channel 0, the same test the request methods apply.
	 */
	public boolean getSupported() {
		return (camera.getChannelServiceType(channel)&serviceFlag) == 0;
	}

	public void queryAPList(final WiFiConfigCallback callback) {
		if(!camera.isConnected(channel)) {
			// Error paths pass a null list, while a handled reply always passes a list, possibly
			// empty.
			postAPList(callback, -30007, null);
			return;
		}

		if((camera.getChannelServiceType(channel)&serviceFlag) != 0) {
			postAPList(callback, -30009, null);
			return;
		}

		camera.registerClientIOTCListener(new ClientIOTCListener() {
			@Override public void receiveSessionInfo(Camera camera, int i) {
			}

			@Override public void receiveChannelInfo(Camera camera, int i, int i1) {
			}

			@Override public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {
			}

			@Override public void receiveIOCtrlData(Camera camera, int avChannel, int msgType, byte[] bytes) {
				if(camera.equals(WiFiConfig.getCamera(WiFiConfig.this)))
					// response to the list Wi-Fi AP request
					if(msgType == 833) {
						ArrayList<APInfo> arrayList = new ArrayList<>();

						// A missing payload, or one shorter than 4 bytes, gives a count of 0, and
						// the call still reports success with an empty list.
						int number = (bytes != null && bytes.length >= 4) ? int32_t.toInteger(bytes, 0) : 0;
						// Entries are spaced by the declared size of SWifiAp, but only the first
						// 36 bytes of each are read: 32 for the SSID and one each for mode,
						// security, signal and status.
						int unitSize = AVIOCTRLDEFs.SWifiAp.getTotalSize();

						// Requires room for at least one 36-byte entry after the 4-byte count; a
						// count of zero or less skips the loop.
						if(number > 0 && bytes.length >= 36+4) {
							for(int i=0; i<number; i++) {
								// Entry i starts after the count, e.g. entry 2 starts at
								// 2*unitSize+4.
								int bytesOffset = i*unitSize+4;

								// Stops at the first entry that would run past the payload, so a
								// count larger than the data yields fewer entries; the negative
								// test catches an offset that overflowed int.
								if(bytesOffset < 0 || bytesOffset + 36 > bytes.length)
									break;

								//Resolve the SSID of the AP list
								byte[] ssidBytes = new byte[32];
								System.arraycopy(bytes, bytesOffset, ssidBytes, 0, 32);
								StringBuilder sb = new StringBuilder();
								// The SSID ends at the first zero byte or after 32 bytes, with
								// each byte appended as one char.
								for (byte ssidByte : ssidBytes) {
									// byte value ==0 that is stop
									if (ssidByte == 0)
										break;
									else
										sb.append((char) ssidByte);
								}
								String ssid = sb.toString();

								//Resolve the Mode, Security, Signal, and Status of the AP list
								byte mode = bytes[bytesOffset+32];
								byte security = bytes[bytesOffset+33];
								byte signal = bytes[bytesOffset+34];
								byte status = bytes[bytesOffset+35];
								arrayList.add(new APInfo(ssid, mode, security, signal, status));
							}
						}

						// The reply is not matched to a channel or request, so the first 833 reply
						// from this camera completes the query.
						reportAPList(WiFiConfig.this, callback, 0, arrayList);
						WiFiConfig.getCamera(WiFiConfig.this).unregisterClientIOTCListener(this);
					}
			}
		});

		camera.sendIOCtrl(0, 832, AVIOCTRLDEFs.SMsgAVIoctrlListWifiApReq.parseContent());
	}

	public void queryConfig(final WiFiConfigCallback callback) {
		if(!camera.isConnected(channel)) {
			postConfig(callback, -30007, "", "", DEF_WIFI_ERR, DEF_WIFI_ERR, DEF_WIFI_ERR, DEF_WIFI_ERR);
			return;
		}

		if((camera.getChannelServiceType(channel)&serviceFlag) != 0) {
			postConfig(callback, -30009, "", "", DEF_WIFI_ERR, DEF_WIFI_ERR, DEF_WIFI_ERR, DEF_WIFI_ERR);
			return;
		}

		camera.registerClientIOTCListener(new ClientIOTCListener() {
			@Override public void receiveSessionInfo(Camera camera, int i) {
			}

			@Override public void receiveChannelInfo(Camera camera, int i, int i1) {
			}

			@Override public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {
			}

			@Override public void receiveIOCtrlData(Camera camera, int i, int msgType, byte[] bytes) {
				if(camera.equals(WiFiConfig.getCamera(WiFiConfig.this)))
				// response to the get Wi-Fi request
				if(msgType == 837) {
					// The reply needs 68 bytes: SSID at 0-31, password at 32-63, then mode,
					// security, strength and status at 64-67; a shorter reply is ignored and the
					// listener keeps waiting.
					if (bytes == null || bytes.length < 68)
						return;

					//Resolve the SSID of the current AP
					byte[] ssidBytes = new byte[32];
					System.arraycopy(bytes, 0, ssidBytes, 0, 32);

					//Resolve the password of the current AP
					byte[] passwdBytes = new byte[32];
					System.arraycopy(bytes, 32, passwdBytes, 0, 32);

					StringBuilder sb = new StringBuilder();
					StringBuilder sb2 = new StringBuilder();

					for (byte ssidByte : ssidBytes) {
						// byte value ==0 that is stop
						if (ssidByte == 0)
							break;
						else
							sb.append((char) ssidByte);
					}

					for (byte passwdByte : passwdBytes) {
						// byte value ==0 that is stop
						if (passwdByte == 0)
							break;
						else
							sb2.append((char) passwdByte);
					}

					String ssid = sb.toString();
					String password = sb2.toString();

					//Resolve the Mode, Security, Signal, and Status of the current AP
					int mode = bytes[64];
					int security = bytes[65];
					int strength = bytes[66];
					int status = bytes[67];
					reportConfig(WiFiConfig.this, callback, 0, ssid, password, mode, security, strength, status);
					WiFiConfig.getCamera(WiFiConfig.this).unregisterClientIOTCListener(this);
				}
			}
		});

		camera.sendIOCtrl(0, 836, AVIOCTRLDEFs.SMsgAVIoctrlGetWifiReq.parseContent());
	}

	public void setConfig(String ssid, String password, int mode, int encryption, final int requestID, final ErrorsCallback callback) {
		// Checks run in this order, so an empty SSID is reported as -10006 even if other arguments
		// are also invalid.
		if (ssid == null || ssid.length() == 0) {
			postError(requestID, callback, -10006);
			return;
		}

		// A null password is sent as an empty one rather than rejected, which also keeps
		// password.getBytes() below from failing.
		if (password == null)
			password = "";

		// Mode must be 0..2, so DEF_MODE_NULL is accepted.
		if (mode < DEF_MODE_NULL || mode > DEF_MODE_ADHOC) {
			postError(requestID, callback, -10025);
			return;
		}

		// Encryption must be 1..10; e.g. 0 or 11 reports -10026.
		if (encryption < DEF_ENC_NONE || encryption > DEF_ENC_WPA2_PSK_AES) {
			postError(requestID, callback, -10026);
			return;
		}

		if(!camera.isConnected(channel)) {
			postError(requestID, callback, -30007);
			return;
		}

		if((camera.getChannelServiceType(channel)&serviceFlag) != 0) {
			postError(requestID, callback, -30009);
			return;
		}

		camera.registerClientIOTCListener(new ClientIOTCListener() {
			@Override public void receiveSessionInfo(Camera camera, int i) {
			}

			@Override public void receiveChannelInfo(Camera camera, int i, int i1) {
			}

			@Override public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {
			}

			@Override public void receiveIOCtrlData(Camera camera, int i, int msgType, byte[] bytes) {
				if(camera.equals(WiFiConfig.getCamera(WiFiConfig.this)))
				// response to the set Wi-Fi request
				if(msgType == 835) {
					if (bytes == null || bytes.length < 4)
						return;

					// The reply's first 4 bytes hold the result; 0 maps to error 0 and any other
					// value to -40012.
					int result = int32_t.toInteger(bytes, 0);

					if (result == 0)
						reportError(WiFiConfig.this, requestID, callback, 0);
					else
						reportError(WiFiConfig.this, requestID, callback, -40012);

					WiFiConfig.getCamera(WiFiConfig.this).unregisterClientIOTCListener(this);
				}
			}
		});

		// getBytes() encodes with the platform default charset; mode and encryption fit in a byte
		// after the range checks.
		camera.sendIOCtrl(0, 834,
						  AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(ssid.getBytes(), password.getBytes(), (byte)mode, (byte)encryption));
	}

	public static void reportError(WiFiConfig wifiConfig, int requestID, ErrorsCallback callback, int error) {
		wifiConfig.postError(requestID, callback, error);
	}

	public static void reportConfig(WiFiConfig wifiConfig, WiFiConfigCallback callback,
										  int error, String ssid, String password,
										  int mode, int encryption, int signal, int status) {
		// The listener supplies the security byte as encryption and the strength byte as signal.
		wifiConfig.postConfig(callback, error, ssid, password, mode, encryption, signal, status);
	}

	public static void reportAPList(WiFiConfig wifiConfig, WiFiConfigCallback callback, int error, ArrayList<APInfo> list) {
		wifiConfig.postAPList(callback, error, list);
	}

	private void postError(final int requestID, final ErrorsCallback errorsCallback, final int error) {
		Thread t = new Thread(new Runnable() {
			@Override public void run() {
				if (errorsCallback != null)
					errorsCallback.getErrors(requestID, error);
			}
		});
		t.start();
	}

	private void postAPList(final WiFiConfigCallback wifiConfigCallback, final int error,
							final ArrayList<APInfo> apList) {
		Thread t = new Thread(new Runnable() {
			@Override public void run() {
				if (wifiConfigCallback != null)
					wifiConfigCallback.getAPList(error, apList);
			}
		});
		t.start();
	}

	/**
	 * Each report starts its own thread, so callbacks arrive asynchronously and in no fixed order;
	 * a null callback is skipped on that thread.
	 */
	private void postConfig(final WiFiConfigCallback wifiConfigCallback,
							final int error, final String ssid, final String password,
							final int mode, final int encryption, final int signal, final int status) {

		Thread t = new Thread(new Runnable() {
			@Override public void run() {
				if (wifiConfigCallback != null)
					wifiConfigCallback.getConfig(error, ssid, password, mode, encryption, signal, status);
			}
		});
		t.start();
	}
}
