package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The answer to a share request: the URL the guest opens, and the reason for each device that
 * could not be shared (empty when all were).
 */
public class ShareData {
    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("results")
    public HashMap<String, String> shareResults = new HashMap<>();

    public String getShareUrl() {
        return shareUrl;
    }

    public HashMap<String, String> getShareResults() {
        return shareResults;
    }
}
