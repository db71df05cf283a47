/*
 * Defines a model built on PS17066, and so on P500BH, whose constructor overrides both the skip
 * list and the table. It then appends mSystemLearn and mSystemConfig. The learn dialog, the start
 * of 1 and the maximum of 9 are inherited unchanged from P500BH.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS18004 extends PS17066 {
    public PS18004(){
        // P500BH's list without 'I' and with 'Q' and 'R' added, nine letters in all.
        mSkipList = new char[]{'B', 'D','G','K','M','N','O','Q','R'};

        // P500BH's seventeen entries, unchanged and in the same order, followed by one extra entry
        // for 2131820914, eighteen in all.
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
                new PkParameter(2131820902, 2130903140, 0, 6, 3, 0, 0),
                new PkParameter(2131820882, 2130903123, 0, 1, 1, 1, 0),
                new PkParameter(2131820915, 2130903112, 0, 1, 2, 0, 0),
                new PkParameter(2131820871, 2130903112, 0, 1, 3, 0, 0),
                new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820913, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820874, 2130903114, 0, 1, 1, 1, 0),
                new PkParameter(2131820914, 2130903109, 0, 1, 2, 1, 0)
        };

        mParameters = concatAll(mParameters,new PkParameter[][]{
                mSystemLearn,mSystemConfig
        });
    }

}
