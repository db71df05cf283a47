package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON body of a 4xx answer. Codes seen by the app: -1000 login problem, -1101 user not
 * found, -1102 device belongs to another account.
 */
public class ErrorBody {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
