/*
 * Declares a model identical to P550SA, with no members of its own.
 */
package tw.evvedor.product.sliding;

public class PS17004 extends P550SA {
}
