package unnamed;

/**
 * UI state shared with the VPN callbacks.
 */
public class UiFlags {
    public static boolean gesturePending;
}
