/*
 * Declares a model identical to P500BH, with no members of its own.
 */
package tw.evvedor.product.sliding;

public class PS17066 extends P500BH {
}
