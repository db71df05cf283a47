/*
 * Defines an A510 variant with an eight-entry table, combined only with mSystemConfig, and a
 * pedBtnVisible override that always returns View.VISIBLE.
 */
package tw.evvedor.product.sliding;

import android.view.View;

import tw.evvedor.product.PkParameter;

public class PS18005 extends A510 {

    public PS18005(){
        mParameters = new PkParameter[]{
                new PkParameter(2131820923, 2130903109, 0, 1, 1, 0, 1),
                new PkParameter(2131820921, 2130903179, 0, 1, 1, 0, 1),
                new PkParameter(2131820845, 2130903049, 0, 1, 1, 0, 1),
                new PkParameter(2131820927, 2130903188, 0, 1, 1, 0, 1),
                new PkParameter(2131820843, 2130903109, 0, 1, 1, 0, 1),
                new PkParameter(2131820887, 2130903059, 0, 6, 1, 0, 1),
                new PkParameter(2131820924, 2130903045, 0, 6, 1, 0, 99),
                new PkParameter(2131820941, 2130903045, 0, 6, 1, 0, 99)
        };

        // Unlike the other A510 variants in this package, this one does not append mSystemLearn.
        mParameters = concatAll(mParameters, new PkParameter[][]{
        		mSystemConfig
        });
    }

    @Override
    public int pedBtnVisible() {
        return View.VISIBLE;
    }
}
