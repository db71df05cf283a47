/*
 * Adds no members, so all of its behaviour comes from PS17088.
 */
package tw.evvedor.product.garage;

public class PS19037 extends PS17088
{
}
