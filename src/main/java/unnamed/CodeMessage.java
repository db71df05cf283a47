/*
 * Pairs a numeric code with a message text; both are set by the constructor and stay writable
 * through the public fields.
 */
package unnamed;

public class CodeMessage {
    public int code;
    public String message;

    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
