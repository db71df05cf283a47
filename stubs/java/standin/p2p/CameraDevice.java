/*
 * A client logs in with the password to get an AvLink, which is kept in the device's link set
 * until it is dropped or closed. ioCtrl accepts requests only from reachable, registered links. It
 * replies to listed types that the device has not been told to refuse, mutating the settings held
 * in the synchronized fields and answering through the link's client. A started playback takes a
 * channel number at or above the live channels. frame() then advances it and sends the end notice
 * once recordSeconds × fps frames have passed. PTZ movement is not tracked continuously: settlePtz
 * works out the position from the elapsed time whenever it is read or changed.
 */
package standin.p2p;

import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import static com.tutk.avioctrldefine.AVIOCTRLDEFs.*;

/**
 * Stand-in for an IP camera reached over the P2P SDK's AV channels (the real camera can't be
 * had). It answers the IO-control requests from state it keeps (brightness, contrast, motion
 * detection, record mode, time zone, video mode and quality, environment mode, Wi-Fi, password,
 * presets and cruise, events and their playback, device info, firmware upgrade), streams frames
 * for live view and playback, and takes audio both ways. Settings keys (device.N.*): password,
 * model, series (the product series it names in a LAN search: IPCam, APHCAM, ...), vendor, fw, latestFw, channels, width, height, fps, codec, serviceType (bits of the
 * unsupported features), unsupported (IO-control types it doesn't handle), events
 * (type@ISO-time, comma separated), recordSeconds, ssid, wifiPassword, sdcard, totalMb, freeMb,
 * gmt, city, country, twoWay.
 */
public class CameraDevice extends StandInDevice {

	/** A client session of the camera: where the camera's messages go. */
	public interface AvClient {
		void ioCtrl(int channel, int type, byte[] data);

		/** The camera went away: the session is lost. */
		void sessionLost();

		void twoWayStatus(int channel, int status);
	}

	/** An open session of one client. */
	public class AvLink implements Link {
		public final AvClient client;

		AvLink(AvClient client) {
			this.client = client;
		}

		@Override
		public void drop() {
			links.remove(this);
			closePlaybacks(this);
			client.sessionLost();
		}

		public void close() {
			links.remove(this);
			closePlaybacks(this);
		}

		void send(int channel, int type, byte[] data) {
			if (isReachable() && links.contains(this)) {
				client.ioCtrl(channel, type, data);
			}
		}
	}

	/** One frame: ARGB pixels, size and stream time. */
	public static class Frame {
		public final int[] pixels;
		public final int width, height;
		public final long timestampMs;

		Frame(int[] pixels, int width, int height, long timestampMs) {
			this.pixels = pixels;
			this.width = width;
			this.height = height;
			this.timestampMs = timestampMs;
		}
	}

	private static class Playback {
		AvLink link;
		int channel;
		int respType;
		long eventTime;
		boolean paused;
		long frame;
	}

	private static final Set<Integer> HANDLED = new HashSet<>(Arrays.asList(IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ,
			IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ, IOTYPE_USER_IPCAM_CHECK_SUPPORT_MESSAGE_TYPE_REQ,
			IOTYPE_USER_IPCAM_DEVINFO_REQ, IOTYPE_USER_IPCAM_SETPASSWORD_REQ, IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ,
			IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ, IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ,
			IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ, IOTYPE_USER_IPCAM_SETRECORD_REQ, IOTYPE_USER_IPCAM_GETRECORD_REQ,
			IOTYPE_USER_IPCAM_LISTEVENT_REQ, IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL, IOTYPE_USER_IPCAM_LISTWIFIAP_REQ,
			IOTYPE_USER_IPCAM_SETWIFI_REQ, IOTYPE_USER_IPCAM_GETWIFI_REQ, IOTYPE_USER_IPCAM_SET_ENVIRONMENT_REQ,
			IOTYPE_USER_IPCAM_GET_ENVIRONMENT_REQ, IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
			IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ, IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ,
			IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ, IOTYPE_USER_IPCAM_SET_TIMEZONE_REQ, IOTYPE_USER_IPCAM_GET_TIME_REQ,
			IOTYPE_USER_IPCAM_SETPRESET_REQ, IOTYPE_USER_IPCAM_GETPRESET_REQ, IOTYPE_USER_IPCAM_CRUISE_START,
			IOTYPE_USER_IPCAM_CRUISE_STOP, IOTYPE_USER_IPCAM_GET_BRIGHT_REQ, IOTYPE_USER_IPCAM_SET_BRIGHT_REQ,
			IOTYPE_USER_IPCAM_GET_CONTRAST_REQ, IOTYPE_USER_IPCAM_SET_CONTRAST_REQ, IOTYPE_USER_IPCAM_SEND_TEXT_REQ,
			IOTYPE_USER_IPCAM_START_FW_UPGRADE_REQ, IOTYPE_USER_IPCAM_PTZ_COMMAND,
			IOTYPE_USER_IPCAM_SET_VSAAS_PLAYBACK_REQ, IOTYPE_USER_IPCAM_VSAAS_PLAYCONTROL));

