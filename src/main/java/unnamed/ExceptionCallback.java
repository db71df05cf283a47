/*
 * Single-method callback receiving an Exception; TransportRuntime.send passes one to its
 * scheduler.
 */
package unnamed;

public interface ExceptionCallback {
    void onError(Exception e);
}
