package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A raw UART frame. Each byte goes into "PKCMD" as one character (0x00-0xFF), which the module
 * writes to the UART as that byte. No source tag is added.
 */
public class BytesCommand extends ReadInfoCommand {

    /**
     * lineEnd appends "\r\n" after the frame, as text commands have; binary frames pass false.
     */
    public BytesCommand(byte[] data, boolean lineEnd) {
        super(null, null);

        setType("UART");
        setMethod("POST");

        try {
            JSONObject json = new JSONObject();
            json.put("PKCMD", new String(data, StandardCharsets.ISO_8859_1) + (lineEnd ? "\r\n" : ""));
            setBody(json);
        } catch (JSONException e) { e.printStackTrace(); }
    }
}
