package unnamed;

/**
 * Where the event store gets its database from.
 */
public final class DatabaseStore {
    /** Opens or returns the database. */
    public interface DatabaseProducer {
        Object getDatabase();
    }
}
