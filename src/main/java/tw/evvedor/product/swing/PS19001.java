/*
 * Inherits PS17062 unchanged, with no product-specific parameters or behaviour.
 */
package tw.evvedor.product.swing;

public class PS19001 extends PS17062{
}
