package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connection for a URL.
 */
public interface ConnectionOpener {
    HttpURLConnection openConnection(URL url) throws IOException;
}
