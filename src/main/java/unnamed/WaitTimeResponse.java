/*
 * Reads a JSON object and returns nextRequestWaitMillis as soon as it is found, skipping any
 * fields before it; a missing field throws IOException, and the reader is closed in every case.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.Reader;

/**
 * Parses the contents of the wait time response.
 */
public abstract class WaitTimeResponse {
  public abstract long getNextRequestWaitMillis();

  public static WaitTimeResponse parse(Reader reader) throws IOException {
    JsonReader jsonReader = new JsonReader(reader);
    try {
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        String name = jsonReader.nextName();
        if (name.equals("nextRequestWaitMillis")) {
          long value;
          // Accepts both "5000" and 5000; a non-numeric string makes Long.parseLong throw
          // NumberFormatException.
          if (jsonReader.peek() == JsonToken.STRING) {
            value = Long.parseLong(jsonReader.nextString());
          } else {
            value = jsonReader.nextLong();
          }
          return new WaitTimeResponseImpl(value);
        }
        jsonReader.skipValue();
      }
      throw new IOException("Response is missing nextRequestWaitMillis field.");
    } finally {
      jsonReader.close();
    }
  }
}
