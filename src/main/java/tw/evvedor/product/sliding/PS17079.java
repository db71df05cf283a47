/*
 * Defines a P500BH variant that keeps P500BH's skip list, dialog and limits. Its constructor swaps
 * in a seventeen-entry table before appending mSystemLearn and mSystemConfig.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS17079 extends P500BH {
    public PS17079(){
        // Same ids and order as P500BH's table, with three differences. The 2131820949 entry has
        // fourth argument 6 instead of 1, and the 2131820902 entry has 1 instead of 6. The
        // 2131820954 entry uses 6 and 3 where P500BH has 1 and 4.
        mParameters = new PkParameter[]{
                new PkParameter(2131820887, 2130903060, 0, 6, 1, 1, 0),
                new PkParameter(2131820845, 2130903052, 0, 1, 2, 0, 0),

                new PkParameter(2131820921, 2130903190, 0, 6, 1, 1, 0),
                new PkParameter(2131820949, 2130903070, 0, 6, 4, 1, 0),
                new PkParameter(2131820932, 2130903200, 0, 6, 1, 1, 0),
                new PkParameter(2131820954, 2130903206, 0, 6, 3, 1, 0),

                new PkParameter(2131820900, 2130903152, 0, 6, 5, 1, 0),
                new PkParameter(2131820916, 2130903163, 0, 1, 2, 1, 0),
                new PkParameter(2131820947, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820902, 2130903140, 0, 1, 3, 0, 0),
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
}
