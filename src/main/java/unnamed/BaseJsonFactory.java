package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Makes JSON parsers and generators.
 */
public abstract class BaseJsonFactory {
    public abstract JsonInputParser createParser(InputStream input) throws IOException;

    public abstract JsonInputParser createParser(InputStream input, Charset charset) throws IOException;

    public abstract JsonInputParser createParser(String data) throws IOException;

    public abstract JsonOutputGenerator createGenerator(OutputStream out, Charset charset) throws IOException;
}
