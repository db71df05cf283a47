/*
 * Passes each server Uri it receives on to LoginActivity.startLogin, together with the activity it
 * was built with.
 */
package unnamed;

import android.net.Uri;

import java.util.function.Consumer;

import tw.evvedor.LoginActivity;

/**
 * Logs in at the server ServerLocator found.
 */
public class ServerFoundCallback implements Consumer<Uri> {
    public final LoginActivity activity;

    public ServerFoundCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Uri uri) {
        LoginActivity.startLogin(this.activity, uri);
    }
}
