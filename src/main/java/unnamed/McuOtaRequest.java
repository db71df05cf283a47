/*
 * A JSON request preset to the type MCU-OTA and sent with the POST method.
 */
package unnamed;

public class McuOtaRequest extends JsonRequest {

    public McuOtaRequest() {
        setType("MCU-OTA");
        setMethod("POST");
    }
}
