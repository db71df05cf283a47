/*
 * Defines a sliding-gate model derived from PS17079 that swaps in its own skip list, UART version
 * 1 and a seventeen-row parameter table, then appends the shared learn and config rows. The
 * parameter count it reports comes from a fixed field rather than from the table length.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS18038 extends PS17079 {

    /**
     * getParameterSize returns this value as it is, so it must be updated by hand whenever rows
     * are added or removed.
     */
    public int mParameterSize = 25;

    public PS18038() {
        super();
        mUartVersion = 1;
        // These eight letters replace whatever skip list PS17079 set up during super().
        mSkipList = new char[]{'B','D','G','I','K','M','N','O'};

        mParameters = new PkParameter[]{
                new PkParameter(2131820887, 2130903060, 0, 6, 1, 1, 0),
                new PkParameter(2131820845, 2130903052, 0, 1, 4, 0, 0),
                new PkParameter(2131820921, 2130903190, 0, 6, 1, 1, 0),
                new PkParameter(2131820949, 2130903070, 0, 6, 4, 1, 0),
                new PkParameter(2131820932, 2130903200, 0, 6, 1, 1, 0),
                new PkParameter(2131820954, 2130903206, 0, 6, 4, 1, 0),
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
                new PkParameter(2131820930, 2130903108, 0, 1, 0, 1, 0)
        };
        // Learn rows come before config rows, so the model rows keep indices 0 to 16.
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }

    @Override
    public int getParameterSize() {
        return mParameterSize;
    }
}
