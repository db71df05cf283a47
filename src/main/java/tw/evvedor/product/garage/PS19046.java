/*
 * Sets up the PS19046 model on PS17088 with a three-character skip list and fourteen product
 * parameters, followed by mSystemLearn and mSystemConfig. Other behaviour is inherited.
 */
package tw.evvedor.product.garage;

import tw.evvedor.product.PkParameter;

public class PS19046 extends PS17088
{
	public PS19046()
	{
		// There is no mUartVersion assignment here, so the value left by the PS17088 constructor
		// chain applies.
		mSkipList = new char[]{'B','D','G'};
		mParameters = new PkParameter[]
		{
			new PkParameter(2131820932, 2130903200, 0, 6, 2, 0, 0),
			new PkParameter(2131820882, 2130903184, 0, 1, 1, 0, 0),
			new PkParameter(2131820880, 2130903184, 0, 1, 2, 0, 0),
			new PkParameter(2131820871, 2130903184, 0, 1, 3, 0, 0),
			new PkParameter(2131820921, 2130903177, 0, 1, 0, 0, 0),
			new PkParameter(2131820843, 2130903109, 0, 1, 0, 0, 0),
			new PkParameter(2131820845, 2130903048, 0, 1, 0, 0, 0),
			new PkParameter(2131820879, 2130903120, 0, 1, 3, 0, 0),
			new PkParameter(2131820902, 2130903136, 0, 1, 1, 0, 0),
			new PkParameter(2131820901, 2130903134, 0, 6, 2, 0, 0),
			new PkParameter(2131820877, 2130903115, 0, 6, 2, 0, 0),
			new PkParameter(2131820876, 2130903115, 0, 6, 2, 0, 0),
			new PkParameter(2131820841, 2130903046, 0, 1, 0, 0, 0),
			new PkParameter(2131820947, 2130903105, 0, 1, 0, 0, 0),
		};

		// The product table comes first in the array passed to concatAll, and the result replaces
		// mParameters.
		mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
	}

}
