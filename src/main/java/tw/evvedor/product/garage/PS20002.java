/*
 * Keeps PS18061 behaviour, but lightOn and lightOff both build the same LIGHT TOGGLE command.
 */
package tw.evvedor.product.garage;

import unnamed.JsonRequest;

public class PS20002 extends PS18061 {
    @Override
    public JsonRequest lightOff() {
        return buildCommand("LIGHT TOGGLE");
    }

    @Override
    public JsonRequest lightOn() {
        return buildCommand("LIGHT TOGGLE");
    }
}
