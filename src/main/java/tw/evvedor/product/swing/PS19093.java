/*
 * Model variant that reuses PS19092 unchanged, adding no members.
 */
package tw.evvedor.product.swing;

public class PS19093 extends PS19092 {


}
