/*
 * Request body holding one device name, which Gson writes under the JSON key "name".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class DeviceNameBody {
    @SerializedName("name")
    public String name;

    public DeviceNameBody(String name) {
        this.name = name;
    }
}
