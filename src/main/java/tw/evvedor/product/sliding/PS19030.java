/*
 * Defines a model on PS17066 with a seventeen-row parameter table followed by the shared learn and
 * config rows. It leaves the skip list and UART version as PS17066 sets them.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS19030 extends PS17066 {
    public PS19030() {
        super();
        // This is assigned after super() returns, so it replaces PS17066's table; the trailing
        // comma after the last row adds no element.
        mParameters = new PkParameter[]{
                new PkParameter(2131820887, 2130903060, 0, 6, 1, 1, 0),
                new PkParameter(2131820845, 2130903052, 0, 1, 2, 0, 0),
                new PkParameter(2131820921, 2130903190, 0, 6, 1, 1, 0),
                new PkParameter(2131820949, 2130903070, 0, 1, 4, 1, 0),
                new PkParameter(2131820932, 2130903200, 0, 6, 1, 1, 0),
                new PkParameter(2131820954, 2130903206, 0, 1, 4, 1, 0),
                new PkParameter(2131820900, 2130903153, 0, 6, 5, 1, 0),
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
        };
        // Learn rows are placed before config rows, so the model rows keep indices 0 to 16.
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }
}
