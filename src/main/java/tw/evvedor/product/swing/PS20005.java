/*
 * Model variant that inherits everything from PS19062 without changes.
 */
package tw.evvedor.product.swing;

public class PS20005 extends PS19062{

}
