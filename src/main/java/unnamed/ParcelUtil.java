/*
 * Puts a binder interface into a parcel as its strong binder, or null when the interface is null.
 */
package unnamed;

import android.os.IInterface;
import android.os.Parcel;

/**
 * Writes binder interfaces into parcels.
 */
public final class ParcelUtil {
    public static void writeObject(Parcel parcel, IInterface object) {
        parcel.writeStrongBinder(object == null ? null : object.asBinder());
    }
}
