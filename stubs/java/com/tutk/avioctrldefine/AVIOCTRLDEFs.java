/*
 * Builds the byte payloads of camera IO-control requests and reads back a few fixed layouts. The
 * nested request classes each pack their fields through three shared helpers: ints for runs of
 * 4-byte integers, channelAndByte for a channel plus one value byte, and putText for text cut into
 * fixed-size fields. Unset bytes stay zero because every buffer is freshly allocated. STimeDay
 * turns its 8-byte date layout into GMT milliseconds through Calendar, and back again. No state is
 * kept between calls.
 */
package com.tutk.avioctrldefine;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Stand-in for the P2P SDK's AV IO-control definitions (the vendor library can't be had): the
 * message types and the request/response layouts of the camera's IO-control channel. Every
 * integer is little-endian, the channel comes first and the reserved tails are zero.
 */
public class AVIOCTRLDEFs {

	public static final int IOTYPE_USER_IPCAM_START = 0x01FF;
	public static final int IOTYPE_USER_IPCAM_STOP = 0x02FF;
	public static final int IOTYPE_USER_IPCAM_AUDIOSTART = 0x0300;
	public static final int IOTYPE_USER_IPCAM_AUDIOSTOP = 0x0301;
	public static final int IOTYPE_USER_IPCAM_SETRECORD_REQ = 0x0310;
	public static final int IOTYPE_USER_IPCAM_SETRECORD_RESP = 0x0311;
	public static final int IOTYPE_USER_IPCAM_GETRECORD_REQ = 0x0312;
	public static final int IOTYPE_USER_IPCAM_GETRECORD_RESP = 0x0313;
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_REQ = 0x0318;
	public static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 0x0319;
	public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL = 0x031A;
	public static final int IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP = 0x031B;
	public static final int IOTYPE_USER_IPCAM_SETSTREAMCTRL_REQ = 0x0320;
	public static final int IOTYPE_USER_IPCAM_SETSTREAMCTRL_RESP = 0x0321;
	public static final int IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ = 0x0322;
	public static final int IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP = 0x0323;
	public static final int IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ = 0x0324;
	public static final int IOTYPE_USER_IPCAM_SETMOTIONDETECT_RESP = 0x0325;
	public static final int IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ = 0x0326;
	public static final int IOTYPE_USER_IPCAM_GETMOTIONDETECT_RESP = 0x0327;
	public static final int IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ = 0x0328;
	public static final int IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP = 0x0329;
	public static final int IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ = 0x032A;
	public static final int IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_RESP = 0x032B;
	public static final int IOTYPE_USER_IPCAM_CHECK_SUPPORT_MESSAGE_TYPE_REQ = 0x032C;
	public static final int IOTYPE_USER_IPCAM_CHECK_SUPPORT_MESSAGE_TYPE_RESP = 0x032D;
	public static final int IOTYPE_USER_IPCAM_DEVINFO_REQ = 0x0330;
	public static final int IOTYPE_USER_IPCAM_DEVINFO_RESP = 0x0331;
	public static final int IOTYPE_USER_IPCAM_SETPASSWORD_REQ = 0x0332;
	public static final int IOTYPE_USER_IPCAM_SETPASSWORD_RESP = 0x0333;
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_REQ = 0x0340;
	public static final int IOTYPE_USER_IPCAM_LISTWIFIAP_RESP = 0x0341;
	public static final int IOTYPE_USER_IPCAM_SETWIFI_REQ = 0x0342;
	public static final int IOTYPE_USER_IPCAM_SETWIFI_RESP = 0x0343;
	public static final int IOTYPE_USER_IPCAM_GETWIFI_REQ = 0x0344;
	public static final int IOTYPE_USER_IPCAM_GETWIFI_RESP = 0x0345;
	public static final int IOTYPE_USER_IPCAM_SET_ENVIRONMENT_REQ = 0x0360;
	public static final int IOTYPE_USER_IPCAM_SET_ENVIRONMENT_RESP = 0x0361;
	public static final int IOTYPE_USER_IPCAM_GET_ENVIRONMENT_REQ = 0x0362;
	public static final int IOTYPE_USER_IPCAM_GET_ENVIRONMENT_RESP = 0x0363;
	public static final int IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ = 0x0370;
	public static final int IOTYPE_USER_IPCAM_SET_VIDEOMODE_RESP = 0x0371;
	public static final int IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ = 0x0372;
	public static final int IOTYPE_USER_IPCAM_GET_VIDEOMODE_RESP = 0x0373;
	public static final int IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_REQ = 0x0380;
	public static final int IOTYPE_USER_IPCAM_FORMATEXTSTORAGE_RESP = 0x0381;
	public static final int IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ = 0x03A0;
	public static final int IOTYPE_USER_IPCAM_GET_TIMEZONE_RESP = 0x03A1;
	public static final int IOTYPE_USER_IPCAM_SET_TIMEZONE_REQ = 0x03B0;
	public static final int IOTYPE_USER_IPCAM_SET_TIMEZONE_RESP = 0x03B1;
	public static final int IOTYPE_USER_IPCAM_SETPRESET_REQ = 0x0440;
	public static final int IOTYPE_USER_IPCAM_SETPRESET_RESP = 0x0441;
	public static final int IOTYPE_USER_IPCAM_GETPRESET_REQ = 0x0442;
	public static final int IOTYPE_USER_IPCAM_GETPRESET_RESP = 0x0443;
	public static final int IOTYPE_USER_IPCAM_GET_TIME_REQ = 0x0459;
	public static final int IOTYPE_USER_IPCAM_GET_TIME_RESP = 0x045A;
	public static final int IOTYPE_USER_IPCAM_CRUISE_START = 0x0600;
	public static final int IOTYPE_USER_IPCAM_CRUISE_STOP = 0x0601;
	public static final int IOTYPE_USER_IPCAM_GET_BRIGHT_REQ = 0x0602;
	public static final int IOTYPE_USER_IPCAM_GET_BRIGHT_RESP = 0x0603;
	public static final int IOTYPE_USER_IPCAM_SET_BRIGHT_REQ = 0x0604;
	public static final int IOTYPE_USER_IPCAM_SET_BRIGHT_RESP = 0x0605;
	public static final int IOTYPE_USER_IPCAM_GET_CONTRAST_REQ = 0x0606;
	public static final int IOTYPE_USER_IPCAM_GET_CONTRAST_RESP = 0x0607;
	public static final int IOTYPE_USER_IPCAM_SET_CONTRAST_REQ = 0x0608;
	public static final int IOTYPE_USER_IPCAM_SET_CONTRAST_RESP = 0x0609;
	public static final int IOTYPE_USER_IPCAM_SEND_TEXT_REQ = 0x0740;
	public static final int IOTYPE_USER_IPCAM_SEND_TEXT_RESP = 0x0741;
	public static final int IOTYPE_USER_IPCAM_START_FW_UPGRADE_REQ = 0x0800;
	public static final int IOTYPE_USER_IPCAM_START_FW_UPGRADE_RESP = 0x0801;
	public static final int IOTYPE_USER_IPCAM_PTZ_COMMAND = 0x1001;
	public static final int IOTYPE_USER_IPCAM_SET_VSAAS_PLAYBACK_REQ = 0x10000;
	public static final int IOTYPE_USER_IPCAM_SET_VSAAS_PLAYBACK_RESP = 0x10001;
	public static final int IOTYPE_USER_IPCAM_VSAAS_PLAYCONTROL = 0x10002;
	public static final int IOTYPE_USER_IPCAM_VSAAS_PLAYCONTROL_RESP = 0x10003;

