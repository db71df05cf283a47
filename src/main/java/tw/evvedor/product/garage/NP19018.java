/*
 * Inherits every P801U behaviour unchanged, adding no fields or overrides.
 */
package tw.evvedor.product.garage;

public class NP19018 extends P801U {
}
