package unnamed;

import android.content.Context;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tw.evvedor.PKApplication;

/**
 * The answer to registering an owned device's PIN (DeviceGridFragment.registerDevice): once the
 * server accepts it, the device counts as registered, the PIN becomes its own and is saved, and
 * the device connects; a refusal is shown.
 */
public class RegisterCallback implements Callback<UsageQuota> {
    public final DeviceGridFragment owner;
    public final String uid;
    public final String secret;

    public RegisterCallback(DeviceGridFragment owner, String uid, String secret) {
        this.owner = owner;
        this.uid = uid;
        this.secret = secret;
    }

    @Override
    public void onResponse(Call<UsageQuota> call, Response<UsageQuota> response) {
        if (!response.isSuccessful()) {
            Logger2.error("Register device fail, uid = " + uid + ", response code = " + response.code());
            Context context = DeviceGridFragment.getContext(owner);
            if (context != null) {
                ToastUtils.makeText(context, "Cannot register the device", "UUID = " + uid
                        + ", response code = " + response.code(), Toast.LENGTH_LONG).show();
            }
            return;
        }
        SmartDevice device = PKApplication.getSmartDevice(uid);
        if (device == null) {
            Logger2.warn("Registered device not found, uid = " + uid);
            return;
        }
        device.setPinCode(secret);
        device.markSynced();
        PKApplication.getDeviceDatabase().saveDevice(device);
        // The device came from the cloud's list without its PIN; with it, its session starts.
        device.getConnection().setMacBytes(secret.getBytes());
        device.reconnect();
    }

    @Override
    public void onFailure(Call<UsageQuota> call, Throwable t) {
        Logger2.warn("Register device fail, uid = " + uid + ", throwable = " + t);
    }
}
