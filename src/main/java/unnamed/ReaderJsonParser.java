/*
 * Adapts a Gson JsonReader to JsonInputParser, giving back the factory that made it and closing
 * the reader when the parser is closed.
 */
package unnamed;

import com.google.gson.stream.JsonReader;
import java.io.IOException;

/**
 * A JsonInputParser over a Gson JsonReader.
 */
public final class ReaderJsonParser extends JsonInputParser {
    public final JsonParserFactory factory;
    public final JsonReader reader;

    public ReaderJsonParser(JsonParserFactory factory, JsonReader reader) {
        this.factory = factory;
        this.reader = reader;
        // Lenient mode lets the reader accept input that strict JSON rejects, such as unquoted
        // names.
        reader.setLenient(true);
    }

    @Override
    public BaseJsonFactory getFactory() {
        return factory;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
