/*
 * Pairs a fragment with a selected flag; both fields are public and mutable, so the getters are
 * not the only way in.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public class FragmentTab {
    public Fragment fragment;
    public boolean selected;

    public FragmentTab(Fragment fragment, boolean selected) {
        this.fragment = fragment;
        this.selected = selected;
    }

    public Fragment getFragment() {
        return this.fragment;
    }

    public boolean getSelected() {
        return this.selected;
    }
}
