/*
 * Uses all of A300's parameters and behaviour without any change.
 */
package tw.evvedor.product.swing;

public class PS18090 extends A300{
}
