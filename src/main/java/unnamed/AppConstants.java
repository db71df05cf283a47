/*
 * Static fields holding a version number and a logging-enabled flag, both copied once when the
 * class loads.
 */
package unnamed;

public final class AppConstants {
	public static int version = AppVersions.version;
	
	public static boolean enabled = LogPrinter.isEnabled();
}
