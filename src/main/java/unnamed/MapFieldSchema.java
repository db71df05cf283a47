package unnamed;

/**
 * How map fields are handled for one kind of message.
 */
public interface MapFieldSchema {
}
