/*
 * Provides a model identical to A520U, adding no settings of its own.
 */
package tw.evvedor.product.sliding;

public class PS18085 extends A520U {
    public PS18085() {
        super();
    }
}
