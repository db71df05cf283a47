package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The newest firmware the server offers for a module, a camera or a product's MCU.
 */
public class FirmwareInfo extends BaseResponse {
    @SerializedName("version")
    public String version;

    @SerializedName("url")
    public String downloadUrl;

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * The version as major + minor / 10, the way the gate firmware versions are compared: "2.5"
     * gives 2.5. Parts that are not numbers count as 0.
     */
    public double getVersionValue() {
        if (version == null) {
            return 0.0D;
        }
        String[] parts = version.split("\\.");
        return toNumber(parts[0]) + (parts.length > 1 ? 0.1D * toNumber(parts[1]) : 0.0D);
    }

    public static int toNumber(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
