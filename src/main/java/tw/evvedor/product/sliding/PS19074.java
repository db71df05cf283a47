/*
 * Configures a PS17079 variant: sets mUartVersion to 1 and installs a twenty-one-entry parameter
 * table. It passes only that table to concatAll, so neither mSystemLearn nor mSystemConfig is
 * among the arrays combined.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS19074 extends PS17079 {
    public PS19074() {
        mUartVersion = 1;
        // The trailing comments mirror array positions. Entries 17 to 20 are the only ones with a
        // non-zero third argument (10, 12, 13, 14), and all four share the same second argument.
        mParameters = new PkParameter[] {
            new PkParameter(2131820887, 2130903060, 0, 6, 1, 1, 0),              // 0
            new PkParameter(2131820845, 2130903052, 0, 1, 2, 0, 0),              // 1
            new PkParameter(2131820921, 2130903190, 0, 6, 1, 1, 0),              // 2
            new PkParameter(2131820949, 2130903070, 0, 1, 4, 1, 0),              // 3
            new PkParameter(2131820932, 2130903200, 0, 1, 1, 1, 0),              // 4
            new PkParameter(2131820954, 2130903206, 0, 1, 3, 1, 0),              // 5
            new PkParameter(2131820900, 2130903152, 0, 6, 5, 1, 0),              // 6
            new PkParameter(2131820916, 2130903175, 0, 1, 2, 1, 0),              // 7
            new PkParameter(2131820947, 2130903109, 0, 6, 0, 0, 0),              // 8
            new PkParameter(2131820902, 2130903140, 0, 6, 3, 0, 0),              // 9
            new PkParameter(2131820882, 2130903123, 0, 6, 1, 1, 0),              // 10
            new PkParameter(2131820915, 2130903184, 0, 6, 2, 0, 0),              // 11
            new PkParameter(2131820871, 2130903112, 0, 6, 3, 0, 0),              // 12
            new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),              // 13
            new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),              // 14
            new PkParameter(2131820913, 2130903109, 0, 6, 0, 0, 0),              // 15
            new PkParameter(2131820874, 2130903114, 0, 6, 1, 1, 0),              // 16
            new PkParameter(2131820956, 2130903098, 10, 6, 0, 0, 0),             // 17
            new PkParameter(2131820633, 2130903098, 12, 6, 0, 0, 0),             // 18
            new PkParameter(2131821361, 2130903098, 13, 1, 0, 0, 0),             // 19
            new PkParameter(2131821360, 2130903098, 14, 6, 0, 0, 0),             // 20
        };
        // This runs after the table assignment because concatAll reads the new array through its
        // argument. The table built earlier by PS17079's constructor has already been overwritten
        // here.
        mParameters = concatAll(mParameters);
    }
}
