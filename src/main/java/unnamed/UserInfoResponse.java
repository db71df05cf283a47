/*
 * Gson fills these fields from the reply's id, email and name keys. A key missing from the reply
 * leaves its field null, including the boxed userId.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in account as the server knows it.
 */
public class UserInfoResponse {
    @SerializedName("id")
    public Integer userId;

    @SerializedName("email")
    public String email;

    @SerializedName("name")
    public String name;

    public Integer getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }
}
