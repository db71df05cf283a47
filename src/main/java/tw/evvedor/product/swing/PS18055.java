/*
 * Behaves like PS17062 except that the UART version is set to 1.
 */
package tw.evvedor.product.swing;

public class PS18055 extends PS17062{
	public PS18055(){
		mUartVersion = 1;
	}
}
