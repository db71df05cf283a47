package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves the Wi-Fi module to another access point; it restarts on the new network.
 */
public class WifiConfigCommand extends JsonRequest {

    public WifiConfigCommand(String ssid, String auth, String password) {
        setType("WIFI");
        setMethod("POST");
        try {
            setBody(new JSONObject().put("SSID", ssid).put("AUTH", auth).put("PASSWORD", password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
