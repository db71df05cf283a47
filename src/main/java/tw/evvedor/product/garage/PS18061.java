/*
 * Sets up the PS18061 model on PS17088. The constructor assigns UART version 1, a six-character
 * skip list and fifteen product parameters, then adds the shared learn and config groups after
 * them. Nothing beyond construction is overridden.
 */
package tw.evvedor.product.garage;

import tw.evvedor.product.PkParameter;

public class PS18061 extends PS17088
{
	public PS18061()
	{
		mUartVersion = 1;
		// Ancestor constructors have already run, so this list replaces any skip list they set
		// rather than adding to it.
		mSkipList = new char[]{'9','B','D','G','J','K'};

		mParameters = new PkParameter[]
		{
			new PkParameter(2131820932, 2130903200, 0, 6, 2, 0, 0),
			new PkParameter(2131820882, 2130903184, 0, 1, 1, 0, 0),
			new PkParameter(2131820880, 2130903184, 0, 1, 2, 0, 0),
			new PkParameter(2131820871, 2130903184, 0, 1, 3, 0, 0),
			new PkParameter(2131820921, 2130903182, 0, 1, 0, 0, 0),
			new PkParameter(2131820843, 2130903109, 0, 1, 0, 0, 0),
			new PkParameter(2131820845, 2130903052, 0, 1, 0, 0, 0),
			new PkParameter(2131820879, 2130903120, 0, 1, 3, 0, 0),
			new PkParameter(2131820901, 2130903134, 0, 6, 2, 0, 0),
			new PkParameter(2131820877, 2130903115, 0, 6, 2, 0, 0),
			new PkParameter(2131820876, 2130903115, 0, 6, 2, 0, 0),
			new PkParameter(2131820841, 2130903046, 0, 1, 0, 0, 0),
			new PkParameter(2131820910, 2130903074, 0, 1, 0, 0, 0),
			new PkParameter(2131820891, 2130903143, 0, 1, 0, 0, 0),
			new PkParameter(2131820858, 2130903143, 0, 1, 2, 0, 0),

		};

		mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
	}

}
