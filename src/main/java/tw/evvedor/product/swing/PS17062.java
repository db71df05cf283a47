/*
 * Reuses P190U unchanged: the same tables, alternate lists and learn dialog.
 */
package tw.evvedor.product.swing;

public class PS17062 extends P190U {
}
