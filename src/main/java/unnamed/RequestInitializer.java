package unnamed;

import java.io.IOException;

/**
 * Sets up each request a RequestFactory makes.
 */
public interface RequestInitializer {
    void intercept(RequestBuilder request) throws IOException;
}
