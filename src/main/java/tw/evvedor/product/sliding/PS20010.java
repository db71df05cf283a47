/*
 * Configures a PS18052 variant: sets mUartVersion to 1, replaces the inherited skip list with a
 * single character, and installs a seventeen-entry parameter table, which is then passed with
 * mSystemLearn and mSystemConfig to concatAll. PS18052's constructor runs first, so these
 * assignments override its values.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS20010 extends PS18052 {
    public PS20010() {
        mUartVersion = 1;
        // This is a one-element array rather than a bare char, so it fits the same field type that
        // other models fill with longer lists.
        mSkipList = new char[] { 'G' };
        // Positions 0 to 16 are noted in the trailing comments. Keep them in step if entries are
        // added or removed.
        mParameters = new PkParameter[] {
            new PkParameter(2131820887, 2130903059, 0, 6, 1, 0, 0),              // 0
            new PkParameter(2131820845, 2130903052, 0, 1, 0, 0, 0),              // 1
            new PkParameter(2131820921, 2130903190, 0, 6, 0, 0, 0),              // 2
            new PkParameter(2131820949, 2130903070, 0, 1, 3, 0, 0),              // 3
            new PkParameter(2131820932, 2130903200, 0, 6, 1, 0, 0),              // 4
            new PkParameter(2131820954, 2130903206, 0, 1, 1, 0, 0),              // 5
            new PkParameter(2131820900, 2130903153, 0, 6, 5, 0, 0),              // 6
            new PkParameter(2131820916, 2130903163, 0, 1, 1, 0, 0),              // 7
            new PkParameter(2131820947, 2130903109, 0, 1, 0, 0, 0),              // 8
            new PkParameter(2131820902, 2130903140, 0, 6, 3, 0, 0),              // 9
            new PkParameter(2131820882, 2130903123, 0, 1, 0, 0, 0),              // 10
            new PkParameter(2131820915, 2130903113, 0, 1, 1, 0, 0),              // 11
            new PkParameter(2131820871, 2130903113, 0, 1, 2, 0, 0),              // 12
            new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),              // 13
            new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),              // 14
            new PkParameter(2131820930, 2130903108, 0, 1, 0, 0, 0),              // 15
            new PkParameter(2131820936, 2130903212, 0, 1, 0, 0, 0),              // 16
        };
        mParameters = concatAll(mParameters, mSystemLearn, mSystemConfig);
    }
}
