package unnamed;

/**
 * Asks the Wi-Fi module for the gate's status bytes without a UART round trip.
 */
public class GetStatusCommand extends JsonRequest {

    public GetStatusCommand() {
        setType("STATUS");
        setMethod("GET");
    }
}
