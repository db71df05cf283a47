package unnamed;

/**
 * A store of values that DataStoreHolder keeps.
 */
public interface DataStore {
}
