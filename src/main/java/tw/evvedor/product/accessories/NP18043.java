/*
 * A concrete Chowhub model with its own six-entry parameter table, DC and AC default parameter
 * strings, and open, close and stop commands that choose between relay and UART strings exactly as
 * Chowhub does.
 */
package tw.evvedor.product.accessories;

import tw.evvedor.product.PkParameter;

import unnamed.JsonRequest;

public class NP18043 extends Chowhub {

    public NP18043() {
        mUartVersion = 1;

        PkParameter[] parameters = {
                new PkParameter(2131820849, 2130903077, 0, 6, 0, 0, 0),
                new PkParameter(2131820850, 2130903077, 0, 6, 0, 0, 0),
                new PkParameter(2131820851, 2130903077, 0, 6, 0, 0, 0),
                new PkParameter(2131820852, 2130903079, 0, 6, 0, 0, 0),
                new PkParameter(2131820853, 2130903079, 0, 6, 0, 0, 0),
                new PkParameter(2131820854, 2130903079, 0, 6, 0, 0, 0),
        };

        // mParameters receives the six entries here together with mSystemConfig through concatAll;
        // getFunctionIcon indexes this array.
        mParameters = concatAll(parameters, mSystemConfig);
    }

    @Override
    public String getDCMotorDefaultParameters() {
        return "1,1,1,1,1,1";
    }

    @Override
    public String getACMotorDefaultParameters() {
        // Differs from the DC string only in its second value.
        return "1,2,1,1,1,1";
    }

    @Override
    public JsonRequest openCmd() {
        // The relay flag chooses the same strings as in Chowhub: RELAY1, RELAY3 and RELAY2 for
        // open, close and stop.
        if (mIsRelayMode) {
            return buildCommand("RELAY1");
        }
        return buildCommand("FULL OPEN");
    }

    @Override
    public JsonRequest closeCmd() {
        if (mIsRelayMode) {
            return buildCommand("RELAY3");
        }
        return buildCommand("FULL CLOSE");
    }

    @Override
    public JsonRequest stopCmd() {
        if (mIsRelayMode) {
            return buildCommand("RELAY2");
        }
        return buildCommand("STOP");
    }

}
