/*
 * Garage product type reporting GARAGE_GATE: function icons are read from the parameter table, and
 * every function shares one six-entry animation array.
 */
package tw.evvedor.product.garage;

import android.content.Context;

import tw.evvedor.product.PkProduct;

public class PkGarage extends PkProduct {

	/**
	 * The function argument indexes mParameters directly, so it must be a valid index into that
	 * table.
	 */
	@Override
	public int getFunctionIcon(int function) {
		return mParameters[function].getIconResourceId();
	}

    @Override
    public String getDefaultName(Context context) {
        return context.getString(2131821042);
    }

    @Override
	public int[] openCloseAnimation(int func) {
		return garageOperationAnimation;
	}

	public static int[] garageOperationAnimation = new int[] {
		2131231053, 2131231052, 2131231051,
		2131231050, 2131231049, 2131231054
	};


	@Override
	public String getTypeName() {
		return "GARAGE_GATE";
	}
}
