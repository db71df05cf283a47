/*
 * Sets up the PS18012 model on P710U. The constructor fixes UART version 1 and a two-character
 * skip list, then builds a nineteen-entry parameter table and appends the shared system-learn and
 * system-config groups. Only construction changes; every other behaviour comes from P710U.
 */
package tw.evvedor.product.garage;

import tw.evvedor.product.PkParameter;

public class PS18012 extends P710U
{
	public PS18012()
	{
		mUartVersion = 1;
		// P710U's constructor runs before this body, so these assignments replace whatever skip
		// list and table it left.
		mSkipList = new char[]{'9','I'};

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
			new PkParameter(2131820894, 2130903143, 0, 6, 0, 0, 0),
			new PkParameter(2131820895, 2130903137, 0, 6, 2, 1, 0),
			new PkParameter(2131820861, 2130903143, 0, 6, 2, 0, 0),
			new PkParameter(2131820862, 2130903137, 0, 6, 2, 1, 0),
			new PkParameter(2131820937, 2130903213, 0, 6, 0, 0, 0),
			new PkParameter(2131820936, 2130903210, 0, 6, 4, 0, 0),
			new PkParameter(2131820924, 2130903183, 0, 6, 0, 0, 0),
			new PkParameter(2131820901, 2130903134, 0, 6, 2, 0, 0),
			new PkParameter(2131820877, 2130903115, 0, 6, 2, 0, 0),
			new PkParameter(2131820876, 2130903115, 0, 6, 2, 0, 0),
			new PkParameter(2131820841, 2130903046, 0, 1, 0, 0, 0),

		};

		mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
	}

}
