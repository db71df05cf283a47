/*
 * Drives a sign-in client for one ClientSettings and reports the outcome to SignInCallbacks.
 * connect replaces any earlier client with a new one built on the handler's looper. It then posts
 * a ConnectTask when no scopes are set, or otherwise starts the client's connection. Responses
 * reaching onSignInComplete are posted to the handler as a SignInResponseTask.
 * handleSignInResponse turns each response into onSuccess or onFailure and disconnects the client.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.signin.internal.zaj;

import java.util.Set;

public final class SignInCoordinator extends SignInClientBase
        implements ApiClient.ConnectionCallbacks, ApiClient.ConnectionFailedListener {
    /**
     * The default builder used by the three-argument constructor. It is static and not final, so a
     * new value affects only coordinators created after the change.
     */
    public static Api.ClientBuilder<? extends SignInClient, SignInOptions> clientBuilder =
            SignInConstants.DEFAULT_BUILDER;
    public final Context context;
    public final Handler handler;
    public final Api.ClientBuilder<? extends SignInClient, SignInOptions> builder;
    public Set<Scope> scopes;
    public ClientSettings clientSettings;
    public SignInClient client;
    public SignInCallbacks callbacks;

    public SignInCoordinator(Context context, Handler handler, ClientSettings clientSettings) {
        this(context, handler, clientSettings, SignInCoordinator.clientBuilder);
    }

    public SignInCoordinator(Context context, Handler handler, ClientSettings clientSettings,
                             Api.ClientBuilder<? extends SignInClient, SignInOptions> clientBuilder) {
        this.context = context;
        this.handler = handler;
        Preconditions.checkNotNull(clientSettings,
                "ClientSettings must not be null");
        this.clientSettings = clientSettings;
        // scopes is taken from the settings once, here, and connect checks it to choose its path.
        this.scopes = clientSettings.getScopes();
        this.builder = clientBuilder;
    }

    @Override
    public final void onSignInComplete(final zaj signInResponse) {
        handler.post(new SignInResponseTask(this, signInResponse));
    }

    public final void connect(SignInCallbacks callbacks) {
        // Disconnecting an earlier client first keeps one live client per coordinator.
        if (client != null) {
            client.disconnect();
        }

        // The session id is this object's identity hash, tying the settings to this coordinator
        // instance.
        clientSettings.setSessionId(System.identityHashCode(this));
        client = builder.build(context, handler.getLooper(), clientSettings,
                clientSettings.getSignInOptions(), this, this);
        // callbacks is set before either path starts, because onConnectionFailed and
        // handleSignInResponse report through it.
        this.callbacks = callbacks;

        // With null or empty scopes, a ConnectTask is posted to the handler instead of calling
        // client.connect().
        if (scopes == null || scopes.isEmpty()) {
            handler.post(new ConnectTask(this));
        } else {
            client.connect();
        }
    }

    public final void disconnect() {
        if (client != null) {
            client.disconnect();
        }
    }

    @Override
    public final void onConnected(Bundle connectionHint) {
        // The client's sign-in callbacks are set only once its connection is up.
        client.setSignInCallbacks(this);
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        // A suspended connection is not retried; the client is simply disconnected.
        client.disconnect();
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        callbacks.onFailure(result);
    }

    public final void handleSignInResponse(zaj result) {
        // The outer ConnectionResult is checked with f(). Only when it holds is the
        // ResolveAccountResponse from c() examined, and its own ConnectionResult must also pass
        // f() before onSuccess is called.
        ConnectionResult songResult = result.b();
        if (songResult.f()) {
            ResolveAccountResponse response = result.c();
            ConnectionResult connectionFailedResult = response.c();
            if (!connectionFailedResult.f()) {
                String logMessage = String.valueOf(connectionFailedResult);
                // Capacity is the 48-character prefix plus the message, for example 48 + 20 = 68
                // for a 20-character result, so the builder need not grow.
                StringBuilder sb = new StringBuilder(48 + logMessage.length());
                sb.append("Sign-in succeeded with resolve account failure: ");
                sb.append(logMessage);
                // Passing a new Exception makes Log.wtf record a stack trace before the failure is
                // reported and the client disconnected.
                Log.wtf("SignInCoordinator", sb.toString(), new Exception());
                callbacks.onFailure(connectionFailedResult);
                client.disconnect();
                // The early return skips the final disconnect, which already ran on the line
                // above.
                return;
            }
            callbacks.onSuccess(response.b(), scopes);
        } else {
            callbacks.onFailure(songResult);
        }
        // Both the success path and the outer failure path end with the client disconnected.
        client.disconnect();
    }

    public static SignInCallbacks getCallbacks(SignInCoordinator coordinator) {
        return coordinator.callbacks;
    }

    public static void dispatchSignInResponse(SignInCoordinator coordinator, zaj response) {
        coordinator.handleSignInResponse(response);
    }
}
