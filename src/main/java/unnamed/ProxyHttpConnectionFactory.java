/*
 * Opens HTTP connections for a URL, through the stored proxy if there is one and with default
 * proxy selection otherwise. The no-argument constructor leaves the proxy null. The result is cast
 * to HttpURLConnection, so a non-HTTP URL fails with ClassCastException.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public final class ProxyHttpConnectionFactory implements ConnectionOpener {
  public final Proxy proxy;

  public ProxyHttpConnectionFactory() {
    this((Proxy)null);
  }

  @Override
  public final HttpURLConnection openConnection(URL url) throws IOException {
    Proxy proxy = this.proxy;
    return (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
  }

  public ProxyHttpConnectionFactory(Proxy proxy) {
    this.proxy = proxy;
  }
}
