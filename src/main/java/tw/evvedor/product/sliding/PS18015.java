/*
 * Defines an A510 variant whose constructor installs a nine-entry table and appends mSystemLearn
 * and mSystemConfig.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS18015 extends A510 {
    public PS18015(){
        // Close to PS18005's table. The fourth entry uses second argument 2130903189, and two
        // entries for 2131820935 and 2131820934 stand where PS18005 has 2131820843.
        mParameters = new PkParameter[]{
                new PkParameter(2131820923, 2130903109, 0, 1, 1, 0, 1),
                new PkParameter(2131820921, 2130903179, 0, 1, 1, 0, 1),
                new PkParameter(2131820845, 2130903049, 0, 1, 1, 0, 1),
                new PkParameter(2131820927, 2130903189, 0, 1, 1, 0, 1),
                new PkParameter(2131820935, 2130903109, 0, 6, 1, 0, 1),
                new PkParameter(2131820934, 2130903109, 0, 6, 1, 0, 1),
                new PkParameter(2131820887, 2130903059, 0, 6, 1, 0, 1),
                new PkParameter(2131820924, 2130903045, 0, 6, 1, 0, 99),
                new PkParameter(2131820941, 2130903045, 0, 6, 1, 0, 99)
        };

        mParameters = concatAll(mParameters, new PkParameter[][]{
                mSystemLearn, mSystemConfig
        });
    }
}
