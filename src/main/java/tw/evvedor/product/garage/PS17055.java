/*
 * Adds no members, so it behaves exactly as PS16096 and therefore as P710U.
 */
package tw.evvedor.product.garage;

public class PS17055 extends PS16096
{
}
