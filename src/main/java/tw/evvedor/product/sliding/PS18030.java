/*
 * Provides a model identical to P520U, adding no settings of its own.
 */
package tw.evvedor.product.sliding;

public class PS18030 extends P520U {
    public PS18030() {
        super();
    }
}
