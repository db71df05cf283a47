package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import tw.evvedor.CustomPager;
import tw.evvedor.PKApplication;
import tw.evvedor.R;
import tw.evvedor.product.accessories.Chowhub;
import tw.evvedor.product.ipcam.IPCam;

/**
 * Pages through the devices in the order of the device grid, one page per grid tile: a door of
 * a Chowhub, a camera or a gate opener. selectItem picks the page that opens first. The
 * selected page is the active fragment of BaseFragment and its device the current device.
 */
public class DoorPagerFragment extends Fragment {
    public CustomPager pager;
    public List<BaseFragment> pages = new ArrayList<>();
    public String selectedUid = null;
    public int selectedIndex = 1;
    public int selectedPage = -1;

    /**
     * May be called before the view exists; the page is then selected when the pager is built.
     */
    public void selectItem(String uid, int productIndex) {
        selectedUid = uid;
        selectedIndex = productIndex;
        if (pager == null) {
            return;
        }

        int position = findPage(uid, productIndex);
        if (position >= 0) {
            pager.setCurrentItem(position, false);
            selectPage(position);
        }
    }

    /**
     * Tells the pages of this uid that its connection changed.
     */
    public void updateItemName(String uid) {
        for (BaseFragment page : pages) {
            if (uid != null && uid.equals(page.uid) && page.isAdded()) {
                page.onUidChanged(uid);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_door_pager, container, false);
        pager = view.findViewById(R.id.door_pager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pages are kept while the screen is in the back stack, so the child fragment manager
        // gives the same instances back to the adapter.
        if (pages.isEmpty()) {
            buildPages();
        }

        pager.setAdapter(new PageAdapter(getChildFragmentManager(), pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });

        int position = findPage(selectedUid, selectedIndex);
        if (position < 0) {
            position = 0;
        }
        pager.setCurrentItem(position, false);
        selectPage(position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pager = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pages are gone with this screen, so none of them stays the active page.
        if (pages.contains(BaseFragment.getActiveFragment())) {
            BaseFragment.setActiveFragment(null);
        }
    }

    /**
     * One page per tile of the device grid. Without the grid only the selected device is paged.
     */
    public final void buildPages() {
        pages.clear();
        List items = DeviceGridFragment.adapter != null ? DeviceTileAdapter.getDisplayItems(DeviceGridFragment.adapter) : null;
        if (items != null) {
            for (Object object : items) {
                DeviceTileAdapter.DeviceDisplayItem item = (DeviceTileAdapter.DeviceDisplayItem) object;
                pages.add(createPage(pages.size(), item.getDevice(), item.getPosition()));
            }
        }

        if (findPage(selectedUid, selectedIndex) < 0 && selectedUid != null) {
            SmartDevice device = PKApplication.getSmartDevice(selectedUid);
            if (device != null) {
                pages.add(createPage(pages.size(), device, selectedIndex));
            } else {
                Logger2.warn("Cannot found the device, UID = " + selectedUid);
            }
        }
    }

    public final BaseFragment createPage(int page, SmartDevice device, int productIndex) {
        if (device.getProduct() instanceof Chowhub) {
            return DoorControlFragment.newInstanceWithIndex(page, device.getUid(), productIndex);
        }
        if (device.getProduct() instanceof IPCam) {
            return PlaybackFragment.newInstance(page, device.getUid());
        }
        return DeviceControlFragment.newInstance(page, device.getUid(), productIndex);
    }

    public final int findPage(String uid, int productIndex) {
        if (uid == null) {
            return -1;
        }

        // A camera page has no door, so any index of its uid matches.
        for (int i = 0; i < pages.size(); i++) {
            BaseFragment page = pages.get(i);
            if (uid.equals(page.uid) && (page.productIndex == productIndex || page instanceof PlaybackFragment)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The page that is left stops its stream before the new one becomes the active page.
     */
    public final void selectPage(int position) {
        if (position < 0 || position >= pages.size()) {
            return;
        }

        BaseFragment page = pages.get(position);
        if (selectedPage >= 0 && selectedPage != position && selectedPage < pages.size()) {
            pages.get(selectedPage).stopPlayback();
        }
        selectedPage = position;
        selectedUid = page.uid;
        selectedIndex = page.productIndex;

        BaseFragment.setActiveFragment(page);
        BaseFragment.setCurrentDevice(PKApplication.getSmartDevice(page.uid));
        page.onPageSelected(position);
    }

    public static class PageAdapter extends FragmentPagerAdapter {
        public List<BaseFragment> pages;

        public PageAdapter(FragmentManager fm, List<BaseFragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }
    }
}
