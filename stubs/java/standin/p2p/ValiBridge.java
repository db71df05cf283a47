package standin.p2p;

import com.tutk.VALI.AudioInfo;
import com.tutk.VALI.ChannelInfo;
import com.tutk.VALI.DeviceInfo;
import com.tutk.VALI.VALIAPIs;
import com.tutk.VALI.VALIAPIsCallback;
import com.tutk.VALI.VideoInfo;
import com.tutk.VALI.st_LanSearchInfo;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Java side of the stand-in for the native VALIAPIs library (stubs/native/VALIAPIs.c; the
 * vendor's library can't be had). Every native method of com.tutk.VALI.VALIAPIs comes here as
 * call(name, args) and works on the same stand-in cameras as the IOTC stand-in. Frames go to
 * onVideoDataRecvCB as raw ARGB pixels (4 bytes each, "decoded" by nativeDecodeOneFrame as a
 * copy), audio as silent 16-bit PCM.
 */
public final class ValiBridge {

	private static final ScheduledExecutorService STREAMS = Executors.newScheduledThreadPool(2, r -> {
		Thread thread = new Thread(r, "VALIAPIs stand-in");
		thread.setDaemon(true);
		return thread;
	});

	/** One UID's session: the camera, its open AV channels and their callbacks. */
	private static class Session implements CameraDevice.AvClient {
		final String uid;
		volatile CameraDevice device;
		volatile CameraDevice.AvLink link;
		final Map<Integer, VALIAPIsCallback> ioCallbacks = new ConcurrentHashMap<>();
		final Map<Integer, VALIAPIsCallback> connectCallbacks = new ConcurrentHashMap<>();
		final Map<Integer, ScheduledFuture<?>> shows = new ConcurrentHashMap<>();
		final Map<Integer, VALIAPIsCallback> listeners = new ConcurrentHashMap<>();
		final Map<Integer, OutputStream> recordings = new ConcurrentHashMap<>();
		final Map<Integer, Boolean> channels = new ConcurrentHashMap<>();

		Session(String uid) {
			this.uid = uid;
		}

		@Override
		public void ioCtrl(int channel, int type, byte[] data) {
			VALIAPIsCallback callback = ioCallbacks.get(channel);
			if (callback != null) {
				STREAMS.execute(() -> callback.onIOCtrlRecvCB(uid, channel, type, data, data.length));
			}
		}

		@Override
		public void sessionLost() {
			link = null;
			for (Integer channel : channels.keySet()) {
				close(this, channel);
				VALIAPIsCallback callback = connectCallbacks.get(channel);
				if (callback != null) {
					callback.onConnectStateCB(uid, channel, VALIAPIs.VALI_CON_UID_CLOSE_BY_REMOTE);
				}
			}
		}

		@Override
		public void twoWayStatus(int channel, int status) {
			VALIAPIsCallback callback = connectCallbacks.get(channel);
			if (callback != null) {
				callback.onTwoWayHandShakingStatusCB(uid, channel,
						status == 1004 ? VALIAPIs.VALI_CON_HANDSHAKING_DONE : VALIAPIs.VALI_CON_HANDSHAKING_ER);
			}
		}
	}

	private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private static final Map<String, Boolean> loggedInDevices = new ConcurrentHashMap<>();

	private ValiBridge() {
	}

	/** The library's version strings: VALI, IOTC and AV. */
	public static String[] versions() {
		// Fixed version strings in this stub, whereas the real VALIAPIs library reports the
		// versions of the build that is actually loaded.
		return new String[] {"1.2.0.0", "4.3.6.0", "4.3.6.0"};
	}

	private static Session session(Object uid) {
		return sessions.computeIfAbsent((String) uid, Session::new);
	}

	private static int i(Object value) {
		return (Integer) value;
	}

	private static void close(Session session, int channel) {
		ScheduledFuture<?> show = session.shows.remove(channel);
		if (show != null) {
			show.cancel(false);
		}
		session.listeners.remove(channel);
		OutputStream recording = session.recordings.remove(channel);
		if (recording != null) {
			try {
				recording.close();
			} catch (IOException ignored) {
			}
		}
		CameraDevice device = session.device;
		if (device != null) {
			device.audio(channel, true, false);
			device.audio(channel, false, false);
		}
		session.channels.remove(channel);
	}

