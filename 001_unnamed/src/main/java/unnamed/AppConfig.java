package unnamed;

import net.zenlevik.isecsp.bean.ResourceInfo;
import net.zenlevik.isecsp.bean.SpaInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide settings and session state. One field per value: a value set under one name is
 * read under the same name.
 */
public class AppConfig {
    // build settings; those read with Boolean.getBoolean are off unless the start gives the system
    // property isecsp.<name>=true (README)
    public static boolean privacyDialogEnabled = true;
    public static int COUNTDOWN_SECONDS = 60;
    public static boolean isStartSandbox = true;
    public static boolean useWireguard = Boolean.getBoolean("isecsp.useWireguard");
    public static boolean useIpsec = Boolean.getBoolean("isecsp.useIpsec");
    public static boolean cissSkfEnabled = Boolean.getBoolean("isecsp.cissSkfEnabled");
    public static boolean autoLoginEnabled = Boolean.getBoolean("isecsp.autoLoginEnabled");
    public static boolean biometricEnabled = Boolean.getBoolean("isecsp.biometricEnabled");
    public static boolean bothModes = Boolean.getBoolean("isecsp.bothModes");
    public static boolean hideLinkOptimization = false;
    public static boolean simInfoEnabled = Boolean.getBoolean("isecsp.simInfoEnabled");
    public static boolean showAllResources = Boolean.getBoolean("isecsp.showAllResources");
    public static boolean ipAssignEnabled = Boolean.getBoolean("isecsp.ipAssignEnabled");
    public static boolean defaultSm2AuthEnabled = false;
    public static boolean newAccountSm2AuthEnabled = false;
    public static boolean skipLoginMethodSave = false;
    public static boolean suppressReconnect = false;
    public static boolean ignoreStopResult = false;

    // selected site and account
    public static String selectedHost = "";
    public static String selectedPort = "";
    public static String currentHost = "";
    public static String currentPort = "";
    public static String configHost = "";
    public static String configPort = "";
    public static boolean configSaved;
    public static String lastLoginHostPort = "";
    public static boolean pendingDefaultSelect;
    public static String pendingPassword = "";
    public static int localDbAuthIndex;
    public static boolean rankOneLogin;
    public static boolean reloginMode;
    public static boolean showLoginPage;
    public static boolean loginDelayPending;
    public static boolean loginInProgress;
    public static boolean launchedByIntent;
    public static String deviceIdentifier = "";
    public static String oaid = "";

    // session tokens
    public static String netauthToken = "";
    public static String anToken = "";
    public static boolean anTokenReset;
    public static String sessionCookie = "";
    public static String spaSession = "";
    public static String mpToken = "";
    public static String roluName = "";
    public static String roluNameAlt = "";
    public static String l4Rolus = "";
    public static String domainResourceJson = "";
    public static SpaInfoBean spaInfo = new SpaInfoBean();
    public static boolean spaActive;
    public static boolean spaMode;

    // connection state
    public static boolean l4Enabled;
    public static boolean isReconnecting;
    public static boolean isReady;
    public static boolean isGetL3ConfigFailed;
    public static boolean ignoredL3Error;
    public static boolean ignoreTagEnabled;
    public static boolean isLoggingOut;
    public static boolean isUserLogout;
    public static boolean isPortalOpened;
    public static boolean needStopVpn;
    public static boolean restartRequested;
    public static boolean skipCertDialog;
    public static boolean skipDisconnect;
    public static boolean loopPingFailed;
    public static boolean webMode;
    public static boolean envChanged;
    public static boolean envCheckStarted;
    public static boolean wgSwitchSelected;
    public static int vpnType = -1;
    public static long lastUdp;
    public static String selectedMode = "";

    // resources and sandbox
    public static String l4ResourceUrl = "";
    public static boolean sandboxResourceRequested;
    public static boolean resourceListHidden;
    public static boolean listVisibleFlag;
    public static boolean pendingSwitchAck;
    public static boolean switchXEnabled;
    public static boolean safeSubscript;
    public static List<ResourceAdapter.ResourceItem> ddResourceList = new ArrayList<>();
    public static List<ResourceSession> resourceSessions = new ArrayList<>();

    /** A resource with an open session that can be connected again. */
    public abstract static class ResourceSession {
        public ResourceInfo resource;

        public abstract void connect();
    }
}
