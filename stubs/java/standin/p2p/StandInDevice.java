package standin.p2p;

import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for one device behind the P2P SDK (which can't be had): what every device of the
 * settings file has, its identity, its LAN address and whether it can be reached. A subclass is
 * the device's firmware: a gate controller or a camera.
 */
public abstract class StandInDevice {

	/** A client's open connection to this device; dropped when the device goes away. */
	public interface Link {
		void drop();
	}

	public final String uid;
	public final String name;
	public final String ip;
	public final int port;
	/** The session mode reported to clients: 0 P2P, 1 relay, 2 LAN. */
	public final int sessionMode;
	protected final Properties settings;
	protected final Set<Link> links = ConcurrentHashMap.newKeySet();

	/** Runs the device's own timed work (restarts, recorded streams), on daemon threads. */
	protected static final ScheduledExecutorService TIMER = Executors.newScheduledThreadPool(2, r -> {
		Thread thread = new Thread(r, "stand-in device");
		thread.setDaemon(true);
		return thread;
	});

	private volatile boolean reachable = true;
	private volatile long offlineUntil;

	protected StandInDevice(Properties settings) {
		this.settings = settings;
		uid = get("uid", "");
		name = get("name", uid);
		ip = get("ip", "127.0.0.1");
		port = getInt("port", 10000);
		sessionMode = getInt("mode", 2);
	}

	protected String get(String key, String def) {
		return settings.getProperty(key, def);
	}

	protected int getInt(String key, int def) {
		return Integer.decode(get(key, String.valueOf(def)));
	}

	/** False while the device restarts; a new connection is refused then. */
	public boolean isOnline() {
		return System.currentTimeMillis() >= offlineUntil;
	}

	public boolean isReachable() {
		return reachable;
	}

	/**
	 * Cuts or restores the network between the clients and this device: while cut, open sessions
	 * stay up but requests and replies are lost (the clients' requests time out).
	 */
	public void setReachable(boolean reachable) {
		this.reachable = reachable;
	}

	/** The number of clients connected now. */
	public int sessionCount() {
		return links.size();
	}

	/** Restarts the device: every client is dropped and it is offline for the given time. */
	protected void reboot(long offlineMs) {
		offlineUntil = System.currentTimeMillis() + offlineMs;
		shutdown();
	}

	/** Restarts after a delay, so that the reply to the request that caused it gets out first. */
	protected void rebootLater(long delayMs, long offlineMs) {
		TIMER.schedule(() -> reboot(offlineMs), delayMs, TimeUnit.MILLISECONDS);
	}

	void shutdown() {
		for (Link link : links.toArray(new Link[0])) {
			link.drop();
		}
		links.clear();
	}
}
