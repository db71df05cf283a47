package unnamed;

/**
 * A value with a name.
 */
public class NamedEntry<T> {
    public final String name;
    public final T value;

    public NamedEntry(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
