/*
 * Manages one device link through the IOTC and RDT libraries. connect() starts a ResponseThread,
 * which opens a session and an RDT channel, starts a companion thread running SendLoop, and then
 * reads replies until stopped is set or the native layer's createdAt changes. Commands are put on
 * cmdQueue as strings; sendRawCommand either returns at once or polls waitingResponse, which
 * onDataReceived clears after storing a generic reply in vendor. Each reply is XORed with the mac
 * bytes, parsed as JSON and routed by its CMD field, and the outcomes are posted on EventBus.
 */
package unnamed;

import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.RDTAPIs;
import com.tutk.IOTC.St_RDT_Status;
import com.tutk.IOTC.St_SInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import org.greenrobot.eventbus.EventBus;

public class RdtConnection extends AbstractDevice {

	/**
	 * Set by connect and cleared by the thread itself as run exits; several methods treat null as
	 * "no session" and return early.
	 */
	public ResponseThread sessionThread;
	/**
	 * Six-byte key XORed over every received reply; setMacBytes accepts only arrays of exactly six
	 * bytes.
	 */
	public byte[] mac;
	/**
	 * Raw bytes of the last string given to updatePinCode.
	 */
	public byte[] lastCommandBytes;
	/**
	 * True until connect runs; reset, stopReader and setConnectionState with 1004, 1005 or 1006
	 * set it again, and readLoop breaks out once it is set.
	 */
	public boolean stopped;

	/**
	 * Polled by a synchronous sendRawCommand on the caller's thread and cleared by onDataReceived
	 * on the session thread, hence volatile.
	 */
	public volatile boolean waitingResponse;
	/**
	 * One of the codes labelled in setConnectionState: 1000 Init, 1001 Connecting, 1002 Connected,
	 * 1003 Wrong Password, 1004 Fail, 1005 Disconnected, 1006 Stop, plus 1007 set by
	 * openRdtSession.
	 */
	public int connectionStatus;

	public St_SInfo sessionInfo;
	public static boolean debugEnabled;
	/**
	 * stopReader waits while this is true, for at most 25 polls of 40 ms.
	 */
	public volatile boolean cmdPending;
	public LinkedBlockingQueue<String> cmdQueue;
	public int sendThreadCount;
	/**
	 * Consulted by readLoop: while it is zero or less a read timeout is skipped entirely, and
	 * every handled read decrements it, so it can go negative.
	 */
	public int recvCount;

	public int pendingCount;
	/**
	 * Cause passed to the latest setConnectionState call, or null.
	 */
	public String lastState;

	/**
	 * Starts in state 1000 with stopped true, so no session runs until connect is called.
	 */
	public RdtConnection(CameraConfig nativeApi, ApiContext deviceProfile, AppPreferences channel, String uid) {
		super(nativeApi, deviceProfile, channel);
		this.sessionThread = null;
		this.mac = new byte[6];
		this.lastCommandBytes = new byte[6];
		this.stopped = true;
		this.waitingResponse = false;
		this.connectionStatus = 1000;
		this.sessionInfo = null;
		this.cmdPending = false;
		this.cmdQueue = new LinkedBlockingQueue<>();
		this.sendThreadCount = 0;
		this.pendingCount = 0;
		this.lastState = "";
		this.recvCount = 0;
		this.description = "OURANOS";
		this.uid = uid;
	}

	/**
	 * True once mac holds anything other than a fresh six-byte array, i.e. after setMacBytes
	 * stored a non-blank key.
	 */
	@Override
	public boolean hasPinCode() {
		return !Arrays.equals(this.mac, new byte[6]);
	}

	@Override
	public void requestDeviceInfo() {
		this.ensureDeviceInfo();
	}

	@Override
	public String getPinCode() {
		return new String(this.mac);
	}

	@Override
	public void notifyIfOnline() {
		if (this.sessionThread == null) {
			// Without a session nothing can be asked: a new one is started instead.
			this.connect();
			return;
		}
		super.notifyIfOnline();
		// Offline devices are probed again with GetInfoCommand; online ones get a READ DEVINFO
		// request on the channel.
		if (!this.isOnline) {
			this.sendCommand(new GetInfoCommand().build());
		} else {
			this.sendRequest(new ReadInfoCommand(this.channel, "READ DEVINFO"));
		}
	}

