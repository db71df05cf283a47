package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Adds a device to the account, or joins one that another account owns when the secret (its
 * PIN) matches. The server answers with the account's UsageQuota for the device.
 */
public class RegisterRequest {
    @SerializedName("uuid")
    public String uuid;

    @SerializedName("secret_key")
    public String secretKey;

    @SerializedName("uuid_type")
    public String uuidType;

    @SerializedName("model")
    public String model;

    @SerializedName("product_type")
    public Integer productType;

    @SerializedName("name")
    public String name;

    public RegisterRequest(String uuid, String secretKey) {
        this.uuid = uuid;
        this.secretKey = secretKey;
    }

    /**
     * The model is the product's name and the product type the model code found on the LAN, when
     * there is a record of it.
     */
    public static RegisterRequest from(SmartDevice device, DeviceData data) {
        RegisterRequest request = new RegisterRequest(device.getUid(), device.getPinCode());
        request.uuidType = device.getModel();
        request.model = device.getProduct() != null ? device.getProduct().getProductName() : null;
        request.productType = data != null ? data.getModelCode() : null;
        request.name = device.getDeviceName();
        return request;
    }
}
