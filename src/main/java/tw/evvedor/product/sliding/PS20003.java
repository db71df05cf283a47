/*
 * Declares a model identical to PS18100, inheriting all its behaviour and state.
 */
package tw.evvedor.product.sliding;

public class PS20003 extends PS18100 {
}
