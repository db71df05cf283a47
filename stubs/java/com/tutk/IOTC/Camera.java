package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import standin.p2p.CameraDevice;
import standin.p2p.StandInDevice;
import standin.p2p.StandInDevices;

/**
 * Stand-in for the P2P SDK's camera client (the vendor's native library can't be had). It talks
 * to the stand-in cameras of stubs/devices.properties (standin.p2p.CameraDevice): connects AV
 * channels, carries IO-control messages both ways, shows the camera's frames (decoded to
 * Bitmaps, or handed to the Monitors attached for "hardware" decoding), takes snapshots, records
 * the frames to a file as a run of JPEG pictures, and switches the audio both ways. Listener
 * callbacks come on the camera's own thread; frames on its frame thread.
 */
public class Camera {

	public static final int DEFAULT_AV_CHANNEL = 0;

	private static final long REPLY_DELAY_MS = 20;
	private static int maxClients = 4;
	private static int maxConnections = 4;

	public Map<Integer, Boolean> mListeningMap = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
	public Map<Integer, Boolean> mRecordingMap = Collections.synchronizedMap(new HashMap<Integer, Boolean>());

	private final String uid;
	private final List<ClientIOTCListener> clientListeners = new CopyOnWriteArrayList<>();
	private final List<DeviceIOTCListener> deviceListeners = new CopyOnWriteArrayList<>();
	private final List<ReceiveFrameListener> frameListeners = new CopyOnWriteArrayList<>();
	private volatile CameraListener cameraListener;
	private final ExecutorService events;
	private final ScheduledExecutorService frames;
	private volatile CameraDevice device;
	private volatile CameraDevice.AvLink link;
	private final Map<Integer, Integer> channelStates = new ConcurrentHashMap<>();
	private final Map<Integer, ScheduledFuture<?>> shows = new ConcurrentHashMap<>();
	private final Map<Integer, Bitmap> lastFrames = new ConcurrentHashMap<>();
	private final Map<Integer, Set<Monitor>> monitors = new ConcurrentHashMap<>();
	private final Map<Integer, OutputStream> recordings = new ConcurrentHashMap<>();
	private final Map<Integer, Boolean> muted = new ConcurrentHashMap<>();
	private volatile boolean twoWayVoiceCall;
	private volatile boolean echoCanceler;
	private volatile boolean deviceLoggedIn;
	private volatile int framesPerSecond;
	private volatile long bytesPerSecond;

