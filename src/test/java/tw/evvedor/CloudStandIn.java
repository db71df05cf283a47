package tw.evvedor;

import com.google.gson.JsonObject;

import java.io.IOException;

import standin.cloud.CloudServer;
import unnamed.AppSettings;
import unnamed.ConfigEntry;
import unnamed.ServerLocator;

/**
 * The cloud stand-in of the screens' tests: one server for the whole run, since the app builds
 * its cloud client once per process and Robolectric keeps the app's statics from one test class
 * to the next.
 */
final class CloudStandIn {
    static CloudServer server;

    /** Starts the server on first use and points the app at it. */
    static synchronized CloudServer get() throws IOException {
        if (server == null) {
            server = new CloudServer(0);
            server.start();
        }
        if (!server.getUrl().equals(System.getProperty(ServerLocator.URL_PROPERTY))) {
            System.setProperty(ServerLocator.URL_PROPERTY, server.getUrl());
            PKApplication.apiClient = null;
        }
        return server;
    }

    /** Logs the account in at this stand-in and stores its session as a login does. */
    static void storeSession(CloudServer server, int account, String email, String password, String name) {
        JsonObject body = new JsonObject();
        body.addProperty("grant_type", "password");
        body.addProperty("email", email);
        body.addProperty("password", password);
        JsonObject tokens = (JsonObject) server.token(body).body;
        AppSettings.save(new ConfigEntry(tokens.get("access_token").getAsString(),
                tokens.get("refresh_token").getAsString(), account, email, name));
        PKApplication.setLoggedIn(true);
    }
}
