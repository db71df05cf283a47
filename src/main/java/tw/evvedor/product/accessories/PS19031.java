/*
 * An NP18043 variant that keeps its commands and motor defaults but uses its own parameter table.
 */
package tw.evvedor.product.accessories;

import tw.evvedor.product.PkParameter;

public class PS19031 extends NP18043 {

    public PS19031() {
        mUartVersion = 1;

        PkParameter[] parameters = {
                new PkParameter(2131820849, 2130903078, 0, 6, 1, 0, 0),
                new PkParameter(2131820850, 2130903078, 0, 6, 1, 0, 0),
                new PkParameter(2131820851, 2130903078, 0, 6, 1, 0, 0),
                new PkParameter(2131820852, 2130903080, 0, 6, 1, 0, 0),
                new PkParameter(2131820853, 2130903080, 0, 6, 1, 0, 0),
                new PkParameter(2131820854, 2130903080, 0, 6, 1, 0, 0),
        };

        // The NP18043 constructor runs first and sets mParameters; this assignment replaces that
        // table.
        mParameters = concatAll(parameters, mSystemConfig);
    }

}
