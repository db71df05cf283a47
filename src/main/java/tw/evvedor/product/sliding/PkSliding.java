/*
 * Provides sliding-gate defaults: a name, a type tag, an icon per parameter, button visibility and
 * one fixed animation.
 */
package tw.evvedor.product.sliding;

import android.content.Context;
import android.view.View;

import tw.evvedor.product.PkProduct;

public class PkSliding extends PkProduct {

    @Override
    public String getDefaultName(Context ctx) {
        return ctx.getString(2131821048);
    }

    @Override
    public String getTypeName() {
        return "SLIDING_GATE";
    }

    @Override
    public int getFunctionIcon(int f) {
        // f indexes the final mParameters table, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        return mParameters[f].getIconResourceId();
    }

    @Override
    public int pedBtnVisible() {
        return View.VISIBLE;
    }

    @Override
    public int[] openCloseAnimation(int status) {
        // Ignores status and returns the shared static array itself, so every caller gets the same
        // instance.
        return slidingOperationAnimation;
    }


    static public int slidingOperationAnimation[] = {
        2131231226,
        2131231225,
        2131231224,
        2131231223,
        2131231222,
        2131231227
    };

}
