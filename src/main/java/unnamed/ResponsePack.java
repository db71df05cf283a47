package unnamed;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The camera's Wi-Fi join result (ReadRetryUuids.CHARACTERISTIC): the value {"R":result}
 * (1 joined, 2 still joining, any other failed), masked by XOR with the session key the unlock
 * gave the camera (byte i with key[i % key length]). A pack unmasked with another key is not valid.
 */
public final class ResponsePack {
    public final String value;
    public final boolean valid;

    public ResponsePack(String value, boolean valid) {
        this.value = value;
        this.valid = valid;
    }

    /**
     * Null without a payload or a key.
     */
    public static ResponsePack parse(byte[] payload, byte[] key) {
        if (payload == null || key == null || key.length == 0) {
            return null;
        }
        byte[] plain = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            plain[i] = (byte) (payload[i] ^ key[i % key.length]);
        }
        String value = new String(plain, StandardCharsets.UTF_8);
        try {
            new JSONObject(value);
            return new ResponsePack(value, true);
        } catch (JSONException e) {
            return new ResponsePack(value, false);
        }
    }

    public boolean isValid() {
        return valid;
    }

    public Integer getResult() {
        return valid ? BleCharacteristic.parseField(value, "R") : null;
    }

    /**
     * The result as yes (joined) or no; null without a result.
     */
    public Boolean getFeedback() {
        Integer result = getResult();
        return result == null ? null : result == 1;
    }
}
