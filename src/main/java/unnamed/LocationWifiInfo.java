/*
 * Mutable record of one Wi-Fi observation (time, SSID, state, level, MAC address), printed field
 * by field by toString.
 */
package unnamed;

public final class LocationWifiInfo {
	public long time;
	public String ssid;
	public String state;
	public int level;
	public String macAddress;

	@Override public final String toString() {
		return "JLocationWifiInfo{" +
				"time=" + time +
				", ssid='" + ssid + '\'' +
				", state='" + state + '\'' +
				", level=" + level +
				", macAddress='" + macAddress + '\'' +
				'}';
	}
}
