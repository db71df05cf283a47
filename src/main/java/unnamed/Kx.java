/*
 * Single-method interface that builds a Jx<T, Y> from the given Nx.
 */
package unnamed;

public interface Kx<T, Y> {
   Jx<T, Y> a(Nx factory);
}