	public static final int AVIOCTRL_RECORD_PLAY_PAUSE = 0x00;
	public static final int AVIOCTRL_RECORD_PLAY_STOP = 0x01;
	public static final int AVIOCTRL_RECORD_PLAY_FORWARD = 0x04;
	public static final int AVIOCTRL_RECORD_PLAY_BACKWARD = 0x05;
	public static final int AVIOCTRL_RECORD_PLAY_END = 0x07;
	public static final int AVIOCTRL_RECORD_PLAY_START = 0x10;

	/** Little-endian ints, one after another. */
	public static byte[] ints(int... values) {
		byte[] result = new byte[values.length * 4];
		for (int i = 0; i < values.length; i++) {
			System.arraycopy(int32_t.toByteArray(values[i]), 0, result, i * 4, 4);
		}
		return result;
	}

	/** A channel and one byte, with a 3-byte reserved tail. */
	public static byte[] channelAndByte(int channel, byte value) {
		byte[] result = new byte[8];
		System.arraycopy(int32_t.toByteArray(channel), 0, result, 0, 4);
		result[4] = value;
		return result;
	}

	/** Copies text bytes into a zero-filled field of the given size, cut to fit. */
	public static void putText(byte[] dest, int offset, int size, byte[] text) {
		if (text != null) {
			System.arraycopy(text, 0, dest, offset, Math.min(size, text.length));
		}
	}

