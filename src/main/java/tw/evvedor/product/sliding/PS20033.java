/*
 * Reuses PS18040 unchanged, except that its constructor sets mUartVersion to 1.
 */
package tw.evvedor.product.sliding;

public class PS20033 extends PS18040 {
    public PS20033() {
        mUartVersion = 1;
    }
}
