/*
 * Defines a model on PS17048 whose parameters travel as UART strings. decodeParameter unwraps the
 * raw string, splits it into values and decodes them, and encodeParameter encodes values and
 * converts them back, both falling back to the default option values when the coded step returns
 * null. Private helpers cache each row's description id and count the rows whose function type is
 * below 10.
 */
package tw.evvedor.product.sliding;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import tw.evvedor.product.PkParameter;
import tw.evvedor.product.PkProduct;

public class PS18050 extends PS17048 {

    /**
     * Lazy cache of each row's description id, filled by getParameterDescriptionIdList; null means
     * it is not built yet.
     */
    public List<Integer> mParameterDescriptionIdList;

    @Override
    public String encodeParameter(int[] parameterValue, Resources res) {
        int defaultV[] = getOptionDefaultValues();

        parameterValue = encodeParameterValues(parameterValue, mParameters);
        // On a null result, the defaults go to the UART conversion as they are, without passing
        // through encodeParameterValues.
        if(parameterValue == null) {
            parameterValue = defaultV;
        }

        return PkProduct.convertToUARTParameters(parameterValue, mParameters, getUartVersion(), getExtResult());
    }

    /**
     * Joins the values whose function type is below 10 with commas, in order; for values {3, 5, 7}
     * with types {1, 12, 1}, the result is "3,7".
     */
    private String convertParametersTo(int[] parameterValue) {
        StringBuilder result = new StringBuilder();
        for(int i = 0; i < parameterValue.length; ++i) {
            int funT = getFunType(i);
            if(funT < 10) {
                // normal
                if (i != 0) {
                    result.append(",");
                }
                result.append(parameterValue[i]);
            }
        }
        return result.toString();
    }

    @Override
    public int[] decodeParameter(String rawPar) {
        int [] dfP = getOptionDefaultValues();
        String rawPar2 = convertFromUARTParameters(rawPar);
        int []parameterValue = convertToParametersValue(rawPar2, mParameters);
        parameterValue = decodeParameterValues(parameterValue, mParameters);
        // If the received values fail to decode, the defaults are decoded instead; null is
        // returned only when that second decode also fails.
        if(parameterValue == null) {
            parameterValue = dfP;
            parameterValue = decodeParameterValues(parameterValue, mParameters);
        }
        if(parameterValue == null) return null;
        return parameterValue;
    }

    public PS18050() {
        super();
        mUartVersion = 1;
        mParameters = new PkParameter[]{
                new PkParameter(2131820923, 2130903109, 0, 1, 1, 0, 1),
                new PkParameter(2131820921, 2130903180, 0, 1, 1, 0, 1),
                new PkParameter(2131820845, 2130903049, 0, 1, true, 1),
                new PkParameter(2131820845, 0, 4, 1, true, 0),
                new PkParameter(2131820927, 2130903185, 0, 1, 1, 0, 1),
                new PkParameter(0, 0, 3, 1, 0, 0, 0),

                new PkParameter(2131820932, 2130903109, 0, 6, 1, 0, 1),

                new PkParameter(2131820887, 2130903059, 0, 6, 1, 0, 1),
                new PkParameter(2131820924, 2130903045, 0, 6, 1, 0, 99),
                new PkParameter(2131820941, 2130903045, 0, 6, 1, 0, 99)
        };
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
        // Cleared after the final table is set, so the first description lookup builds from this
        // table.
        mParameterDescriptionIdList = null;
    }

    private List<Integer> getParameterDescriptionIdList() {
        // The list is built once; later changes to mParameters are not reflected unless this field
        // is reset to null.
        if(mParameterDescriptionIdList != null) return mParameterDescriptionIdList;
        mParameterDescriptionIdList = new ArrayList<>();
        for(PkParameter pk: mParameters) {
            mParameterDescriptionIdList.add(pk.mDescription);
        }
        return mParameterDescriptionIdList;
    }

    /**
     * Applies the same below-10 test as convertParametersTo, and returns 0 when no table is set.
     */
    private int getParameterPackageLen() {
        if(mParameters == null) return 0;
        int len = 0;
        for(int i = 0; i<mParameters.length; ++i) {
            int fut = getFunType(i);
            if(fut < 10) {
                len = len + 1;
            }
        }
        return len;
    }
}
