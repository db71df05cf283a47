package standin.p2p;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for a gate controller reached over the P2P SDK's RDT channel (the real board can't be
 * had). Each RDT write is one JSON command {"CMD": ..., fields}, masked byte by byte with the
 * device's 6-character PIN (no mask while no PIN is set); each reply {"CMD", "RESULT", "DATA"} is
 * masked the same way. A field is looked up at the top level or in an object (or JSON text) one
 * level down. Commands:
 * <ul>
 * <li>DEV: board info in DATA (FW, MAC, IP, NOTIFY, LOG, CONNECTION {SSID, SIGNAL, SESSIONS});</li>
 * <li>SCAN: the access points around, DATA [{SSID, AUTH, LEVEL}];</li>
 * <li>PIN (field PIN): sets the PIN; the reply is masked with the new one;</li>
 * <li>UART (field PKCMD, "text;src=..."): the gate's text protocol, the answer ("ACK ...") in DATA;</li>
 * <li>STATUS: the "ACK RS:..." status bytes in DATA;</li>
 * <li>WIFI (fields SSID, PASSWORD, AUTH): joins that network and restarts;</li>
 * <li>CANCEL: drops the module firmware URL given before;</li>
 * <li>URL / MCU-URL (field URL), then OTA / MCU-OTA: upgrades the Wi-Fi module / the gate board
 * from that URL and restarts;</li>
 * <li>any other CMD is acknowledged with RESULT "0".</li>
 * </ul>
 * A command that does not decode (wrong PIN) is answered {"CMD":"ERROR","RESULT":"-1"}, masked
 * with the device's PIN. The gate moves in "travelMs" milliseconds from closed to open.
 * <p>
 * With "relays" set (1 to 3) the board is a relay hub driving that many doors: RELAY<i>n</i> pulses
 * the opener of door <i>n</i>, which then opens if it was closed and closes otherwise, and bit
 * <i>n</i>-1 of status byte 0 tells that door is not closed. Writing the parameters ends the hub's
 * factory state. Wireless sensors: "SENSOR LEARN <i>n</i>" pairs, within "learnMs", the sensor
 * "sensor" (the id of the one in range; none in range fails) to door <i>n</i>; "SENSOR LEARN
 * STATUS", "SENSOR READ <i>n</i>" and "SENSOR DELETE <i>id</i>" answer as products.md says.
 * <p>
 * Parameters ("params"): a UART version 0 board keeps them keyed, "k:v,k:v,..." (READ FUNCTION,
 * WRITE FUNCTION,k:v,...); a version 1 board keeps them in order, "v,v,..." (RP,n / WP,n:v,...).
 * A learn run (MANUAL LEARN, AUTO LEARN, a FULL CLOSE after a factory reset) succeeds unless
 * "learnFails" is true; READ LEARN STATUS then answers SYSTEM LEARN FAIL.
 */
public class GateController extends StandInDevice {

	private static final int RESTART_MS = 800;

	private String pin;
	private String firmware;
	private final String mac;
	private String ssid;
	private String wifiPassword;
	private final String info;
	private final String defaultParameters;
	private String[] parameters;
	private boolean light;
	private boolean factoryDefault;
	private boolean learned;
	private final boolean learnFails;
	private final int battery;
	private final boolean dualMotor;
	private final long travelMs;
	private String moduleFirmwareUrl;
	private String boardFirmwareUrl;
	private String boardUpgradedFrom;
	private final boolean[] doorsOpen;
	private final String[] sensors = new String[3];
	private int learning;
	private long learnStartedAt;

	private double fromPosition;
	private double targetPosition;
	private long startedAt;
	private boolean pedestrian;
	private boolean stopped;
	private final List<String> uartLog = new ArrayList<>();

	/** One client's RDT channel to the gate: what the gate sends waits here until read. */
	public class RdtLink implements Link {
		public final BlockingQueue<byte[]> toClient = new LinkedBlockingQueue<>();
		public volatile boolean closed;

		@Override
		public void drop() {
			closed = true;
			links.remove(this);
		}

		public void write(byte[] data) {
			receive(this, data);
		}
	}

	public GateController(Properties settings) {
		super(settings);
		pin = get("pin", "");
		firmware = get("fw", "3.0");
		mac = get("mac", "00112233AABB");
		ssid = get("ssid", "");
		wifiPassword = get("wifiPassword", "");
		info = get("info", "");
		defaultParameters = get("params", "1,1,1,1,1,1");
		parameters = defaultParameters.split(",");
		light = Boolean.parseBoolean(get("light", "false"));
		factoryDefault = Boolean.parseBoolean(get("factoryDefault", "false"));
		learned = !factoryDefault;
		learnFails = Boolean.parseBoolean(get("learnFails", "false"));
		battery = getInt("battery", 0);
		dualMotor = Boolean.parseBoolean(get("dualMotor", "false"));
		travelMs = getInt("travelMs", 2000);
		fromPosition = targetPosition = getInt("position", 0);
		doorsOpen = new boolean[getInt("relays", 0)];
	}

