/*
 * Declares a model identical to PS17066, adding no members or overrides.
 */
package tw.evvedor.product.sliding;

public class PS20004 extends PS17066 {
}
