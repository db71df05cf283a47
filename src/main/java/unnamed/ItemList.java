/*
 * Holds Wi-Fi location records in a list guarded by the instance lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ItemList {
	public final List<LocationWifiInfo> items;

	public ItemList() {
		items = new ArrayList<>();
	}

	/**
	 * Returns the backing list itself, not a copy; the lock covers only this call.
	 */
	synchronized public List<LocationWifiInfo> getItems() {
		return items;
	}

	synchronized public void addItem(LocationWifiInfo item) {
		items.add(item);
	}
}
