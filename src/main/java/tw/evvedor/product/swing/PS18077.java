/*
 * Reuses PS18002's UART version and its index 8/9 encode and decode handling, but installs a
 * different 18-entry parameter table.
 */
package tw.evvedor.product.swing;

import tw.evvedor.product.PkParameter;

public class PS18077 extends PS18002{
    public PS18077(){
		// PS18002's constructor has already built its table when this runs, and that table is
		// replaced here. Indices 8 and 9 keep the same 2131820921 pair as the parent, so the
		// inherited swap still touches the same fields.
		mParameters = new PkParameter[]{
                new PkParameter(2131820932, 2130903201, 0, 6, 0, 0, 0),
                new PkParameter(2131820900, 2130903154, 0, 6, false, 1),
                new PkParameter(2131820900, 0, 4, 6, false, 0),
                new PkParameter(2131820845, 2130903053, 0, 1, false, 2),
                new PkParameter(2131820845, 0, 4, 1, false, 1),
                new PkParameter(2131820845, 0, 4, 1, false, 0),
                new PkParameter(2131820930, 2130903199, 0, 1, 0, 0, 0),
                new PkParameter(2131820947, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820921, 2130903192, 0, 6, false, 1),
                new PkParameter(2131820921, 0, 4, 6, false, 0),
                new PkParameter(2131820951, 2130903126, 0, 6, false, 1),
                new PkParameter(2131820951, 0, 4, 6, false, 0),
                new PkParameter(2131820869, 2130903064, 0, 6, 0, 0, 0),
                new PkParameter(2131820954, 2130903205, 0, 6, 0, 0, 0),
                new PkParameter(2131820949, 2130903071, 0, 6, 0, 0, 0),
                new PkParameter(2131820929, 2130903196, 0, 6, 0, 0, 0),
                new PkParameter(2131820927, 2130903187, 0, 1, false, 1),
                new PkParameter(2131820927, 0, 4, 1, false, 0)
		};
    	// System learn and system config entries are appended after the product entries, as in the
    	// parent.
    	mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }

}
