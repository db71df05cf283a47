/*
 * GridView that, when its height is wrap_content, measures with a very large AT_MOST height so it
 * takes the full height of its rows instead of scrolling inside itself.
 */
package tw.evvedor.gdpr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class WrapContentHeightGridView extends GridView {

    public WrapContentHeightGridView(Context C) {
        super(C);
    }

    public WrapContentHeightGridView(Context C, AttributeSet A) {
        super(C, A);
    }

    @Override
    public void onMeasure(int Sp2, int Sp) {
        int i = Sp;

        // Let the grid take all the height its rows need when wrapping content.
        ViewGroup.LayoutParams lps = getLayoutParams();
        if (lps.height == LayoutParams.WRAP_CONTENT) {
            // MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits;
            // Integer.MAX_VALUE >> 2 is 536870911, the largest value that fits.
            i = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        }

        super.onMeasure(Sp2, i);
    }
}
