/*
 * Defines a model on PS17089 with a nine-row parameter table plus the shared learn and config
 * rows. It routes both decoding and encoding through the NewPhase1 helpers, passing the raw string
 * or the value array straight through.
 */
package tw.evvedor.product.sliding;

import android.content.res.Resources;

import tw.evvedor.product.PkParameter;

public class PS18040 extends PS17089 {
    public PS18040() {
        super();
        // This is assigned after super() returns, so it replaces the table PS17089 built; the
        // third row uses a constructor overload that takes a boolean.
        mParameters = new PkParameter[]{
                new PkParameter(2131820923, 2130903109, 0, 6, 1, 0, 1),
                new PkParameter(2131820921, 2130903179, 0, 6, 1, 0, 1),
                new PkParameter(2131820845, 2130903049, 0, 1, 1, true, 2),
                new PkParameter(2131820927, 2130903189, 0, 1, 1, 0, 1),
                new PkParameter(2131821324, 0, 4, 1, 0, 0, 0),
                new PkParameter(2131820843, 2130903109, 0, 1, 1, 0, 1),
                new PkParameter(2131820887, 2130903059, 0, 6, 1, 0, 1),
                new PkParameter(2131820924, 2130903045, 0, 6, 1, 0, 99),
                new PkParameter(2131820941, 2130903045, 0, 6, 1, 0, 99)
        };
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }

    @Override
    public int[] decodeParameter(String rawData) {
        return decodeParameterNewPhase1(rawData);
    }

    @Override
    public String encodeParameter(int[] parameterValue, Resources res) {
        return encodeParameterNewPhase1(parameterValue, res);
    }
}
