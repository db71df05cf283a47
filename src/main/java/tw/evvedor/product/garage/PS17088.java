/*
 * Adds no members, so it keeps all fields and methods of P710U unchanged.
 */
package tw.evvedor.product.garage;

public class PS17088 extends P710U
{
}
