package unnamed;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Writes JSON made by its factory.
 */
public abstract class JsonOutputGenerator implements Closeable, Flushable {
    public abstract BaseJsonFactory getFactory();
}
