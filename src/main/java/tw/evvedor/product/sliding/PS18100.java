/*
 * Defines a model on PS17066 that sets UART version 1 and a seventeen-row parameter table,
 * appending the shared learn and config rows. It keeps the skip list inherited from PS17066, since
 * it never assigns mSkipList.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS18100 extends PS17066 {
    public PS18100() {
        super();
        mUartVersion = 1;
        // This is assigned after super() returns, so it replaces PS17066's table; positions 0 to
        // 16 become value indices, with the learn rows next.
        mParameters = new PkParameter[]{
                new PkParameter(2131820887, 2130903060, 0, 6, 0, 0, 0),
                new PkParameter(2131820845, 2130903052, 0, 1, 0, 0, 0),
                new PkParameter(2131820921, 2130903190, 0, 6, 0, 0, 0),
                new PkParameter(2131820949, 2130903073, 0, 1, 3, 0, 0),
                new PkParameter(2131820932, 2130903172, 0, 6, 2, 0, 0),
                new PkParameter(2131820954, 2130903169, 0, 1, 3, 0, 0),
                new PkParameter(2131820900, 2130903158, 0, 6, 6, 0, 0),
                new PkParameter(2131820916, 2130903165, 0, 1, 0, 0, 0),
                new PkParameter(2131820947, 2130903103, 0, 1, 0, 0, 0),
                new PkParameter(2131820902, 2130903140, 0, 6, 3, 0, 0),
                new PkParameter(2131820882, 2130903123, 0, 1, 0, 0, 0),
                new PkParameter(2131820915, 2130903112, 0, 1, 0, 0, 0),
                new PkParameter(2131820844, 2130903112, 0, 1, 0, 0, 0),
                new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820913, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820874, 2130903114, 0, 1, 0, 0, 0),
        };
        // The trailing comma in the initializer above adds no empty row, because Java ignores it.
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }
}
