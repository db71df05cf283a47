package unnamed;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity-scoped state of the sharing screens: the devices shared by the account, the schedule
 * record being edited with its weekly periods (index 0 Monday to 6 Sunday), and the last share
 * response for the status page.
 */
public class DeviceViewModel extends ViewModel {
    public SharedDevicesResponse sharedDevices = new SharedDevicesResponse();
    public SharedRecord record = null;
    public List<List<FixTime.Period>> fixTimes = emptyWeek();
    public RetrofitCallback.ApiEvent lastResponse = null;

    public static List<List<FixTime.Period>> emptyWeek() {
        List<List<FixTime.Period>> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(new ArrayList<>());
        }
        return days;
    }

    public SharedDevicesResponse getSharedDevices() {
        return sharedDevices;
    }

    /**
     * A null response keeps an empty list, so the shared-device screen always has a map to show.
     */
    public void setSharedDevices(SharedDevicesResponse sharedDevices) {
        this.sharedDevices = sharedDevices != null ? sharedDevices : new SharedDevicesResponse();
    }

    public SharedRecord getRecord() {
        return record;
    }

    public void setSharedRecord(SharedRecord record) {
        this.record = record;
    }

    public List<List<FixTime.Period>> getFixTimes() {
        return fixTimes;
    }

    /**
     * Takes the periods of the seven days; the day lists themselves are kept, so the dialogs that
     * edit one day change this model.
     */
    public void setDays(List<List<FixTime.Period>> days) {
        this.fixTimes = days;
    }

    public RetrofitCallback.ApiEvent getLastResponse() {
        return lastResponse;
    }

    public void setLastResponse(RetrofitCallback.ApiEvent lastResponse) {
        this.lastResponse = lastResponse;
    }
}
