/*
 * Defines a PS18014-derived product with UART version 1, an empty skip list and a 32-entry
 * parameter table, followed by the system learn and system config entries. The PS18014 constructor
 * runs first and builds its own table, which this constructor discards, so none of the parent's
 * entries remain. Encoding and decoding stay inherited.
 */
package tw.evvedor.product.swing;

import tw.evvedor.product.PkParameter;

public class PS18092 extends PS18014{
	public PS18092(){
		// Replaces whatever skip list the superclass chain set with an empty array, so the list
		// holds no characters for this product.
		mSkipList = new char[0];
    	mUartVersion = 1;
    	// Entries are positional: each entry's index is the index of its value in the arrays the
    	// inherited encode and decode produce. Reordering entries changes what each value means.
    	mParameters = new PkParameter[]{
                new PkParameter(2131820939, 2130903128, 0, 6, 0, 0, 0),
                new PkParameter(2131820892, 2130903154, 0, 6, 1, 0, 0),
                new PkParameter(2131820859, 2130903154, 0, 6, 1, 0, 0),
                new PkParameter(2131820897, 2130903131, 0, 6, 2, 0, 0),
                new PkParameter(2131820865, 2130903131, 0, 6, 2, 0, 0),
                new PkParameter(2131820954, 2130903204, 0, 6, 1, 0, 0),
                new PkParameter(2131820890, 2130903125, 0, 6, 1, 0, 0),
                new PkParameter(2131820856, 2130903125, 0, 6, 1, 0, 0),
                new PkParameter(2131820845, 2130903051, 0, 1, 0, 0, 0),
                new PkParameter(2131820891, 2130903143, 0, 1, 0, 0, 0),
                new PkParameter(2131820895, 2130903138, 0, 1, 3, 0, 0),
                new PkParameter(2131820858, 2130903143, 0, 1, 2, 0, 0),
                new PkParameter(2131820862, 2130903138, 0, 1, 3, 0, 0),
                new PkParameter(2131820936, 2130903211, 0, 6, 4, 0, 0),
                new PkParameter(2131820924, 2130903183, 0, 6, 0, 0, 0),
                new PkParameter(2131820842, 2130903094, 0, 1, 0, 0, 0),
                new PkParameter(2131820848, 2130903094, 0, 1, 2, 0, 0),
                new PkParameter(2131820855, 2130903094, 0, 1, 6, 0, 0),
                new PkParameter(2131820866, 2130903094, 0, 1, 6, 0, 0),
                new PkParameter(2131820916, 2130903109, 0, 1, 1, 0, 0),
                new PkParameter(2131820947, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820921, 2130903194, 0, 6, 0, 0, 0),
                new PkParameter(2131820922, 2130903194, 0, 6, 0, 0, 0),
                new PkParameter(2131820843, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820869, 2130903064, 0, 1, 1, 0, 0),
                new PkParameter(2131820878, 2130903119, 0, 1, 0, 0, 0),
                new PkParameter(2131820929, 2130903196, 0, 6, 1, 0, 0),
                new PkParameter(2131820857, 2130903056, 0, 1, 0, 0, 0),
                new PkParameter(2131820907, 2130903087, 0, 1, 0, 0, 0),
                new PkParameter(2131820911, 2130903087, 0, 1, 1, 0, 0),
                new PkParameter(2131820913, 2130903087, 0, 1, 4, 0, 0),
                new PkParameter(2131820912, 2130903145, 0, 1, 0, 0, 0)
		};
		// Product entries come first, so their indices do not depend on how many system entries
		// follow.
		mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
	}
}
