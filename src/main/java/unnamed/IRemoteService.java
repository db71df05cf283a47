/*
 * Binder interface for a remote service. Its query and update calls take a name plus an int or
 * boolean, and it also reports a version. Each call can throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteService extends IInterface {
  nG queryItem(nG ipc, String name, int id) throws RemoteException;

  int queryFlag(nG ipc, String name, boolean id) throws RemoteException;

  nG updateItem(nG ipc, String name, int id) throws RemoteException;

  int updateFlag(nG ipc, String name, boolean id) throws RemoteException;

  int getVersion() throws RemoteException;
}
