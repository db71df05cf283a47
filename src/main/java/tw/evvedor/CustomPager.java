/*
 * A ViewPager whose paging gestures can be switched off through the default EventBus. The pager is
 * subscribed only while it is attached to a window. Each ToggleEvent, delivered on the main
 * thread, copies isFullscreen() into touchDisabled. While that flag is true, both touch hooks
 * return false and never reach ViewPager's own handling.
 */
package tw.evvedor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import unnamed.ToggleEvent;
import org.greenrobot.eventbus.Subscribe;

public class CustomPager extends ViewPager {
    public boolean touchDisabled = false;

    public CustomPager(Context context) {
        super(context);
    }

    public CustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        // register(this) on attach is paired with unregister(this) on detach.
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Returning false leaves the gesture with child views, so a swipe is never taken over by
        // the pager.
        if (touchDisabled) {
            return false;
        }

        return super.onInterceptTouchEvent(event);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ToggleEvent msg) {
        touchDisabled = msg.isFullscreen();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (touchDisabled) {
            return false;
        }

        return super.onTouchEvent(event);

    }
}
