/*
 * Base fragment that puts a tab strip over a pager. onCreateView inflates the layout and binds the
 * two view fields through ButterKnife. onViewCreated fills the pager from the subclass's
 * createAdapter(), marks it non-scrollable and links the tab layout to it. onDestroyView releases
 * the bindings.
 */
package tw.evvedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import tw.evvedor.gdpr.ScrollableControlViewPager;

import androidx.viewpager.widget.PagerAdapter;
import unnamed.Logger2;
import unnamed.TabChangeListener;

public abstract class FragmentTabLayoutHomepage extends Fragment {
    public TabLayout mTabLayoutAddDevice;
    public ScrollableControlViewPager mVpAddDevice;

    public Unbinder unbinder = null;

    public int currentPage = 0;

    /**
     * Called on every onViewCreated, so each recreated view gets a fresh adapter from the
     * subclass.
     */
    public abstract PagerAdapter createAdapter();

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab_layout_homepage, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getContext() == null) {
            Logger2.warn();
        }

        // Both view fields must already be bound by onCreateView, since they are used here without
        // null checks.
        mVpAddDevice.setAdapter(createAdapter());
        mVpAddDevice.setScrollable(false);
        mTabLayoutAddDevice.setupWithViewPager(mVpAddDevice);
        // setupWithViewPager adds its own tab-selected listener, and clearing first removes it.
        // After this only the TabChangeListener built on this fragment reacts to tab selections.
        mTabLayoutAddDevice.clearOnTabSelectedListeners();
        mTabLayoutAddDevice.addOnTabSelectedListener(new TabChangeListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
