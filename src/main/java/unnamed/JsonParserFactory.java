/*
 * Builds JSON parsers and generators on Gson's streaming reader and writer. Each input form (a
 * stream, a stream with a charset, or a string) is turned into a Reader and passed to
 * createParser(Reader), which wraps a Gson JsonReader in a ReaderJsonParser. The shared instance
 * comes from a holder class.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;

public final class JsonParserFactory extends BaseJsonFactory {
    public static JsonParserFactory getInstance() {
        return JsonParserFactoryHolder.INSTANCE;
    }

    @Override
    public final JsonInputParser createParser(InputStream input) {
        // Streams given without a charset are decoded with StandardCharsets.UTF_8.
        return createParser(new InputStreamReader(input, StandardCharsets.UTF_8));
    }

    @Override
    public final JsonInputParser createParser(InputStream input, Charset charset) {
        // A null charset falls back to UTF-8 through the one-argument overload.
        if (charset == null)
            return createParser(input);
        return createParser(new InputStreamReader(input, charset));
    }

    @Override
    public final JsonInputParser createParser(String data) {
        return createParser(new StringReader(data));
    }

    public final JsonInputParser createParser(Reader reader) {
        return new ReaderJsonParser(this, new JsonReader(reader));
    }

    /**
     * No default applies here; the charset is handed unchanged to OutputStreamWriter, and the
     * generator wraps a Gson JsonWriter over it.
     */
    @Override
    public final JsonOutputGenerator createGenerator(OutputStream out, Charset charset) {
        OutputStreamWriter writer = new OutputStreamWriter(out, charset);
        return new WriterJsonGenerator(this, new JsonWriter(writer));
    }
}
