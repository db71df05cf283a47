/*
 * Camera variant of IPCam that overrides only its default-name string resource and its reported
 * type string.
 */
package tw.evvedor.product.ipcam;

import android.content.Context;

public class SC1 extends IPCam
{
    @Override
    public String getDefaultName(Context context) {
        return context.getString(2131820551);
    }

    @Override
    public String getTypeName()
    {
        return "ChowCam-Outdoor_IPCAM";
    }
}
