/*
 * Defines a P500BH variant whose constructor runs after P500BH's. It replaces the skip list with
 * just 'G', sets UART version 1, and installs a sixteen-entry table before appending mSystemLearn
 * and mSystemConfig. The learn dialog, the start of 1 and the maximum of 9 come from P500BH.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class P600H extends P500BH { //sliding
	public P600H(){
		mUartVersion = 1;

		mSkipList = new char[]{'G'};
		// P500BH's table has already been built and combined by the time this runs, and it is
		// discarded here.
		mParameters = new PkParameter[]{
				new PkParameter(2131820887, 2130903059, 0, 6, 1, 0, 0),
                new PkParameter(2131820845, 2130903052, 0, 1, 0, 0, 0),

				new PkParameter(2131820921, 2130903190, 0, 6, 0, 0, 0),
                new PkParameter(2131820949, 2130903070, 0, 1, 3, 0, 0),
				new PkParameter(2131820932, 2130903200, 0, 6, 1, 0, 0),
                new PkParameter(2131820954, 2130903206, 0, 1, 1, 0, 0),

                new PkParameter(2131820900, 2130903153, 0, 6, 5, 0, 0),
                new PkParameter(2131820916, 2130903163, 0, 1, 1, 0, 0),
                new PkParameter(2131820947, 2130903109, 0, 1, 0, 0, 0),
				new PkParameter(2131820902, 2130903140, 0, 6, 3, 0, 0),

				new PkParameter(2131820882, 2130903123, 0, 1, 0, 0, 0),
                new PkParameter(2131820915, 2130903113, 0, 1, 1, 0, 0),
                new PkParameter(2131820871, 2130903113, 0, 1, 2, 0, 0),
                new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
				new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),
                new PkParameter(2131820930, 2130903108, 0, 1, 0, 0, 0)
		};

		mParameters = concatAll(mParameters,new PkParameter[][]{
				mSystemLearn,mSystemConfig
		});
	}


}
