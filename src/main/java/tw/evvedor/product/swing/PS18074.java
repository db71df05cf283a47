/*
 * Sets up a PS17062-derived product with UART version 1, a 24-entry parameter table and two hidden
 * buttons. When the option whose description id is 2131820870 changes, updateParameterList picks
 * one of two single-entry replacement lists for the 2131820869 entry, chosen by whether the new
 * value is zero, and returns the positions from getUpdateParameterPositionList. Any other option
 * yields null.
 */
package tw.evvedor.product.swing;

import android.view.View;

import tw.evvedor.product.PkParameter;

public class PS18074 extends PS17062{
	/**
	 * Same second argument as the 2131820869 entry in the main table. It is chosen when the
	 * controlling option is non-zero.
	 */
	public PkParameter mParametersNormal[] = {
    		new PkParameter(2131820869, 2130903109, 0, 1, 0, 0, 0)
		};
	/**
	 * Alternative entry for the same description, chosen when the controlling option is zero.
	 */
	public PkParameter mParametersOffOnly[] = {
    		new PkParameter(2131820869, 2130903090, 0, 1, 0, 0, 0)
		};

	public PS18074(){
    	mUartVersion = 1;
		// The first ten entries use the nine-argument numeric constructor and the rest use the
		// seven-argument constructor.
		mParameters = new PkParameter[]{
    			new PkParameter(2131820892, 6, 30, -1, 70, 5, 1, 0.1, 2131820944),
    			new PkParameter(2131820859, 6, 30, -1, 70, 5, 1, 0.1, 2131820944),
    			new PkParameter(2131820934, 6, 25, -1, 50, 5, 5, 0.1, 2131820946),
    			new PkParameter(2131820935, 6, 25, -1, 50, 5, 5, 0.1, 2131820946),
    			new PkParameter(2131820897, 6, 80, -1, 100, 50, 1, 1.0, 2131820945),
    			new PkParameter(2131820865, 6, 80, -1, 100, 50, 1, 1.0, 2131820945),
    			new PkParameter(2131820845, 6, 0, 0, 40, 0, 1, 1.0, 2131820946),
    			new PkParameter(2131820890, 6, 0, -1, 10, 0, 1, 1.0, 2131820946),
    			new PkParameter(2131820856, 6, 0, -1, 10, 0, 1, 1.0, 2131820946),
    			new PkParameter(2131820857, 6, 0, 0, 6, 0, 1, 0.1, 2131820946),
    			new PkParameter(2131820918, 2130903110, 0, 6, 0, 0, 0),
    			new PkParameter(2131820919, 2130903110, 0, 6, 0, 0, 0),
    			new PkParameter(2131820921, 2130903192, 0, 6, 0, 0, 0),
    			new PkParameter(2131820902, 2130903190, 0, 1, 0, 0, 0),
    			new PkParameter(2131820947, 2130903102, 0, 1, 0, 0, 0),
    			new PkParameter(2131820948, 2130903100, 0, 1, 0, 0, 0),
    			new PkParameter(2131820870, 2130903089, 0, 1, 0, 0, 0),
    			new PkParameter(2131820869, 2130903109, 0, 1, 0, 0, 0),
    			new PkParameter(2131820881, 2130903097, 0, 1, 0, 0, 0),
    			new PkParameter(2131820875, 2130903097, 0, 1, 1, 0, 0),
    			new PkParameter(2131820878, 2130903117, 0, 1, 0, 0, 0),
    			new PkParameter(2131820843, 2130903076, 0, 1, 3, 0, 0),
    			new PkParameter(2131820929, 2130903196, 0, 6, 1, 0, 0),
    			new PkParameter(2131820939, 2130903128, 0, 6, 0, 0, 0)
			};
    	mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }

	@Override
	public Integer[] updateParameterList(int option, int val) {
		// Only the upper bound is checked. An index past the table, system entries included,
		// returns null.
		if ( option >= mParameters.length ) return null;
		PkParameter[] parameters = null;
		if ( mParameters[option].mDescription == 2131820870 ) {
			if ( val != 0 ) {
				parameters = mParametersNormal;
			}
			else {
				parameters = mParametersOffOnly;
			}
		}

		// parameters is still null when the option is not the controlling one, so no position list
		// is built.
		if ( parameters != null ) {
			return getUpdateParameterPositionList(parameters);
		}
		return null;
	}

	/**
	 * This button and the external-device button both return View.GONE for this product, whatever
	 * the state.
	 */
	@Override
	public int pedBtnVisible(){ return View.GONE; }

	@Override
	public int extDevBtnVisible(){ return View.GONE; }
}
