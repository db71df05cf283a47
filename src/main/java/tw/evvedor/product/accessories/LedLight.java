/*
 * A product with no doors: it gives an empty animation array, no function icon, a default name
 * from a string resource and the type name LED_LIGHT.
 */
package tw.evvedor.product.accessories;

import android.content.Context;

import tw.evvedor.product.PkProduct;

public class LedLight extends PkProduct {

    @Override
    public int[] openCloseAnimation(int doorProductIndex) {
        return new int[]{};
    }

    @Override
    public String getDefaultName(Context context) {
        return context.getString(2131820878);
    }

    @Override
    public int getFunctionIcon(int pkParameterIndex) {
        return 0;
    }

    @Override
    public String getTypeName() {
        return "LED_LIGHT";
    }

}
