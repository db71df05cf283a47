/*
 * Builds on PS17062, and through it P190U, setting mUartVersion to 1. After the inherited
 * initializers run, it replaces both alternate tables that updateParameterList chooses between by
 * product model.
 */
package tw.evvedor.product.swing;

import tw.evvedor.product.PkParameter;

public class PS18001 extends PS17062 {
    public PS18001() {
        mUartVersion = 1;

        mParametersNormal = new PkParameter[]{
                new PkParameter(2131820892, 2130903155, 0, 6, 2, 1, 4),
                new PkParameter(2131820859, 2130903155, 0, 6, 2, 1, 4)
        };

        mParametersHall = new PkParameter[]{
                new PkParameter(2131820892, 2130903151, 0, 6, 20, 5, 99),
                new PkParameter(2131820859, 2130903151, 0, 6, 20, 5, 99)
        };
    }
}
