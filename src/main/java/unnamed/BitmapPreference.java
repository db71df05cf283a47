/*
 * Two bitmap formats to prefer, with ARGB_8888 as the default.
 */
package unnamed;

public enum BitmapPreference {
    PREFER_ARGB_8888,
    PREFER_RGB_565;
    public static final BitmapPreference DEFAULT = PREFER_ARGB_8888;
    private BitmapPreference() {
    }
}
