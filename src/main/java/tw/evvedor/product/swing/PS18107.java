/*
 * Inherits PS17062 unchanged, with no product-specific parameters or behaviour.
 */
package tw.evvedor.product.swing;

public class PS18107 extends PS17062{
}
