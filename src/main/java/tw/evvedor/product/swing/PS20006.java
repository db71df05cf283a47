/*
 * Adapts PS17092 to UART version 1 by overriding parameter decoding and encoding to use the
 * NewPhase1 codec pair.
 */
package tw.evvedor.product.swing;

import android.content.res.Resources;

public class PS20006 extends PS17092 {
    public PS20006(){
        mUartVersion = 1;
    }
    @Override
    public int[] decodeParameter(String str) {
        return decodeParameterNewPhase1(str);
    }

    @Override
    public String encodeParameter(int[] value, Resources res) {
        return encodeParameterNewPhase1(value,res);
    }
}
