/*
 * Mutable holder for a shape's drawing style: visibility, opacity, fill color, stroke settings, a
 * dash pattern and a list of style entries with a selected index. Only four fields have getters;
 * the others are read directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ShapeStyleState {
    public boolean visible;
    public int opacity;
    public int fillColor;
    public int strokeWidth;
    public int lineCap;
    public int lineJoin;
    public int miterLimit;
    /**
     * Stays null, with count and offset 0, until a dash pattern is assigned.
     */
    public int[] dashPattern = null;
    public int dashCount = 0;
    public int dashOffset = 0;
    public StyleEntry pending;
    public final List<StyleEntry> items = new ArrayList();
    /**
     * Starts at -1, outside any valid index of items.
     */
    public int selectedIndex = -1;

    public int getFillColor() { return this.fillColor; }
    public int getDashOffset() { return this.dashOffset; }
    public int getDashCount() { return this.dashCount; }
    public int getStrokeWidth() { return this.strokeWidth; }
}
