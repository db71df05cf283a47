package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import tw.evvedor.PKApplication;
import tw.evvedor.product.IProduct;
import tw.evvedor.product.PkProduct;
import tw.evvedor.product.ipcam.IPCam;

/**
 * Static helpers for adding devices, resolving their products and choosing
 * unique default device names.
 */
public class DeviceRegistry {
    /**
     * Adds a device to the device list, or updates the already known device
     * with the same UID.
     *
     * @param context    The context used for names and messages.
     * @param dv         The device to be added.
     * @param info       The product information of the device.
     * @param deviceName The device name to show; pass null or empty to auto set.
     * @return The added or updated device, or null on failure.
     */
    public static synchronized SmartDevice addDevice(Context context, Device dv, String info, String deviceName) {

        String uid = dv.getUID();

        /*
         * Get product info for the right product instance.
         */
        IProduct product = resolveProduct(context, dv, info);

        /*
         * All product unsupported case
         */
        if (product == null) { //Device type is not supported
            // The device is reset before the user is told, so a failed add leaves no partial state
            // on it.
            dv.reset();
            ToastUtils.makeText(context,
                    "Unable to parse device information, adding device failed !",
                    "UID = " + uid, Toast.LENGTH_LONG).show();
            return null;
        }

        dv.setProductKey(product.getProductName());

        /**
         * Create a default unique camera name.
         */
        String cameraName = null;
        // Filter flags 0 match every device, since flags & 0 is always 0, so the name is made
        // unique among all known devices.
        if (deviceName == null || deviceName.equals("")) {
            cameraName = uniqueDefaultName(context, product, getDevices(0));
        } else {
            cameraName = deviceName;
        }

        // Null when the context is null, or when no free name was produced.
        if (cameraName == null) {
            Logger2.warn();
            return null;
        }

        ConnectionHandle cnh = PKApplication.createConnectionHandle();

        // look up an already known device first
        SmartDevice device = PKApplication.getSmartDevice(uid);

        if (null == device) {

            // A new device is created only when dv has no session state; otherwise nothing is
            // added and null is returned.
            if (dv.getSessionState() != null) {
                return null;
            }

            String serial = dv.getSerial();
            serial = DeviceListAdapter.insertDashes(serial).toUpperCase(Locale.US);
            // The UID must have at least 20 characters, or substring throws. Chars 0–4 and 15–19
            // are kept, e.g. "ABCDE...PQRST".
            serial = uid.substring(0, 5) + "..." + uid.substring(15, 20); //XXXXX...XXXXX

            device = new SmartDevice(
                    uid,
                    cameraName,
                    2,
                    dv,
                    product,
                    cnh,
                    serial);
            Logger2.log(uid + ", model = " + device.getModel());

        } else {
            // For a known UID, the name, PIN code and connection handle are overwritten with the
            // new values.
            device.setDeviceName(cameraName);
            device.setPinCode(dv.getPinCode());
            device.setConnectionHandle(cnh);

            /**
             * Report a UID that is used with another product.
             */
            IProduct oldProduct = device.getProduct();
            if (oldProduct != null) {
                // The same UID showing up under a different product name is reported with the
                // stored location. The new product replaces the old one anyway.
                if (!oldProduct.getProductName().equals(product.getProductName())) {
                    String value = String.format(
                            "Product Name [%s] Latitude [%s] Longitude [%s]",
                            device.getProductName(),
                            device.getLatitude(),
                            device.getLongitude());
                    Logger2.error(uid + ", " + String.format("Illegal Use: %s", value));

                    Answers.getInstance().logCustom(new CustomEvent("UID Illegal Use").putCustomAttribute(uid, value));
                }
            }
            device.setProduct(product);
        }
        placeHere(context, device);
        return device;
    }

