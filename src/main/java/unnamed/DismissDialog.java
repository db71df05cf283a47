package unnamed;

/**
 * Adds nothing to DialogFragmentBase.
 */
public class DismissDialog extends DialogFragmentBase {
}