	private final CameraDevice.AvClient client = new CameraDevice.AvClient() {
		@Override
		public void ioCtrl(int channel, int type, byte[] data) {
			// A reply takes its time over the network: it never comes back within the call that
			// sent the request.
			frames.schedule(() -> events.execute(() -> {
				for (ClientIOTCListener listener : clientListeners) {
					listener.receiveIOCtrlData(Camera.this, channel, type, data);
				}
			}), REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
		}

		@Override
		public void sessionLost() {
			events.execute(() -> {
				link = null;
				stopAll();
				sessionInfo(11);
			});
		}

		@Override
		public void twoWayStatus(int channel, int status) {
			events.execute(() -> {
				for (ClientIOTCListener listener : clientListeners) {
					try {
						listener.onTwoWayHandShakingStatus(channel, status);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			});
		}
	};

	public Camera(String uid) {
		this(null, uid);
	}

	public Camera(Context context, String uid) {
		this.uid = uid;
		// One thread each, ended when idle, so that cameras no longer used leave no threads.
		ThreadPoolExecutor eventThread = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), r -> daemon(r, "Camera " + uid));
		eventThread.allowCoreThreadTimeOut(true);
		events = eventThread;
		ScheduledThreadPoolExecutor frameThread = new ScheduledThreadPoolExecutor(1, r -> daemon(r, "Camera frames " + uid));
		frameThread.setKeepAliveTime(5, TimeUnit.SECONDS);
		frameThread.allowCoreThreadTimeOut(true);
		frames = frameThread;
	}

	private static Thread daemon(Runnable runnable, String name) {
		Thread thread = new Thread(runnable, name);
		thread.setDaemon(true);
		return thread;
	}

	public static void setMaxCameraLimit(int maxClient, int maxConnection) {
		maxClients = maxClient;
		maxConnections = maxConnection;
	}

	public String getUID() {
		return uid;
	}

	public void registerClientIOTCListener(ClientIOTCListener listener) {
		if (!clientListeners.contains(listener)) {
			clientListeners.add(listener);
		}
	}

	public void unregisterClientIOTCListener(ClientIOTCListener listener) {
		clientListeners.remove(listener);
	}

	public void registerDeviceIOTCListener(DeviceIOTCListener listener) {
		if (!deviceListeners.contains(listener)) {
			deviceListeners.add(listener);
		}
	}

	public void unregisterDeviceIOTCListener(DeviceIOTCListener listener) {
		deviceListeners.remove(listener);
	}

	public void registerFrameListener(ReceiveFrameListener listener) {
		if (!frameListeners.contains(listener)) {
			frameListeners.add(listener);
		}
	}

	public void unregisterFrameListener(ReceiveFrameListener listener) {
		frameListeners.remove(listener);
	}

	public void SetCameraListener(CameraListener listener) {
		cameraListener = listener;
	}

	/**
	 * Connects an AV channel (and the session first, when there is none) with the device's
	 * account and password. The outcome comes through receiveSessionInfo and receiveChannelInfo;
	 * false only when there is no UID to connect to.
	 */
	public boolean connect(int channel, String account, String password) {
		if (uid == null || uid.isEmpty()) {
			return false;
		}
		channelStates.putIfAbsent(channel, 1);
		// Reaching the device takes its time too: the outcome never comes within this call.
		frames.schedule(() -> events.execute(() -> {
			if (link == null) {
				sessionInfo(1);
				StandInDevice found = StandInDevices.find(uid);
				if (!(found instanceof CameraDevice)) {
					disconnect(channel);
					sessionInfo(4);
					return;
				}
				if (!found.isOnline() || !found.isReachable()) {
					disconnect(channel);
					sessionInfo(8);
					return;
				}
				device = (CameraDevice) found;
				sessionInfo(2);
			}
			if (!isConnected(channel)) {
				channelInfo(channel, 1);
			}
			if (link == null) {
				link = device.login(client, account, password);
			} else if (!device.getPassword().equals(password)) {
				disconnect(channel);
				channelInfo(channel, 5);
				return;
			}
			if (link == null) {
				disconnect(channel);
				channelInfo(channel, 5);
			} else if (!device.hasChannel(channel)) {
				disconnect(channel);
				channelInfo(channel, 8);
			} else {
				channelStates.put(channel, 2);
				channelInfo(channel, 2);
			}
		}), REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
		return true;
	}

	private void sessionInfo(int state) {
		for (ClientIOTCListener listener : clientListeners) {
			listener.receiveSessionInfo(this, state);
		}
	}

	private void channelInfo(int channel, int state) {
		for (ClientIOTCListener listener : clientListeners) {
			listener.receiveChannelInfo(this, channel, state);
		}
	}

	/** Closes every channel and the session. */
	public void disconnect() {
		stopAll();
		CameraDevice.AvLink current = link;
		link = null;
		if (current != null) {
			current.close();
		}
	}

	/** Closes one AV channel. */
	public void disconnect(int channel) {
		stopShow(channel);
		stopRecording(channel);
		channelStates.remove(channel);
	}

	private void stopAll() {
		for (Integer channel : channelStates.keySet()) {
			disconnect(channel);
			stopListening(channel);
			stopSpeaking(channel);
		}
		channelStates.clear();
	}

	public boolean isConnected(int channel) {
		return link != null && Integer.valueOf(2).equals(channelStates.get(channel));
	}

	/** 0 P2P, 1 relay, 2 LAN, or -1 with no session. */
	public int getSessionMode() {
		CameraDevice current = device;
		return link == null || current == null ? -1 : current.sessionMode;
	}

	/** The device's unsupported-feature bits (a set bit means unsupported). */
	public long getChannelServiceType(int channel) {
		CameraDevice current = device;
		return current == null ? 0 : current.serviceType;
	}

	/** Sends an IO-control request; the reply comes to receiveIOCtrlData. */
	public void sendIOCtrl(int channel, int type, byte[] data) {
		CameraDevice.AvLink current = link;
		if (current != null && device != null) {
			device.ioCtrl(current, channel, type, data);
		}
	}

	/** Shows a connected channel, or one still connecting once it is connected. */
	public void startShow(int channel, boolean avNoClearBuf, boolean runSoftwareDecode) {
		CameraDevice current = device;
		if (!channelStates.containsKey(channel) || current == null || shows.containsKey(channel)) {
			return;
		}
		long[] frameNo = {0};
		long[] second = {System.currentTimeMillis(), 0, 0};
		shows.put(channel, frames.scheduleAtFixedRate(() -> {
			if (!isConnected(channel)) {
				return;
			}
			CameraDevice.Frame frame = current.frame(channel, frameNo[0]++);
			if (frame == null) {
				return;
			}
			Bitmap bitmap = Bitmap.createBitmap(frame.pixels, frame.width, frame.height, Bitmap.Config.ARGB_8888);
			lastFrames.put(channel, bitmap);
			int size = frame.pixels.length / 10;
			second[1]++;
			second[2] += size;
			if (System.currentTimeMillis() - second[0] >= 1000) {
				framesPerSecond = (int) second[1];
				bytesPerSecond = second[2];
				second[0] = System.currentTimeMillis();
				second[1] = second[2] = 0;
			}
			OutputStream recording = recordings.get(channel);
			if (recording != null) {
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, recording);
				} catch (RuntimeException e) {
					recordings.remove(channel);
				}
			}
			for (Monitor monitor : monitors.getOrDefault(channel, Collections.<Monitor>emptySet())) {
				monitor.showFrame(this, channel, bitmap);
			}
			for (ReceiveFrameListener listener : frameListeners) {
				if (runSoftwareDecode) {
					listener.receiveFrameData(this, channel, bitmap);
				} else {
					listener.receiveFrameDataForMediaCodec(this, channel,
							new AVFrame(frameNo[0], frame.width, frame.height, frame.timestampMs, frame.pixels));
				}
				if (frameNo[0] % 5 == 0) {
					listener.receiveFrameInfo(this, channel, bytesPerSecond * 8, current.fps, current.sessionCount(),
							(int) frameNo[0], 0, frame.timestampMs);
				}
			}
		}, 0, 1000 / current.fps, TimeUnit.MILLISECONDS));
	}

