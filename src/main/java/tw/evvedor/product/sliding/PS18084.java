/*
 * Defines a sliding-gate model on PS18013 that sets an eight-letter skip list, UART version 1 and
 * a twenty-three-row parameter table, then appends the shared learn and config rows. All three
 * settings are assigned after super() returns, so each overrides what PS18013 configured. The
 * mSystemLearn and mSystemConfig arrays themselves come from the superclass chain.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS18084 extends PS18013 {
    public PS18084() {
        super();
        mSkipList = new char[]{'G', 'I', 'L', 'N', 'P', 'R', 'S', 'T'};
        mUartVersion = 1;
        // Row order fixes each value's index, so the last model row sits at index 22 and the learn
        // rows start at 23.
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
                new PkParameter(2131820936, 2130903210, 0, 6, 4, 0, 0),
                new PkParameter(2131820924, 2130903183, 0, 6, 0, 0, 0),
                new PkParameter(2131820882, 2130903123, 0, 1, 1, 1, 0),
                new PkParameter(2131820915, 2130903112, 0, 1, 2, 0, 0),
                new PkParameter(2131820871, 2130903112, 0, 1, 3, 0, 0),
                new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820913, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820874, 2130903114, 0, 1, 1, 1, 0),

                new PkParameter(2131820930, 2130903199, 0, 1, 0, 0, 0)
        };
        // Learn rows precede config rows in the combined table.
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }
}
