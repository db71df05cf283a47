/*
 * Every overload has an empty body, so a call costs only the evaluation of its arguments and
 * produces no output.
 */
package unnamed;

// No-op trace hooks.
public final class LogStubs {


    public static void log() { }
    public static void log(String msg) { }
    public static void log(String msg, Object o) { }
    public static void log(String format, Object v1, Object v2, Object v3) { }
}
