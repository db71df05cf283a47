package unnamed;

import android.os.RemoteException;
import android.support.v4.media.session.IMediaControllerCallback;

/**
 * The binder side of a compat media controller callback, also told when navigation is locked.
 */
public interface ControllerCallbackBinder extends IMediaControllerCallback {
    void onNavLockedChanged(boolean navLocked) throws RemoteException;

    /** The stub a controller callback binder extends. */
    abstract class ControllerCallbackStub extends IMediaControllerCallback.Stub implements ControllerCallbackBinder {
        /** The old shuffle call; shuffle comes through onShuffleModeChanged(int). */
        @Override
        public void onShuffleModeChangedRemoved(boolean enabled) throws RemoteException {
        }
    }
}
