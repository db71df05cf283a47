/*
 * Declares the binder interface of a remote module loader: each call takes a wrapped context, a
 * module name, a version and a wrapped dynamite object, and returns the module wrapped.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;
import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * The remote loader of dynamite modules.
 */
public interface DynamiteLoader extends IInterface {
    IObjectWrapper createModule(IObjectWrapper context, String moduleName, int version, IObjectWrapper dynamite) throws RemoteException;

    IObjectWrapper createModuleWithFallback(IObjectWrapper context, String moduleName, int version, IObjectWrapper dynamite) throws RemoteException;
}
