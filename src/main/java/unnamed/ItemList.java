package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ItemList {
	public final List<WifiItem> items;

	public ItemList() {
		items = new ArrayList<>();
	}

	/**
	 * Returns the backing list, not a copy, so later adds show through it.
	 */
	synchronized public List<WifiItem> getItems() {
		return items;
	}

	synchronized public void addItem(WifiItem item) {
		items.add(item);
	}
}
