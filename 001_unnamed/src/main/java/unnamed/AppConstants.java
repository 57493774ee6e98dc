/*
 * Declares application-wide constants and nothing else: integer codes, text keys for stored
 * settings and flags, intent and broadcast action strings, package names, a request path,
 * millisecond durations, small numeric codes and log tags. No method here reads or changes them,
 * so each value's meaning comes from the code that uses it. Most fields are static final, but a
 * few are plain static fields whose values can be reassigned while the app runs.
 */
package unnamed;

public class AppConstants {
    /**
     * 0x3C is 60 in decimal. By name it pairs with HOME_DD_RESOURCE_KEY below, in the same way the
     * L3 code pairs with its key.
     */
    public static final int HOME_DD_RESOURCE_CODE = 0x3C;
    public static final String HOME_DD_RESOURCE_KEY = "HOME_RESOURCE_TYPE_DD";
    public static final int HOME_L3_RESOURCE_CODE = 0x5F;
    public static final String HOME_L3_RESOURCE_KEY = "HOME_RESOURCE_TYPE_L3";
    public static final int CUSTOM_DESKTOP_HOST_CODE = 0;
    public static final String CUSTOM_DESKTOP_HOST_KEY = "SP_KEY_SAVE_CUSTOM_DESKTOP_HOST";
    /**
     * 0x1E is 30, which the name reads as seconds.
     */
    public static final int RESOURCE_LIST_UPDATE_DELAY_SECONDS = 0x1E;
    /**
     * The class name is kept as plain text, so the compiler does not check it against a real
     * class, and renaming that class will not update this string.
     */
    public static final String UPDATE_RESOURCE_LIST_RECEIVER_NAME = "net.zenlevik.isecsp.portal.UpdateResourceListReceiver";
    /**
     * 0xEA60 is 60000, which is sixty seconds when taken as milliseconds.
     */
    public static final int DEFAULT_TIMEOUT_MS = 0xEA60;
    public static final String MAUTH_REGISTERED_KEY = "IS_REGISTERED_MAUTH";
    public static final int CODE_232 = 232;
    /**
     * VALUE_ONE and VALUE_ONE_ALT hold the same text "1", and FLAG_ENABLED holds the int 1, so a
     * check against either string gives the same result.
     */
    public static final String VALUE_ONE = "1";
    public static final int FLAG_ENABLED = 1;
    public static final String VALUE_TWO = "2";
    public static final int FLAG_DISABLED = 0;
    public static final String VALUE_ONE_ALT = "1";
    /**
     * 0x2710 is 10000. This field is not final, so code that reads it sees whatever value was last
     * assigned.
     */
    public static int MAX_COUNT_VALUE = 0x2710;
    public static final String CURRENT_VSITE_SSL_KEY_NAME = "CURRENT_VSITE_SSL_KEY";
    public static final long HALF_SECOND_MS = 500L;
    public static final String BUILD_SUFFIX = "    Build 1";
    public static final int CODE_YEAR = 2025;
    public static final String WEB_ACTION_INTENT = "TO_INTENT_ISECSP_WEB_ACTION";
    public static final String OTP_TIMEDIFF_KEY = "ISECSP_OTP_SAVE_TIMEDIFF_KEY";
    public static final String OTP_RANDOM_KEY = "ISECSP_OTP_SAVE_RANDOM_KEY";
    public static final String OTP_STATUS_KEY = "ISECSP_OTP_SAVE_STATUS_KEY";
    public static final String OTP_LOGIN_USERNAME_KEY = "ISECSP_OTP_SAVE_LOGIN_USERNAME_KEY";
    public static final String OTP_LOGIN_PASSWORD_KEY = "ISECSP_OTP_SAVE_LOGIN_PASSWORD_KEY";
    public static final String IS_FIRST_INSTALL_KEY = "ISECSP_IS_FIRST_INSTALL";
    public static final String SAVE_PIN_CODE_KEY = "MOTIONPRO_SAVE_PINCODE";
    public static final String SAVE_MAUTH_CERT_FILENAME_KEY = "MOTIONPRO_SAVE_MAUTH_CERT_FILENAME";
    public static final String DIALOG_ACTION_PACKAGE = "com.isecsp.main.show.dialog";
    public static final String EMPTY_STRING = "";
    /**
     * The marker contains the regular-expression metacharacter *, so passing it unquoted to
     * String.split or replaceAll throws PatternSyntaxException. Wrap it with Pattern.quote there,
     * or use indexOf or replace, which take it literally.
     */
    public static final String MASK_SEPARATOR = "***##***";
    public static final String SOHU_MAIL_PACKAGE = "com.sohu.mail.client.cordova";
    public static final String MARK_VIA_PACKAGE = "mark.via";
    /**
     * This key and the next are plain static, unlike the final keys around them, so their text can
     * be reassigned at run time.
     */
    public static String SMS_BATTERY_DIALOG_KEY = "SMS_INPUT_DIALOG_CLICKED_BATTERY_SETTING";
    public static String PIN_BATTERY_DIALOG_KEY = "PIN_INPUT_DIALOG_CLICKED_BATTERY_SETTING";
    public static final String NETEASE_MAIL_PACKAGE = "com.netease.mobimail";
    /**
     * Holds exactly the same package string as the constant above, so matching against either
     * finds the same app.
     */
    public static final String NETEASE_MAIL_PACKAGE_ALT = "com.netease.mobimail";
    public static final String SAMSUNG_MODEL_NAME = "SM-G9910";
    public static final String TENCENT_BROWSER_PACKAGE = "com.tencent.mtt";
    /**
     * A one-element array holding the certificate text verbatim. Nothing in this class parses or
     * checks it, so an error in the string only shows up where it is read.
     */
    public static final String[] SERVER_CERT_CHAIN = {"MIIE6zCCA9OgAwIBAgIJAPFYGXu55OdwMA0GCSqGSIb3DQEBCwUAMIGpMQswCQYDVQQGEwJVUzELMAkGA1UECBMCQ0ExETAPBgNVBAcTCE1pbHBpdGFzMRswGQYDVQQKExJBcnJheU5ldHdvcmtzIEluYy4xEzARBgNVBAsTCkFHIFByb2R1Y3QxHjAcBgNVBAMTFXd3dy5hcnJheW5ldHdvcmtzLm5ldDEoMCYGCSqGSIb3DQEJARYZc3VwcG9ydEBhcnJheW5ldHdvcmtzLm5ldDAeFw0xNTEwMTkwODI5MjdaFw0yNTEwMTYwODI5MjdaMIGpMQswCQYDVQQGEwJVUzELMAkGA1UECBMCQ0ExETAPBgNVBAcTCE1pbHBpdGFzMRswGQYDVQQKExJBcnJheU5ldHdvcmtzIEluYy4xEzARBgNVBAsTCkFHIFByb2R1Y3QxHjAcBgNVBAMTFXd3dy5hcnJheW5ldHdvcmtzLm5ldDEoMCYGCSqGSIb3DQEJARYZc3VwcG9ydEBhcnJheW5ldHdvcmtzLm5ldDCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAMTInI0vYI1CVDUEh48eGQDmpRx3K3Oc8Xbh3SlCUl4ywFGpHEPGFUsOT4oPK0tP9mlgLmEL3rk4mz1tl6OtdbP9N3hUYcNA9uS/RWMwgLCaxYHtMlYxB8YbmSIN98rzd4UyzEh4rpPNBgj3xi8pBpmg41tvj7vPl7nUEEI+f3/viBhg/yMoHSsfM9T+B0p+I1rwVxJZlxdrrYBmAVl/g0OhaP40GjJC0sBEQr5pGsQ4wOR4eE52VhMpHW30hjs0p2RvxjJkT3Nz9CNc5UofmoJ26TYr6OrUAl1utXhzOUGhwQNEBI1HB9sVG0QYTp5Uu5//Ct96sWS816Vg1vojp8UCAwEAAaOCARIwggEOMB0GA1UdDgQWBBQ7C1g4gNuOgL4K7FsyTqG1o14yuDCB3gYDVR0jBIHWMIHTgBQ7C1g4gNuOgL4K7FsyTqG1o14yuKGBr6SBrDCBqTELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAkNBMREwDwYDVQQHEwhNaWxwaXRhczEbMBkGA1UEChMSQXJyYXlOZXR3b3JrcyBJbmMuMRMwEQYDVQQLEwpBRyBQcm9kdWN0MR4wHAYDVQQDExV3d3cuYXJyYXluZXR3b3Jrcy5uZXQxKDAmBgkqhkiG9w0BCQEWGXN1cHBvcnRAYXJyYXluZXR3b3Jrcy5uZXSCCQDxWBl7ueTncDAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBCwUAA4IBAQA1XnPs3no6mrccJQUb94ZvookhrYvVqtkZF6AeyaNs26GOJROSkkVeTIgriesimltBeDsoLa3b5LkoDuQIXkdlDglo3HC+4Af1DpSDN2slxWMeXXjQ9fV6RYFotvmPQrhPQzbzReM+8+Zdjl+WnJ8QHxx0ECOBN/wVUBSd6T0btVajVUY7KbWDBRWqoZY/Fpr7kvP7N6eM3lm0Yyd2wlaHfhemE3SKdehwkf6ufHG31VZhbT0RfarQ+rcghS5bsBwx99egjZ9xZq2cl/nUhFeabSdMYmDV2vj0dBYVH5FOCWlsJWKW2xAe6fE/Xh6bK/N6F1fxXxeBEso4TUUw4/Zt"};
    /**
     * Kept as a separate one-element array from SERVER_CERT_CHAIN, so code has to choose the chain
     * it needs by field name.
     */
    public static final String[] CA_CERT_CHAIN = {
            "MIICIzCCAcqgAwIBAgIJANsQ0lwSlQm1MAoGCCqBHM9VAYN1MIGHMQswCQYDVQQGEwJDTjEQMA4GA1UECAwHQmVpamluZzEQMA4GA1UEBwwHQmVpamluZzELMAkGA1UECgwCQU4xCzAJBgNVBAsMAkFHMRIwEAYDVQQDDAlTTTJURVNUQ0ExJjAkBgkqhkiG9w0BCQEWF2FnQGFycmF5bmV0d29ya3MuY29tLmNuMB4XDTEzMDQxNjA5NTQyNVoXDTMzMDQxMTA5NTQyNVowgYcxCzAJBgNVBAYTAkNOMRAwDgYDVQQIDAdCZWlqaW5nMRAwDgYDVQQHDAdCZWlqaW5nMQswCQYDVQQKDAJBTjELMAkGA1UECwwCQUcxEjAQBgNVBAMMCVNNMlRFU1RDQTEmMCQGCSqGSIb3DQEJARYXYWdAYXJyYXluZXR3b3Jrcy5jb20uY24wWTATBgcqhkjOPQIBBggqgRzPVQGCLQNCAAQ+4GA5jVnpP518X+2oH10XQc2e1epwSVwWg+f5JhOuNZqjHtPmniTxCge8CNJz5MOfAGjsIH9AEALM0n4AZGqdox0wGzAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBhjAKBggqgRzPVQGDdQNHADBEAiAKaGPHieN1wFN1PJnlB7h2fYxoPFOwf7hHuTl9QFY2ngIgY0rS39ESNy2DJivptrqw2QsluZ3IG0H/PrgTuDxUxjc="};

