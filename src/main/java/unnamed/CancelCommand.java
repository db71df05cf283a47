package unnamed;

/**
 * Drops the module firmware the Wi-Fi module was told to fetch (the user declined the upgrade).
 */
public class CancelCommand extends JsonRequest {

    public CancelCommand() {
        setType("CANCEL");
        setMethod("POST");
    }
}
