package unnamed;

import com.airbnb.lottie.model.layer.TextLayer;
import android.graphics.Paint;

/**
 * Paint fixed to stroke style that keeps a reference to its owning TextLayer.
 */
public class StrokePaint extends Paint{
     public final TextLayer parent;

     public StrokePaint( final TextLayer parent, int flags ){
        super( flags );
        this.parent = parent;
       setStyle( Paint.Style.STROKE );
    }


}
