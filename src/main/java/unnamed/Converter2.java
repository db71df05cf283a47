/*
 * Single-method function that turns a value of type T into a value of type U.
 */
package unnamed;

public interface Converter2<T, U> {
  U apply(final T t);
}
