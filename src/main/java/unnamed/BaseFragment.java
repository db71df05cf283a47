package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the device pages shown by DoorPagerFragment. A page knows its device uid and product
 * (door) index. The statics hold what the pager selected last: the page index, the page fragment
 * and its device, which other screens read as the current device.
 */
public class BaseFragment extends Fragment {
    public static int currentPage = -1;
    public static BaseFragment activeFragment = null;
    public static SmartDevice currentDevice = null;

    public String uid = null;
    /**
     * The door of a Chowhub (1 to 3); 1 for every other device.
     */
    public int productIndex = 1;
    /**
     * A set flag makes the page skip the refresh of its next resume.
     */
    public boolean resumeSkipped = false;
    /**
     * Height of the view before applyFullscreen enlarged it; null while not in full screen.
     */
    public Integer normalHeight = null;

    public static int getCurrentPage() {
        return currentPage;
    }

    public static void setCurrentPage(int page) {
        currentPage = page;
    }

    public static BaseFragment getActiveFragment() {
        return activeFragment;
    }

    public static void setActiveFragment(BaseFragment fragment) {
        activeFragment = fragment;
    }

    public static SmartDevice getCurrentDevice() {
        return currentDevice;
    }

    public static void setCurrentDevice(SmartDevice device) {
        currentDevice = device;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setProductIndex(int productIndex) {
        this.productIndex = productIndex;
    }

    /**
     * Called by the pager when this page becomes the selected one.
     */
    public void onPageSelected(int page) {
        setCurrentPage(page);
    }

    /**
     * Called by the pager when the connection of a device changed; pages of that uid refresh
     * themselves.
     */
    public void onUidChanged(String changedUid) {
    }

    /**
     * Called by the pager when this page stops being the selected one. Pages that stream from a
     * camera stop it here.
     */
    public void stopPlayback() {
    }

    /**
     * Lets the view take the whole height of its parent while fullscreen is true, and gives it
     * back its own height afterwards.
     */
    public void applyFullscreen(View view, boolean fullscreen) {
        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }

        if (fullscreen) {
            if (normalHeight == null) {
                normalHeight = params.height;
            }
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (normalHeight != null) {
            params.height = normalHeight;
            normalHeight = null;
        }
        view.setLayoutParams(params);
    }
}
