package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the device's Wi-Fi module, sent as one JSON object:
 * {"CMD":type,"METHOD":method,"DATA":body}. SendLoop reads "CMD" before it writes the request, and
 * the module answers with the same "CMD" and a "DATA" of its own.
 */
public class JsonRequest {
    public String type;
    public String method;
    public JSONObject body;

    /**
     * The request's kind, sent as "CMD": "UART" for a gate command, "URL", "MCU-OTA", ...
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    /**
     * The body as text, or "" without one. A UART request returns its command line instead.
     */
    public String getPayload() {
        return body != null ? body.toString() : "";
    }

    /**
     * What the device acts on: the command line of a UART request (e.g. "FULL OPEN;src=P..."),
     * otherwise the request's kind.
     */
    public String getCommand() {
        return "UART".equals(type) ? getPayload() : type;
    }

    /**
     * The JSON text that goes over the connection. Unset parts are left out.
     */
    public String build() {
        JSONObject json = new JSONObject();
        try {
            json.put("CMD", type);
            json.put("METHOD", method);
            json.put("DATA", body);
        } catch (JSONException e) { e.printStackTrace(); }
        return json.toString();
    }
}
