/*
 * Provides a model identical to P600H, adding no settings of its own.
 */
package tw.evvedor.product.sliding;

public class PS18052 extends P600H {
    public PS18052() {
        super();
    }
}
