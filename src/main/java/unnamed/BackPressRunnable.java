/*
 * Closes the owning fragment's info dialog and then goes back, but only when that dialog exists
 * and is showing; otherwise it does nothing.
 */
package unnamed;

public class BackPressRunnable implements Runnable
{
	public final ProductResetFragment owner;

	public BackPressRunnable(ProductResetFragment instance)
	{
		owner = instance;
	}

	@Override
	public void run()
	{
		if (ProductResetFragment.getInfoDialog(owner) != null && ProductResetFragment.getInfoDialog(owner).isVisible())
		{
			ProductResetFragment.getInfoDialog(owner).dismiss();
			owner.getActivity().onBackPressed();
		}
	}
}
