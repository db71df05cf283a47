/*
 * Defines a PS17062-derived product with its own 19-entry parameter table plus system entries, and
 * a two-entry mParametersNormal replacement list.
 */
package tw.evvedor.product.swing;

import tw.evvedor.product.PkParameter;

public class PS19011 extends PS17062 {
	public PS19011(){
        // Covers the 2131820892 and 2131820859 entries. It differs from their main-table entries
        // only in the fifth argument, 2 instead of 1, and is stored in the inherited field.
        mParametersNormal = new PkParameter[]{ new PkParameter(2131820892, 2130903150, 0, 6, 2, 1, 99),
				new PkParameter(2131820859, 2130903150, 0, 6, 2, 1, 99)};
		mParameters = new PkParameter[]{
				new PkParameter(2131820939, 2130903128, 0, 6, 0, 1, 0),
				new PkParameter(2131820892, 2130903150, 0, 6, 1, 1, 99),
				new PkParameter(2131820859, 2130903150, 0, 6, 1, 1, 99),
				new PkParameter(2131820897, 2130903131, 0, 6, 2, 1, 0),
				new PkParameter(2131820865, 2130903131, 0, 6, 2, 1, 0),
				new PkParameter(2131820954, 2130903204, 0, 6, 1, 1, 0),
				new PkParameter(2131820890, 2130903125, 0, 6, 1, 0, 0),
				new PkParameter(2131820856, 2130903125, 0, 6, 1, 0, 0),
				new PkParameter(2131820845, 2130903051, 0, 1, 0, 0, 0),
				new PkParameter(2131820921, 2130903195, 0, 6, 0, 1, 0),
				new PkParameter(2131820916, 2130903109, 0, 1, 1, 0, 0),
				new PkParameter(2131820947, 2130903109, 0, 1, 0, 0, 0),
				new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
				new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),
				new PkParameter(2131820843, 2130903109, 0, 1, 0, 0, 0),
				new PkParameter(2131820869, 2130903064, 0, 1, 1, 0, 0),
				new PkParameter(2131820878, 2130903119, 0, 1, 0, 0, 0),
				new PkParameter(2131820929, 2130903196, 0, 6, 1, 1, 0),
				new PkParameter(2131820857, 2130903056, 0, 1, 0, 0, 0)
		};
    	// The replacement list is not concatenated. Only mParameters gets the system learn and
    	// system config entries.
    	mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
	}
}
