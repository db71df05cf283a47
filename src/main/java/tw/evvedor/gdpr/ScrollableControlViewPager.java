/*
 * ViewPager whose swipe paging can be turned off: while scrollable is false it neither intercepts
 * nor handles touch events, so touches reach its children.
 */
package tw.evvedor.gdpr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollableControlViewPager extends ViewPager {

    public boolean scrollable = true;

    public ScrollableControlViewPager(Context C) {
        super(C);
    }

    public ScrollableControlViewPager(Context C, AttributeSet A) {
        super(C, A);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so the superclass touch handling is not run at all while
        // scrolling is disabled.
        return this.scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.scrollable && super.onTouchEvent(event);
    }

    public void setScrollable(boolean S) {
        this.scrollable = S;
    }
}
