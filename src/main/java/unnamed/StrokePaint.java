package unnamed;

import android.graphics.Paint;

/**
 * Paint fixed to stroke style that keeps a reference to its owning DrawingContext.
 */
public class StrokePaint extends Paint{
     public final DrawingContext parent;

     public StrokePaint( final DrawingContext parent, int flags ){
        super( flags );
        this.parent = parent;
       setStyle( Paint.Style.STROKE );
    }


}
