/*
 * Configures a PkRoller model. The constructor sets the skip letters and fourteen model entries,
 * then appends the shared mSystemLearn and mSystemConfig arrays. Three overrides choose which
 * control buttons the screen shows. Everything else is inherited from PkRoller unchanged.
 */
package tw.evvedor.product.garage;

import android.view.View;

import tw.evvedor.product.PkParameter;

public class NP14039 extends PkRoller {

    public NP14039() {
        mSkipList = new char[]{'B', 'D'};
        // Fourteen entries, a through n, which keep positions 0 to 13 in the final array; each is
        // built from two resource ids and five integers whose meaning PkParameter defines.
        mParameters = new PkParameter[]{
                //a
                new PkParameter(2131820887, 2130903059, 0, 6, 1, 0, 1),
                //b
                new PkParameter(2131820900, 2130903115, 0, 6, 6, 1, 7),
                //c
                new PkParameter(2131820918, 2130903109, 0, 2, 1, 0, 0),
                //d
                new PkParameter(2131820919, 2130903109, 0, 2, 1, 0, 0),
                //e
                new PkParameter(2131820879, 2130903121, 0, 1, 3, 0, 0),
                //f
                new PkParameter(2131820845, 2130903048, 0, 1, 1, 1, 0),
                //g
                new PkParameter(2131820917, 2130903109, 0, 1, 1, 0, 0),
                //h
                new PkParameter(2131820940, 2130903109, 0, 2, 1, 0, 0),
                //i
                new PkParameter(2131820942, 2130903109, 0, 1, 1, 0, 0),
                //j
                new PkParameter(2131820873, 2130903083, 0, 1, 1, 0, 0),
                //k
                new PkParameter(2131820926, 2130903109, 0, 1, 1, 0, 0),
                //l
                new PkParameter(2131820843, 2130903109, 0, 1, 1, 0, 0),
                //m
                new PkParameter(2131820928, 2130903096, 0, 1, 1, 0, 0),
                //n
                new PkParameter(2131820863, 2130903109, 0, 1, 1, 0, 0),
        };
        // The array is replaced rather than changed in place, so the system entries start at index
        // 14, after the model's own entries.
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }

    /**
     * The light and external-device buttons are shown for this model.
     */
    @Override
    public int lightBtnVisible() {
        return View.VISIBLE;
    }

    @Override
    public int extDevBtnVisible() {
        return View.VISIBLE;
    }

    /**
     * GONE, unlike INVISIBLE, also frees the pedestrian button's space in the layout.
     */
    @Override
    public int pedBtnVisible() {
        return View.GONE;
    }

}