	/** Opens an RDT channel for a client session. */
	public RdtLink open() {
		RdtLink link = new RdtLink();
		links.add(link);
		return link;
	}

	public synchronized String getPin() {
		return pin;
	}

	public synchronized String getSsid() {
		return ssid;
	}

	/** The firmware URL of the gate board's last upgrade, or null. */
	public synchronized String getBoardUpgradedFrom() {
		return boardUpgradedFrom;
	}

	public synchronized String getWifiPassword() {
		return wifiPassword;
	}

	public synchronized String getFirmware() {
		return firmware;
	}

	public synchronized String getParameters() {
		return String.join(",", parameters);
	}

	public synchronized boolean isLightOn() {
		return light;
	}

	/** Whether door n (from 1) of a relay hub is not closed. */
	public synchronized boolean isDoorOpen(int door) {
		return doorsOpen[door - 1];
	}

	/** The wireless sensor paired to door n (from 1), or null. */
	public synchronized String getSensor(int door) {
		return sensors[door - 1];
	}

	/** The last (at most 1000) text commands the board got, oldest first. */
	public synchronized List<String> getUartLog() {
		return new ArrayList<>(uartLog);
	}

	/** Position in percent, 0 closed and 100 open. */
	public synchronized int getPosition() {
		return (int) Math.round(position());
	}

	private byte[] key() {
		return pin.length() == 6 ? pin.getBytes() : new byte[6];
	}

	private static byte[] mask(byte[] data, byte[] key) {
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return data;
	}

	synchronized void receive(RdtLink link, byte[] data) {
		if (!isReachable() || link.closed) {
			return;
		}
		byte[] key = key();
		JSONObject reply = new JSONObject();
		try {
			JSONObject command = new JSONObject(new String(mask(data.clone(), key)));
			String name = command.getString("CMD");
			reply.put("CMD", name).put("RESULT", "0");
			handle(name.toUpperCase(), command, reply);
		} catch (JSONException e) {
			reply = new JSONObject();
			try {
				reply.put("CMD", "ERROR").put("RESULT", "-1");
			} catch (JSONException ignored) {
			}
		}
		// A new PIN takes effect with its own reply; everything else answers under the key the
		// command came with.
		if (reply.optString("CMD").equalsIgnoreCase("PIN")) {
			key = key();
		}
		// The reply comes after the network's time: the client has taken note of its write (the
		// sent command, a new key) first. One thread keeps the replies in order.
		byte[] delayed = mask(reply.toString().getBytes(), key);
		NETWORK.schedule(() -> link.toClient.offer(delayed), 20, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	private static final java.util.concurrent.ScheduledExecutorService NETWORK =
			java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
				Thread thread = new Thread(r, "stand-in network");
				thread.setDaemon(true);
				return thread;
			});

	private void handle(String name, JSONObject command, JSONObject reply) throws JSONException {
		switch (name) {
			case "DEV":
				reply.put("DATA", new JSONObject().put("FW", firmware).put("MAC", mac).put("IP", ip)
						.put("NOTIFY", "200").put("LOG", "0").put("CONNECTION", new JSONObject().put("SSID", ssid)
								.put("SIGNAL", get("signal", "80")).put("SESSIONS", String.valueOf(links.size()))));
				break;
			case "SCAN":
				JSONArray list = new JSONArray();
				for (String[] ap : StandInDevices.accessPoints()) {
					list.put(new JSONObject().put("SSID", ap[0]).put("AUTH", ap[1]).put("LEVEL", ap[2]));
				}
				reply.put("DATA", list);
				break;
			case "PIN":
				String newPin = field(command, "PIN");
				if (newPin != null && newPin.length() == 6) {
					pin = newPin;
				} else {
					reply.put("RESULT", "-1");
				}
				break;
			case "UART":
				String text = field(command, "PKCMD");
				reply.put("DATA", text == null ? "ERROR" : uart(text.split(";")[0].trim()));
				break;
			case "STATUS":
				reply.put("DATA", uart("RS"));
				break;
			case "WIFI":
				String newSsid = field(command, "SSID");
				if (newSsid == null || newSsid.isEmpty()) {
					reply.put("RESULT", "-1");
				} else {
					ssid = newSsid;
					String password = field(command, "PASSWORD");
					wifiPassword = password == null ? "" : password;
					rebootLater(200, RESTART_MS);
				}
				break;
			case "URL":
				moduleFirmwareUrl = field(command, "URL");
				break;
			case "MCU-URL":
				boardFirmwareUrl = field(command, "URL");
				break;
			case "CANCEL":
				moduleFirmwareUrl = null;
				break;
			case "OTA":
				if (moduleFirmwareUrl == null) {
					reply.put("RESULT", "-1");
				} else {
					String[] version = firmware.split("\\.");
					firmware = version[0] + "." + (Integer.parseInt(version[version.length - 1]) + 1);
					moduleFirmwareUrl = null;
					rebootLater(200, RESTART_MS);
				}
				break;
			case "MCU-OTA":
				if (boardFirmwareUrl == null) {
					reply.put("RESULT", "-1");
				} else {
					boardUpgradedFrom = boardFirmwareUrl;
					boardFirmwareUrl = null;
					rebootLater(200, RESTART_MS);
				}
				break;
			default:
				break;
		}
	}

