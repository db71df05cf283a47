package unnamed;

import android.location.Location;

import java.util.ArrayList;
import java.util.HashSet;

import tw.evvedor.notify.MyGPSService;

/**
 * The GPS service's tracking loop. From the latest location fix it finds the nearest gate of the
 * service's devices: within the first interval's distance the user is near it and gets one
 * notification until leaving again; and the nearer the nearest gate, the shorter the tracking
 * interval the location updates use (the service's table, 5 s/500 m up to 10 min/10 km).
 */
public class GpsTrackingRunnable implements Runnable {
    public final MyGPSService service;
    public final HashSet<String> nearUids = new HashSet<>();
    public int intervalIndex = -1;

    public GpsTrackingRunnable(MyGPSService service) {
        this.service = service;
    }

    @Override
    public void run() {
        ArrayList<MyGPSService.TrackingInterval> intervals = MyGPSService.trackingIntervals;
        useInterval(0);
        while (service.running) {
            Location location = latestLocation();
            ArrayList<SmartDevice> devices = service.devices == null ? null : new ArrayList<>(service.devices);
            if (location != null && devices != null) {
                float nearest = Float.MAX_VALUE;
                for (SmartDevice device : devices) {
                    Location gate = locationOf(device);
                    if (gate == null) {
                        continue;
                    }
                    float distance = location.distanceTo(gate);
                    nearest = Math.min(nearest, distance);
                    if (distance <= intervals.get(0).getMinDistance()) {
                        if (nearUids.add(device.getUid())) {
                            service.logLocation(location, device, distance);
                            service.handler.obtainMessage(GpsServiceHandler.MSG_NEAR_DEVICE, device).sendToTarget();
                        }
                    } else {
                        nearUids.remove(device.getUid());
                    }
                }
                useInterval(intervalFor(intervals, nearest));
            }
            if (!sleep(intervals.get(intervalIndex).getIntervalMillis())) {
                break;
            }
        }
        service.handler.obtainMessage(GpsServiceHandler.MSG_STOP).sendToTarget();
    }

    /**
     * The first interval whose distance reaches the nearest gate, else the longest.
     */
    public static int intervalFor(ArrayList<MyGPSService.TrackingInterval> intervals, float distance) {
        for (int i = 0; i < intervals.size(); i++) {
            if (distance <= intervals.get(i).getMinDistance()) {
                return i;
            }
        }
        return intervals.size() - 1;
    }

    public final void useInterval(int index) {
        if (index == intervalIndex) {
            return;
        }
        intervalIndex = index;
        service.handler.obtainMessage(GpsServiceHandler.MSG_TRACK, index, 0).sendToTarget();
    }

    public final Location latestLocation() {
        ArrayList<Location> locations = service.locations;
        int size = locations.size();
        return size == 0 ? null : locations.get(size - 1);
    }

    /**
     * The stored position of a device, or null when it has none.
     */
    public static Location locationOf(SmartDevice device) {
        try {
            Location location = new Location("device");
            location.setLatitude(Double.parseDouble(device.getLatitude()));
            location.setLongitude(Double.parseDouble(device.getLongitude()));
            return location;
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    /**
     * Sleeps in one-second steps while the service runs; false once it stopped or on interrupt.
     */
    public final boolean sleep(long millis) {
        try {
            for (long slept = 0; slept < millis && service.running; slept += 1000) {
                Thread.sleep(Math.min(1000, millis - slept));
            }
        } catch (InterruptedException e) {
            return false;
        }
        return service.running;
    }
}
