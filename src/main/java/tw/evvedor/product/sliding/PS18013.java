/*
 * Defines a P500BH variant with its own eight-letter skip list, UART version 1, and a 23-entry
 * table combined with mSystemLearn and mSystemConfig. It keeps P500BH's learn dialog, its start of
 * 1 and its maximum of 9.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS18013 extends P500BH {
    public PS18013(){
        // Shares only 'M' and 'O' with P500BH's list.
        mSkipList = new char[]{'H','J','M','O','Q','S','T','U'};
        mUartVersion = 1;
        // The first nine and last seven entries match P500BH's. P500BH's single 2131820902 entry
        // is replaced by seven others, so 9 + 7 + 7 = 23 entries.
        mParameters = new PkParameter[]{
                new PkParameter(2131820887, 2130903060, 0, 6, 1, 1, 0),
                new PkParameter(2131820845, 2130903052, 0, 1, 2, 0, 0),
                new PkParameter(2131820921, 2130903190, 0, 6, 1, 1, 0),
                new PkParameter(2131820949, 2130903070, 0, 1, 4, 1, 0),
                new PkParameter(2131820932, 2130903200, 0, 6, 1, 1, 0),
                new PkParameter(2131820954, 2130903206, 0, 1, 4, 1, 0),
                new PkParameter(2131820900, 2130903152, 0, 6, 5, 1, 0),
                new PkParameter(2131820916, 2130903163, 0, 1, 2, 1, 0),
                new PkParameter(2131820947, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820894, 2130903143, 0, 6, 0, 0, 0),
                new PkParameter(2131820895, 2130903137, 0, 6, 2, 1, 0),
                new PkParameter(2131820861, 2130903143, 0, 6, 2, 0, 0),
                new PkParameter(2131820862, 2130903137, 0, 6, 2, 1, 0),

                new PkParameter(2131820937, 2130903213, 0, 6, 0, 1, 0),
                new PkParameter(2131820936, 2130903210, 0, 6, 4, 0, 0),
                new PkParameter(2131820924, 2130903183, 0, 6, 0, 0, 0),
                new PkParameter(2131820882, 2130903123, 0, 1, 1, 1, 0),
                new PkParameter(2131820915, 2130903112, 0, 1, 2, 0, 0),
                new PkParameter(2131820871, 2130903112, 0, 1, 3, 0, 0),
                new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820913, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820874, 2130903114, 0, 1, 1, 1, 0)
        };
        mParameters = concatAll(mParameters, new PkParameter[][]{
                mSystemLearn, mSystemConfig
        });

    }

}
