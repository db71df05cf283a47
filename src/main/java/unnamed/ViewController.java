package unnamed;

/**
 * Controls a view: start() and stop() its tasks, onDestroy() when it goes away.
 */
public interface ViewController {

    void start();

    void stop();

    void onDestroy();
}
