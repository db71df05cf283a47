/*
 * Takes on P100's behaviour unchanged and adds no members of its own.
 */
package tw.evvedor.product.swing;

public class PS17080 extends P100 {

}
