/*
 * Swing-gate model built on PS17092 that runs at UART version 1. It replaces the inherited
 * parameter table with twelve of its own entries, joined by concatAll with mSystemLearn and
 * mSystemConfig. It overrides decoding and encoding to use the NewPhase1 codec pair, so the table
 * and the codec change together.
 */
package tw.evvedor.product.swing;

import android.content.res.Resources;

import tw.evvedor.product.PkParameter;

public class PS20007 extends PS17092 {
    public PS20007(){
        super();
        // Set after super() so the parent's value is overwritten before the table is built.
        mUartVersion = 1;
        // Entries use two PkParameter constructor overloads: some pass an int as the sixth
        // argument and others a boolean. The compiler picks the overload from the argument types.
        mParameters = new PkParameter[]{
                new PkParameter(2131820932,2130903201,0,6,0,0,0),
                new PkParameter(2131820900,2130903154,0,6,0,true,2),
                new PkParameter(2131820845,2130903053,0,1,0,true,3),
                new PkParameter(2131820916,2130903109,0,1,0,0,0),
                new PkParameter(2131820947,2130903109,0,1,0,0,0),
                new PkParameter(2131820921,2130903192,0,6,0,false,2),
                new PkParameter(2131820951,2130903127,0,6,0,true,2),
                new PkParameter(2131820869,2130903064,0,6,0,0,0),
                new PkParameter(2131820954,2130903205,0,6,0,0,0),
                new PkParameter(2131820949,2130903071,0,6,0,0,0),
                new PkParameter(2131820929,2130903196,0,6,0,0,0),
                new PkParameter(2131820927,2130903187,0,1,0,true,2),
        };
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn,mSystemConfig});
    }

    /**
     * UART version 1, so PS17092's version 0 codec is replaced by the NewPhase1 pair, as in PS20006.
     */
    @Override
    public int[] decodeParameter(String str) {
        return decodeParameterNewPhase1(str);
    }

    @Override
    public String encodeParameter(int[] value, Resources res) {
        return encodeParameterNewPhase1(value, res);
    }
}
