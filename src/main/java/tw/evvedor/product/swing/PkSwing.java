/*
 * Base for swing-gate products. It looks up function icons in the mParameters table that
 * subclasses fill, makes the ped button visible, uses one fixed animation frame set and reports
 * its type as SWING_GATE.
 */
package tw.evvedor.product.swing;

import android.content.Context;
import android.view.View;

import tw.evvedor.product.PkProduct;

public class PkSwing extends PkProduct{
    public static int[] swingOperationAnimation = {
            2131231042,
            2131231041,
            2131231040,
            2131231039,
            2131231038,
            2131231043
    };
    @Override
    public int getFunctionIcon(int index) {
        // The index must be valid for mParameters, so subclasses must have populated the table
        // before icons are requested.
        return mParameters[index].getIconResourceId();
    }


    @Override
    public int pedBtnVisible(){
        return View.VISIBLE;
    }

    @Override
    public int[] openCloseAnimation(int gateStatus) {
        // gateStatus is ignored, so every state gets the same six-frame sequence.
        return swingOperationAnimation;
    }

    @Override
    public String getTypeName() {
        return "SWING_GATE";
    }

    @Override
    public String getDefaultName(Context mContext) {
        return mContext.getString(2131821049);
    }
}
