/*
 * Builds the JSON bodies of the account calls with one static factory per call, each returning a
 * new instance.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The body of the account calls. Each factory fills only the keys its call sends; Gson leaves the
 * null ones out.
 */
public class AccountRequest {
    @SerializedName("grant_type")
    public String grantType;

    @SerializedName("app_id")
    public String appId;

    @SerializedName("email")
    public String email;

    @SerializedName("password")
    public String password;

    @SerializedName("name")
    public String name;

    @SerializedName("refresh_token")
    public String refreshToken;

    public static AccountRequest signUp(String appId, String email, String password, String name) {
        AccountRequest request = new AccountRequest();
        request.appId = appId;
        request.email = email;
        request.password = password;
        request.name = name;
        return request;
    }

    public static AccountRequest login(String appId, String email, String password) {
        AccountRequest request = new AccountRequest();
        // The grant_type marks this as a password grant; sign-up carries the same email and
        // password but no grant_type, plus a name.
        request.grantType = "password";
        request.appId = appId;
        request.email = email;
        request.password = password;
        return request;
    }

    public static AccountRequest refresh(String appId, String refreshToken) {
        AccountRequest request = new AccountRequest();
        // A refresh sends no email or password, only the app id and the token under refresh_token.
        request.grantType = "refresh_token";
        request.appId = appId;
        request.refreshToken = refreshToken;
        return request;
    }

    /**
     * Carries only the app id and email, the keys that every other factory except refresh also
     * sets.
     */
    public static AccountRequest email(String appId, String email) {
        AccountRequest request = new AccountRequest();
        request.appId = appId;
        request.email = email;
        return request;
    }
}
