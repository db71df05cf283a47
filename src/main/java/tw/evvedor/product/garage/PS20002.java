package tw.evvedor.product.garage;

import unnamed.TextCredentialSource;
import unnamed.CredentialSource;

/**
 * Both light calls send the same "LIGHT TOGGLE" text.
 */
public class PS20002 extends PS18061 {
    @Override
    public CredentialSource lightOff() {
        return new TextCredentialSource("LIGHT TOGGLE");
    }

    /**
     * Identical to lightOff; the device gets no separate on command.
     */
    @Override
    public CredentialSource lightOn() {
        return new TextCredentialSource("LIGHT TOGGLE");
    }
}
