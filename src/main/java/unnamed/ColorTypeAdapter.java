/*
 * Reads a color from a Lottie JSON reader and returns it as a packed ARGB int. It reads four
 * numbers in r, g, b, a order, either bare or wrapped in an array, and the scale argument is not
 * used.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;
import android.graphics.Color;

import java.io.IOException;

public class ColorTypeAdapter implements ValueParser<Integer> {
  public static final ColorTypeAdapter INSTANCE = new ColorTypeAdapter();

  @Override
  public Integer parse(JsonReader reader, float scale) throws IOException {
    boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
    if (isArray) {
      reader.beginArray();
    }
    double r = reader.nextDouble();
    double g = reader.nextDouble();
    double b = reader.nextDouble();
    double a = reader.nextDouble();
    if (isArray) {
      reader.endArray();
    }

    // Components given as fractions are scaled to 0..255.
    if (r <= 1 && g <= 1 && b <= 1 && a <= 1) {
      r *= 255;
      g *= 255;
      b *= 255;
      a *= 255;
    }

    // The int casts truncate toward zero. Example: [1, 0.5, 0, 1] scales to 255, 127.5, 0, 255 and
    // becomes argb(255, 255, 127, 0); if any component exceeds 1, none are scaled.
    return Color.argb((int) a, (int) r, (int) g, (int) b);
  }

}
