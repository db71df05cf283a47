package unnamed;

/**
 * Parses a part of a version text ("3" of "3.1").
 */
public class VersionParser {

    /**
     * The number, or null when the text is not a whole number.
     */
    public static Integer tryParse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
