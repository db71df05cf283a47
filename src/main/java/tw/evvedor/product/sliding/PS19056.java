/*
 * Configures a PS17066 variant: sets mUartVersion to 1, installs a seventeen-entry parameter
 * table, then passes it with mSystemLearn and mSystemConfig to concatAll. The superclass
 * constructor runs first, so every field set here overrides what it stored.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS19056 extends PS17066 {
    public PS19056() {
        mUartVersion = 1;
        // The trailing comments record each entry's array position. The compiler does not check
        // them, so they must be renumbered by hand if an entry is inserted or removed.
        mParameters = new PkParameter[] {
            new PkParameter(2131820887, 2130903060, 0, 6, 1, 0, 0),              // 0
            new PkParameter(2131820845, 2130903052, 0, 1, 0, 0, 0),              // 1
            new PkParameter(2131820921, 2130903190, 0, 6, 0, 0, 0),              // 2
            new PkParameter(2131820949, 2130903073, 0, 1, 3, 0, 0),              // 3
            new PkParameter(2131820932, 2130903172, 0, 6, 2, 0, 0),              // 4
            new PkParameter(2131820954, 2130903169, 0, 1, 3, 0, 0),              // 5
            new PkParameter(2131820900, 2130903158, 0, 6, 6, 0, 0),              // 6
            new PkParameter(2131820916, 2130903165, 0, 1, 0, 0, 0),              // 7
            new PkParameter(2131820947, 2130903103, 0, 1, 0, 0, 0),              // 8
            new PkParameter(2131820902, 2130903140, 0, 6, 3, 0, 0),              // 9
            new PkParameter(2131820882, 2130903123, 0, 1, 0, 0, 0),              // 10
            new PkParameter(2131820915, 2130903112, 0, 1, 0, 0, 0),              // 11
            new PkParameter(2131820844, 2130903112, 0, 1, 0, 0, 0),              // 12
            new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),              // 13
            new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),              // 14
            new PkParameter(2131820913, 2130903109, 0, 1, 0, 0, 0),              // 15
            new PkParameter(2131820874, 2130903114, 0, 1, 0, 0, 0),              // 16
        };
        // This runs after the table is built, since concatAll takes the fresh array as its first
        // argument and its result becomes the final table.
        mParameters = concatAll(mParameters, mSystemLearn, mSystemConfig);
    }
}