	/**
	 * Blocks the caller: reset, then poll every 20 ms until the old session thread has cleared
	 * sessionThread, then connect and poll again until the status leaves 1000 and 1001. Neither
	 * loop has a time limit.
	 */
	public void restartSession3() {
		Logger2.debug("Start restart session");
		this.reset();
		do {
			try {
				Thread.sleep(20L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (this.sessionThread != null);
		this.connect();
		while (true) {
			try {
				Thread.sleep(20L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Any other status, success (1002) or a failure code, ends the wait.
			if (this.getStatus() != 1000 && this.getStatus() != 1001) {
				Logger2.debug("End restart session,  connection Status = " + this.getStatus());
				return;
			}
		}
	}

	/**
	 * Queues the command and returns without waiting for a reply.
	 */
	public final void sendCommand(String command) {
		this.sendRawCommand(command, true);
	}

	/**
	 * Returns the next generic reply, or "Fail Response" after about 3 s; see sendRawCommand.
	 */
	public final String sendCommandSync(String command) {
		return this.sendRawCommand(command, false);
	}

	@Override
	public void reset() {
		// Setting stopped first makes a running readLoop break after its current read.
		this.stopped = true;
		Logger2.flush();
		super.reset();
	}

	public void ensureDeviceInfo() {
		// Asks for device info only while no firmware version is known.
		if (this.getFirmwareVersion() == null) {
			this.sendCommand(new GetInfoCommand().build());
		}
	}

	@Override
	public void requestStatus() {
		// Does nothing unless a session thread exists and the state is 1002.
		if (this.sessionThread == null) {
			return;
		}
		if (this.connectionStatus != 1002) {
			return;
		}
		this.sendCommand(new GetStatusCommand().build());
	}

	/**
	 * Returns false when the base check fails. With cached firmware info the URL is applied on a
	 * new thread at once; otherwise ApiCalls.checkFirmware fetches it and its callback applies the
	 * response body on a new thread, so the blocking applyFirmwareUrl is started off the caller's
	 * thread in both paths. Each path posts a ConnectionStateEvent with code 2 after applying; in
	 * the fetch path the result of checkFirmware is returned.
	 */
	@Override
	public boolean requestFirmwareInfo() {
		if (!super.requestFirmwareInfo()) {
			return false;
		}
		FirmwareInfo firmwareInfo = this.deviceProfile.getFirmwareInfo();
		if (firmwareInfo != null) {
			new Thread(() -> {
				applyFirmwareUrl(firmwareInfo);
				EventBus.getDefault().post(new ConnectionStateEvent(uid, 2));
			}).start();
		} else {
			return ApiCalls.checkFirmware(this.deviceProfile, this, 1, event -> {
				Response<?> response = event.getResponse();
				if (NotificationHelper.checkResponse(null, event, false)) {
					if (response == null || !(response.body() instanceof FirmwareInfo)) {
						// A missing response or a body of another type only marks a failure; no
						// event follows.
						Logger2.markFailure();
					} else {
						new Thread(() -> {
							applyFirmwareUrl((FirmwareInfo) response.body());
							EventBus.getDefault().post(new ConnectionStateEvent(uid, 2));
						}).start();
					}
				}
			}, new String[0]);
		}
		return true;
	}

	/**
	 * Fills sessionInfo through IOTC_Session_Check for the live session, logs modes 0, 1 and 2 to
	 * the connect log and to Answers, and returns the mode; returns -1 when there is no thread or
	 * no valid session id.
	 */
	@Override
	public int logSessionMode() {
		// Read once into a local because the session thread clears the field when it exits.
		SessionThread thread = this.sessionThread;
		if (thread == null) {
			Logger2.warn("invalid m_threadSession");
			return -1;
		}

		int m_threadSession_SID = thread.getSessionId();
		if (m_threadSession_SID < 0) {
			Logger2.warn("Invalid SID of connection, SID = " + m_threadSession_SID);
			return -1;
		}
		if (this.sessionInfo == null) {
			// Created on the first call and reused by later ones.
			this.sessionInfo = new St_SInfo();
		}
		IOTCAPIs.IOTC_Session_Check(m_threadSession_SID, this.sessionInfo);
		if (this.sessionInfo.Mode == 0 /*[P2P]*/) {
			logConnectEvent(2, "Device info " + this.sessionInfo.RemoteIP + ":"
					+ this.sessionInfo.RemotePort + "[" + this.sessionInfo.UID + "] Mode=P2P\n");
			Answers.getInstance().logCustom(new CustomEvent("TUTK RDT Connection").putCustomAttribute("Mode", "P2P"));
		} else if (this.sessionInfo.Mode == 1 /*[RELAY]*/) {
			logConnectEvent(2, "Device info " + this.sessionInfo.RemoteIP + ":"
					+ this.sessionInfo.RemotePort + "[" + this.sessionInfo.UID + "] Mode=RLY\n");
			Answers.getInstance().logCustom(new CustomEvent("TUTK RDT Connection").putCustomAttribute("Mode", "RLY"));
		} else if (this.sessionInfo.Mode == 2 /*[LAN]*/) {
			logConnectEvent(2, "Device info " + this.sessionInfo.RemoteIP + ":"
					+ this.sessionInfo.RemotePort + "[" + this.sessionInfo.UID + "] Mode=LAN\n");
			Answers.getInstance().logCustom(new CustomEvent("TUTK RDT Connection").putCustomAttribute("Mode", "LAN"));
		}
		return this.sessionInfo.Mode;
	}

	/**
	 * Sends the download URL to the module only when the offered version is newer than the current
	 * one and the current one is at least 2.0. A JSON reply whose RESULT is "0" sets active, which
	 * startUpgrade requires; every other outcome just logs and returns.
	 */
	public final void applyFirmwareUrl(FirmwareInfo firmwareInfo) {
		if (this.getFirmwareVersion() == null) {
			Logger2.markFailure();
		} else {
			String versionName = firmwareInfo.getVersion();
			String downloadUrl = firmwareInfo.getDownloadUrl();
			if (versionName != null && downloadUrl != null) {
				String currentFwVer = this.getFirmwareVersion();
				String[] arrVer = currentFwVer.split("\\.");
				// The current version must split into exactly two dot-separated parts, such as
				// "2.3".
				if (arrVer.length != 2) {
					Logger2.markFailure();
				} else {
					Integer integer = VersionParser.tryParse(arrVer[0]);
					Integer integer2 = VersionParser.tryParse(arrVer[1]);
					// Major plus a tenth of minor: "2.3" gives 2.0 + 0.3 = 2.3; a part that
					// VersionParser cannot parse counts as 0.
					double tempFwVer = 0.0D + (integer == null
							? 0.0D : integer) + (integer2 == null
							? 0.0D : 0.1D * integer2);
					// Equal or older offered versions end here without logging.
					if (firmwareInfo.getVersionValue() <= tempFwVer) {
						return;
					}

					if (tempFwVer < 2.0D) {
						Logger2.error("Cannot support Wifi Module Upgrade, currentFwVer = " + currentFwVer);
						return;
					} else {
						// The scheme is rewritten, so an https link reaches the module as http.
						String httpUrl = downloadUrl.replace("https://", "http://");
						// Blocks for up to about 3 s waiting for the module's reply.
						String response = this.sendRequestSync(new JsonUrlPostRequest(httpUrl));

						try {
							JSONObject ee = new JSONObject(response);
							String result = ee.getString("RESULT");
							if (result == null || !result.equals("0")) {
								Logger2.error("PkSetFwURLV1 fail, response = " + response);
								return;
							}
							// Only a RESULT of "0" enables startUpgrade.
							this.active = true;
						} catch (Exception e) {
							Logger2.error("PkSetFwURLV1 with incorrect response, response = " + response);
							return;
						}

					}
				}
			}
		}
	}

	/**
	 * Returns false unless applyFirmwareUrl set active. Otherwise a worker thread reconnects if
	 * needed, posting IoCtrlEvent with -1001 when that fails, sends InitCommand and polls
	 * getResponse every 100 ms up to 1200 times, about 120 s, for a reply. RESULT "0" clears
	 * active and connectError and resets the connection; any other RESULT applies the firmware URL
	 * again.
	 */
	@Override
	public boolean startUpgrade() {
		if (!this.active) {
			Logger2.markFailure();
			return false;
		} else {
			new Thread(() -> {
				if (getStatus() != 1002) {
					restartSession3();
					if (getStatus() != 1002) {
						EventBus.getDefault().post(new IoCtrlEvent(this.uid, 1, false, -1001));
						return;
					}
				}

				this.beginFirmwareUpdate();
				this.sendRequest(new InitCommand());

				int retry = 1200;
				while (retry-- > 0 && this.getResponse().equals("")) {
					try {
						Thread.sleep(100L);
					} catch (InterruptedException ee) {
						ee.printStackTrace();
					}
				}
				String responseAsync = this.getResponse();
				// An empty reply restarts the session and still reaches the parse below, which
				// throws and is logged as an incorrect response.
				if (responseAsync.equals("")) {
					Logger2.error("Cannot normal upgrade Module firmware, Uid = " + getUID());
					restartSession3();
				}
				try {
					JSONObject ee = new JSONObject(responseAsync);
					String result = ee.getString("RESULT");
					if (result != null && result.equals("0")) {
						Logger2.info("Ota Upgrade Module Success, UID = " + getUID() + ", responseAsync = " + responseAsync);
						this.active = false;

						// connectError holds the FW value from the last DEV reply; clearing it
						// makes the next DEV reply store the version afresh.
						connectError = null;
						this.reset();
					} else {
						Logger2.error("Ota Upgrade Module Fail, UID = " + getUID() + ", responseAsync = " + responseAsync);
						FirmwareInfo firmwareInfo = deviceProfile.getFirmwareInfo();
						if (firmwareInfo == null) {
							Logger2.markFailure();
							// This return also skips the final IoCtrlEvent.
							return;
						} else {
							applyFirmwareUrl(firmwareInfo);
							EventBus.getDefault().post(new ConnectionStateEvent(uid, 2));
						}
					}
				} catch (JSONException e) {
					Logger2.error("PkFwUpgradeV1 with incorrect response, responseAsync = " + responseAsync);
				}

				// Posted with the raw, possibly empty, reply text on every path that reaches here.
				EventBus.getDefault().post(new IoCtrlEvent(this.uid, 1, responseAsync));

			}).start();
			return true;
		}
	}

	/**
	 * Starts a new ResponseThread only when none exists; with a thread already running it just
	 * resets the status to 1000 and clears stopped.
	 */
	@Override
	public void connect() {
		super.connect();
		this.connectionStatus = 1000;
		// Must be cleared before the thread starts: run and openRdtSession skip all work while
		// stopped is set.
		this.stopped = false;
		// A session belongs to the SDK generation it was opened in.
		this.createdAt = this.nativeApi.getCreatedAt();
		Logger2.info("m_strUID: " + this.uid + ", m_threadSession: " + this.sessionThread + ", mSendThreadCount: " + this.sendThreadCount + ", m_bStoped: " + this.stopped + ", mConnectionStatus: " + this.connectionStatus);
		if (this.sessionThread == null) {
			this.sessionThread = new ResponseThread();
			this.sessionThread.start();
		}
	}

	/**
	 * Stores the code, sets port and status text for 1001 to 1003, and marks the device offline
	 * for 1003 and 1006. Codes 1004, 1005 and 1006 set stopped, which ends readLoop, and 1005 also
	 * posts a DisconnectEvent. A code with no case, such as 1007, gets an empty label. A non-null
	 * cause is logged, and every call posts a ConnectionChangedEvent.
	 */
	public void setConnectionState(int state, String cause) {
		this.connectionStatus = state;
		String text = "";
		this.lastState = "";
		switch (state) {
			case 1000:
				text = "Init";
				break;
			case 1001:
				text = "Connecting";
				this.setDevPort("1001");
				this.setStatus("Connecting");
				break;
			case 1002:
				text = "Connected";
				this.setDevPort("1002");
				this.setStatus("Connected");
				break;
			case 1003:
				text = "Wrong Password";
				this.setDevPort("1003");
				this.setStatus("Wrong Password");
				this.isOnline = false;
				break;
			case 1004:
				this.stopped = true;
				text = "Fail";
				break;
			case 1005:
				EventBus.getDefault().post(new DisconnectEvent(this.uid, 1, 1005));
				this.stopped = true;
				text = "Disconnected";
				break;
			case 1006:
				this.isOnline = false;
				this.stopped = true;
				text = "Stop";
				break;
		}

		// lastState ends as the cause, null included.
		this.lastState = cause;
		if (cause != null) {
			Logger2.error(this.uid + ", " + text + ", " + cause);
		}

		EventBus.getDefault().post(new ConnectionChangedEvent(this.uid, 1));
	}

	@Override
	public void updatePinCode(String commandBytes) {
		this.lastCommandBytes = commandBytes.getBytes();
		this.sendCommand(new SetDeviceNameCommand(commandBytes).build());
	}

	@Override
	public void setMacBytes(byte[] newMac) {
		if (newMac != null && newMac.length != 0) {
			if (newMac.length != 6) {
				return;
			}
			this.mac = newMac;
		} else {
			this.mac = new byte[6];
			this.isOnline = false;
		}
	}

	@Override
	public int getStatus() {
		return this.connectionStatus;
	}

	@Override
	public void sendRequest(JsonRequest pkWrapperResult) {
		this.sendCommand(pkWrapperResult.build());
	}

	@Override
	public String sendRequestSync(JsonRequest pkWrapperResult) {
		return this.sendCommandSync(pkWrapperResult.build());
	}

	@Override
	public void sendWifiConfig(WifiScanResult wifiScanResult) {
		if (this.sessionThread == null) {
			return;
		}
		if (this.connectionStatus != 1002) {
			return;
		}
		Logger2.debug("ssid: " + wifiScanResult.ssid + ", auth: " + wifiScanResult.encryptName + "(" + wifiScanResult.mode + "), password: ***, enctype: " + wifiScanResult.encryptType);
		this.sendCommand(new WifiConfigCommand(wifiScanResult.ssid, wifiScanResult.encryptName, wifiScanResult.bssid).build());
	}

	/**
	 * Asks the module for the access points it sees; the SCAN reply comes as a WifiListEvent.
	 */
	@Override
	public void requestWifiList() {
		if (this.sessionThread == null) {
			return;
		}
		if (this.connectionStatus != 1002) {
			return;
		}
		JsonRequest request = new JsonRequest();
		request.setType("SCAN");
		request.setMethod("GET");
		this.sendRequest(request);
	}

	/**
	 * Stops the session (state 1006, no reconnect) and waits up to 2 s for its thread to end.
	 */
	@Override
	public void disconnect() {
		SessionThread thread = this.sessionThread;
		this.setConnectionState(1006, null);
		// Returning when called on the session thread keeps the thread from waiting on itself.
		if (thread == null || thread == Thread.currentThread()) {
			return;
		}
		// Clearing running before closing keeps readLoop's failure branches from setting 1004 or
		// 1005 over the 1006 set above.
		thread.running = false;
		thread.closeSession();
		try {
			thread.join(2000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reconnects (waiting for the outcome) unless the session is up.
	 */
	@Override
	public void enterFirmwareUpdateMode() {
		if (this.getStatus() != 1002) {
			this.restartSession3();
		}
	}

	@Override
	public boolean supportsPinCode() {
		return true;
	}

	/**
	 * Puts the command on cmdQueue; an interrupt while putting is swallowed. Async calls return
	 * null. Sync calls preset vendor to "Fail Response", raise waitingResponse and poll it every
	 * 20 ms up to 150 times, about 3 s; onDataReceived clears the flag after storing a generic
	 * reply in vendor, so the caller gets that reply or the fail text.
	 */
	public final String sendRawCommand(String command, boolean async) {
		if (RdtConnection.debugEnabled) {
			Log.wtf("Jordan=>", "PKRdtConnection->sendCmd: " + command + ", isAsync: " + async);
		}

		try {
			this.cmdQueue.put(command);
		} catch (InterruptedException ignored) {
		}

		if (!async) {
			this.vendor = "Fail Response";
			this.waitingResponse = true;

			for (int i = 0; this.waitingResponse && i < 150; ++i) {
				try {
					Thread.sleep(20L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return this.vendor;
		} else {
			return null;
		}
	}

	/**
	 * XORs data in place with key repeated cyclically and returns the same array; with a six-byte
	 * key, index 6 uses key[0] again.
	 */
	public final byte[] xorWithKey(byte[] data, byte[] key) {
		int keyIndex = 0;

		for (int i = 0, l = data.length; i < l; i++) {
			data[keyIndex] = (byte) (data[i] ^ key[keyIndex % key.length]);
			++keyIndex;
		}

		return data;
	}

	/**
	 * Base for the session thread: it holds the IOTC session id and RDT channel id, each -1 when
	 * not open, a 1024-byte read buffer and the companion sending thread. run opens the session,
	 * reads until stopped, then tears everything down and clears the owner's sessionThread.
	 * Subclasses handle received data and a newly opened session.
	 */
	abstract class SessionThread extends Thread {
		public int sessionId;
		public int rdtId;
		public byte[] readBuffer;
		/**
		 * Set when reading begins; cleared by a read failure or by disconnect, and run posts a
		 * DisconnectEvent if it is still set at exit.
		 */
		public boolean running;
		public Thread readerThread;
		public final RdtConnection connection = RdtConnection.this;

		public SessionThread() {
			this.sessionId = -1;
			this.rdtId = -1;
			this.readBuffer = new byte[1024];
			this.running = false;
			this.readerThread = null;
		}

		public abstract void onDataReceived(byte[] data, int size);

		public abstract void onSessionOpened();

		public int getSessionId() {
			return this.sessionId;
		}

		/**
		 * Allocates a session id and connects to the device uid in parallel mode. A negative
		 * result from either call is reported and returned; otherwise the connect result is
		 * returned after a ConnectionChangedEvent with code 0.
		 */
		public final int connectByUid() {
			int sid = IOTCAPIs.IOTC_Get_SessionID();
			if (sid < 0) {
				RdtConnection.this.reportConnectError(sid);
				return sid;
			} else {
				int status = IOTCAPIs.IOTC_Connect_ByUID_Parallel(RdtConnection.this.uid, sid);
				if (status < 0) {
					RdtConnection.this.reportConnectError(status);
					return status;
				} else {
					EventBus.getDefault().post(new ConnectionChangedEvent(RdtConnection.this.uid, 0));
					RdtConnection.this.logConnectEvent(2, "IOTC_Connect_ByUID(.)=" + status);
					return status;
				}
			}
		}

		/**
		 * Moves to 1001 and connects unless stopped. Then a stopped connection becomes 1006; a
		 * failed session becomes 1004, or 1007 for the two codes the message calls max session; a
		 * failed RDT channel closes the session and gives 1004; success gives 1002, logs the queue
		 * sizes and calls onSessionOpened.
		 */
		public final void openRdtSession() {
			RdtConnection.this.setConnectionState(1001, null);
			if (!RdtConnection.this.stopped) {
				this.sessionId = this.connectByUid();
			}

			if (RdtConnection.this.stopped) {
				RdtConnection.this.setConnectionState(1006, null);
			} else {
				if (this.sessionId < 0) {
					if (this.sessionId != -48 && this.sessionId != -18) {
						RdtConnection.this.setConnectionState(1004, "Create Session fail [" + this.sessionId + "]");
					} else {
						RdtConnection.this.setConnectionState(1007, "Max session when connecting [" + this.sessionId + "]");
					}

				} else {
					this.rdtId = RDTAPIs.RDT_Create(this.sessionId, 5000, 0);
					if (this.rdtId < 0) {
						IOTCAPIs.IOTC_Session_Close(this.sessionId);
						RdtConnection.this.setConnectionState(1004, "Create RDT fail [" + this.rdtId + "]");
					} else {
						RdtConnection.this.setConnectionState(1002, null);
						St_RDT_Status rdtStatus = new St_RDT_Status();
						RDTAPIs.RDT_Status_Check(this.rdtId, rdtStatus);
						RdtConnection.this.logConnectEvent(2, "doAcmeVerify(), BufSizeInRecvQueue=" + rdtStatus.BufSizeInRecvQueue + ", BufSizeInSendQueue=" + rdtStatus.BufSizeInSendQueue);
						this.onSessionOpened();
					}
				}
			}
		}

		/**
		 * Aborts the RDT channel before stopping and closing the session, and resets each id to -1
		 * so a repeated call does nothing.
		 */
		public void closeSession() {
			if (this.rdtId > -1) {
				RDTAPIs.RDT_Abort(this.rdtId);
				this.rdtId = -1;
			}

			if (this.sessionId > -1) {
				IOTCAPIs.IOTC_Connect_Stop_BySID(this.sessionId);
				IOTCAPIs.IOTC_Session_Close(this.sessionId);
				this.sessionId = -1;
			}
		}

		/**
		 * Each read takes up to 1024 bytes with a 5000 ms timeout. Data resets the timeout count
		 * and goes to onDataReceived. Any other negative result while running sets 1004. The loop
		 * ends when stopped is set or the native createdAt no longer matches the value connect
		 * stored.
		 */
		public final void readLoop() {
			this.openRdtSession();
			if (this.rdtId >= 0) {
				this.running = true;
				int timeoutCount = 0;

				do {
					int readSize = RDTAPIs.RDT_Read(this.rdtId, this.readBuffer, this.readBuffer.length, 5000);
					// When recvCount is not positive a timeout skips everything below, including
					// the decrement.
					if (RdtConnection.this.recvCount > 0 || readSize != -10007) {
						RdtConnection.this.recvCount--;
						if (readSize > 0) {
							this.onDataReceived(this.readBuffer, readSize);
							timeoutCount = 0;
						} else if (readSize == -10007) {
							// read timeout
							boolean closed = false;
							// Post-increment: the session check runs on the third timeout in a row
							// (count 0, then 1, then 2) and the count restarts after it.
							if (timeoutCount++ >= 2) {
								St_SInfo info = new St_SInfo();
								int status = IOTCAPIs.IOTC_Session_Check(this.sessionId, info);
								timeoutCount = 0;
								if (status < 0 && this.running) {
									RdtConnection.this.setConnectionState(1005, "RDT_Read(.), Session close by timeout,=" + readSize);
									this.running = false;
									closed = true;
								}
							}

							if (!closed) {
								// Posted for each timeout that did not close the session, with the
								// error flag set.
								EventBus.getDefault().post(new CommandEvent(RdtConnection.this.uid, 2, "", true));
							}
						} else if (readSize < 0 && this.running) {
							RdtConnection.this.connectionStatus = 1004;
							RdtConnection.this.setConnectionState(1004, "RDT_Read(.), Session close,=" + readSize);
							this.running = false;
						}
					}

					// setConnectionState with 1004 or 1005 sets stopped, so every failure branch
					// above leads out here.
					if (RdtConnection.this.stopped) {
						break;
					}
				} while (RdtConnection.this.createdAt == RdtConnection.this.nativeApi.getCreatedAt());

			}
		}

		@Override
		public void run() {
			// A positive value lowers the thread's scheduling priority.
			android.os.Process.setThreadPriority(10);
			++connectCount;
			Logger2.debug(RdtConnection.this.uid + " ThreadCmdSend going... [" + connectCount + "]");
			// A disconnect or reset before the thread runs skips straight to teardown.
			if (!RdtConnection.this.stopped) {
				this.startReader();
				this.readLoop();
			}

			// Clearing sessionThread is what restartSession3 waits for and what lets a later
			// connect start a new thread.
			RdtConnection.this.pendingInfo = null;
			RdtConnection.this.sessionThread = null;
			this.stopReader();
			this.closeSession();
			// Still set only when the loop ended without a read failure or disconnect.
			if (this.running) {
				EventBus.getDefault().post(new DisconnectEvent(RdtConnection.this.uid, 1, 1005));
			}

			// Init, Connecting and Connected become 1005 on exit; codes above 1002 are kept.
			if (RdtConnection.this.connectionStatus <= 1002) {
				RdtConnection.this.setConnectionState(1005, null);
			}

			--connectCount;
			Logger2.debug(RdtConnection.this.uid + " ===ThreadCmdSend exit. [" + connectCount + "]");
		}

		/**
		 * Started before the session opens, so it is already running when openRdtSession
		 * completes.
		 */
		public final void startReader() {
			this.readerThread = new Thread(new SendLoop(this));
			this.readerThread.start();
		}

		/**
		 * Sets stopped, waits while cmdPending is true for at most 25 polls of 40 ms (about 1 s),
		 * then interrupts and drops the companion thread.
		 */
		public final void stopReader() {
			if (this.readerThread != null) {
				RdtConnection.this.stopped = true;
				int count = 0;

				while (RdtConnection.this.cmdPending) {
					try {
						Thread.sleep(40L);
					} catch (InterruptedException ignored) {
					}

					if (++count >= 25) {
						break;
					}
				}

				this.readerThread.interrupt();
				this.readerThread = null;
			}
		}

		/**
		 * Returns false when no channel is open; a failed RDT_Write marks the connection 1004,
		 * which also sets stopped.
		 */
		public boolean writeData(byte[] writeData) {
			if (this.rdtId < 0) {
				return false;
			} else {
				int ret = RDTAPIs.RDT_Write(this.rdtId, writeData, writeData.length);
				if (ret < 0) {
					RdtConnection.this.setConnectionState(1004, "SESSION_CLOSE_BY_REMOTE, REMOTE_TIMEOUT_DISCONNECT [" + ret + "]");
					return false;
				} else {
					return true;
				}
			}
		}
	}

	/**
	 * Concrete session thread that decodes replies and routes them by CMD.
	 */
	class ResponseThread extends SessionThread {
		public ResponseThread() {
			super();
		}

		/**
		 * Every parsable reply with a CMD marks the device online, posting a CommandEvent and 1002
		 * on the first one; unparsable text sets offline and 1003 (Wrong Password). SCAN builds a
		 * Wi-Fi list, DEV fills device fields, PIN reports its RESULT, and every other CMD becomes
		 * the generic reply a synchronous sender waits for.
		 */
		@Override
		public void onDataReceived(byte[] readBuffer, int size) {
			// Copied because readBuffer is reused by the next read and xorWithKey works in place.
			byte[] responseData = Arrays.copyOfRange(readBuffer, 0, size);
			RdtConnection.this.xorWithKey(responseData, RdtConnection.this.mac);
			final String responseAsync = new String(responseData);
			Logger2.debug(RdtConnection.this.uid + " response: " + responseAsync);

			String cmd;
			JSONObject jobject;
			try {
				jobject = new JSONObject(responseAsync);
				cmd = jobject.get("CMD").toString();
				if (!RdtConnection.this.isOnline) {
					RdtConnection.this.isOnline = true;
					EventBus.getDefault().post(new CommandEvent(RdtConnection.this.uid, 0, "", false));
					RdtConnection.this.setConnectionState(1002, null);
				}
			} catch (JSONException e) {
				RdtConnection.this.isOnline = false;
				RdtConnection.this.setConnectionState(1003, "Decode response fail");
				EventBus.getDefault().post(new CommandEvent(RdtConnection.this.uid, 0, "", false));
				return;
			}

			if (cmd.equalsIgnoreCase("SCAN")) {
				try {
					String data = jobject.get("DATA").toString();
					if (data == null) {
						return;
					}

					JSONArray array = new JSONArray(data);
					if (array.length() == 0) {
						return;
					}

					// Created on the first entry; entries are deduplicated by SSID, keeping the
					// first one seen.
					ArrayList<WifiScanResult> scanResults = null;

					for (int index = 0; index < array.length(); ++index) {
						JSONObject obj = array.getJSONObject(index);
						String ssid = obj.getString("SSID");
						// Empty SSIDs become UNKNOWN, so they also share a single entry.
						if (ssid.isEmpty()) {
							ssid = "UNKNOWN";
						}

						String encryptName = obj.getString("AUTH");
						String rssi = null;
						if (obj.has("LEVEL")) {
							rssi = obj.getString("LEVEL");
						}

						if (scanResults == null) {
							scanResults = new ArrayList<>();
						}

						boolean equal = false;

						for (Iterator<WifiScanResult> iterator = scanResults.iterator(); iterator.hasNext(); ) {
							WifiScanResult scanResult = iterator.next();
							if (scanResult.ssid.equals(ssid)) {
								equal = true;
								break;
							}
						}

						if (!equal) {
							WifiScanResult scanResult;
							if (rssi == null) {
								scanResult = new WifiScanResult(ssid, encryptName);
							} else {
								// LEVEL is parsed as an integer and converted by signalToPercent.
								int signal = WifiScanResult.signalToPercent(Integer.valueOf(rssi).intValue());
								scanResult = new WifiScanResult(ssid, encryptName, signal);
							}

							scanResults.add(scanResult);
						}
					}

					// Posted only when at least one entry was collected.
					if (scanResults != null && scanResults.size() > 0) {
						EventBus.getDefault().post(new WifiListEvent(scanResults));
					}

				} catch (JSONException ignored) {
				}
			} else if (cmd.equalsIgnoreCase("DEV")) {
				try {
					String data = jobject.get("DATA").toString();
					if (data == null) {
						throw new JSONException("data is null");
					}

					jobject = new JSONObject(data);

					String fw = jobject.getString("FW");
					// A first or changed FW value is stored in connectError and clears active, so
					// startUpgrade is refused until a firmware URL is applied again.
					if (RdtConnection.this.connectError == null || !RdtConnection.this.connectError.equals(fw)) {
						RdtConnection.this.connectError = fw;
						RdtConnection.this.active = false;
					}
				} catch (JSONException e) {
					// A missing DATA or FW marks the device offline with 1003 and skips all fields
					// below.
					RdtConnection.this.isOnline = false;
					RdtConnection.this.setConnectionState(1003, "get board device information fail");
					EventBus.getDefault().post(new ConnectionStateEvent(RdtConnection.this.uid, 0));
					return;
				}

				try {
					String mac = jobject.getString("MAC");
					// Anything other than 12 characters is replaced by a placeholder of 12
					// characters.
					if (mac.length() != 12) {
						mac = "xxxxxxxxxxxx";
					}

					// Inserts ':' after every two characters, so "a1b2c3d4e5f6" becomes
					// "a1:b2:c3:d4:e5:f6:" and substring(0, 17) drops the trailing colon.
					String gap = mac.replaceAll("(.{2})", "$1" + ':');
					RdtConnection.this.setSerial(gap.substring(0, 17));
				} catch (JSONException ignored) {
				}

				try {
					RdtConnection.this.setMode(jobject.getString("IP"));
				} catch (JSONException ignored) {
				}

				try {
					RdtConnection.this.setSessionIdValue(jobject.getString("NOTIFY"));
				} catch (JSONException ignored) {
				}

				try {
					RdtConnection.this.setErrorType(jobject.getString("LOG"));
				} catch (JSONException ignored) {
				}

				try {
					// CONNECTION is parsed again for each of its fields, so a missing key affects
					// only its own setter.
					String connectionData = jobject.getString("CONNECTION");
					JSONObject connection = new JSONObject(connectionData);
					RdtConnection.this.setPassword(connection.getString("SSID"));
				} catch (JSONException ignored) {
				}

				try {
					String connectionData = jobject.getString("CONNECTION");
					JSONObject connection = new JSONObject(connectionData);
					RdtConnection.this.setWifiSsid(connection.getString("SIGNAL"));
				} catch (JSONException ignored) {
				}

				try {
					String connectionData = jobject.getString("CONNECTION");
					JSONObject connection = new JSONObject(connectionData);
					RdtConnection.this.setIp(connection.getString("SESSIONS"));
				} catch (JSONException ignored) {
				}

				// Posted after any DEV reply whose FW was read, whatever optional fields were
				// missing.
				EventBus.getDefault().post(new ConnectionStateEvent(RdtConnection.this.uid, 0));
			} else if (cmd.equalsIgnoreCase("PIN")) {
				try {
					String result = jobject.getString("RESULT");
					// RESULT "0" posts a CommandEvent with code 1; any other value only marks a
					// failure.
					if (result != null && result.equals("0")) {
						EventBus.getDefault().post(new CommandEvent(RdtConnection.this.uid, 1, "", false));
					} else {
						Logger2.markFailure();
					}
				} catch (JSONException ignored) {
				}
			} else {
				// Clearing waitingResponse after storing vendor releases a waiting sendRawCommand
				// with this reply.
				RdtConnection.this.vendor = RdtConnection.this.firmware = responseAsync;
				RdtConnection.this.waitingResponse = false;
				if (cmd.equalsIgnoreCase("UART")) {
					// With a sessionState listener the raw reply goes there and no event is posted
					// here.
					if (RdtConnection.this.sessionState != null) {
						RdtConnection.this.sessionState.onResponse(responseAsync);
					} else {
						try {
							// A negative RESULT, a missing DATA or DATA equal to ERROR all end in
							// the error event below.
							int result = jobject.getInt("RESULT");
							if (result < 0) {
								throw new JSONException("result < 0");
							}

							String data = jobject.get("DATA").toString();
							if (data == null) {
								throw new JSONException("data is null");
							}

							if (data.trim().equals("ERROR")) {
								throw new JSONException("data error: " + data);
							}

							// DATA needs at least two ':'-separated parts; "X:1.2" stores "1.2" in
							// pendingInfo.
							String[] dataArr = data.split(":");
							if (dataArr.length < 2) {
								Logger2.error("UID = " + RdtConnection.this.uid + ", Invalid Data = " + data + ", Response = " + responseAsync);
								throw new JSONException("data length < 2");
							}

							RdtConnection.this.pendingInfo = dataArr[1];
							EventBus.getDefault().post(new CommandEvent(RdtConnection.this.uid, 2, "READ DEVINFO", false));
						} catch (JSONException e) {
							EventBus.getDefault().post(new CommandEvent(RdtConnection.this.uid, 2, "READ DEVINFO", true));
						}
					}
				}

			}
		}

		@Override
		public void onSessionOpened() {
			EventBus.getDefault().post(new ConnectionChangedEvent(RdtConnection.this.uid, 1));
		}
	}
}
