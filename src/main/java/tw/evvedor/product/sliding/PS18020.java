/*
 * Defines a P500BH variant with a ten-letter skip list, UART version 1, and a seventeen-entry
 * table combined with mSystemLearn and mSystemConfig. Its getParameterSize answers from a public
 * field of its own, not from the table.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS18020 extends P500BH{ //sliding
    /**
     * Java runs this initializer only after P500BH's constructor returns, so a getParameterSize
     * call made during superclass construction would see 0; the field is public and can be
     * changed.
     */
    public int mParameterSize = 25;
    public PS18020(){
        mUartVersion = 1;
        // P500BH's eight letters plus 'Q' and 'R'.
        mSkipList = new char[]{'B', 'D','G','I','K','M','N','O','Q','R'};
        // The same seventeen ids as P500BH, but the 2131820932 and 2131820954 entries come after
        // 2131820947, and several argument values differ.
        mParameters = new PkParameter[]{
                new PkParameter(2131820887, 2130903059, 0, 6, 1, 0, 0),
                new PkParameter(2131820845, 2130903052, 0, 1, 0, 0, 0),
                new PkParameter(2131820921, 2130903190, 0, 6, 1, 1, 0),
                new PkParameter(2131820949, 2130903070, 0, 1, 3, 1, 0),
                new PkParameter(2131820900, 2130903156, 0, 6, 6, 1, 0),
                new PkParameter(2131820916, 2130903164, 0, 1, 0, 0, 0),
                new PkParameter(2131820947, 2130903101, 0, 1, 0, 0, 0),
                new PkParameter(2131820932, 2130903200, 0, 6, 2, 1, 0),
                new PkParameter(2131820954, 2130903207, 0, 6, 2, 1, 0),
                new PkParameter(2131820902, 2130903140, 0, 6, 3, 0, 0),
                new PkParameter(2131820882, 2130903123, 0, 1, 1, 1, 0),
                new PkParameter(2131820915, 2130903112, 0, 1, 2, 0, 0),
                new PkParameter(2131820871, 2130903112, 0, 1, 3, 0, 0),
                new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820913, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820874, 2130903114, 0, 1, 1, 1, 0)
        };


        mParameters = concatAll(mParameters,new PkParameter[][]{
                mSystemLearn,mSystemConfig
        });
    }

    @Override
    public int getParameterSize() {
        // Fixed at 25, not derived from mParameters.length, so it stays 25 whatever the appended
        // system arrays contain.
        return mParameterSize;
    }
}