	public void stopShow(int channel) {
		ScheduledFuture<?> show = shows.remove(channel);
		if (show != null) {
			show.cancel(false);
		}
	}

	public Bitmap getLastFrame(int channel) {
		return lastFrames.get(channel);
	}

	void attachMonitor(Monitor monitor, int channel) {
		monitors.computeIfAbsent(channel, c -> ConcurrentHashMap.newKeySet()).add(monitor);
	}

	void detachMonitor(Monitor monitor, int channel) {
		Set<Monitor> attached = monitors.get(channel);
		if (attached != null) {
			attached.remove(monitor);
		}
	}

	/** Writes the last frame of the channel as a JPEG file, then tells the CameraListener. */
	public void Snapshot(Context context, int channel, String path) {
		frames.execute(() -> {
			Bitmap frame = lastFrames.get(channel);
			if (frame == null) {
				return;
			}
			try (OutputStream out = new FileOutputStream(path)) {
				frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (IOException e) {
				return;
			}
			CameraListener listener = cameraListener;
			if (listener != null) {
				listener.OnSnapshotComplete(channel);
			}
		});
	}

	/** Records the channel's frames to the file, as JPEG pictures one after another. */
	public boolean startRecording(Context context, int channel, String path, boolean withAudio) {
		if (!isConnected(channel)) {
			return false;
		}
		try {
			recordings.put(channel, new FileOutputStream(path));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void stopRecording(int channel) {
		OutputStream recording = recordings.remove(channel);
		if (recording != null) {
			try {
				recording.close();
			} catch (IOException ignored) {
			}
		}
	}

	public int getVideoCodecId(int channel) {
		CameraDevice current = device;
		return current == null || !isConnected(channel) ? 0 : current.codec;
	}

	/** Starts the device's audio to this phone; playAudio false keeps it silent (for recording). */
	public void startListening(int channel, boolean playAudio) {
		CameraDevice current = device;
		if (current != null && channelStates.containsKey(channel)) {
			current.audio(channel, true, true);
			muted.put(channel, !playAudio);
		}
	}

	public void stopListening(int channel) {
		CameraDevice current = device;
		if (current != null) {
			current.audio(channel, true, false);
		}
		muted.remove(channel);
	}

	public void setListeningMute(int channel, boolean mute) {
		if (muted.containsKey(channel)) {
			muted.put(channel, mute);
		}
	}

	/** Whether the channel's audio is being played now. */
	public boolean isListening(int channel) {
		return Boolean.FALSE.equals(muted.get(channel));
	}

	public void startSpeaking(int channel) {
		CameraDevice current = device;
		if (current != null && channelStates.containsKey(channel)) {
			current.audio(channel, false, true);
		}
	}

	public void stopSpeaking(int channel) {
		CameraDevice current = device;
		if (current != null) {
			current.audio(channel, false, false);
		}
	}

	/** Starts or stops sending this phone's camera picture to the device (MonitorPreview). */
	public void sendLocalVideo(boolean on) {
		CameraDevice current = device;
		if (current != null && (isConnected(DEFAULT_AV_CHANNEL) || !on)) {
			current.videoFromClient(DEFAULT_AV_CHANNEL, on);
		}
	}

	public void enableTwoWayVoiceCall(boolean enable) {
		twoWayVoiceCall = enable;
	}

	public void startAcousticEchoCanceler() {
		echoCanceler = true;
	}

	/** Asks the device for a two-way call; the answer comes to onTwoWayHandShakingStatus. */
	public void doStartTwoWayHandShaking(int channel, String uid, String account) {
		CameraDevice current = device;
		CameraDevice.AvLink currentLink = link;
		if (current != null && currentLink != null) {
			current.call(currentLink, channel);
		}
	}

	/**
	 * Logs this phone in as the device with the camera's UID: true when the UID is a stand-in
	 * camera with this password. Clients of the stand-in network reach the stand-in camera itself,
	 * so no client connects to the phone.
	 */
	public boolean doDeviceLogin(int channel, String password, String account) {
		StandInDevice found = StandInDevices.find(uid);
		deviceLoggedIn = found instanceof CameraDevice && ((CameraDevice) found).getPassword().equals(password);
		return deviceLoggedIn;
	}

	public boolean doDeviceSetIOCtrlRecv(int channel, String password, String account) {
		return deviceLoggedIn;
	}

	public boolean doDeviceSetSendStreamRequest(int channel) {
		return deviceLoggedIn;
	}

	public boolean doDeviceAnswerTwoWayHandShaking(int channel) {
		return deviceLoggedIn;
	}

	public boolean doDeviceClientDisconnect(int channel) {
		return deviceLoggedIn;
	}

	public void doDeviceLogout(int channel) {
		deviceLoggedIn = false;
	}

	/** The stand-in has no sockets to reopen: it starts the stream figures over. */
	public void reInitSocket() {
		framesPerSecond = 0;
		bytesPerSecond = 0;
	}

	public int getRecvFrmbps() {
		return (int) (bytesPerSecond * 8);
	}

	public int getRecvFrmPreSec() {
		return framesPerSecond;
	}

	public int getDispFrmPreSec() {
		return shows.isEmpty() ? 0 : framesPerSecond;
	}
}