	private String password;
	public final String model, series, vendor;
	private String firmware;
	private final String latestFirmware;
	public final int channels, width, height, fps, codec;
	public final long serviceType;
	private final Set<Integer> unsupported = new HashSet<>();
	private final List<long[]> events = new ArrayList<>();
	private final long recordFrames;
	private final boolean twoWay;
	private int brightness = 3, contrast = 3, quality = 3, videoMode, environment, motionSensitivity, recordType;
	private String ssid, wifiPassword;
	private int wifiMode = 1, wifiEncryption = 10;
	private final boolean sdcard;
	private final int totalMb;
	private int freeMb;
	private int gmt;
	private String city, country;
	private int pan, tilt, ptzControl, ptzSpeed;
	private long ptzSince;
	private final Map<Integer, int[]> presets = new HashMap<>();
	private int cruise = -1;
	private String upgradeUrl;
	private boolean upgradeInstalled;
	private final Map<Integer, Playback> playbacks = new HashMap<>();
	private final Set<Integer> audioOut = new HashSet<>(), audioIn = new HashSet<>(), videoIn = new HashSet<>();

	public CameraDevice(Properties settings) {
		super(settings);
		password = get("password", "admin");
		model = get("model", "IPCAM");
		series = get("series", "IPCam");
		vendor = get("vendor", "TUTK");
		firmware = get("fw", "1.0.0.0");
		latestFirmware = get("latestFw", firmware);
		channels = getInt("channels", 1);
		width = getInt("width", 320);
		height = getInt("height", 180);
		fps = getInt("fps", 10);
		codec = getInt("codec", 78);
		serviceType = Long.decode(get("serviceType", "0"));
		for (String type : get("unsupported", "").split(",")) {
			if (!type.trim().isEmpty()) {
				unsupported.add(Integer.decode(type.trim()));
			}
		}
		for (String event : get("events", "").split(",")) {
			String[] parts = event.trim().split("@");
			if (parts.length == 2) {
				events.add(new long[] {Instant.parse(parts[1]).toEpochMilli(), Integer.parseInt(parts[0])});
			}
		}
		recordFrames = getInt("recordSeconds", 2) * (long) fps;
		twoWay = Boolean.parseBoolean(get("twoWay", "true"));
		ssid = get("ssid", "");
		wifiPassword = get("wifiPassword", "");
		sdcard = Boolean.parseBoolean(get("sdcard", "true"));
		totalMb = getInt("totalMb", 16384);
		freeMb = getInt("freeMb", 8192);
		gmt = getInt("gmt", 8);
		city = get("city", "Taipei");
		country = get("country", "Taiwan");
	}

