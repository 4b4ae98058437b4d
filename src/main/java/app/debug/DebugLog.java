package app.debug;

/** Debug logging hook; does nothing. */
public class DebugLog {

    /**
     * The message is never read, so it may be null.
     */
    public static void print(String message) {
    }
}
