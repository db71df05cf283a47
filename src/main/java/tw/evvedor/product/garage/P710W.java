/*
 * Derives from P710U, keeping its dialog, parameter range, light button and skip letters, but
 * replaces the parameter table and reports a fixed extension string.
 */
package tw.evvedor.product.garage;

import tw.evvedor.product.PkParameter;

public class P710W extends P710U {

    public P710W() {
        super();
        // Overwrites the array that P710U's constructor built. These ten entries differ from it in
        // the sixth argument of a, f, g, h and i and in j's fifth.
        mParameters = new PkParameter[]{
                //a
                new PkParameter(2131820932, 2130903200, 0, 6, 2, 1, 0),
                //b
                new PkParameter(2131820882, 2130903184, 0, 1, 1, 0, 0),
                //c
                new PkParameter(2131820880, 2130903184, 0, 1, 2, 0, 0),
                //d
                new PkParameter(2131820871, 2130903184, 0, 1, 3, 0, 0),
                //e
                new PkParameter(2131820921, 2130903177, 0, 1, 2, 0, 0),
                //f
                new PkParameter(2131820843, 2130903109, 0, 1, 0, 1, 0),
                //g
                new PkParameter(2131820845, 2130903048, 0, 1, 0, 1, 0),
                //h
                new PkParameter(2131820879, 2130903120, 0, 1, 3, 1, 0),
                //i
                new PkParameter(2131820902, 2130903136, 0, 1, 1, 1, 0),
                //j
                new PkParameter(2131820901, 2130903134, 0, 6, 1, 0, 0),
        };
        // The system entries must be appended again, because the parent's concatenated array was
        // just overwritten.
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }

    @Override
    public String getExtResult() {
        // The parent's return value is discarded, so this fixed string is always returned.
        super.getExtResult();
        return ",A:1,B:0,C:0,D:0,E:0,F:0,G:0,H:0";
    }

}