    public static final long ONE_SECOND_MS = 1000L;
    public static final long TWO_SECOND_MS = 2000L;
    public static final long THREE_SECOND_MS = 3000L;
    public static final long FIVE_SECOND_MS = 5000L;
    public static final long THIRTY_SECOND_MS = 30000L;

    /**
     * Several groups below reuse the same numbers under different names. TYPE_1, INDEX_1, ENABLED,
     * STATE_ON, SWITCH_ON and BIT_1 all equal 1, so an equality check against one also matches the
     * others.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_6 = 6;
    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final int INDEX_4 = 4;
    public static final int INDEX_5 = 5;
    public static final int ENABLED = 1;
    public static final int DISABLED = 0;
    public static final int LEVEL_7 = 7;
    public static final int LEVEL_8 = 8;
    /**
     * -1 falls outside every non-negative code in this class, so it cannot be mistaken for TYPE_0
     * or INDEX_0.
     */
    public static final int INVALID_VALUE = -1;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int SWITCH_ON = 1;
    public static final int SWITCH_OFF = 0;
    /**
     * These are distinct powers of two, so they can be combined with | and each tested with &
     * without overlap. For example, 1 | 4 gives 5, which has BIT_1 and BIT_4 set but not BIT_2.
     */
    public static final int BIT_1 = 1;
    public static final int BIT_2 = 2;
    public static final int BIT_4 = 4;

