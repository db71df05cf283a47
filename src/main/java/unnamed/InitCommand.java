package unnamed;

/**
 * Starts the Wi-Fi module's own upgrade from the firmware URL set before (JsonUrlPostRequest);
 * RESULT "0" means the module took it and restarts.
 */
public class InitCommand extends JsonRequest {

    public InitCommand() {
        setType("OTA");
        setMethod("POST");
    }
}
