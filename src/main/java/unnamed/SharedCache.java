package unnamed;

public class SharedCache {
	public static final SharedCache INSTANCE = new SharedCache();

	public final Fd<String, ActionException> cache = new Fd<>(20);

	public static SharedCache getInstance() {
		return INSTANCE;
	}

	public ActionException get(String uid) {
		if (uid == null) {
			return null;
		} else {
			return this.cache.b(uid);
		}
	}

	public void put(String uid, ActionException status) {
		if (uid == null) {
			return;
		}

		this.cache.a(uid, status);
	}
}
