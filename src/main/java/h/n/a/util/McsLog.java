/*
 * Holds global switches for the push SDK's log levels plus a master flag. setEnabled sets the
 * master flag and all five level flags to one value.
 */
package h.n.a.util;

public class McsLog {
    public static String TAG = "MCS";

    public static boolean traceEnabled;
    public static boolean infoEnabled;
    /**
     * By default trace and info are off, while debug, warn and error are on.
     */
    public static boolean debugEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean errorEnabled = true;

    public static String SEPARATOR = "-->";

    public static boolean enabled = true;

    public static void debug(String message) {
        // A message is prefixed only when both its level flag and the master flag are true; with
        // the default TAG and SEPARATOR, "x" becomes "MCS-->x".
        if (debugEnabled && enabled) {
            message = TAG+SEPARATOR+message;
        }
    }
    public static void error(String message) {
        if (errorEnabled && enabled) {
            message = TAG+SEPARATOR+message;
        }
    }

    public static void errorWithTag(String tag, String message) {
        if (errorEnabled && enabled) {
            message = TAG+SEPARATOR+message;
        }
    }

    public static void setEnabled(boolean enabled) {
        McsLog.enabled = enabled;
        traceEnabled = infoEnabled =  debugEnabled = warnEnabled = errorEnabled = enabled;
    }
}
