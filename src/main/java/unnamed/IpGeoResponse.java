package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The location of the phone's public address as IpGeoClient's service reports it.
 */
public class IpGeoResponse {
    @SerializedName("status")
    public String status;

    @SerializedName("countryCode")
    public String countryCode;

    @SerializedName("timezone")
    public String timezone;

    @SerializedName("query")
    public String query;
}
