package unnamed;

import com.airbnb.lottie.model.layer.TextLayer;
import android.graphics.Paint;

/**
 * Paint fixed to FILL style, tied to its owning TextLayer.
 */
public class FillPaint extends Paint {
    public final TextLayer owner;

    public FillPaint(TextLayer context, int flags) {
        super(flags);
        this.owner = context;
        setStyle(Style.FILL);
    }
}
