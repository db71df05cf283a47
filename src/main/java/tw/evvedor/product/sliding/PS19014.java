/*
 * Defines a model on PS17066 with a twelve-letter skip list and an eighteen-row parameter table,
 * appending the shared learn and config rows. It leaves mUartVersion as PS17066 sets it, since it
 * never assigns that field.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS19014 extends PS17066 {

    public PS19014() {
        super();

        // These twelve letters replace the inherited list; the first eight match the list PS18038
        // uses.
        mSkipList = new char[]{'B','D','G','I','K', 'M','N','O','Q','R','S','T'};
        // This is assigned after super() returns, so it replaces PS17066's table; the model rows
        // take indices 0 to 17 and the learn rows follow.
        mParameters = new PkParameter[]{
                new PkParameter(2131820887, 2130903060, 0, 6, 1, 1, 0),
                new PkParameter(2131820845, 2130903052, 0, 1, 0, 0, 0),
                new PkParameter(2131820921, 2130903192, 0, 6, 4, 1, 0),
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
                new PkParameter(2131820906, 2130903088, 0, 1, 1, 1, 0)
        };
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }
}
