/*
 * Configures a PS17092-derived product with UART version 1 and its own parameter table, and
 * rearranges the value at index 8 on the way in and out of the UART string. Decoding converts the
 * UART string, maps it onto the table, and falls back to the option defaults when decoding fails.
 * Encoding does the same with encodeParameterValues. Both methods depend on indices 8 and 9
 * keeping their meaning, so subclasses that replace the table must keep the same entries there.
 */
package tw.evvedor.product.swing;

import android.content.res.Resources;

import tw.evvedor.product.PkParameter;
import tw.evvedor.product.PkProduct;

public class PS18002 extends PS17092{
    public PS18002(){
    	mUartVersion = 1;
    	mParameters = new PkParameter[]{
                new PkParameter(2131820932, 2130903201, 0, 6, 0, 0, 0),
                new PkParameter(2131820900, 2130903155, 0, 6, false, 1),
                new PkParameter(2131820900, 0, 4, 6, false, 0),
                new PkParameter(2131820845, 2130903053, 0, 1, false, 2),
                new PkParameter(2131820845, 0, 4, 1, false, 1),
                new PkParameter(2131820845, 0, 4, 1, false, 0),
                new PkParameter(2131820916, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820947, 2130903109, 0, 1, 0, 0, 0),
                new PkParameter(2131820921, 2130903192, 0, 6, false, 1),
                new PkParameter(2131820921, 0, 4, 6, false, 0),
                new PkParameter(2131820951, 2130903126, 0, 6, false, 1),
                new PkParameter(2131820951, 0, 4, 6, false, 0),
                new PkParameter(2131820869, 2130903064, 0, 6, 0, 0, 0),
                new PkParameter(2131820954, 2130903205, 0, 6, 0, 0, 0),
                new PkParameter(2131820949, 2130903071, 0, 6, 0, 0, 0),
                new PkParameter(2131820929, 2130903196, 0, 6, 0, 0, 0),
                new PkParameter(2131820927, 2130903187, 0, 1, false, 1),
                new PkParameter(2131820927, 0, 4, 1, false, 0)
        };

        // The system learn and system config entries go after the product entries, so product
        // indices such as 8 and 9 stay fixed.
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }
    @Override
    public int[] decodeParameter(String val) {
    	int[] result;
    	int[] defaultVal = getOptionDefaultValues();
    	val = convertFromUARTParameters(val);

    	int[] t = convertToParametersValue( val, mParameters ) ;
    	// If the decoded values are rejected, the option defaults are decoded instead.
    	if ( (t = decodeParameterValues( t , mParameters )) == null ) {
    		t = decodeParameterValues( defaultVal, mParameters );
    	}
    	result = t;
    	// Null here means even the defaults failed to decode. After this check, index 8 keeps only
    	// bits 0 and 1, swapped: 1 becomes 2, 2 becomes 1, 3 stays 3, and 5 becomes 2.
    	if ( result == null ) {
    		return null;
       	}

    	// swap the two low bits of the value at index 8
    	result[8] = ((result[8]&1)<<1) + ((result[8]&2)>>1);

    	return result;
    }

    @Override
    public String encodeParameter(int[] val , Resources res ) {
    	int[] result;
    	int[] defaultVal = getOptionDefaultValues();
    	result = encodeParameterValues( val, mParameters );

    	// On encoding failure the option defaults are used, and they get the same index 8/9 swap
    	// before conversion.
    	if ( result == null ) {
    		result = defaultVal;
    	}
    	// swap the values at index 8 and 9
    	int tmp = result[9];
    	result[9] = result[8];
    	result[8] = tmp;

    	return PkProduct.convertToUARTParameters(result,mParameters ,getUartVersion(),getExtResult());
    }
}
