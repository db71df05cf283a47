package unnamed;

import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tw.evvedor.notify.MyGPSService;

/**
 * Runs the GPS service's main-thread work for its tracking thread: switching the location
 * updates to another tracking interval, and the notification for a gate the user came near.
 */
public class GpsServiceHandler extends Handler {
    /**
     * arg1: the index of the tracking interval to use.
     */
    public static final int MSG_TRACK = 1;
    /**
     * obj: the SmartDevice the user came near.
     */
    public static final int MSG_NEAR_DEVICE = 2;
    public static final int MSG_STOP = 3;

    public final MyGPSService service;

    public GpsServiceHandler(MyGPSService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TRACK: {
                MyGPSService.TrackingInterval interval = MyGPSService.trackingIntervals.get(msg.arg1);
                try {
                    service.locationManager.removeUpdates(service);
                    service.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                            interval.getIntervalMillis(), interval.getMinDistance(), service);
                } catch (SecurityException | IllegalArgumentException e) {
                    Logger2.error("Cannot track location: " + e);
                }
                break;
            }
            case MSG_NEAR_DEVICE: {
                SmartDevice device = (SmartDevice) msg.obj;
                service.postNotification(device.getUid().hashCode(), device, device.getDeviceName());
                break;
            }
            case MSG_STOP:
                service.locationManager.removeUpdates(service);
                break;
            default:
                break;
        }
    }
}
