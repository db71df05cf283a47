package unnamed;

import com.google.android.material.tabs.TabLayout;

import tw.evvedor.FragmentTabLayoutHomepage;

/**
 * Follows the selected tab of a tab homepage: the pager shows that page and the homepage
 * remembers it. The pager cannot be swiped, so the tabs are the only way between pages.
 */
public class TabChangeListener implements TabLayout.OnTabSelectedListener {
    public final FragmentTabLayoutHomepage homepage;

    public TabChangeListener(FragmentTabLayoutHomepage homepage) {
        this.homepage = homepage;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        homepage.currentPage = tab.getPosition();
        if (homepage.mVpAddDevice != null) {
            homepage.mVpAddDevice.setCurrentItem(homepage.currentPage);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        onTabSelected(tab);
    }
}
