/*
 * Base Binder that registers itself as the local interface under a descriptor and routes incoming
 * transactions to handleTransaction. User codes are checked against the descriptor first. System
 * codes are offered to Binder and reach handleTransaction only if Binder does not handle them.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {

    public InterfaceStub(String descriptor) {
        super();
        attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel data, final Parcel reply, int flags)
            throws RemoteException {
        // Codes up to 0xffffff are user transactions; higher ones go to Binder first.
        if (code <= 0xffffff) {
            // enforceInterface reads the interface token written by the caller and fails on a
            // mismatch, so subclasses begin reading their own arguments after that token.
            data.enforceInterface(getInterfaceDescriptor());
        } else {
            if (super.onTransact(code, data, reply, flags))
                return true;
        }
        return handleTransaction(code, data, reply, flags);
    }

    /**
     * Overridden in derived classes to handle transactions.
     */
    public boolean handleTransaction(int code, Parcel data, final Parcel reply, int flags)
            throws RemoteException {
        throw null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
