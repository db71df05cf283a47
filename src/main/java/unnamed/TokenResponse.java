package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Tokens handed out by a login or a refresh; the same keys as AccountToken stores them under.
 */
public class TokenResponse {
    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
