package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of a firmware job. Type 1: Wi-Fi module OTA; type 2: camera upgrade start; type 3:
 * gate MCU upgrade. Built from a module reply ({"RESULT":"0",...}) or from a code: a camera's 200
 * and a plain 0 count as success, a negative code is the app's own failure (-1001 not online, -1002
 * precondition, -1003 URL, -11 no URL or reply).
 */
public class IoCtrlEvent {
    public final String uid;
    public final int type;
    public final int result;
    public final String message;

    public IoCtrlEvent(String uid, int type, String reply) {
        this.uid = uid;
        this.type = type;
        this.message = reply;
        int code = -1;
        try {
            code = Integer.parseInt(new JSONObject(reply).getString("RESULT"));
        } catch (JSONException | NumberFormatException | NullPointerException e) {
            Logger2.warn(uid + " firmware reply without a result: " + reply);
        }
        this.result = code;
    }

    public IoCtrlEvent(String uid, int type, boolean ok, int code) {
        this.uid = uid;
        this.type = type;
        this.message = String.valueOf(code);
        this.result = ok && code == 200 ? 0 : code;
    }

    public String getDeviceId() {
        return uid;
    }

    public int getType() {
        return type;
    }

    /**
     * 0 on success, else the failure code.
     */
    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
