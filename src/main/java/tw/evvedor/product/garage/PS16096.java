/*
 * Adds no members, so every field and method of P710U is kept unchanged.
 */
package tw.evvedor.product.garage;

public class PS16096 extends P710U
{
}
