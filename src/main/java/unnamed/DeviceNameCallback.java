package unnamed;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tw.evvedor.PKApplication;

/**
 * The answer to renaming a device on the server: once accepted, the new name is saved with the
 * local device; a refusal or failure is logged and the local name kept.
 */
public class DeviceNameCallback implements Callback<Void> {
    public final SmartDevice device;
    public final String uuid;

    public DeviceNameCallback(SmartDevice device, String uuid) {
        this.device = device;
        this.uuid = uuid;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (!response.isSuccessful()) {
            Logger2.error("Update device name fail, uuid = " + uuid + ", response code = " + response.code());
            return;
        }
        PKApplication.getDeviceDatabase().saveDevice(device);
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        Logger2.warn("Update device name fail, uuid = " + uuid + ", throwable = " + t);
    }
}
