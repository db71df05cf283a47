/*
 * Tube roller motor product that drives the device with fixed seven-byte frames for open, close
 * and stop. Each frame is wrapped in a BytesCommand with its flag set to false. It has no function
 * icons, hides the external-device button and uses one animation set whatever the state. Its
 * status query returns null, so callers must cope with having no gate status for this product.
 */
package tw.evvedor.product.tubemotor;

import android.content.Context;
import android.view.View;

import tw.evvedor.product.PkProduct;

import unnamed.BytesCommand;
import unnamed.JsonRequest;

public class AOK1 extends PkProduct {
    public static int[] roolerOperationAnimation = {
            2131230961,
            2131230960,
            2131230959,
            2131230958,
            2131230957,
            2131230962
    };
    @Override
    public int getFunctionIcon(int index) {
        return 0;
    }

    @Override
    public int extDevBtnVisible(){
        return View.GONE;
    }

    @Override
    public int[] openCloseAnimation(int gateStatus) {
        return roolerOperationAnimation;
    }

    @Override
    public String getTypeName() {
        return "TUBE_ROLLER";
    }

    @Override
    public JsonRequest stopCmd() {
        // The three command frames share their first five bytes and differ only in the last two. A
        // new array is built on every call.
        byte[] data = new byte[]{(byte) 0x9a, 0x00, 0x00, 0x00, 0x0a, (byte) 0xcc, (byte) 0xc6};
        return new BytesCommand(data, false);
    }

    @Override
    public JsonRequest closeCmd() {
        byte[] data = new byte[]{(byte) 0x9a, 0x00, 0x00, 0x00, 0x0a, (byte) 0xee, (byte) 0xe4};
        return new BytesCommand(data, false);
    }

    @Override
    public JsonRequest openCmd() {
        byte[] data = new byte[]{(byte) 0x9a, 0x00, 0x00, 0x00, 0x0a, (byte) 0xdd, (byte) 0xd7};
        return new BytesCommand(data, false);
    }

    @Override
    public JsonRequest readGateStatus() {
        // There is no status request for this product, so callers receive null and must not send
        // it.
        return null;
    }

    @Override
    public String getDefaultName(Context mContext) {
        return mContext.getString(2131821046);
    }
}
