package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment transactions of the main screen.
 */
public class FragmentUtils {

    /**
     * Shows the fragment in the container as the root screen, with no back stack entry.
     */
    public static void replace(FragmentManager fragmentManager, int containerId, Fragment fragment) {
        replace(fragmentManager, containerId, fragment, false);
    }

    /**
     * The back stack entry is named after the fragment's class, so a screen can pop back to the
     * entry of a given class.
     */
    public static void replace(FragmentManager fragmentManager, int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }
}
