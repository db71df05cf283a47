/*
 * Builds this model's parameter table in the constructor, replacing whatever table the superclass
 * set up, then passes it to concatAll with the inherited mSystemLearn and mSystemConfig arrays.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS19044 extends PS17089 {
    public PS19044() {
        mParameters = new PkParameter[] {
            new PkParameter(2131820923, 2130903109, 0, 6, 1, 0, 1),
            new PkParameter(2131820921, 2130903179, 0, 6, 1, 0, 1),
            new PkParameter(2131820845, 2130903049, 0, 1, 1, 0, 1),
            new PkParameter(2131820927, 2130903189, 0, 1, 1, 0, 1),
            new PkParameter(2131820843, 2130903109, 0, 1, 1, 0, 1),
            new PkParameter(2131820887, 2130903059, 0, 6, 1, 0, 1),
            new PkParameter(2131820924, 2130903045, 0, 6, 1, 0, 99),
            new PkParameter(2131820941, 2130903045, 0, 6, 1, 0, 99)
        };
        // This must come after the table assignment, because concatAll receives the new array as
        // its first argument.
        mParameters = concatAll(mParameters, mSystemLearn, mSystemConfig);
    }
}
