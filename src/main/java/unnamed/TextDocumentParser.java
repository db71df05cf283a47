/*
 * Reads one Lottie text-document JSON object into a ShapeValue, matching each key against a fixed
 * name table and keeping the defaults below for any key that is absent. Keys not in the table are
 * skipped together with their values, so the reader stays positioned for the next key.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;
import java.io.IOException;

public class TextDocumentParser implements ValueParser<ShapeValue> {
  public static final TextDocumentParser INSTANCE = new TextDocumentParser();
  /**
   * Each name's position is the index selectName returns, so the switch cases depend on this
   * order: for example "j" is 3 and "of" is 10, and reordering the list would change which case
   * handles each key.
   */
  public static final JsonReader.Options NAMES = JsonReader.Options.of(
      "t", "f", "s", "j", "tr", "lh", "ls", "fc", "sc", "sw", "of");

  @Override public ShapeValue parse(JsonReader reader, float scale) throws IOException {
    ShapeValue.Alignment justification = ShapeValue.Alignment.CENTER;
    String text = null;
    String fontName = null;

    double fontSize = 0;
    double lineHeight = 0;
    double lineSpace = 0;
    double lineShift = 0;
    int tracking = 0;
    int fillColorInt = 0;
    int strokeColorInt = 0;
    // Defaults to true when the "of" key is missing.
    boolean strokeWidth = true;
    reader.beginObject();
    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          text = reader.nextString();
          break;
        case 1:
          fontName = reader.nextString();
          break;
        case 2:
          fontSize = reader.nextDouble();
          break;
        case 3:
          int justificationInt = reader.nextInt();
          // Only ordinals from 0 up to CENTER's are accepted; anything else, such as -1, falls
          // back to CENTER instead of indexing past the bounds of values().
          if (justificationInt > ShapeValue.Alignment.CENTER.ordinal() || justificationInt < 0) {
            justification = ShapeValue.Alignment.CENTER;
          } else {
            justification = ShapeValue.Alignment.values()[justificationInt];
          }
          break;
        case 4:
          tracking = reader.nextInt();
          break;
        case 5:
          lineHeight = reader.nextDouble();
          break;
        case 6:
          lineSpace = reader.nextDouble();
          break;
        case 7:
          fillColorInt = JsonUtils.readInt(reader);
          break;
        case 8:
          strokeColorInt = JsonUtils.readInt(reader);
          break;
        case 9:
          lineShift = reader.nextDouble();
          break;
        case 10:
          strokeWidth = reader.nextBoolean();
          break;
        // selectName returns -1 and does not consume the name when it is not listed, so both the
        // name and its value must be skipped here.
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    return new ShapeValue(
        text,
        fontName,
        fontSize,
        justification,
        tracking,
        lineHeight,
        lineSpace,
        fillColorInt,
        strokeColorInt,
        lineShift,
        strokeWidth);
  }
}
