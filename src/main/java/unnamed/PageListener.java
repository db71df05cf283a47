package unnamed;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import tw.evvedor.ReadMeActivity;

/**
 * Follows the read-me pager: keeps the activity's current page, hides "skip" on the last page,
 * and finishes the read-me when the last page is swiped further.
 */
public class PageListener implements ViewPager.OnPageChangeListener {
    public final ReadMeActivity activity;

    public PageListener(ReadMeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        ReadMeActivity.setCurrentPage(activity, position);
        boolean last = position == ReadMeActivity.getPages(activity).size() - 1;
        ReadMeActivity.getSkipView(activity).setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * A drag towards an earlier page forgets the page it started on.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position < ReadMeActivity.getCurrentPage(activity)) {
            ReadMeActivity.setSavedPage(activity, -1);
        }
    }

    /**
     * The page a drag starts on is kept; a drag from the last page that neither leaves it nor
     * goes back is a swipe past the end.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        int current = ReadMeActivity.getCurrentPage(activity);
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            ReadMeActivity.setSavedPage(activity, current);
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            int last = ReadMeActivity.getPages(activity).size() - 1;
            if (current == last && ReadMeActivity.getSavedPage(activity) == last) {
                ReadMeActivity.startMainActivity(activity);
            }
        }
    }
}
