/*
 * Extends PS19044 with mUartVersion set to 1 and a nine-entry table of its own. Parameter strings
 * are decoded and encoded through the inherited NewPhase1 helpers rather than the superclass's
 * versions.
 */
package tw.evvedor.product.sliding;

import android.content.res.Resources;

import tw.evvedor.product.PkParameter;

public class PS19073 extends PS19044 {
    public PS19073() {
        mUartVersion = 1;
        // PS19044's constructor has already built and combined its own table, and this assignment
        // discards it. The third entry uses the overload whose sixth argument is a boolean.
        mParameters = new PkParameter[] {
            new PkParameter(2131820923, 2130903109, 0, 6, 1, 0, 1),
            new PkParameter(2131820921, 2130903179, 0, 6, 1, 0, 1),
            new PkParameter(2131820845, 2130903049, 0, 1, 3, true, 2),
            new PkParameter(2131820927, 2130903189, 0, 1, 1, 0, 1),
            new PkParameter(2131821324, 0, 4, 1, 0, 0, 0),
            new PkParameter(2131820843, 2130903109, 0, 1, 1, 0, 1),
            new PkParameter(2131820887, 2130903059, 0, 6, 1, 0, 1),
            new PkParameter(2131820924, 2130903045, 0, 6, 1, 0, 99),
            new PkParameter(2131820941, 2130903045, 0, 6, 1, 0, 99)
        };
        mParameters = concatAll(mParameters, mSystemLearn, mSystemConfig);
    }

    @Override
    public int[] decodeParameter(String s) {
        return decodeParameterNewPhase1(s);
    }

    @Override
    public String encodeParameter(int[] paras, Resources res) {
        return encodeParameterNewPhase1(paras, res);
    }
}
