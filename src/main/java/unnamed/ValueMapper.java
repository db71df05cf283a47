package unnamed;

/**
 * Maps an Entry to a value.
 */
public interface ValueMapper {
    Object map(Entry entry);

    /** An input of the mapper. */
    interface Entry {
    }

    static Object map(ValueMapper mapper, Entry entry) {
        return mapper.map(entry);
    }
}
