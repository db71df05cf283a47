package unnamed;

/**
 * Asks the Wi-Fi module for its board info; the reply (CMD "DEV") carries FW, MAC, IP, NOTIFY,
 * LOG and CONNECTION.
 */
public class GetInfoCommand extends JsonRequest {

    public GetInfoCommand() {
        setType("DEV");
        setMethod("GET");
    }
}
