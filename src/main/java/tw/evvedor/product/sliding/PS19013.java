/*
 * Defines a model on PS18040 with its own nine-row table plus the shared learn and config rows. It
 * replaces PS18040's NewPhase1 routing with a UART round trip: decoding unwraps the raw string,
 * converts it to values and decodes them, and encoding does the reverse. Each direction falls back
 * to the default option values when its coded step returns null.
 */
package tw.evvedor.product.sliding;

import android.content.res.Resources;

import tw.evvedor.product.PkParameter;
import tw.evvedor.product.PkProduct;

public class PS19013 extends PS18040{

    public PS19013() {
        super();
        mUartVersion = 1;
        // Rows three and four share one first id and use the constructor overloads that take a
        // boolean.
        mParameters = new PkParameter[] {
                new PkParameter(2131820923, 2130903109, 0, 6, 1, 0, 1),
                new PkParameter(2131820921, 2130903179, 0, 6, 1, 0, 1),
                new PkParameter(2131820845, 2130903049, 0, 1, true, 1),
                new PkParameter(2131820845, 0, 4, 1, true, 0),
                new PkParameter(2131820927, 2130903189, 0, 1, 1, 0, 1),

                new PkParameter(2131820843, 2130903109, 0, 1, 1, 0, 1),

                new PkParameter(2131820887, 2130903060, 0, 6, 0, 0, 1),
                new PkParameter(2131820924, 2130903045, 0, 6, 1, 0, 99),
                new PkParameter(2131820941, 2130903045, 0, 6, 1, 0, 99)
        };
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }

    @Override
    public int[] decodeParameter(String rawPar) {
        int [] dfP = getOptionDefaultValues();
        String rawPar2 = convertFromUARTParameters(rawPar);
        int []parameterValue = convertToParametersValue(rawPar2, mParameters);
        parameterValue = decodeParameterValues(parameterValue, mParameters);
        // A failed decode retries with the decoded defaults; null comes back only if that also
        // fails.
        if(parameterValue == null) {
            parameterValue = dfP;
            parameterValue = decodeParameterValues(parameterValue, mParameters);
        }
        if(parameterValue == null) return null;
        return parameterValue;
    }

    @Override
    public String encodeParameter(int[] parameterValue, Resources res) {
        int defaultV[] = getOptionDefaultValues();

        parameterValue = encodeParameterValues(parameterValue, mParameters);
        // On failure, the defaults skip encodeParameterValues and are then converted using this
        // model's UART version 1.
        if(parameterValue == null) {
            parameterValue = defaultV;
        }

        return PkProduct.convertToUARTParameters(parameterValue, mParameters, getUartVersion(), getExtResult());
    }
}
