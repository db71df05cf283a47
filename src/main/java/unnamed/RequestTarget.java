package unnamed;

/**
 * The URL a request goes to.
 */
public class RequestTarget {
    public final String url;

    public RequestTarget(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