	/** The gate board's answer to one text command. */
	private String uart(String command) {
		uartLog.add(command);
		if (uartLog.size() > 1000) {
			uartLog.remove(0);
		}
		if (command.equals("READ DEVINFO")) {
			return "ACK READ DEVINFO:" + info;
		} else if (command.equals("READ STATUS")) {
			return "ACK STATUS " + word() + "," + getPosition();
		} else if (command.equals("RS")) {
			return "ACK RS:" + statusBytes();
		} else if (command.matches("RELAY[1-3]") && command.charAt(5) - '0' <= doorsOpen.length) {
			int door = command.charAt(5) - '1';
			doorsOpen[door] = !doorsOpen[door];
		} else if (command.equals("SENSOR LEARN STATUS")) {
			return "ACK SENSOR LEARN STATUS:" + learnStatus();
		} else if (command.matches("SENSOR LEARN [1-3]")) {
			learning = command.charAt(13) - '0';
			learnStartedAt = System.currentTimeMillis();
		} else if (command.matches("SENSOR READ [1-3]")) {
			String id = sensors[command.charAt(12) - '1'];
			return "ACK " + command + ":" + (id == null ? "" : id);
		} else if (command.startsWith("SENSOR DELETE ")) {
			for (int i = 0; i < sensors.length; i++) {
				if (command.substring(14).trim().equals(sensors[i])) {
					sensors[i] = null;
				}
			}
		} else if (command.equals("FULL OPEN") || command.equals("RELAY1")) {
			move(100, false);
		} else if (command.equals("FULL CLOSE") || command.equals("RELAY3")) {
			move(0, false);
			// After a factory reset the first full run is the learn run.
			learn(factoryDefault);
		} else if (command.equals("PED OPEN")) {
			move(getInt("pedPosition", 30), true);
		} else if (command.equals("STOP") || command.equals("RELAY2")) {
			fromPosition = targetPosition = position();
			stopped = true;
		} else if (command.contains("LIGHT") && command.contains("STATUS")) {
			return "ACK LIGHT STATUS:" + (light ? "ON" : "OFF");
		} else if (command.startsWith("LIGHT")) {
			light = command.endsWith("ON") || (command.endsWith("TOGGLE") && !light);
		} else if (command.equals("READ FUNCTION")) {
			return "ACK READ FUNCTION:" + String.join(",", parameters);
		} else if (command.startsWith("WRITE FUNCTION,")) {
			writeKeyedParameters(command.substring("WRITE FUNCTION".length()));
			return "ACK FUNCTION";
		} else if (command.startsWith("WRITE FUNCTION") || command.startsWith("FUNCTION")) {
			writeParameters(1, command.substring(command.indexOf(':') + 1));
			factoryDefault &= doorsOpen.length == 0;
			return "ACK FUNCTION";
		} else if (command.startsWith("RP,")) {
			int start = Integer.parseInt(command.substring(3).trim());
			StringBuilder values = new StringBuilder();
			for (int i = start - 1; i < parameters.length; i++) {
				values.append(i > start - 1 ? "," : "").append(parameters[i]);
			}
			return "ACK RP," + start + ":" + values;
		} else if (command.startsWith("WP,")) {
			int colon = command.indexOf(':');
			int start = Integer.parseInt(command.substring(3, colon < 0 ? command.length() : colon).trim());
			writeParameters(start, colon < 0 ? "" : command.substring(colon + 1));
			factoryDefault &= doorsOpen.length == 0;
			return "ACK WP," + start;
		} else if (command.equals("RESTORE")) {
			factoryDefault = true;
			learned = false;
			parameters = defaultParameters.split(",");
			pin = "";
		} else if (command.equals("MANUAL LEARN") || command.equals("AUTO LEARN")) {
			learn(true);
		} else if (command.equals("READ LEARN STATUS")) {
			return learned ? "SYSTEM LEARN COMPLETE" : "SYSTEM LEARN FAIL";
		}
		return "ACK " + command;
	}

