/*
 * Provides a model identical to PS17066, adding no settings of its own.
 */
package tw.evvedor.product.sliding;

public class PS19027 extends PS17066 {
    public PS19027() {
        super();
    }
}
