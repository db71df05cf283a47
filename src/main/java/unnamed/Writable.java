/*
 * Implementers write themselves to a Visitor, which may throw IOException.
 */
package unnamed;

import java.io.IOException;

public interface Writable {

    void writeTo(Visitor<?> visitor) throws IOException;
}