    /**
     * Gives the device the place where it is set up: the phone's newest last known location, when
     * the app may read it. The GPS service tracks the device there.
     */
    public static void placeHere(Context context, SmartDevice device) {
        if (!PKApplication.hasLocationPermission()) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = null;
        for (String provider : manager.getProviders(true)) {
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (here == null || known.getTime() > here.getTime())) {
                here = known;
            }
        }
        if (here != null) {
            device.setLatitude(String.valueOf(here.getLatitude()));
            device.setLongitude(String.valueOf(here.getLongitude()));
        }
    }

    public static IProduct resolveProduct(Context context, Device dv, String info) {
        String p = null;
        String uid = dv.getUID();

        // For these session types the info argument is ignored and the pending info is used. When
        // that is null, null is returned without a toast.
        if (dv instanceof CameraFirmwareSession || dv instanceof RdtConnection) {
            info = dv.getDeviceInfo();
            if (null == info) {
                return null;
            }
        }

        // For other types info must be non-null. Empty info selects the IPCam product by its
        // simple class name.
        if (info.isEmpty()) {
            info = p = IPCam.class.getSimpleName();
        } else {
            // "name,model" is split at the commas. p takes part 0, and info takes part 1 cut to 7
            // chars, e.g. "PK,ABCDEFGHI" gives p "PK" and info "ABCDEFG".
            if (info.indexOf(",") >= 0) {
                p = info.split(",", -1)[0];
                info = info.split(",", -1)[1];
                if (info.length() >= 7) {
                    info = info.substring(0, 7);
                }
            } else {
                p = "";
            }
        }

        /**
         * alloc a product instance, falling back to the first part of the info
         **/
        IProduct product = PkProduct.allocInstance(info);
        // When the model part matches no product, the name part before the comma is tried next.
        if (product == null) {
            product = PkProduct.allocInstance(p);
            if (product == null) {
                dv.reset();
                ToastUtils.makeText(
                        context,
                        uid + " Device[ " + p + " ] is not supported, adding device failed !",
                        "",
                        Toast.LENGTH_LONG).show();

                return null;
            }
        }
        return product;
    }

    /**
     * Create a default unique camera name. Only alloc unique name in current
     * devices.
     *
     * @return The name, or null if the context is null or no unique name was found.
     */
    public static String uniqueDefaultName(Context context, IProduct product,
                                            ArrayList<SmartDevice> devices) {

        if (null == context) {
            return null;
        }

        String defaultDeviceNamePrefix = product.getDefaultName(context);

        // With no device list there is nothing to clash with, so the bare default name is
        // returned.
        if (devices == null) {
            // without conflict.
            return defaultDeviceNamePrefix;
        }

        Set<String> uniqueNameSet = new HashSet<>();
        for (SmartDevice item : devices) {
            uniqueNameSet.add(item.getDeviceName());
        }

        return makeUniqueName(uniqueNameSet, defaultDeviceNamePrefix);
    }

    /**
     * @param uniqueNameSet The names already in use.
     * @param str           The original string.
     * @return A unique name use str as prefix or NULL if cannot generate any unique name.
     */
    public static String makeUniqueName(Set<String> uniqueNameSet, String str) {
        // Only a warning; the search still runs.
        if (uniqueNameSet.size() > 200) {
            Logger2.warn("The size of uniqueNameSet is reach 200, need check performance.");
        }

        // With N names in use, the candidates are str and "str 1" up to "str N", which is N+1
        // names. One of them is always free. E.g. with {"Cam", "Cam 1"} the result is "Cam 2".
        int n = 1;
        String finalName = str;
        while (uniqueNameSet.contains(finalName)) {
            finalName = String.format("%s %s", str, String.valueOf(n));

            if (++n > uniqueNameSet.size() + 1) {
                return null;
            }
        }
        return finalName;
    }

    /**
     * Returns the devices whose flags share no bit with the given filter flags.
     */
    public static ArrayList<SmartDevice> getDevices(int filterflags) {
        ArrayList<SmartDevice> devices = new ArrayList<>();

        filterDevices(devices, filterflags);

        return devices;
    }

    /**
     * Clears the given list and fills it with the devices whose flags share no
     * bit with the given filter flags.
     */
    public static ArrayList<SmartDevice> filterDevices(ArrayList<SmartDevice> filteredDevices, int filterFlags) {
        // Cleared first, so a reused list gets its contents replaced, not appended to.
        filteredDevices.clear();

        // A null device list is logged and gives an empty result.
        if (PKApplication.getDeviceList() == null) {
            Logger2.warn();
            return filteredDevices;
        }

        if (PKApplication.getDeviceList().size() == 0) {
            return filteredDevices;
        }

        for (SmartDevice item : PKApplication.getDeviceList()) {
            // A device is left out if any of its flag bits is also set in filterFlags.
            if ((item.getFlags() & filterFlags) == 0) {
                filteredDevices.add(item);
            }
        }
        return filteredDevices;
    }
}
