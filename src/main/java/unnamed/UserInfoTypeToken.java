package unnamed;

import com.google.gson.reflect.TypeToken;

/**
 * The type AppPreferences stores its "user_info" as.
 */
public final class UserInfoTypeToken extends TypeToken<AccountToken> {
    public UserInfoTypeToken(AppPreferences preferences) {
    }
}
