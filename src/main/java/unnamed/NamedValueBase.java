package unnamed;

/**
 * A value that is known by its name.
 */
public class NamedValueBase {
    public final String name;

    public NamedValueBase(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