	/** Opens a session for a client that knows the password, or returns null. */
	public synchronized AvLink login(AvClient client, String account, String password) {
		if (!this.password.equals(password)) {
			return null;
		}
		AvLink link = new AvLink(client);
		links.add(link);
		if (upgradeInstalled) {
			// Tells the first client after a restart that the firmware it sent was installed.
			upgradeInstalled = false;
			TIMER.schedule(() -> link.send(0, IOTYPE_USER_IPCAM_SEND_TEXT_RESP, int32_t.toByteArray(400)), 300,
					java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		return link;
	}

	/** True for the live channels and the playback channels open now. */
	public synchronized boolean hasChannel(int channel) {
		return (channel >= 0 && channel < channels) || playbacks.containsKey(channel);
	}

	public synchronized String getPassword() {
		return password;
	}

	/** Changed by the cloud service too (the web stand-in). */
	public synchronized void setPassword(String password) {
		this.password = password;
	}

	public synchronized String getFirmware() {
		return firmware;
	}

	public String getLatestFirmware() {
		return latestFirmware;
	}

	/** Device levels (1 brightest .. 5), as the camera keeps them. */
	public synchronized int getBrightness() {
		return brightness;
	}

	public synchronized int getMotionSensitivity() {
		return motionSensitivity;
	}

	public synchronized int getRecordType() {
		return recordType;
	}

	public synchronized int getGmt() {
		return gmt;
	}

	public synchronized String getSsid() {
		return ssid;
	}

	/** The PTZ position as {pan, tilt}. */
	public synchronized int[] getPtzPosition() {
		settlePtz();
		return new int[] {pan, tilt};
	}

	public synchronized int getCruise() {
		return cruise;
	}

	public synchronized int getEventCount() {
		return events.size();
	}

	public synchronized boolean isSendingAudio(int channel) {
		return audioOut.contains(channel);
	}

	public synchronized boolean isReceivingAudio(int channel) {
		return audioIn.contains(channel);
	}

	public synchronized boolean isReceivingVideo(int channel) {
		return videoIn.contains(channel);
	}

	public synchronized void audio(int channel, boolean toClient, boolean on) {
		Set<Integer> set = toClient ? audioOut : audioIn;
		if (on) {
			set.add(channel);
		} else {
			set.remove(channel);
		}
	}

	public synchronized void videoFromClient(int channel, boolean on) {
		if (on) {
			videoIn.add(channel);
		} else {
			videoIn.remove(channel);
		}
	}

	/** Answers a two-way call request: status 1004 when the camera takes calls. */
	public void call(AvLink link, int channel) {
		TIMER.execute(() -> {
			link.client.twoWayStatus(channel, twoWay ? 1004 : 1005);
			if (twoWay) {
				link.send(channel, IOTYPE_USER_IPCAM_START, int32_t.toByteArray(channel));
				link.send(channel, IOTYPE_USER_IPCAM_AUDIOSTART, int32_t.toByteArray(channel));
			}
		});
	}

	/**
	 * The next frame of a channel: live picture (its grey level follows brightness, its bar the
	 * frame count and the PTZ position), or the recording being played back. Null when the
	 * channel has nothing to show (a paused or finished playback).
	 */
	public synchronized Frame frame(int channel, long frameNo) {
		Playback playback = playbacks.get(channel);
		if (playback == null && channel >= channels) {
			return null;
		}
		if (playback != null) {
			if (playback.paused) {
				return null;
			}
			if (++playback.frame >= recordFrames) {
				playbacks.remove(channel);
				playback.link.send(0, playback.respType, AVIOCTRLDEFs.ints(AVIOCTRL_RECORD_PLAY_END, 0));
			}
		}
		settlePtz();
		int grey = 255 - brightness * 40;
		int background = playback != null ? 0xFF000000 | (grey / 2) << 8 | grey : 0xFF000000 | grey << 16 | grey << 8 | grey;
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, background);
		int bar = (int) ((frameNo * 4 + pan) % width + width) % width;
		for (int y = 0; y < height; y++) {
			pixels[y * width + bar] = 0xFFFF0000;
		}
		long time = playback != null ? playback.eventTime + playback.frame * 1000 / fps : frameNo * 1000 / fps;
		return new Frame(pixels, width, height, time);
	}

	/** Handles one IO-control request that a client sent on a channel. */
	public synchronized void ioCtrl(AvLink link, int channel, int type, byte[] data) {
		if (!isReachable() || !links.contains(link)) {
			return;
		}
		switch (type) {
			case IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ: {
				byte[] reply = new byte[4 + channels * 8];
				System.arraycopy(int32_t.toByteArray(channels), 0, reply, 0, 4);
				for (int i = 0; i < channels; i++) {
					reply[4 + i * 8] = (byte) i;
					reply[6 + i * 8] = (byte) i;
				}
				link.send(channel, IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP, reply);
				break;
			}
			case IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ:
				link.send(channel, IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_RESP, AVIOCTRLDEFs.ints(0, 0x8A, 0, 0));
				break;
			case IOTYPE_USER_IPCAM_CHECK_SUPPORT_MESSAGE_TYPE_REQ: {
				int asked = int32_t.toInteger(data, 4);
				byte[] reply = AVIOCTRLDEFs.ints(int32_t.toInteger(data, 0), asked, 0);
				reply[8] = (byte) (HANDLED.contains(asked) && !unsupported.contains(asked) ? 1 : 0);
				link.send(channel, IOTYPE_USER_IPCAM_CHECK_SUPPORT_MESSAGE_TYPE_RESP, reply);
				break;
			}
			default:
				if (HANDLED.contains(type) && !unsupported.contains(type)) {
					handle(link, channel, type, data);
				}
				break;
		}
	}

	private void handle(AvLink link, int channel, int type, byte[] data) {
		int ch = data.length >= 4 ? int32_t.toInteger(data, 0) : 0;
		switch (type) {
			case IOTYPE_USER_IPCAM_DEVINFO_REQ: {
				byte[] reply = new byte[56];
				AVIOCTRLDEFs.putText(reply, 0, 16, model.getBytes());
				AVIOCTRLDEFs.putText(reply, 16, 16, vendor.getBytes());
				int version = 0;
				for (String part : firmware.split("\\.")) {
					version = version << 8 | Integer.parseInt(part);
				}
				System.arraycopy(AVIOCTRLDEFs.ints(version, channels, sdcard ? totalMb : 0, sdcard ? freeMb : 0), 0, reply, 32, 16);
				link.send(channel, IOTYPE_USER_IPCAM_DEVINFO_RESP, reply);
				break;
			}
			case IOTYPE_USER_IPCAM_SETPASSWORD_REQ: {
				boolean ok = text(data, 0, 32).equals(password) && !text(data, 32, 32).isEmpty();
				if (ok) {
					password = text(data, 32, 32);
				}
				link.send(channel, IOTYPE_USER_IPCAM_SETPASSWORD_RESP, AVIOCTRLDEFs.ints(ok ? 0 : -1, 0));
				break;
			}
			case IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ:
				quality = data[4];
				link.send(channel, IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP, AVIOCTRLDEFs.ints(inRange(data[4], 1, 5), 0));
				break;
			case IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ:
				link.send(channel, IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP, AVIOCTRLDEFs.channelAndByte(ch, (byte) quality));
				break;
			case IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ:
				motionSensitivity = int32_t.toInteger(data, 4);
				link.send(channel, IOTYPE_USER_IPCAM_SETMOTIONDETECT_RESP, AVIOCTRLDEFs.ints(0, 0));
				break;
			case IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ:
				link.send(channel, IOTYPE_USER_IPCAM_GETMOTIONDETECT_RESP, AVIOCTRLDEFs.ints(ch, motionSensitivity));
				break;
			case IOTYPE_USER_IPCAM_SETRECORD_REQ:
				recordType = int32_t.toInteger(data, 4);
				link.send(channel, IOTYPE_USER_IPCAM_SETRECORD_RESP, AVIOCTRLDEFs.ints(inRange(recordType, 0, 3), 0));
				break;
			case IOTYPE_USER_IPCAM_GETRECORD_REQ:
				link.send(channel, IOTYPE_USER_IPCAM_GETRECORD_RESP, AVIOCTRLDEFs.ints(ch, recordType, 0));
				break;
			case IOTYPE_USER_IPCAM_LISTEVENT_REQ:
				listEvents(link, channel, ch, data);
				break;
			case IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL:
				playControl(link, channel, IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP, int32_t.toInteger(data, 4),
						new STimeDay(Arrays.copyOfRange(data, 12, 20)).getTimeInMillis());
				break;
			case IOTYPE_USER_IPCAM_SET_VSAAS_PLAYBACK_REQ:
				link.send(channel, IOTYPE_USER_IPCAM_SET_VSAAS_PLAYBACK_RESP,
						AVIOCTRLDEFs.ints(text(data, 0, 20).equals(uid) ? 0 : -1));
				break;
			case IOTYPE_USER_IPCAM_VSAAS_PLAYCONTROL:
				playControl(link, channel, IOTYPE_USER_IPCAM_VSAAS_PLAYCONTROL_RESP, int32_t.toInteger(data, 0),
						new STimeDay(Arrays.copyOfRange(data, 4, 12)).getTimeInMillis());
				break;
			case IOTYPE_USER_IPCAM_LISTWIFIAP_REQ: {
				List<String[]> aps = StandInDevices.accessPoints();
				byte[] reply = new byte[4 + aps.size() * 36];
				System.arraycopy(int32_t.toByteArray(aps.size()), 0, reply, 0, 4);
				for (int i = 0; i < aps.size(); i++) {
					String[] ap = aps.get(i);
					AVIOCTRLDEFs.putText(reply, 4 + i * 36, 32, ap[0].getBytes());
					reply[4 + i * 36 + 32] = 1;
					reply[4 + i * 36 + 33] = (byte) (ap[1].equals("NONE") ? 1 : 10);
					reply[4 + i * 36 + 34] = (byte) Math.max(0, Math.min(100, 2 * (Integer.parseInt(ap[2]) + 100)));
					reply[4 + i * 36 + 35] = (byte) (ap[0].equals(ssid) ? 1 : 0);
				}
				link.send(channel, IOTYPE_USER_IPCAM_LISTWIFIAP_RESP, reply);
				break;
			}
			case IOTYPE_USER_IPCAM_SETWIFI_REQ: {
				String newSsid = text(data, 0, 32);
				boolean known = false;
				for (String[] ap : StandInDevices.accessPoints()) {
					known |= ap[0].equals(newSsid);
				}
				if (known) {
					ssid = newSsid;
					wifiPassword = text(data, 32, 32);
					wifiMode = data[64];
					wifiEncryption = data[65];
				}
				link.send(channel, IOTYPE_USER_IPCAM_SETWIFI_RESP, AVIOCTRLDEFs.ints(known ? 0 : -1, 0));
				break;
			}
			case IOTYPE_USER_IPCAM_GETWIFI_REQ: {
				byte[] reply = new byte[68];
				AVIOCTRLDEFs.putText(reply, 0, 32, ssid.getBytes());
				AVIOCTRLDEFs.putText(reply, 32, 32, wifiPassword.getBytes());
				reply[64] = (byte) wifiMode;
				reply[65] = (byte) wifiEncryption;
				reply[66] = 80;
				reply[67] = (byte) (ssid.isEmpty() ? 0 : 1);
				link.send(channel, IOTYPE_USER_IPCAM_GETWIFI_RESP, reply);
				break;
			}
			case IOTYPE_USER_IPCAM_SET_ENVIRONMENT_REQ:
				environment = data[4];
				link.send(channel, IOTYPE_USER_IPCAM_SET_ENVIRONMENT_RESP, AVIOCTRLDEFs.channelAndByte(ch, (byte) inRange(data[4], 0, 3)));
				break;
			case IOTYPE_USER_IPCAM_GET_ENVIRONMENT_REQ:
				link.send(channel, IOTYPE_USER_IPCAM_GET_ENVIRONMENT_RESP, AVIOCTRLDEFs.channelAndByte(ch, (byte) environment));
				break;
			case IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ:
				videoMode = data[4];
				link.send(channel, IOTYPE_USER_IPCAM_SET_VIDEOMODE_RESP, AVIOCTRLDEFs.channelAndByte(ch, (byte) inRange(data[4], 0, 3)));
				break;
			case IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ:
				link.send(channel, IOTYPE_USER_IPCAM_GET_VIDEOMODE_RESP, AVIOCTRLDEFs.channelAndByte(ch, (byte) videoMode));
				break;
			case IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ: {
				// -1: no card; -2: busy playing a recording back. Formatting erases the events.
				int result = !sdcard ? -1 : !playbacks.isEmpty() ? -2 : 0;
				if (result == 0) {
					events.clear();
					freeMb = totalMb;
				}
				link.send(channel, IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP, AVIOCTRLDEFs.channelAndByte(ch, (byte) result));
				break;
			}
			case IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ:
				link.send(channel, IOTYPE_USER_IPCAM_GET_TIMEZONE_RESP,
						AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent(268, 1, gmt, city.getBytes(), country.getBytes()));
				break;
			case IOTYPE_USER_IPCAM_SET_TIMEZONE_REQ:
				gmt = int32_t.toInteger(data, 8);
				city = text(data, 12, Math.min(128, data.length - 12));
				if (data.length >= 268) {
					country = text(data, 140, 128);
				}
				link.send(channel, IOTYPE_USER_IPCAM_SET_TIMEZONE_RESP, AVIOCTRLDEFs.ints(0, 0));
				break;
			case IOTYPE_USER_IPCAM_GET_TIME_REQ:
				link.send(channel, IOTYPE_USER_IPCAM_GET_TIME_RESP, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
						.putLong(System.currentTimeMillis() / 1000).array());
				break;
			case IOTYPE_USER_IPCAM_SETPRESET_REQ: {
				int index = int32_t.toInteger(data, 4);
				settlePtz();
				presets.put(index, new int[] {pan, tilt});
				link.send(channel, IOTYPE_USER_IPCAM_SETPRESET_RESP, AVIOCTRLDEFs.ints(inRange(index, 0, 3), 0));
				break;
			}
			case IOTYPE_USER_IPCAM_GETPRESET_REQ: {
				int[] position = presets.get(int32_t.toInteger(data, 4));
				if (position != null) {
					settlePtz();
					ptzControl = 0;
					pan = position[0];
					tilt = position[1];
				}
				link.send(channel, IOTYPE_USER_IPCAM_GETPRESET_RESP, AVIOCTRLDEFs.ints(position == null ? -1 : 0, 0));
				break;
			}
			case IOTYPE_USER_IPCAM_CRUISE_START:
				cruise = data[4];
				break;
			case IOTYPE_USER_IPCAM_CRUISE_STOP:
				cruise = -1;
				break;
			case IOTYPE_USER_IPCAM_PTZ_COMMAND:
				settlePtz();
				ptzControl = data[0];
				ptzSpeed = Math.max(1, (int) data[1]);
				ptzSince = System.currentTimeMillis();
				break;
			case IOTYPE_USER_IPCAM_GET_BRIGHT_REQ:
				link.send(channel, IOTYPE_USER_IPCAM_GET_BRIGHT_RESP, AVIOCTRLDEFs.channelAndByte(ch, (byte) brightness));
				break;
			case IOTYPE_USER_IPCAM_SET_BRIGHT_REQ:
				brightness = data[4];
				link.send(channel, IOTYPE_USER_IPCAM_SET_BRIGHT_RESP, AVIOCTRLDEFs.ints(inRange(brightness, 1, 5), 0));
				break;
			case IOTYPE_USER_IPCAM_GET_CONTRAST_REQ:
				link.send(channel, IOTYPE_USER_IPCAM_GET_CONTRAST_RESP, AVIOCTRLDEFs.channelAndByte(ch, (byte) contrast));
				break;
			case IOTYPE_USER_IPCAM_SET_CONTRAST_REQ:
				contrast = data[4];
				link.send(channel, IOTYPE_USER_IPCAM_SET_CONTRAST_RESP, AVIOCTRLDEFs.ints(inRange(contrast, 1, 5), 0));
				break;
			case IOTYPE_USER_IPCAM_SEND_TEXT_REQ:
				// A firmware URL to download: acknowledged with the text "200".
				upgradeUrl = new String(data).trim();
				link.send(channel, IOTYPE_USER_IPCAM_SEND_TEXT_RESP, "200".getBytes());
				break;
			case IOTYPE_USER_IPCAM_START_FW_UPGRADE_REQ:
				if (upgradeUrl != null) {
					// Installs the downloaded firmware and restarts.
					upgradeUrl = null;
					upgradeInstalled = true;
					firmware = latestFirmware;
					link.send(channel, IOTYPE_USER_IPCAM_START_FW_UPGRADE_RESP, int32_t.toByteArray(200));
					rebootLater(300, 500);
				} else {
					boolean newer = !latestFirmware.equals(firmware);
					firmware = latestFirmware;
					link.send(channel, IOTYPE_USER_IPCAM_START_FW_UPGRADE_RESP, int32_t.toByteArray(newer ? 0 : -1));
				}
				break;
			default:
				break;
		}
	}

	private void listEvents(AvLink link, int channel, int ch, byte[] data) {
		long start = new STimeDay(Arrays.copyOfRange(data, 4, 12)).getTimeInMillis();
		long end = new STimeDay(Arrays.copyOfRange(data, 12, 20)).getTimeInMillis();
		int type = data[20];
		List<long[]> found = new ArrayList<>();
		for (long[] event : events) {
			if (event[0] >= start && event[0] <= end && (type == 0 || event[1] == type)) {
				found.add(event);
			}
		}
		// Sent in packets of up to 8 events; the last one carries the end flag.
		int packets = Math.max(1, (found.size() + 7) / 8);
		for (int p = 0; p < packets; p++) {
			int count = Math.min(8, found.size() - p * 8);
			byte[] reply = new byte[12 + count * 12];
			System.arraycopy(AVIOCTRLDEFs.ints(ch, found.size()), 0, reply, 0, 8);
			reply[8] = (byte) p;
			reply[9] = (byte) (p == packets - 1 ? 1 : 0);
			reply[10] = (byte) count;
			for (int i = 0; i < count; i++) {
				long[] event = found.get(p * 8 + i);
				System.arraycopy(STimeDay.fromMillis(event[0]), 0, reply, 12 + i * 12, 8);
				reply[12 + i * 12 + 8] = (byte) event[1];
				reply[12 + i * 12 + 9] = 1;
			}
			link.send(channel, IOTYPE_USER_IPCAM_LISTEVENT_RESP, reply);
		}
	}

	/** Playback of a recorded event, on its own AV channel (or on channel 0 for the cloud kind). */
	private void playControl(AvLink link, int channel, int respType, int command, long time) {
		Playback current = null;
		for (Playback playback : playbacks.values()) {
			if (playback.link == link && playback.respType == respType) {
				current = playback;
			}
		}
		boolean cloud = respType == IOTYPE_USER_IPCAM_VSAAS_PLAYCONTROL_RESP;
		switch (command) {
			case AVIOCTRL_RECORD_PLAY_START: {
				long[] event = null;
				for (long[] e : events) {
					if (Math.abs(e[0] - time) < 1000) {
						event = e;
					}
				}
				int avChannel = cloud ? 0 : channels;
				while (!cloud && playbacks.containsKey(avChannel)) {
					avChannel++;
				}
				if (event == null) {
					link.send(channel, respType, AVIOCTRLDEFs.ints(command, -1));
				} else if (!cloud && playbacks.size() >= getInt("maxPlaybacks", 1)) {
					link.send(channel, respType, AVIOCTRLDEFs.ints(command, -2));
				} else {
					if (current != null) {
						playbacks.remove(current.channel);
					}
					Playback playback = new Playback();
					playback.link = link;
					playback.channel = avChannel;
					playback.respType = respType;
					playback.eventTime = event[0];
					playbacks.put(avChannel, playback);
					link.send(channel, respType, AVIOCTRLDEFs.ints(command, avChannel));
				}
				break;
			}
			case AVIOCTRL_RECORD_PLAY_PAUSE:
				if (current != null) {
					current.paused = !current.paused;
				}
				link.send(channel, respType, AVIOCTRLDEFs.ints(command, 0));
				break;
			case AVIOCTRL_RECORD_PLAY_STOP:
				if (current != null) {
					playbacks.remove(current.channel);
				}
				link.send(channel, respType, AVIOCTRLDEFs.ints(command, 0));
				break;
			default:
				break;
		}
	}

	private synchronized void closePlaybacks(AvLink link) {
		playbacks.values().removeIf(playback -> playback.link == link);
	}

	/** Moves the PTZ position by the time the last move command has run. */
	private void settlePtz() {
		if (ptzControl != 0) {
			long steps = (System.currentTimeMillis() - ptzSince) * ptzSpeed / 100;
			int[][] directions = {{0, 0}, {0, 1}, {0, -1}, {-1, 0}, {-1, 1}, {-1, -1}, {1, 0}, {1, 1}, {1, -1}};
			if (ptzControl > 0 && ptzControl < directions.length) {
				pan += directions[ptzControl][0] * steps;
				tilt += directions[ptzControl][1] * steps;
			}
			ptzSince = System.currentTimeMillis();
		}
	}

	/** 0 when the value is in range, else -1. */
	private static int inRange(int value, int min, int max) {
		return value >= min && value <= max ? 0 : -1;
	}

	private static String text(byte[] data, int offset, int size) {
		int end = offset;
		while (end < offset + size && end < data.length && data[end] != 0) {
			end++;
		}
		return new String(data, offset, end - offset).trim();
	}
}
