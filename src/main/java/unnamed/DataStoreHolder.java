/*
 * Holds one DataStore reference, fixed in the constructor.
 */
package unnamed;

public class DataStoreHolder {

    public final DataStore storage;

    public DataStoreHolder(DataStore storage) {
        this.storage = storage;
    }
}