	/** One native method of VALIAPIs, by name, with its arguments boxed. */
	public static Object call(String name, Object[] args) {
		switch (name) {
			case "nativeConnect": {
				Session session = session(args[0]);
				int channel = i(args[3]);
				VALIAPIsCallback callback = (VALIAPIsCallback) args[4];
				session.connectCallbacks.put(channel, callback);
				STREAMS.execute(() -> connect(session, channel, (String) args[1], (String) args[2], callback));
				return true;
			}
			case "nativeIsConnected": {
				Session session = session(args[0]);
				return session.link != null && session.channels.containsKey(i(args[1]));
			}
			case "nativeDisconnect": {
				Session session = session(args[0]);
				close(session, i(args[1]));
				if (session.channels.isEmpty() && session.link != null) {
					session.link.close();
					session.link = null;
				}
				return true;
			}
			case "nativeInterrupt": {
				Session session = session(args[0]);
				int channel = i(args[1]);
				int type = i(args[2]);
				if (type == VALIAPIs.INTERRUPT_TYPE.TYPE_SPEAKER.ordinal() && session.device != null) {
					session.device.audio(channel, false, false);
				} else if (type == VALIAPIs.INTERRUPT_TYPE.TYPE_LISTENER.ordinal() && session.device != null) {
					session.listeners.remove(channel);
					session.device.audio(channel, true, false);
				} else if (type == VALIAPIs.INTERRUPT_TYPE.TYPE_CONNECTION.ordinal()) {
					call("nativeDisconnect", args);
				}
				return null;
			}
			case "nativeSendIOCtrlData": {
				Session session = session(args[0]);
				CameraDevice.AvLink link = session.link;
				if (link == null) {
					return false;
				}
				byte[] data = java.util.Arrays.copyOf((byte[]) args[3], i(args[4]));
				session.device.ioCtrl(link, i(args[1]), i(args[2]), data);
				return true;
			}
			case "nativeSetIOCtrlRecvCB":
				session(args[0]).ioCallbacks.put(i(args[1]), (VALIAPIsCallback) args[2]);
				return true;
			case "nativeStartShow":
				return startShow(session(args[0]), i(args[1]), (VALIAPIsCallback) args[2]);
			case "nativeStopShow": {
				ScheduledFuture<?> show = session(args[0]).shows.remove(i(args[1]));
				if (show != null) {
					show.cancel(false);
				}
				return show != null;
			}
			case "nativeStartSpeaker":
			case "nativeStopSpeaker":
			case "nativeStartListener":
			case "nativeStopListener": {
				Session session = session(args[0]);
				int channel = i(args[1]);
				if (session.device == null || !session.channels.containsKey(channel)) {
					return false;
				}
				boolean listener = name.contains("Listener");
				boolean on = name.startsWith("nativeStart");
				if (listener && on) {
					session.listeners.put(channel, (VALIAPIsCallback) args[2]);
				} else if (listener) {
					session.listeners.remove(channel);
				}
				session.device.audio(channel, listener, on);
				return true;
			}
			case "nativeDisableVideoDecoder":
				return null;
			case "nativeGetAudioInfo": {
				AudioInfo info = (AudioInfo) args[2];
				info.codecId_in = info.codecId_out = AudioInfo.MEDIA_CODEC_AUDIO_PCM;
				info.in_sample_rate = info.out_sample_rate = 8000;
				info.in_sample_fmt = info.out_sample_fmt = AudioInfo.AUDIO_DATABITS_16;
				info.in_channel_fmt = info.out_channel_fmt = AudioInfo.AUDIO_CHANNEL_MONO;
				info.bps = 128000;
				return null;
			}
			case "nativeGetChannelInfo": {
				Session session = session(args[0]);
				ChannelInfo info = (ChannelInfo) args[2];
				info.index = info.channel = i(args[1]);
				info.service_type = session.device == null ? 0 : (int) session.device.serviceType;
				info.audioCodec = AudioInfo.MEDIA_CODEC_AUDIO_PCM;
				return null;
			}
			case "nativeGetDeviceInfo": {
				Session session = session(args[0]);
				DeviceInfo info = (DeviceInfo) args[1];
				info.UID = session.uid;
				info.NetworkMode = session.device == null ? -1 : session.device.sessionMode;
				info.SID = session.link == null ? -1 : Math.abs(session.link.hashCode() % 1000);
				return null;
			}
			case "nativeSendAudioData":
			case "nativeSendVideoData": {
				Session session = session(args[0]);
				int channel = i(args[1]);
				if (session.device == null || !session.channels.containsKey(channel)) {
					return false;
				}
				if (name.equals("nativeSendAudioData")) {
					session.device.audio(channel, false, true);
				} else {
					session.device.videoFromClient(channel, true);
				}
				return true;
			}
			case "nativeStartRecording": {
				Session session = session(args[0]);
				try {
					session.recordings.put(i(args[1]), new FileOutputStream((String) args[2]));
					return true;
				} catch (IOException e) {
					return false;
				}
			}
			case "nativeStopRecording": {
				OutputStream recording = session(args[0]).recordings.remove(i(args[1]));
				if (recording != null) {
					try {
						recording.close();
					} catch (IOException ignored) {
					}
				}
				return null;
			}
			case "nativeIsClientConnected":
				return false;
			case "nativeLanSearch": {
				st_LanSearchInfo[] found = (st_LanSearchInfo[]) args[0];
				int count = 0;
				for (StandInDevice device : StandInDevices.all()) {
					if (count < Math.min(i(args[1]), found.length) && device.isOnline() && device.isReachable()) {
						st_LanSearchInfo info = new st_LanSearchInfo();
						info.UID = device.uid.getBytes();
						info.IP = device.ip.getBytes();
						info.port = device.port;
						found[count++] = info;
					}
				}
				return count;
			}
			case "nativeGetAVIOCtrlCode":
				try {
					return AVIOCTRLDEFs.class.getField((String) args[0]).getInt(null);
				} catch (ReflectiveOperationException e) {
					return -1;
				}
			case "nativeDeviceLogin": {
				boolean known = StandInDevices.find((String) args[0]) instanceof CameraDevice;
				loggedInDevices.put((String) args[0], known);
				return known;
			}
			case "nativeDeviceLogout":
				return loggedInDevices.remove((String) args[0]) != null;
			case "nativeDeviceSetIOCtrlRecvCB":
			case "nativeDeviceSetSendStreamRequestCB":
			case "nativeDeviceClientDisconnect":
			case "nativeDeviceAnswerTwoWayHandShaking":
				return Boolean.TRUE.equals(loggedInDevices.get((String) args[0]));
			case "nativeStartTwoWayHandShaking": {
				Session session = session(args[0]);
				CameraDevice.AvLink link = session.link;
				if (link == null) {
					return false;
				}
				session.connectCallbacks.putIfAbsent(0, (VALIAPIsCallback) args[4]);
				session.device.call(link, 0);
				return true;
			}
			default:
				// nativeReInitSocket, nativeSetMaxCameraLimit, nativeSetAudioFormat: nothing to set up.
				return null;
		}
	}

