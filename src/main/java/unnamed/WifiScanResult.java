/*
 * Describes one Wi-Fi network from a scan. The full constructor stores mode, encryption type,
 * signal and status, and looks up a readable encryption name. The shorter constructors set only
 * the SSID, encryption name and signal, plus the BSSID in one case. Encryption names come from a
 * static table built on first lookup, and signalToPercent maps a dBm reading onto 0..100.
 */
package unnamed;

import java.util.HashMap;

public class WifiScanResult {
	public int mode;
	/**
	 * 0xff remains only for the name-based constructors; the full constructor overwrites it.
	 */
	public int encryptType = 0xff;
	public String encryptName;
	public String ssid;
	public String bssid;
	public int signal;
	public int status;

	public static HashMap<Integer, String> encryptNames;

	public WifiScanResult(String ssid, int mode, int encyptType, int dbm, int status) {
		this.ssid = ssid;
		this.mode = mode;
		this.encryptType = encyptType;
		this.encryptName = encryptionName(encyptType);

		this.signal = dbm;
		this.status = status;

		Logger2.debug("ssid: " + ssid + ", mode: " + mode + ", encrypt: " + encyptType + ", signal: " + dbm + ", status: " + status);
	}

	/**
	 * Builds the table when it is null or empty. Codes 0..10 map to names, so 6 gives "WPA2 AES";
	 * any other code, or null, returns null.
	 */
	public final String encryptionName(Integer index) {
		if(encryptNames == null || encryptNames.size() == 0) {
			encryptNames = new HashMap<>();
			encryptNames.put(0, "INVALID");
			encryptNames.put(1, "NONE");
			encryptNames.put(2, "WEP");
			encryptNames.put(3, "WPA TKIP");
			encryptNames.put(4, "WPA AES");
			encryptNames.put(5, "WPA2 TKIP");
			encryptNames.put(6, "WPA2 AES");
			encryptNames.put(7, "WPA PSK TKIP");
			encryptNames.put(8, "WPA PSK AES");
			encryptNames.put(9, "WPA2 PSK TKIP");
			encryptNames.put(10, "WPA2 PSK AES");
		}

		return encryptNames.get(index);
	}

	/**
	 * Linear between -100 and -50 dBm at 2 percent per dBm, so -70 gives 60. Readings of -100 or
	 * lower give 0, and -50 or higher give 100.
	 */
	public static int signalToPercent(int dbm) {
		int result;
		if(dbm <= -100) {
			result = 0;
		} else if(dbm < -50) {
			result = (dbm + 100) * 2;
		} else {
			result = 100;
		}
		return result;
	}

	public WifiScanResult(String ssid, String encryptName) {
		this.ssid = ssid;
		this.encryptName = encryptName;
		// The signal defaults to 90; mode, status and bssid keep Java defaults, and encryptType
		// stays 0xff.
		this.signal = 90;
	}

	public WifiScanResult(String ssid, String encryptName, int signal) {
		this.ssid = ssid;
		this.encryptName = encryptName;
		this.signal = signal;
	}

	public WifiScanResult(String ssid, String encryptName, String bssid) {
		// Delegates so the signal also defaults to 90 before the BSSID is set.
		this(ssid, encryptName);
		this.bssid = bssid;
	}
}
