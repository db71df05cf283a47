package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The accounts of one device: its owner, the guests it is shared to and the users that joined it
 * with its PIN.
 */
public class AccountSharing {
    @SerializedName("admin")
    public SharedAccount admin;

    @SerializedName("share")
    public ArrayList<SharedAccount> share = new ArrayList<>();

    @SerializedName("users")
    public ArrayList<SharedAccount> users = new ArrayList<>();

    public SharedAccount getAdmin() {
        return admin;
    }

    public ArrayList<SharedAccount> getShare() {
        return share;
    }

    public ArrayList<SharedAccount> getUsers() {
        return users;
    }

    public static class SharedAccount {
        @SerializedName("user_id")
        public Integer userId;

        @SerializedName("account_name")
        public String accountName;
    }
}
