/*
 * Configures a PS18028 variant: sets mUartVersion to 1, installs its own skip list and an
 * eleven-entry parameter table. That table is passed to concatAll with mSystemConfig only, so
 * mSystemLearn is not among the arrays combined here.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS19091 extends PS18028 {
    public PS19091() {
        mUartVersion = 1;
        // Two digits and two letters. This replaces the inherited list outright rather than adding
        // to it.
        mSkipList = new char[] { '8', '9', 'B', 'D' };
        mParameters = new PkParameter[] {
            new PkParameter(2131820887, 2130903059, 0, 6, 1, 0, 0),              // 0
            new PkParameter(2131820845, 2130903052, 0, 1, 0, 0, 0),              // 1
            new PkParameter(2131820900, 2130903160, 0, 6, 4, 0, 0),              // 2
            new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),              // 3
            new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),              // 4
            new PkParameter(2131820913, 2130903109, 0, 1, 0, 0, 0),              // 5
            new PkParameter(2131820932, 2130903203, 0, 6, 1, 0, 0),              // 6
            new PkParameter(2131820842, 2130903095, 0, 6, 1, 0, 0),              // 7
            new PkParameter(2131820848, 2130903095, 0, 6, 0, 0, 0),              // 8
            new PkParameter(2131820855, 2130903095, 0, 6, 0, 0, 0),              // 9
            new PkParameter(2131820866, 2130903095, 0, 6, 0, 0, 0),              // 10
        };
        mParameters = concatAll(mParameters, mSystemConfig);
    }
}
