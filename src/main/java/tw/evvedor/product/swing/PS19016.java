/*
 * Defines a PS18055-derived product, which already sets UART version 1. It has a 20-entry
 * parameter table and the same two-entry mParametersNormal list as PS19011.
 */
package tw.evvedor.product.swing;

import tw.evvedor.product.PkParameter;

public class PS19016 extends PS18055{
	public PS19016(){
    	// Repeats the value PS18055's constructor has already set, so this class does not rely on
    	// it.
    	mUartVersion = 1;
		mParameters = new PkParameter[]{
				new PkParameter(2131820939, 2130903128, 0, 6, 0, 1, 0),
				new PkParameter(2131820892, 2130903150, 0, 6, 2, 1, 99),
				new PkParameter(2131820859, 2130903150, 0, 6, 2, 1, 99),
				new PkParameter(2131820897, 2130903131, 0, 6, 2, 1, 0),
				new PkParameter(2131820865, 2130903131, 0, 6, 2, 1, 0),
				new PkParameter(2131820954, 2130903204, 0, 6, 1, 1, 0),
				new PkParameter(2131820890, 2130903125, 0, 6, 1, 0, 0),
				new PkParameter(2131820856, 2130903125, 0, 6, 1, 0, 0),
				new PkParameter(2131820845, 2130903051, 0, 1, 0, 0, 0),
				new PkParameter(2131820921, 2130903192, 0, 6, 0, 1, 0),
				new PkParameter(2131820916, 2130903109, 0, 1, 1, 0, 0),
				new PkParameter(2131820947, 2130903101, 0, 1, 0, 0, 0),
				new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
				new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),
				new PkParameter(2131820843, 2130903109, 0, 1, 0, 0, 0),
				new PkParameter(2131820869, 2130903064, 0, 1, 1, 0, 0),
				new PkParameter(2131820878, 2130903118, 0, 1, 0, 0, 0),
				new PkParameter(2131820929, 2130903196, 0, 6, 1, 1, 0),
				new PkParameter(2131820857, 2130903056, 0, 1, 0, 0, 0),
				new PkParameter(2131820930, 2130903199, 0, 1, 0, 0, 0)
		};
    	// Assigned after the main table. The order does not matter, because concatAll below only
    	// touches mParameters.
    	mParametersNormal = new PkParameter[]{ new PkParameter(2131820892, 2130903150, 0, 6, 2, 1, 99),
		new PkParameter(2131820859, 2130903150, 0, 6, 2, 1, 99)};

    	// System learn and config entries go last, after the 2131820930 entry that closes the
    	// product list.
    	mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
	}
}
