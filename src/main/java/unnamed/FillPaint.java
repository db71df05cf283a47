package unnamed;

import android.graphics.Paint;

/**
 * Paint fixed to FILL style, tied to its owning DrawingContext.
 */
public class FillPaint extends Paint {
    public final DrawingContext owner;

    public FillPaint(DrawingContext context, int flags) {
        super(flags);
        this.owner = context;
        setStyle(Style.FILL);
    }
}
