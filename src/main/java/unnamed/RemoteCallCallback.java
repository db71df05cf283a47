/*
 * Abstract callback tagged with an int code, whose subclasses deliver results, failures and
 * exceptions and notify ConnectionListeners. The static helpers turn a RemoteException into a
 * Status with code 8 and the exception's localized message, prefixed with the exception name when
 * Features reports support and it is a TransactionTooLargeException.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.google.android.gms.common.api.Status;

public abstract class RemoteCallCallback {
    public final int code;

    public RemoteCallCallback(int code) {
        this.code = code;
    }

    public abstract void dispatchCallback(PendingCall.CallbackHolder<?> holder) throws DeadObjectException;

    public abstract void setFailure(Status status);

    public static Status toFailureStatus(RemoteException e) {
        StringBuilder stringBuilder = new StringBuilder();
        if(Features.isTransactionTooLargeSupported()
                && e instanceof TransactionTooLargeException) {
            stringBuilder.append("TransactionTooLargeException: ");
        }

        stringBuilder.append(e.getLocalizedMessage());
        return new Status(8, stringBuilder.toString());
    }

    public abstract void setException(RuntimeException exception);

    public abstract void notifyListener(ConnectionListener listener, boolean flag);

    public static Status toStatus(RemoteException e) {
        return toFailureStatus(e);
    }
}
