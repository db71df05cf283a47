/*
 * RelativeLayout that measures as usual and then makes its height equal to its measured width, so
 * it is always square.
 */
package tw.evvedor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children have already been measured against the original height spec; only this layout's
        // own size changes, so a measured width of 300 gives 300 by 300.
        int newHeight = getMeasuredWidth();
        setMeasuredDimension(getMeasuredWidth(), newHeight);
    }
}