	public static class SMsgAVIoctrlCheckSupportMessageTypeReq {
		public static byte[] parseContent(int channel, int messageType) {
			return ints(channel, messageType);
		}
	}

	public static class SMsgAVIoctrlGetSupportStreamReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetAudioOutFormatReq {
		public static byte[] parseContent() {
			return new byte[8];
		}
	}

	public static class SMsgAVIoctrlDeviceInfoReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetBrightReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlSetBrightReq {
		public static byte[] parseContent(int channel, byte bright) {
			return channelAndByte(channel, bright);
		}
	}

	public static class SMsgAVIoctrlGetContrastReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrSetContrastReq {
		public static byte[] parseContent(int channel, byte contrast) {
			return channelAndByte(channel, contrast);
		}
	}

	public static class SMsgAVIoctrlCruiseStart {
		public static byte[] parseContent(int channel, byte mode) {
			return channelAndByte(channel, mode);
		}
	}

	public static class SMsgAVIoctrlCruiseStop {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlFormatExtStorageReq {
		public static byte[] parseContent(int storage) {
			return ints(storage, 0);
		}
	}

	public static class SMsgAVIoctrlGetEnvironmentReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlSetEnvironmentReq {
		public static byte[] parseContent(int channel, byte mode) {
			return channelAndByte(channel, mode);
		}
	}

	public static class SMsgAVIoctrlGetMotionDetectReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlSetMotionDetectReq {
		public static byte[] parseContent(int channel, int sensitivity) {
			return ints(channel, sensitivity);
		}
	}

	public static class SMsgAVIoctrlGetPresetReq {
		public static byte[] parseContent(int channel, int index) {
			return ints(channel, index, 0);
		}
	}

	public static class SMsgAVIoctrlSetPresetReq {
		public static byte[] parseContent(int channel, int index) {
			return ints(channel, index, 0);
		}
	}

	public static class SMsgAVIoctrlGetRecordReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	/** Channel, record type (0 off, 1 full time, 2 alarm, 3 manual), 4 reserved bytes. */
	public static class SMsgAVIoctrlSetRecordReq {
		public static byte[] parseContent(int channel, int recordType) {
			return ints(channel, recordType, 0);
		}
	}

	public static class SMsgAVIoctrlGetStreamCtrlReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlSetStreamCtrlReq {
		public static byte[] parseContent(int channel, byte quality) {
			return channelAndByte(channel, quality);
		}
	}

	public static class SMsgAVIoctrlGetVideoModeReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	public static class SMsgAVIoctrlSetVideoModeReq {
		public static byte[] parseContent(int channel, byte mode) {
			return channelAndByte(channel, mode);
		}
	}

	public static class SMsgAVIoctrlListWifiApReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	public static class SMsgAVIoctrlGetWifiReq {
		public static byte[] parseContent() {
			return new byte[4];
		}
	}

	/** SSID (32 bytes), password (32 bytes), mode, encryption type, 10 reserved bytes. */
	public static class SMsgAVIoctrlSetWifiReq {
		public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte encType) {
			byte[] result = new byte[76];
			putText(result, 0, 32, ssid);
			putText(result, 32, 32, password);
			result[64] = mode;
			result[65] = encType;
			return result;
		}
	}

	/** Old and new password, 32 bytes each. */
	public static class SMsgAVIoctrlSetPasswdReq {
		public static byte[] parseContent(String oldPassword, String newPassword) {
			byte[] result = new byte[64];
			putText(result, 0, 32, oldPassword.getBytes());
			putText(result, 32, 32, newPassword.getBytes());
			return result;
		}
	}

	public static class SMsgAVIoctrlStartFWUpgradeReq {
		public static byte[] parseContent(int channel) {
			return ints(channel, 0);
		}
	}

	/** Channel, start and end time (STimeDay, GMT), event type, status, 2 reserved bytes. */
	public static class SMsgAVIoctrlListEventReq {
		public static byte[] parseConent(int channel, long startTimeMs, long endTimeMs, byte event, byte status) {
			byte[] result = new byte[24];
			System.arraycopy(int32_t.toByteArray(channel), 0, result, 0, 4);
			System.arraycopy(STimeDay.fromMillis(startTimeMs), 0, result, 4, 8);
			System.arraycopy(STimeDay.fromMillis(endTimeMs), 0, result, 12, 8);
			result[20] = event;
			result[21] = status;
			return result;
		}
	}

