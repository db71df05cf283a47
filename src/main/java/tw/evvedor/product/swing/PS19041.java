/*
 * Uses all of P172's parameters and behaviour without any change.
 */
package tw.evvedor.product.swing;

public class PS19041 extends P172{
}
