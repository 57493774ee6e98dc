package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Main-screen and sandbox policy flags, shared between MainActivity, the fragments and the
 * sandboxed apps' launch intents.
 */
public class AppFlags {
    public static boolean mainPageFlag;
    public static boolean zeroTrustEnabled;
    public static boolean showEnvironmentCheck;
    public static boolean showCheckbox;
    public static boolean hideChangePassword;
    public static boolean refreshLoginOptions;
    public static boolean safeSubscript;
    public static String selectedAuthName = "";
    public static String deviceRiskMessage = "";

    // sandbox policy
    public static boolean isScreenCaptureLimited;
    public static boolean isClipboardRedirection;

    // watermark
    public static String wmContent = "";
    public static int wmTextSize = 16;
    public static String wmFontColor = "";
    public static String wmHostName = "";
    public static String wmIp = "";
    public static String wmMac = "";
    public static String wmUser = "";
    public static String wmTime = "";
    public static List<String> wmContents = new ArrayList<>();
}
