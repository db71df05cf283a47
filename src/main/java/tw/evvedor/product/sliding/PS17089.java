/*
 * Defines an A510 variant whose constructor replaces the table left by A510's constructor with
 * eight entries, then appends mSystemLearn and mSystemConfig.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS17089 extends A510 {

    public PS17089(){
        // The last argument is 1 for the first six entries and 99 for the final two, which share
        // their second argument.
        mParameters = new PkParameter[]{
                new PkParameter(2131820923, 2130903109, 0, 6, 1, 0, 1),
                new PkParameter(2131820921, 2130903179, 0, 6, 1, 0, 1),
                new PkParameter(2131820845, 2130903049, 0, 1, 1, 0, 1),
                new PkParameter(2131820927, 2130903186, 0, 1, 1, 0, 1),
                new PkParameter(2131820843, 2130903109, 0, 1, 1, 0, 1),
                new PkParameter(2131820887, 2130903059, 0, 6, 1, 0, 1),
                new PkParameter(2131820924, 2130903045, 0, 6, 1, 0, 99),
                new PkParameter(2131820941, 2130903045, 0, 6, 1, 0, 99)
        };

        mParameters = concatAll(mParameters, new PkParameter[][]{
                mSystemLearn,mSystemConfig
        });
    }
}
