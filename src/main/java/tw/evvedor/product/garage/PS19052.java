/*
 * Adds no members, so every field and method comes unchanged from P720U.
 */
package tw.evvedor.product.garage;

public class PS19052 extends P720U
{
}
