/*
 * Single-method callback through which an operation hands back its typed result.
 */
package unnamed;

public interface Callback2<T> {
    void onResult(T result);
}
