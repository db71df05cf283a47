package unnamed;

import java.io.Closeable;

/**
 * Reads JSON made by its factory.
 */
public abstract class JsonInputParser implements Closeable {
    public abstract BaseJsonFactory getFactory();
}
