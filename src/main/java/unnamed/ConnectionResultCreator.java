/*
 * Rebuilds a ConnectionResult from a Parcel: it reads field headers until the parcel position
 * reaches end, keeps fields 1 to 4 as version code, error code, pending intent and error message,
 * and passes them to the ConnectionResult constructor. newArray supplies typed arrays for the
 * Parcelable framework.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.b(parcel);
        int versionCode = 0;
        PendingIntent pendingIntent = null;
        String errorMessage = null;
        // Fields absent from the parcel keep these defaults of 0 or null.
        int errorCode = 0;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.a(parcel);
            int fieldId = SafeParcelReader.a(header);
            switch (fieldId) {
                case 1:
                    versionCode = SafeParcelReader.k(parcel, header);
                    break;
                case 2:
                    errorCode = SafeParcelReader.k(parcel, header);
                    break;
                case 3:
                    pendingIntent = SafeParcelReader.a(parcel, header, PendingIntent.CREATOR);
                    break;
                case 4:
                    errorMessage = SafeParcelReader.b(parcel, header);
                    break;
                // Ids other than 1 to 4 go to this branch and set no field.
                default:
                    SafeParcelReader.o(parcel, header);
            }
        }
        SafeParcelReader.d(parcel, end);
        return new ConnectionResult(versionCode, errorCode, pendingIntent, errorMessage);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionResult[size];
    }
}
