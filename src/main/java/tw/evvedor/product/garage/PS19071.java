/*
 * Sets up the PS19071 model on PS17055, and therefore on P710U, with UART version 1, a
 * two-character skip list and fifteen product parameters plus the shared learn and config groups.
 */
package tw.evvedor.product.garage;

import tw.evvedor.product.PkParameter;

public class PS19071 extends PS17055
{
	public PS19071()
	{
		mUartVersion = 1;
		mSkipList = new char[]{'B','D'};

		// The first fourteen entries match PS19046's table exactly; the last entry is the only
		// addition.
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
			new PkParameter(2131820930, 2130903199, 0, 1, 0, 1, 0),

		};

		// concatAll receives the product table before mSystemLearn and mSystemConfig, and its
		// result replaces mParameters.
		mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
	}

}
