package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes content to a stream in an encoding.
 */
public interface StreamWriter {
    void write(Writable2 content, OutputStream out) throws IOException;
}
