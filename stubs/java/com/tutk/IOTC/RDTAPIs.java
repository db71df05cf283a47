package com.tutk.IOTC;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.p2p.GateController;

/**
 * Stand-in for the P2P SDK's RDT API (the vendor's native library can't be had): a reliable
 * byte channel over an IOTC session to a stand-in gate controller (standin.p2p.GateController).
 * Error codes are the vendor's: -10007 timeout, -10008 invalid RDT ID, -10010 aborted by the
 * device.
 */
public class RDTAPIs {

	public static final int RDT_ER_NoERROR = 0;
	public static final int RDT_ER_TIMEOUT = -10007;
	public static final int RDT_ER_INVALID_RDT_ID = -10008;
	public static final int RDT_ER_REMOTE_ABORT = -10010;

	private static class Channel {
		final int sid;
		final GateController.RdtLink link;
		byte[] pending;

		Channel(int sid, GateController.RdtLink link) {
			this.sid = sid;
			this.link = link;
		}
	}

	private static final Map<Integer, Channel> channels = new ConcurrentHashMap<>();
	private static final AtomicInteger nextId = new AtomicInteger();
	/** What is written reaches the device this much later, in the order it was written. */
	private static final int NETWORK_DELAY_MS = 20;
	private static final ScheduledExecutorService network = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "stand-in RDT network");
		thread.setDaemon(true);
		return thread;
	});

	public static int RDT_Initialize() {
		return RDT_ER_NoERROR;
	}

	public static int RDT_DeInitialize() {
		for (Integer id : channels.keySet()) {
			RDT_Abort(id);
		}
		return RDT_ER_NoERROR;
	}

	/** Opens an RDT channel on a connected session; only a gate controller takes one. */
	public static int RDT_Create(int sid, int timeoutMs, int channel) {
		IOTCAPIs.Session session = IOTCAPIs.sessions.get(sid);
		if (session == null || session.device == null) {
			return IOTCAPIs.IOTC_ER_INVALID_SID;
		}
		if (!(session.device instanceof GateController) || !session.device.isReachable()) {
			return RDT_ER_TIMEOUT;
		}
		int id = nextId.getAndIncrement();
		channels.put(id, new Channel(sid, ((GateController) session.device).open()));
		synchronized (session.rdtIds) {
			session.rdtIds.add(id);
		}
		return id;
	}

	public static int RDT_Write(int rdtId, byte[] buffer, int length) {
		Channel channel = channels.get(rdtId);
		if (channel == null) {
			return RDT_ER_INVALID_RDT_ID;
		}
		if (channel.link.closed) {
			closedByDevice(channel);
			return RDT_ER_REMOTE_ABORT;
		}
		// Over a network the device's reply never comes back within the write.
		byte[] data = Arrays.copyOf(buffer, length);
		network.schedule(() -> channel.link.write(data), NETWORK_DELAY_MS, TimeUnit.MILLISECONDS);
		return length;
	}

	/** Reads what the device sent, up to length bytes; waits at most timeoutMs. */
	public static int RDT_Read(int rdtId, byte[] buffer, int length, int timeoutMs) {
		Channel channel = channels.get(rdtId);
		if (channel == null) {
			return RDT_ER_INVALID_RDT_ID;
		}
		long end = System.currentTimeMillis() + timeoutMs;
		byte[] data = channel.pending;
		channel.pending = null;
		try {
			while (data == null) {
				if (channel.link.closed) {
					closedByDevice(channel);
					return RDT_ER_REMOTE_ABORT;
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return RDT_ER_TIMEOUT;
				}
				data = channel.link.toClient.poll(Math.min(left, 50), TimeUnit.MILLISECONDS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return RDT_ER_TIMEOUT;
		}
		int size = Math.min(length, data.length);
		System.arraycopy(data, 0, buffer, 0, size);
		if (size < data.length) {
			channel.pending = Arrays.copyOfRange(data, size, data.length);
		}
		return size;
	}

	public static int RDT_Status_Check(int rdtId, St_RDT_Status status) {
		Channel channel = channels.get(rdtId);
		if (channel == null) {
			return RDT_ER_INVALID_RDT_ID;
		}
		int queued = channel.pending == null ? 0 : channel.pending.length;
		for (byte[] data : channel.link.toClient) {
			queued += data.length;
		}
		status.BufSizeInRecvQueue = queued;
		status.BufSizeInSendQueue = 0;
		return RDT_ER_NoERROR;
	}

	public static int RDT_Abort(int rdtId) {
		Channel channel = channels.remove(rdtId);
		if (channel == null) {
			return RDT_ER_INVALID_RDT_ID;
		}
		channel.link.drop();
		return RDT_ER_NoERROR;
	}

	private static void closedByDevice(Channel channel) {
		IOTCAPIs.Session session = IOTCAPIs.sessions.get(channel.sid);
		if (session != null) {
			session.closedByDevice = true;
		}
	}
}
