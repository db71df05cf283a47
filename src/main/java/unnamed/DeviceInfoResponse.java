package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * What the server knows of one device UID; a UID it does not know is answered with 404. The
 * product type (the model code) and the warranty code are the maker's record of the device.
 */
public class DeviceInfoResponse extends BaseResponse {
    @SerializedName("uid")
    public String uid;

    @SerializedName("registered")
    public boolean registered;

    @SerializedName("model")
    public String model;

    @SerializedName("product_type")
    public Integer productType;

    @SerializedName("warranty_code")
    public String warrantyCode;
}
