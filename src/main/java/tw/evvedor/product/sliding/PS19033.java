/*
 * Defines a model on PS17066 that sets UART version 1, a nineteen-letter skip list and a
 * twenty-row parameter table, then appends the shared learn and config rows. Each field is
 * assigned after super() returns, so it overrides the value PS17066 set.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS19033 extends PS17066{
    public PS19033() {
        super();
        mUartVersion = 1;
        // Nineteen letters: the first twelve match PS19014's list, which is extended here with U
        // to Z and a lowercase 'b'.
        mSkipList = new char[]{'B', 'D','G','I','K','M','N','O', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'b'};
        // The model rows occupy indices 0 to 19, ahead of the appended learn and config rows.
        mParameters = new PkParameter[]{
                new PkParameter(2131820887, 2130903060, 0, 6, 0, 0, 0),
                new PkParameter(2131820845, 2130903052, 0, 1, 0, 0, 0),
                new PkParameter(2131820921, 2130903190, 0, 6, 0, 0, 0),
                new PkParameter(2131820897, 2130903072, 0, 6, 3, 0, 0),
                new PkParameter(2131820865, 2130903072, 0, 6, 3, 0, 0),
                new PkParameter(2131820932, 2130903171, 0, 6, 0, 0, 0),
                new PkParameter(2131820954, 2130903169, 0, 6, 2, 0, 0),
                new PkParameter(2131820892, 2130903159, 0, 6, 4, 0, 0),
                new PkParameter(2131820859, 2130903159, 0, 6, 4, 0, 0),
                new PkParameter(2131820916, 2130903166, 0, 1, 2, 0, 0),
                new PkParameter(2131820947, 2130903104, 0, 1, 0, 0, 0),
                new PkParameter(2131820902, 2130903140, 0, 6, 3, 0, 0),
                new PkParameter(2131820882, 2130903123, 0, 1, 0, 0, 0),
                new PkParameter(2131820915, 2130903112, 0, 1, 2, 0, 0),
                new PkParameter(2131820871, 2130903112, 0, 1, 3, 0, 0),
                new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820913, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820910, 2130903075, 0, 1, 0, 0, 0),
                new PkParameter(2131820909, 2130903075, 0, 1, 1, 0, 0)
        };
        // Learn rows precede config rows in the combined table.
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }
}
