package com.tutk.IOTC;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.p2p.CameraDevice;
import standin.p2p.StandInDevice;
import standin.p2p.StandInDevices;

/**
 * Stand-in for the P2P SDK's IOTC session API (the vendor's native library can't be had). It
 * opens sessions to the stand-in devices of stubs/devices.properties (standin.p2p) and finds
 * them with a LAN search. Error codes are the vendor's: -10 UID not registered, -12 not
 * initialized, -13 timeout, -14 invalid session, -18 too many sessions, -22 session closed by the
 * device, -90 device offline.
 */
public class IOTCAPIs {

	public static final int IOTC_ER_NoERROR = 0;
	public static final int IOTC_ER_UNLICENSE = -10;
	public static final int IOTC_ER_NOT_INITIALIZED = -12;
	public static final int IOTC_ER_TIMEOUT = -13;
	public static final int IOTC_ER_INVALID_SID = -14;
	public static final int IOTC_ER_EXCEED_MAX_SESSION = -18;
	public static final int IOTC_ER_SESSION_CLOSE_BY_REMOTE = -22;
	public static final int IOTC_ER_DEVICE_OFFLINE = -90;

	private static final int MAX_SESSIONS = 64;

	/** An open (or reserved) session: the device it reaches, once connected. */
	static class Session {
		volatile StandInDevice device;
		volatile boolean closedByDevice;
		final List<Integer> rdtIds = new ArrayList<>();
	}

	static final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
	private static final AtomicInteger nextSessionId = new AtomicInteger();
	private static volatile boolean initialized;

	public static int IOTC_Initialize2(int udpPort) {
		initialized = true;
		return IOTC_ER_NoERROR;
	}

	public static int IOTC_DeInitialize() {
		initialized = false;
		for (Integer sid : sessions.keySet()) {
			IOTC_Session_Close(sid);
		}
		return IOTC_ER_NoERROR;
	}

	/** Reserves a session ID for IOTC_Connect_ByUID_Parallel. */
	public static int IOTC_Get_SessionID() {
		if (!initialized) {
			return IOTC_ER_NOT_INITIALIZED;
		}
		if (sessions.size() >= MAX_SESSIONS) {
			return IOTC_ER_EXCEED_MAX_SESSION;
		}
		int sid = nextSessionId.getAndIncrement();
		sessions.put(sid, new Session());
		return sid;
	}

	/** Connects the reserved session to the device with this UID; returns the session ID. */
	public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
		if (!initialized) {
			return IOTC_ER_NOT_INITIALIZED;
		}
		Session session = sessions.get(sid);
		if (session == null) {
			return IOTC_ER_INVALID_SID;
		}
		StandInDevice device = StandInDevices.find(uid);
		if (device == null) {
			sessions.remove(sid);
			return IOTC_ER_UNLICENSE;
		}
		if (!device.isOnline()) {
			sessions.remove(sid);
			return IOTC_ER_DEVICE_OFFLINE;
		}
		if (!device.isReachable()) {
			sessions.remove(sid);
			return IOTC_ER_TIMEOUT;
		}
		session.device = device;
		return sid;
	}

	/** Fills the session's info; a session that the device dropped gives -22. */
	public static int IOTC_Session_Check(int sid, St_SInfo info) {
		Session session = sessions.get(sid);
		if (session == null || session.device == null) {
			return IOTC_ER_INVALID_SID;
		}
		if (session.closedByDevice || !session.device.isReachable()) {
			return session.closedByDevice ? IOTC_ER_SESSION_CLOSE_BY_REMOTE : IOTC_ER_TIMEOUT;
		}
		StandInDevice device = session.device;
		info.Mode = (byte) device.sessionMode;
		info.UID = (device.uid + "\0").getBytes();
		info.RemoteIP = (device.ip + "\0").getBytes();
		info.RemotePort = (short) device.port;
		return IOTC_ER_NoERROR;
	}

	public static void IOTC_Session_Close(int sid) {
		Session session = sessions.remove(sid);
		if (session != null) {
			synchronized (session.rdtIds) {
				for (int rdtId : new ArrayList<>(session.rdtIds)) {
					RDTAPIs.RDT_Abort(rdtId);
				}
			}
		}
	}

	/** Stops a connect in progress on a session; -14 when there is no such session. */
	public static int IOTC_Connect_Stop_BySID(int sid) {
		return sessions.containsKey(sid) ? IOTC_ER_NoERROR : IOTC_ER_INVALID_SID;
	}

	/**
	 * Lists the devices that answer on the LAN within the wait time: every stand-in device that is
	 * online and reachable. arrNum[0] gets the count (or -12 when not initialized).
	 */
	public static st_LanSearchInfo2[] IOTC_Lan_Search2(int[] arrNum, int waitTimeMs) {
		if (!initialized) {
			arrNum[0] = IOTC_ER_NOT_INITIALIZED;
			return null;
		}
		try {
			Thread.sleep(Math.min(waitTimeMs, 300));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		List<st_LanSearchInfo2> found = new ArrayList<>();
		for (StandInDevice device : StandInDevices.all()) {
			if (device.isOnline() && device.isReachable()) {
				st_LanSearchInfo2 info = new st_LanSearchInfo2();
				info.UID = (device.uid + "\0").getBytes();
				info.IP = (device.ip + "\0").getBytes();
				info.port = device.port;
				// The name field carries the device type: OURANOS for a gate controller, else
				// the camera's product series.
				String type = device instanceof CameraDevice ? ((CameraDevice) device).series : "OURANOS";
				info.DeviceName = (type + "\0").getBytes();
				found.add(info);
			}
		}
		arrNum[0] = found.size();
		return found.toArray(new st_LanSearchInfo2[0]);
	}
}
