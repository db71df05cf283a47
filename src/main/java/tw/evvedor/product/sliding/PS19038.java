/*
 * Provides a model identical to PS17089, adding no settings of its own.
 */
package tw.evvedor.product.sliding;

public class PS19038 extends PS17089 {
    public PS19038() {
        super();
    }
}
