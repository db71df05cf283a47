package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the device's 6-character PIN, which is also the key every later message is masked with.
 */
public class SetDeviceNameCommand extends JsonRequest {

    public SetDeviceNameCommand(String pin) {
        setType("PIN");
        setMethod("POST");
        try {
            setBody(new JSONObject().put("PIN", pin));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
