/*
 * Configures one sliding-gate model on top of P500BH. It replaces the inherited parameter table
 * with seven model rows followed by the shared system-config rows, and fixes the visibility of
 * three panel elements.
 */
package tw.evvedor.product.sliding;

import android.view.View;

import tw.evvedor.product.PkParameter;

public class PS18028 extends P500BH {

    public PS18028() {
        mUartVersion = 1;
        mParameters = new PkParameter[]{
                new PkParameter(2131820887, 2130903059, 0, 6, 1, 0, 0),
                new PkParameter(2131820845, 2130903052, 0, 1, 0, 0, 0),
                new PkParameter(2131820900, 2130903157, 0, 6, 5, 1, 0),
                new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820913, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820932, 2130903203, 0, 6, 2, 1, 0),
        };
        // Only mSystemConfig is appended here, so this model's table carries no mSystemLearn rows.
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemConfig});
    }

    @Override
    public int pedBtnVisible() {
        return View.GONE;
    }

    /**
     * 0 is the value of View.VISIBLE, so the status panel and battery indicator are shown while
     * the pedestrian button stays hidden.
     */
    @Override
    public int devStatusPanelVisible() {
        return 0;
    }

    @Override
    public int devStatusBatteryVisible() {
        return 0;
    }
}