	/** "n,LEARNING" until learnMs have passed since SENSOR LEARN n, then "n,COMPLETE,id" or "n,FAIL". */
	private String learnStatus() {
		if (learning == 0) {
			return "1,FAIL";
		}
		if (System.currentTimeMillis() - learnStartedAt < getInt("learnMs", 1000)) {
			return learning + ",LEARNING";
		}
		String sensor = get("sensor", "");
		if (sensor.isEmpty()) {
			return learning + ",FAIL";
		}
		sensors[learning - 1] = sensor;
		return learning + ",COMPLETE," + sensor;
	}

	private void learn(boolean run) {
		if (run) {
			learned = !learnFails;
			factoryDefault = learnFails;
		}
	}

	/** ",k:v,k:v...": each value replaces the one of its key. */
	private void writeKeyedParameters(String values) {
		for (String field : values.split(",")) {
			String[] pair = field.trim().split(":");
			for (int i = 0; pair.length == 2 && i < parameters.length; i++) {
				if (parameters[i].startsWith(pair[0] + ":")) {
					parameters[i] = pair[0] + ":" + pair[1];
				}
			}
		}
	}

	private void writeParameters(int start, String values) {
		String[] written = values.split(",");
		for (int i = 0; i < written.length && start - 1 + i < parameters.length; i++) {
			if (!written[i].trim().isEmpty()) {
				parameters[start - 1 + i] = written[i].trim();
			}
		}
	}

	private void move(double target, boolean ped) {
		fromPosition = position();
		targetPosition = target;
		startedAt = System.currentTimeMillis();
		pedestrian = ped;
		stopped = false;
	}

	private boolean moving() {
		return position() != targetPosition;
	}

	private double position() {
		double distance = Math.abs(targetPosition - fromPosition);
		if (distance == 0) {
			return targetPosition;
		}
		double done = (System.currentTimeMillis() - startedAt) / (travelMs * distance / 100.0);
		return done >= 1 ? targetPosition : fromPosition + (targetPosition - fromPosition) * done;
	}

	private String word() {
		if (factoryDefault) {
			return "FACTORY DEFAULT";
		}
		if (moving()) {
			return targetPosition > fromPosition ? (pedestrian ? "PED OPENING" : "OPENING") : "CLOSING";
		}
		if (stopped) {
			return "STOPPED";
		}
		return position() >= 100 ? "OPENED" : position() <= 0 ? "CLOSED" : pedestrian ? "PED OPENED" : "STOPPED";
	}

	private String statusBytes() {
		int position = getPosition();
		boolean moving = moving();
		int[] bytes = new int[9];
		bytes[0] = (factoryDefault ? 0x80 : 0) | (battery > 0 ? 0x40 : 0) | (light ? 0x01 : 0);
		for (int i = 0; i < doorsOpen.length; i++) {
			bytes[0] |= doorsOpen[i] ? 1 << i : 0;
		}
		bytes[1] = (pedestrian ? 0x80 : 0) | (battery & 0x7F);
		// A run halted part way (stopped, or a pedestrian opening that ended) reports the stopped
		// bit; a stopped full run is still in operation.
		boolean halted = !moving && position > 0 && position < 100 && (stopped || pedestrian);
		bytes[2] = (moving || (halted && !pedestrian) ? 0x40 : 0) | (halted ? 0x20 : 0) | (pedestrian ? 0x10 : 0)
				| (dualMotor ? 0x08 : 0);
		boolean opening = moving ? targetPosition > fromPosition : position > 0;
		bytes[3] = (opening ? 0x80 : 0) | position;
		bytes[4] = learned ? 0x40 : 0;
		bytes[6] = dualMotor ? position : 0;
		bytes[7] = dualMotor ? bytes[4] : 0;
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			text.append(i > 0 ? "," : "").append(String.format("%02X", bytes[i]));
		}
		return text.toString();
	}

	/** A field of the command, at the top level or one object down. */
	private static String field(JSONObject command, String key) {
		if (command.has(key)) {
			return command.optString(key);
		}
		for (Iterator<String> keys = command.keys(); keys.hasNext(); ) {
			Object value = command.opt(keys.next());
			JSONObject inner = value instanceof JSONObject ? (JSONObject) value : null;
			if (value instanceof String && ((String) value).startsWith("{")) {
				try {
					inner = new JSONObject((String) value);
				} catch (JSONException ignored) {
				}
			}
			if (inner != null && inner.has(key)) {
				return inner.optString(key);
			}
		}
		return null;
	}
}