	/** Channel, command, parameter, the event's STimeDay, 4 reserved bytes. */
	public static class SMsgAVIoctrlPlayRecord {
		public static byte[] parseContent(int channel, int command, int param, byte[] stTimeDay) {
			byte[] result = new byte[24];
			System.arraycopy(ints(channel, command, param), 0, result, 0, 12);
			System.arraycopy(stTimeDay, 0, result, 12, 8);
			return result;
		}
	}

	/** Control, speed, point, limit, aux, channel, 2 reserved bytes. */
	public static class SMsgAVIoctrlPtzCmd {
		public static byte[] parseContent(byte control, byte speed, byte point, byte limit, byte aux, byte channel) {
			return new byte[] {control, speed, point, limit, aux, channel, 0, 0};
		}
	}

	/**
	 * cbSize, support flag, GMT offset in hours, then the zone text: one NUL-terminated field
	 * sized to fit, or a 128-byte city and a 128-byte country field (268 bytes in all).
	 */
	public static class SMsgAVIoctrlTimeZone {
		public static byte[] parseContent() {
			return new byte[268];
		}

		public static byte[] parseContent(int cbSize, int support, int gmtDiff, byte[] zone) {
			byte[] result = new byte[Math.max(cbSize, 12 + zone.length) + 1];
			System.arraycopy(ints(cbSize, support, gmtDiff), 0, result, 0, 12);
			System.arraycopy(zone, 0, result, 12, zone.length);
			return result;
		}

		public static byte[] parseContent(int cbSize, int support, int gmtDiff, byte[] city, byte[] country) {
			byte[] result = new byte[268];
			System.arraycopy(ints(cbSize, support, gmtDiff), 0, result, 0, 12);
			putText(result, 12, 127, city);
			putText(result, 140, 127, country);
			return result;
		}
	}

	/** UID (20 bytes), event flag, type (1 = event, 0 = full-time record), 4 reserved bytes. */
	public static class SMsgAVIoctrlSetVSaaSPlaybackReq {
		public static byte[] parseContent(String uid, int flag, int type) {
			byte[] result = new byte[32];
			putText(result, 0, 20, uid.getBytes());
			System.arraycopy(ints(flag, type), 0, result, 20, 8);
			return result;
		}
	}

	/** Command, the record's STimeDay, offset in seconds, 4 reserved bytes. */
	public static class SMsgAVIoctrlVSaaSPlayRecordReq {
		public static byte[] parseContent(int command, STimeDay time, int offset) {
			byte[] result = new byte[20];
			System.arraycopy(int32_t.toByteArray(command), 0, result, 0, 4);
			System.arraycopy(time.toByteArray(), 0, result, 4, 8);
			System.arraycopy(int32_t.toByteArray(offset), 0, result, 12, 4);
			return result;
		}
	}

	/** Stream index and channel (shorts), 4 reserved bytes. */
	public static class SStreamDef {
		public int index;
		public int channel;

		public SStreamDef(byte[] data) {
			index = int16_t.toShort(data, 0);
			channel = int16_t.toShort(data, 2);
		}
	}

	/** An event record: STimeDay, event type, status, 2 reserved bytes. */
	public static class SAvEvent {
		public static int getTotalSize() {
			return 12;
		}
	}

	/** A listed access point: SSID (32 bytes), mode, encryption type, signal, status. */
	public static class SWifiAp {
		public static int getTotalSize() {
			return 36;
		}
	}

	/** 8 bytes: year (short), month 1-12, day, weekday, hour, minute, second; read as GMT. */
	public static class STimeDay {
		public short year;
		public byte month, day, wday, hour, minute, second;

		public STimeDay(byte[] data) {
			year = int16_t.toShort(data, 0);
			month = data[2];
			day = data[3];
			wday = data[4];
			hour = data[5];
			minute = data[6];
			second = data[7];
		}

		public long getTimeInMillis() {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
			calendar.clear();
			calendar.set(year, month - 1, day, hour, minute, second);
			return calendar.getTimeInMillis();
		}

		public byte[] toByteArray() {
			return parseContent(year, month, day, wday, hour, minute, second);
		}

		public static byte[] parseContent(int year, int month, int day, int wday, int hour, int minute, int second) {
			byte[] result = new byte[8];
			System.arraycopy(int16_t.toByteArray((short) year), 0, result, 0, 2);
			result[2] = (byte) month;
			result[3] = (byte) day;
			result[4] = (byte) wday;
			result[5] = (byte) hour;
			result[6] = (byte) minute;
			result[7] = (byte) second;
			return result;
		}

		public static byte[] fromMillis(long timeMs) {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
			calendar.setTimeInMillis(timeMs);
			return parseContent(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK),
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
		}
	}
}
