package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the Wi-Fi module where the gate board's firmware is (before McuOtaRequest).
 */
public class McuFwUrlRequest extends JsonRequest {

    public McuFwUrlRequest(String url) {
        setType("MCU-URL");
        setMethod("POST");
        try {
            setBody(new JSONObject().put("URL", url));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
