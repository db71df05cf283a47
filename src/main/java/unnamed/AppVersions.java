package unnamed;

/**
 * Name and version of the SDK as the logger and AppConstants report them.
 */
public final class AppVersions {
    public static String name = "JCore";
    public static int version = 1;
}
