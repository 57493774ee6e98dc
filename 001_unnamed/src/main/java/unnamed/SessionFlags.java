package unnamed;

/**
 * Per-session flags of the login flow.
 */
public class SessionFlags {
    public static boolean accessModeSet;
}
