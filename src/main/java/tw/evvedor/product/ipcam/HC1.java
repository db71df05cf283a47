/*
 * Camera variant of IPCam that overrides only its default-name string resource and its reported
 * type string.
 */
package tw.evvedor.product.ipcam;

import android.content.Context;

public class HC1 extends IPCam {

    @Override
    public String getDefaultName(Context context) {
        return context.getString(2131820550);
    }

    @Override
    public String getTypeName() {
        return "ChowCam-Indoor_IPCAM";
    }
}