	private static void connect(Session session, int channel, String account, String password, VALIAPIsCallback callback) {
		String uid = session.uid;
		callback.onConnectStateCB(uid, channel, VALIAPIs.VALI_CON_UID_CONNECTING);
		StandInDevice found = StandInDevices.find(uid);
		if (!(found instanceof CameraDevice)) {
			callback.onConnectStateCB(uid, channel, VALIAPIs.VALI_CON_UID_UNKNOW_DEVICE);
			return;
		}
		if (!found.isOnline() || !found.isReachable()) {
			callback.onConnectStateCB(uid, channel, VALIAPIs.VALI_CON_UID_CONNECT_FAILD);
			return;
		}
		session.device = (CameraDevice) found;
		callback.onConnectStateCB(uid, channel, VALIAPIs.VALI_CON_UID_CONNECTED);
		callback.onConnectStateCB(uid, channel, VALIAPIs.VALI_CON_AV_CONNECTING);
		if (session.link == null) {
			session.link = session.device.login(session, account, password);
		}
		if (session.link == null || !session.device.getPassword().equals(password)) {
			callback.onConnectStateCB(uid, channel, VALIAPIs.VALI_CON_AV_WRONG_PWD);
		} else if (!session.device.hasChannel(channel)) {
			callback.onConnectStateCB(uid, channel, VALIAPIs.VALI_CON_AV_DISCONNECTED);
		} else {
			session.channels.put(channel, true);
			callback.onConnectStateCB(uid, channel, VALIAPIs.VALI_CON_AV_CONNECTED);
		}
	}

	private static boolean startShow(Session session, int channel, VALIAPIsCallback callback) {
		CameraDevice device = session.device;
		if (device == null || !session.channels.containsKey(channel) || session.shows.containsKey(channel)) {
			return false;
		}
		long[] frameNo = {0};
		session.shows.put(channel, STREAMS.scheduleAtFixedRate(() -> {
			CameraDevice.Frame frame = device.frame(channel, frameNo[0]++);
			if (frame == null) {
				return;
			}
			ByteBuffer bytes = ByteBuffer.allocate(frame.pixels.length * 4);
			bytes.asIntBuffer().put(frame.pixels);
			byte[] video = bytes.array();
			VideoInfo info = new VideoInfo();
			info.codecId = device.codec;
			info.width = frame.width;
			info.height = frame.height;
			info.fps = info.dispFrmSec = info.preFrmSec = device.fps;
			info.frmNo = (int) frameNo[0];
			info.frmCount = (int) frameNo[0];
			info.onlineNum = device.sessionCount();
			info.bps = video.length * 8 * device.fps;
			callback.onVideoDataRecvCB(session.uid, channel, false, video, video.length, info);
			OutputStream recording = session.recordings.get(channel);
			if (recording != null) {
				try {
					recording.write(video);
				} catch (IOException e) {
					session.recordings.remove(channel);
				}
			}
			VALIAPIsCallback listener = session.listeners.get(channel);
			if (listener != null) {
				AudioInfo audio = new AudioInfo();
				call("nativeGetAudioInfo", new Object[] {session.uid, channel, audio});
				byte[] pcm = new byte[16000 / device.fps];
				listener.onAudioDataRecvCB(session.uid, channel, pcm, pcm.length, audio);
			}
		}, 0, 1000 / device.fps, TimeUnit.MILLISECONDS));
		return true;
	}
}
