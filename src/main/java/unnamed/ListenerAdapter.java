/*
 * Controller listener that starts a controller once it is ready and ignores cancellation.
 */
package unnamed;

public class ListenerAdapter implements ControllerListener {

  @Override public void onReady(ViewController drawable) {
    drawable.start();
  }

  @Override public void onCancelled(ViewController drawable) {
    // Do nothing.
  }
}
