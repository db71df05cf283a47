/*
 * Shows three sign-up pages in a pager with swiping turned off, so only bus events move between
 * pages. First-page and second-page "next" events go forward one page. Second-page and third-page
 * "back" events go back one page and stop at page 0. The fragment listens only between onResume
 * and onPause, so events posted while it is paused do not move the pager.
 */
package tw.evvedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.ThreadMode;

import tw.evvedor.gdpr.ScrollableControlViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.SignUpFirstFragment;
import unnamed.SignUpSecondFragment;
import unnamed.SignUpThirdFragment;

/**
 * Hosts the sign-up pages in a pager that cannot be swiped;
 * page changes come from the pages' events.
 */

public class FragmentSignUpPager extends Fragment {

    /**
     * Set in onViewCreated. The event handlers use it and are registered only from onResume, which
     * comes later.
     */
    public ScrollableControlViewPager pager;

    public FragmentSignUpPager() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_up_pager, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check keeps repeated calls from registering twice. onPause() removes the registration.
        if (!(EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SignUpFirstFragment.FirstPageEvent event) {
        goToNextPage();
    }

    public final void goToNextPage() {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    public final void goToPreviousPage() {
        // On the first page a back event does nothing.
        if (pager.getCurrentItem() == 0) {
            return;
        }
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pager = view.findViewById(R.id.pager);
        // Uses the child fragment manager, so the page fragments belong to this fragment rather
        // than the activity.
        SignUpPagerAdapter pagerAdapter = new SignUpPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Turns off swiping so the user cannot skip a page's own next and back handling.
        pager.setScrollable(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SignUpSecondFragment.SecondPageNextEvent event) {
        goToNextPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SignUpSecondFragment.SecondPageBackEvent event) {
        goToPreviousPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SignUpThirdFragment.ThirdPageBackEvent event) {
        goToPreviousPage();
    }

    /**
     * Returns pages 0 to 2 in fixed order. PAGE_COUNT must match the switch cases, because any
     * other index returns null.
     */
    public static class SignUpPagerAdapter extends FragmentPagerAdapter {
        public static int PAGE_COUNT = 3;

        public SignUpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int page) {
            switch (page) {
                case 0:
                    return new SignUpFirstFragment();
                case 1:
                    return new SignUpSecondFragment();
                case 2:
                    return new SignUpThirdFragment();
            }
            return null;
        }
    }
}
