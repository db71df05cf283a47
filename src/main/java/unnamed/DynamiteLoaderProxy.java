/*
 * Client-side Binder proxy for the IDynamiteLoaderV2 interface. Each method writes a context
 * wrapper, a string, an int and a second wrapper into a parcel in that fixed order. It then
 * transacts with a fixed code and turns the returned binder into an IObjectWrapper. The write
 * order must match what the remote side reads.
 */
package unnamed;

import com.google.android.gms.dynamic.IObjectWrapper;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class DynamiteLoaderProxy extends RemoteBinderProxy implements DynamiteLoader {
    public DynamiteLoaderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    @Override
    public final IObjectWrapper createModule(IObjectWrapper context, String str, int i, IObjectWrapper dynamite) throws RemoteException {
        Parcel request = obtainParcel();
        ParcelUtil.writeObject(request, context);
        request.writeString(str);
        request.writeInt(i);
        ParcelUtil.writeObject(request, dynamite);
        // Code 2 is the transaction this proxy uses for createModule; the fallback variant below
        // is identical except that it uses code 3.
        Parcel reply = transact(2, request);
        // asInterface gives null when the reply carries a null binder, so the result may be null.
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final IObjectWrapper createModuleWithFallback(IObjectWrapper context, String str, int i, IObjectWrapper dynamite) throws RemoteException {
        Parcel request = obtainParcel();
        ParcelUtil.writeObject(request, context);
        request.writeString(str);
        request.writeInt(i);
        ParcelUtil.writeObject(request, dynamite);
        Parcel reply = transact(3, request);
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
