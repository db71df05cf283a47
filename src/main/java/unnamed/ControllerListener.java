package unnamed;

/**
 * Told when a ViewController is ready or was cancelled.
 */
public interface ControllerListener {
    void onReady(ViewController controller);

    void onCancelled(ViewController controller);
}
