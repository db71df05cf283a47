/*
 * Defines a P190U-derived product that uses UART version 1 and its own 26-entry parameter list,
 * followed by the system learn and system config entries. Encoding and decoding are inherited and
 * follow this table's order.
 */
package tw.evvedor.product.swing;

import tw.evvedor.product.PkParameter;

public class PS18014 extends P190U {
	public PS18014() {
		mUartVersion = 1;
		// Inherited encoding and decoding are given mParameters, so each entry's position fixes
		// its index in the value arrays. PS18092 replaces this whole table.
		mParameters = new PkParameter[] {
				new PkParameter(2131820939, 2130903128, 0, 6, 0, 1, 0),
				new PkParameter(2131820892, 2130903150, 0, 6, 1, 1, 9),
				new PkParameter(2131820859, 2130903150, 0, 6, 1, 1, 9),
				new PkParameter(2131820897, 2130903131, 0, 6, 2, 1, 0),
				new PkParameter(2131820865, 2130903131, 0, 6, 2, 1, 0),
				new PkParameter(2131820954, 2130903204, 0, 6, 1, 1, 0),
				new PkParameter(2131820890, 2130903125, 0, 6, 1, 0, 0),
				new PkParameter(2131820856, 2130903125, 0, 6, 1, 0, 0),
				new PkParameter(2131820845, 2130903051, 0, 1, 0, 0, 0),
				new PkParameter(2131820894, 2130903143, 0, 6, 0, 0, 0),
				new PkParameter(2131820895, 2130903137, 0, 6, 3, 1, 0),
				new PkParameter(2131820861, 2130903143, 0, 6, 2, 0, 0),
				new PkParameter(2131820862, 2130903137, 0, 6, 3, 1, 0),
				new PkParameter(2131820937, 2130903213, 0, 6, 1, 1, 0),
				new PkParameter(2131820936, 2130903210, 0, 6, 4, 0, 0),
				new PkParameter(2131820924, 2130903183, 0, 6, 0, 0, 0),
				new PkParameter(2131820921, 2130903192, 0, 6, 0, 1, 0),
				new PkParameter(2131820916, 2130903109, 0, 1, 1, 0, 0),
				new PkParameter(2131820947, 2130903101, 0, 1, 0, 0, 0),
				new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
				new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),
				new PkParameter(2131820843, 2130903109, 0, 1, 0, 0, 0),
				new PkParameter(2131820869, 2130903064, 0, 1, 1, 0, 0),
				new PkParameter(2131820878, 2130903117, 0, 1, 0, 0, 0),
				new PkParameter(2131820929, 2130903196, 0, 6, 1, 1, 0),
				new PkParameter(2131820857, 2130903056, 0, 1, 0, 0, 0)
				};

		// Builds a new array of the product entries followed by the shared system entries.
		// Whatever table the superclass constructor left in mParameters is not kept.
		mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});

	}
}
