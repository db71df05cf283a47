/*
 * Abstract source of a SyncParams list; of wraps a list in ListSourceImpl.
 */
package unnamed;

import java.util.List;

public abstract class ListSource {

    public static ListSource of(List<SyncParams> items) {
        return new ListSourceImpl(items);
    }

    public abstract List<SyncParams> getItems();
}
