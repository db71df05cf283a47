/*
 * Adapts a Gson JsonWriter to JsonOutputGenerator: flush and close go straight to the writer, and
 * getFactory hands back the JsonParserFactory given at construction.
 */
package unnamed;

import com.google.gson.stream.JsonWriter;
import java.io.IOException;

/**
 * A JsonOutputGenerator over a Gson JsonWriter.
 */
public final class WriterJsonGenerator extends JsonOutputGenerator {
    public final JsonParserFactory factory;
    public final JsonWriter writer;

    public WriterJsonGenerator(JsonParserFactory factory, JsonWriter writer) {
        this.factory = factory;
        this.writer = writer;
        // In lenient mode Gson's writer also accepts values strict mode refuses, such as NaN or
        // infinite numbers.
        writer.setLenient(true);
    }

    @Override
    public BaseJsonFactory getFactory() {
        return factory;
    }

    @Override
    public void flush() throws IOException {
        writer.flush();
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }
}
