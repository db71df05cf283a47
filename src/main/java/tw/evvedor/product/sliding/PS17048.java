/*
 * Declares a model identical to A510, with no members of its own.
 */
package tw.evvedor.product.sliding;

public class PS17048 extends A510 {
}
