/*
 * Camera variant that changes only the default-name resource and keeps the DOOR_BELL type of
 * IPCam.
 */
package tw.evvedor.product.ipcam;

import android.content.Context;

public class TCB1 extends IPCam {

    @Override
    public String getDefaultName(Context context) {
        return context.getString(2131821041);
    }

    @Override
    public String getTypeName() {
        return "DOOR_BELL";
    }
}
