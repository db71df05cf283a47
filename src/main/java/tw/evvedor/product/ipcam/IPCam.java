/*
 * Base camera product with a string-resource default name, no open/close animation (an empty array
 * rather than null), function icon 0, and type DOOR_BELL unless overridden.
 */
package tw.evvedor.product.ipcam;

import android.content.Context;

import tw.evvedor.product.PkProduct;

public class IPCam extends PkProduct
{
    
    @Override
    public String getDefaultName(Context context) {
        return context.getString(2131821011);
    }

    @Override
    public int[] openCloseAnimation(int func) {
        return new int[0];
    }

    @Override
    public int getFunctionIcon(int function) {
        return 0;
    }

    @Override
    public String getTypeName()
    {
        return "DOOR_BELL";
    }
}
