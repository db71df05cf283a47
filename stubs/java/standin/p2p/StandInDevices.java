package standin.p2p;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Stand-in for the devices that the P2P SDK (com.tutk.IOTC, which can't be had) reaches: the
 * gate controllers and IP cameras listed in the settings file stubs/devices.properties (or the
 * file named by the system property "standin.devices"). Each block "device.N.*" is one device;
 * the other keys are shared settings (the access points the devices see, the web stand-in's
 * account). The devices keep their state in memory until {@link #reload()}.
 */
public final class StandInDevices {

	public static final String SETTINGS_PROPERTY = "standin.devices";

	private static Properties settings;
	private static Map<String, StandInDevice> devices;

	private StandInDevices() {
	}

	public static File settingsFile() {
		return new File(System.getProperty(SETTINGS_PROPERTY, "stubs/devices.properties"));
	}

	/** Reads the settings file again; every device starts over from its settings. */
	public static synchronized void reload() {
		for (StandInDevice device : devices == null ? new ArrayList<StandInDevice>() : devices.values()) {
			device.shutdown();
		}
		Properties loaded = new Properties();
		try (InputStream in = new FileInputStream(settingsFile())) {
			loaded.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in device settings not readable: " + settingsFile(), e);
		}
		Map<Integer, Properties> blocks = new TreeMap<>();
		for (String key : loaded.stringPropertyNames()) {
			String[] parts = key.split("\\.", 3);
			if (parts.length == 3 && parts[0].equals("device")) {
				blocks.computeIfAbsent(Integer.valueOf(parts[1]), k -> new Properties())
						.setProperty(parts[2], loaded.getProperty(key).trim());
			}
		}
		Map<String, StandInDevice> created = new LinkedHashMap<>();
		for (Properties block : blocks.values()) {
			StandInDevice device = "gate".equals(block.getProperty("type"))
					? new GateController(block) : new CameraDevice(block);
			created.put(device.uid, device);
		}
		settings = loaded;
		devices = created;
	}

	private static void ensureLoaded() {
		if (devices == null) {
			reload();
		}
	}

	/** The device with this UID, or null. */
	public static synchronized StandInDevice find(String uid) {
		ensureLoaded();
		return uid == null ? null : devices.get(uid);
	}

	public static synchronized List<StandInDevice> all() {
		ensureLoaded();
		return new ArrayList<>(devices.values());
	}

	public static synchronized String setting(String key, String def) {
		ensureLoaded();
		return settings.getProperty(key, def).trim();
	}

	/** The access points around the devices, from "wifi.aps" (ssid:auth:dBm, comma separated). */
	public static List<String[]> accessPoints() {
		List<String[]> result = new ArrayList<>();
		for (String entry : setting("wifi.aps", "").split(",")) {
			String[] ap = entry.trim().split(":");
			if (ap.length == 3) {
				result.add(ap);
			}
		}
		return result;
	}
}
