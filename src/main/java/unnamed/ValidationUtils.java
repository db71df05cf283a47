package unnamed;

import java.util.HashMap;

/**
 * Checks of warranty codes and of the model codes the cloud gives products: the product type
 * number as two upper-case hex digits, each with its model and device category.
 */
public final class ValidationUtils {
    /**
     * Device category of a Bluetooth LE set-up camera.
     */
    public static final int CATEGORY_BLE_CAMERA = 6;

    public static final HashMap<String, String> MODELS = new HashMap<>();
    public static final HashMap<String, Integer> CATEGORIES = new HashMap<>();

    static {
        addModel("01", "OURANOS", 1);
        addModel("02", "IPCam", 2);
        addModel("03", "DoorBell", 3);
        addModel("04", "APHCAM", CATEGORY_BLE_CAMERA);
    }

    public static void addModel(String code, String model, int category) {
        MODELS.put(code, model);
        CATEGORIES.put(code, category);
    }

    /**
     * The model of a model code, or null for a code no product has.
     */
    public static String findModel(String code) {
        return code == null ? null : MODELS.get(code.toUpperCase());
    }

    /**
     * The device category of a model code, or 0 for an unknown code.
     */
    public static int toCategory(String code) {
        Integer category = code == null ? null : CATEGORIES.get(code.toUpperCase());
        return category == null ? 0 : category;
    }

    /**
     * The model code number of a LAN search type: the camera series (SC1, SC3, HC1) are IP
     * cameras; an unknown type gives 0.
     */
    public static int getTypeCode(String lanType) {
        if (lanType == null) {
            return 0;
        }
        switch (lanType) {
            case "OURANOS":
                return 0x01;
            case "IPCam":
            case "SC1":
            case "SC3":
            case "HC1":
                return 0x02;
            case "DoorBell":
                return 0x03;
            case "APHCAM":
                return 0x04;
            default:
                return 0;
        }
    }

    /**
     * True when a device's warranty record leaves no code to check: it holds none, as for a
     * product that has no warranty code.
     */
    public static boolean isValid(String warrantyCode) {
        return warrantyCode == null || warrantyCode.trim().isEmpty();
    }

    /**
     * A device record counts when it has a known model code.
     */
    public static boolean isValid(DeviceData data) {
        return data != null && findModel(String.format("%02X", data.getModelCode())) != null;
    }

    /**
     * The typed code matches the expected one, ignoring case and surrounding blanks. An unset
     * expected code matches nothing.
     */
    public static boolean matches(String expected, String input) {
        return !isValid(expected) && input != null && expected.trim().equalsIgnoreCase(input.trim());
    }
}
