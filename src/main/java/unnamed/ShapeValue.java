/*
 * Holds the settings of one animated text document as public final fields, each set once by the
 * constructor in its argument order and never changed afterwards.
 */
package unnamed;

/**
 * A text document of an animation: text, font, size, alignment, spacing and colours.
 */
public class ShapeValue {
    /** How lines are aligned. */
    public enum Alignment {
        LEFT_ALIGN,
        RIGHT_ALIGN,
        CENTER
    }

    public final String text;
    public final String fontName;
    public final double size;
    public final Alignment justification;
    public final int tracking;
    public final double lineHeight;
    public final double baselineShift;
    public final int color;
    public final int strokeColor;
    public final double strokeWidth;
    public final boolean strokeOverFill;

    /**
     * Stores each argument unchecked, so a null text, font name or alignment stays null for
     * whoever reads the fields.
     */
    public ShapeValue(String text, String fontName, double size, Alignment justification, int tracking,
            double lineHeight, double baselineShift, int color, int strokeColor, double strokeWidth,
            boolean strokeOverFill) {
        this.text = text;
        this.fontName = fontName;
        this.size = size;
        this.justification = justification;
        this.tracking = tracking;
        this.lineHeight = lineHeight;
        this.baselineShift = baselineShift;
        this.color = color;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.strokeOverFill = strokeOverFill;
    }
}
