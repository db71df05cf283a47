/*
 * Reuses P170 unchanged, including its packed-field encoding and decoding.
 */
package tw.evvedor.product.swing;

public class PS17092 extends P170 {
}
