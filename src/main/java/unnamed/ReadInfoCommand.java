/*
 * Builds a UART POST request whose JSON body holds one PKCMD line: the command, a ";src=P" tag
 * carrying a user id or placeholder, and a trailing CRLF. getPayload reads that line back, or
 * returns "" when there is no body.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadInfoCommand extends JsonRequest {
    public ReadInfoCommand(AppPreferences manager, String executeCmd) {
        super();
        // With a null manager the request gets no type, method or body.
        if (manager == null) return;

        setType("UART");
        setMethod("POST");

        AccountToken token = manager.getUserInfo();

        String dataTxt;
        if(manager.isGdprShowName()) {
            // The user id is printed as seven uppercase hex digits: id 255 gives "00000FF", so the
            // line becomes "cmd;src=P00000FF". A null token gives "Unknown".
            dataTxt = token != null ? String.format("%07X", token.getUserId()) : "Unknown";

            // Over-long commands are only logged; they are still sent whole.
            if(executeCmd.length() > 490) {
                Logger2.warn("The length of cmd is too large, please make sure wifi tutk controller command length limitation. length = " + executeCmd.length());
            }
            dataTxt = executeCmd + ";src=P" + dataTxt;
        } else {
            dataTxt = executeCmd + ";src=P9999999";
        }

        try {
            JSONObject json = new JSONObject();
            json.put("PKCMD", dataTxt + "\r\n");
            setBody(json);
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @Override
    public String getPayload() {
        JSONObject body = this.body;
        if(body != null) {
            try { return body.getString("PKCMD"); }
            catch (JSONException e) { e.printStackTrace(); }
        }
        return "";
    }
}
