/*
 * Defines a sliding-gate model on PS18013 with an empty skip list, UART version 1 and a
 * twenty-five-row parameter table, followed by the shared learn and config rows. Each setting is
 * assigned after super() returns, so it overrides the value PS18013 left behind. Unlike PS18084,
 * which shares the same parent, this model skips no letters.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS18091 extends PS18013 {
    public PS18091() {
        super();

        // An empty array, not null, replaces the inherited skip list, so any loop over it runs
        // zero times.
        mSkipList = new char[0];
        mUartVersion = 1;

        // Every row here passes 0 as its sixth and seventh arguments, unlike PS18084, where
        // several rows pass 1 in the sixth.
        mParameters = new PkParameter[]{
                new PkParameter(2131820887, 2130903060, 0, 6, 0, 0, 0),
                new PkParameter(2131820930, 2130903099, 0, 1, 0, 0, 0),
                new PkParameter(2131820949, 2130903072, 0, 1, 3, 0, 0),
                new PkParameter(2131820932, 2130903171, 0, 6, 2, 0, 0),
                new PkParameter(2131820954, 2130903170, 0, 1, 3, 0, 0),
                new PkParameter(2131820900, 2130903152, 0, 6, 4, 0, 0),
                new PkParameter(2131820895, 2130903137, 0, 6, 2, 0, 0),
                new PkParameter(2131820862, 2130903137, 0, 6, 2, 0, 0),
                new PkParameter(2131820894, 2130903143, 0, 6, 0, 0, 0),
                new PkParameter(2131820861, 2130903143, 0, 6, 2, 0, 0),
                new PkParameter(2131820936, 2130903210, 0, 6, 4, 0, 0),
                new PkParameter(2131820924, 2130903183, 0, 6, 0, 0, 0),
                new PkParameter(2131820845, 2130903052, 0, 1, 0, 0, 0),
                new PkParameter(2131820916, 2130903163, 0, 1, 1, 0, 0),
                new PkParameter(2131820947, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820921, 2130903193, 0, 6, 0, 0, 0),
                new PkParameter(2131820922, 2130903193, 0, 6, 0, 0, 0),
                new PkParameter(2131820842, 2130903094, 0, 1, 0, 0, 0),
                new PkParameter(2131820848, 2130903094, 0, 1, 2, 0, 0),
                new PkParameter(2131820855, 2130903094, 0, 1, 6, 0, 0),
                new PkParameter(2131820866, 2130903094, 0, 1, 6, 0, 0),
                new PkParameter(2131820912, 2130903145, 0, 1, 0, 0, 0),
                new PkParameter(2131820913, 2130903086, 0, 1, 3, 0, 0),
                new PkParameter(2131820909, 2130903086, 0, 1, 2, 0, 0),
                new PkParameter(2131820906, 2130903086, 0, 1, 5, 0, 0)
        };
        // Model rows occupy indices 0 to 24, with the learn rows and then the config rows after
        // them.
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }


}