    public static final String IS_START_FINGER_LOGIN_KEY = "IS_START_FINGER_LOGIN";
    public static final String IS_START_GESTURE_LOGIN_KEY = "IS_START_GESTURE_LOGIN";
    public static final String GESTURE_LOGIN_LOCAL_PS_KEY = "GESTURE_LOGIN_LOCAL_PS";
    public static final String LDB_LOCAL_PS_KEY = "LDB_LOCAL_PS";
    public static final String SSL_AGREEMENT_KEY = "SP_KEY_SSL_AGREEMENT";
    /**
     * Stored-setting keys must keep their text exactly as written, spelling included, because a
     * value saved under one string is not found under any other.
     */
    public static final String LOGIN_METHOD_KEY = "SP_KEY_LOGIN_METHED";
    public static final String LOGIN_METHOD_NAME_KEY = "SP_KEY_LOGIN_METHED_NAME";
    public static final String LOGIN_BY_DYNAMIC_CODE_KEY = "SP_KEY_LOGIN_BY_DYNAMIC_CODE";
    public static final String SANDBOX_IS_SNAPCHAT_KEY = "SANDBOX_IS_SNAPCHAT";
    /**
     * Plain static, not final, so this separator can be changed at run time, like the log tags
     * below.
     */
    public static String SEPARATOR_COLON = ":";
    public static final String DEFAULT_IP_KEY = "SP_KEY_DEFAULT_IP";
    public static final String SPA_INFO_KEY = "SP_KEY_SAVE_SPA_INFO";
    public static final String AUTO_CONNECT_KEY = "SP_KEY_AUTO_CONNECT";
    public static final String RESTART_KEY = "SP_KEY_RESTART";
    public static final String LOGIN_AGAIN_KEY = "SP_KEY_LOGIN_AGAIN";
    public static final String HEADER_IMG_URI_KEY = "SP_KEY_SAVE_HEADER_IMG_URI";
    public static final String CURRENT_LOGIN_PS_KEY = "SP_KEY_SAVE_CURRENT_LOGIN_PS_KEY";
    public static final String DIAGNOSTIC_HISTORY_KEY = "SP_KEY_DIAGNOSTIC_HISTORY";
    /**
     * This is only a path beginning with /, so a scheme and host must be joined in front of it
     * before it forms a full URL.
     */
    public static final String SANDBOX_POLICY_PATH = "/ueba/openapi/policy/v1/sandBoxPolicy";
    /**
     * These are broadcast action strings. A receiver is matched only when its filter names the
     * identical action text, so sender and receiver must share these values.
     */
    public static final String VPN_RECONNECTING_ACTION = "net.zenlevik.isecsp.config.VPN_RECONNECTING_BROAD_KEY";
    public static final String VPN_UPDATE_WG_DATA_ACTION = "net.zenlevik.isecsp.config.VPN_UPDATE_WG_DATA_BROAD_KEY";
    public static final String HOME_NETAUTH_RESOURCE_KEY = "HOME_RESOURCE_TYPE_NETAUTH";
    public static final String HOME_L7_RESOURCE_KEY = "HOME_RESOURCE_TYPE_L7";

    /**
     * These three log fields are not final, so reassigning one changes the tag or key seen by
     * every later read.
     */
    public static String LOG_TAG = "ISecSP_TAG";
    public static String LOG_SWITCH_KEY = "SAVE_LOG_SWITCH_KEY";
    public static String JNI_LOG_TAG = "ISecSP_TAG_JNI";

    /**
     * 邮箱客户端包名
     */
    public static final String[] MAIL_PACKAGE_LIST = {"com.sohu.mail.client.cordova", "cn.cj.pe", "com.netease.mobimail", "com.sina.mail.free"};

    public static final String SESSION_TIMEOUT_AUTO_LOGIN_KEY = "SESSION_TIMEOUT_AUTO_LOGIN";
}
