/*
 * Declares a model identical to PS17066, with no members of its own.
 */
package tw.evvedor.product.sliding;

public class P520U extends PS17066 {
}
