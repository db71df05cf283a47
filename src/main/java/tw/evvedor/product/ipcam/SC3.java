/*
 * Camera variant returning the same name resource and type string as SC1, so the two are not told
 * apart by these methods.
 */
package tw.evvedor.product.ipcam;

import android.content.Context;

public class SC3 extends IPCam {
    @Override
    public String getDefaultName(Context context) {
        return context.getString(2131820551);
    }

    @Override
    public String getTypeName() {
        return "ChowCam-Outdoor_IPCAM";
    }
}
