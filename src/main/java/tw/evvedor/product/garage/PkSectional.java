/*
 * Product type reporting GARAGE_GATE that matches PkGarage: icons are looked up in mParameters by
 * function index, and the fun argument is ignored for the shared animation.
 */
package tw.evvedor.product.garage;

import android.content.Context;

import tw.evvedor.product.PkProduct;

public class PkSectional extends PkProduct {

	/**
	 * The function argument must be a valid index into mParameters.
	 */
	@Override
	public int getFunctionIcon(int function)
	{
		return mParameters[function].getIconResourceId();
	}
    @Override
    public String getDefaultName(Context context) {
        return context.getString(2131821042);
    }

	@Override
	public int[] openCloseAnimation(int fun) {
		return garageOperationAnimation;
	}
	public static int[] garageOperationAnimation = new int[]{
			2131231053, 2131231052, 2131231051,
			2131231050, 2131231049, 2131231054
	};
	@Override
	public String getTypeName() {
		return "GARAGE_GATE";
	}
}
