/*
 * Holds one account's login tokens and profile fields, with Gson mapping the JSON keys
 * access_token, refresh_token, id, email and account onto them, while flags has no annotation and
 * so maps under its field name. The status bits in flags are read through isVerified, isPremium
 * and isLocked, each testing a single mask.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class AccountToken {
    /**
     * Each mask is one bit, so flags may combine them: a value of 3 (1 | 2) is verified and
     * premium but not locked.
     */
    public static final int FLAG_VERIFIED = 0x1;
    public static final int FLAG_PREMIUM = 0x2;
    public static final int FLAG_LOCKED = 0x4;

    @SerializedName("access_token")
    public String accessToken = null;

    @SerializedName("refresh_token")
    public String refreshToken = null;

    @SerializedName("id")
    public Integer userId = null;

    @SerializedName("email")
    public String email = null;

    @SerializedName("account")
    public String account = null;

    /**
     * Bitmask of the FLAG_ constants; 0 means none of the three status bits is set.
     */
    public int flags = 0;



    public AccountToken(String accessToken, String refreshToken, Integer userId,
                               String email, String account, int flags) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.userId = userId;
        this.email = email;
        this.account = account;
        this.flags = flags;
    }

    /**
     * Both tokens are replaced together; a null argument clears that token rather than keeping the
     * old value.
     */
    public void setTokens(final String accessToken, final String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public String getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isVerified() {
        return (this.flags & FLAG_VERIFIED) != 0;
    }

    public boolean isLocked() {
        return (this.flags & FLAG_LOCKED) != 0;
    }

    public boolean isPremium() {
        return (this.flags & FLAG_PREMIUM) != 0;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * The account's access level, kept in its flags: 0 for the factory account, which may do
     * everything.
     */
    public Integer getLevel() {
        // Returns the whole flags bitmask, not a separate field, so a verified premium account
        // (flags 3) reports 3 here.
        return flags;
    }
}
