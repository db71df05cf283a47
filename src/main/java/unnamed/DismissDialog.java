/*
 * A DialogFragment subclass with no members, keeping all base behaviour.
 */
package unnamed;

import androidx.fragment.app.DialogFragment;

public class DismissDialog extends DialogFragment {
}
