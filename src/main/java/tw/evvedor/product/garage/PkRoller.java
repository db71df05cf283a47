/*
 * Product type reporting GARAGE_GATE with the same default-name resource and six-entry animation
 * values as PkGarage, kept in its own static array, while getFunctionIcon always returns 0.
 */
package tw.evvedor.product.garage;

import android.content.Context;

import tw.evvedor.product.PkProduct;

public class PkRoller extends PkProduct {

    @Override
    public String getDefaultName(Context context) {
        return context.getString(2131821042);
    }

	@Override
	public int[] openCloseAnimation(int func) {
		return garageOperationAnimation;
	}
	public static int[] garageOperationAnimation = new int[]{
			2131231053, 2131231052, 2131231051,
			2131231050, 2131231049, 2131231054
	};
	@Override
	public int getFunctionIcon(int function) {
		return 0;
	}

	@Override
	public String getTypeName() {
		return "GARAGE_GATE";
	}
}
