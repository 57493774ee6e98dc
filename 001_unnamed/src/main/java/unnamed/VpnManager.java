package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import cn.com.infosec.mobile.android.result.Result;

import com.android.common.constant.CommonConfig;
import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.android.common.utils.XUIThreadPool;
import com.android.fingerprint.auth.ui.FingerLoginActivity;
import com.android.fingerprint.auth.utils.FingerPrintUtils;
import com.android.gesture.auth.GestureCommonCallback;
import com.android.gesture.auth.ui.GestureLoginActivity;
import com.android.qmui.utils.DialogUtils;
import com.google.gson.Gson;
import com.melterio.environment.check.bean.EnvCheckConfigBean;
import com.melterio.environment.check.callback.GetCertTypeCallback;
import com.melterio.environment.check.env.AutoEnvCheckActivity;
import com.melterio.environment.check.env.LoopCheckUtil;
import com.melterio.environment.check.utils.GetInternetUtil;
import com.melterio.environment.check.utils.GetIpUtil;
import com.melterio.environment.check.utils.GetIpUtil;
import com.melterio.environment.check.utils.SetCertTypeCallback;
import com.melterio.environment.check.utils.SetOtpRegisterResultUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import net.zenlevik.isecsp.bean.SandboxConfigBean;
import net.zenlevik.isecsp.bean.VpnLoginInfoBean;
import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.downloader.provider.DownloadService;
import net.zenlevik.isecsp.ipsec.IPSecConfigBean;
import net.zenlevik.isecsp.ipsec.IPSecListData;
import net.zenlevik.isecsp.portal.ChangePasswordActivity;
import net.zenlevik.isecsp.portal.LoginMultiSteps;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.PinInputDialog;
import net.zenlevik.isecsp.portal.PortalList;
import net.zenlevik.isecsp.portal.SmsInputDialog;
import net.zenlevik.isecsp.portal.VdiInputDialog;
import net.zenlevik.isecsp.portal.smx.SmxInputNewPassword;
import net.zenlevik.isecsp.portal.smx.SmxInputPassword;
import net.zenlevik.isecsp.portal.smx.SmxPasswordConfirm;
import net.zenlevik.isecsp.portal.syferlock.SyferLockAuthActivity;
import net.zenlevik.isecsp.portal.syferlock.SyferlockGridPINActivity;
import net.zenlevik.isecsp.util.AppFirstInstallUtils;
import net.zenlevik.isecsp.util.ContainsIgnoreCaseUtil;
import net.zenlevik.isecsp.util.DialogUtil;
import net.zenlevik.isecsp.util.GetCommonInfoUtil;
import net.zenlevik.isecsp.util.GetSslAgreementTagUtil;
import net.zenlevik.isecsp.util.InetAddressUtils;
import net.zenlevik.isecsp.util.JsonUtils;
import net.zenlevik.isecsp.util.MAuthUtil;
import net.zenlevik.isecsp.util.OtpUtils;
import net.zenlevik.isecsp.util.PingUtil;
import net.zenlevik.isecsp.util.VpnReconnectUtil;
import net.zenlevik.isecsp.util.RestartAppUtil;
import net.zenlevik.isecsp.util.SandboxConfigUtil;
import net.zenlevik.isecsp.util.SelectDataCenterUtil;
import net.zenlevik.isecsp.util.SpaUtil;
import net.zenlevik.isecsp.util.StringUtils;
import net.zenlevik.isecsp.util.ThreadPool;
import net.zenlevik.isecsp.util.UpgradeUtil;
import net.zenlevik.isecsp.wg.bean.WgConfigBean;
import net.zenlevik.isecsp.wg.bean.WgSdkParamesBean;
import net.zenlevik.vpn.NativeCallback;
import net.zenlevik.vpn.NativeLib;
import net.zenlevik.vpn.NativeLibL4;
import net.zenlevik.vpn.ics.ArrayVpnService;

import org.strongswan.android.callback.SetShowLoadingCallback;
import org.strongswan.android.callback.ShowLoadingCallback;
import org.strongswan.android.logic.CharonVpnService;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements the native callback interface; the native library calls these methods from its own
 * threads, which is why most UI work is posted to handlers and most input-gathering callbacks
 * block on this object's monitor.
 */
public class VpnManager implements NativeCallback {
	public static final int DEFAULT_MTU = 1400;
	private static final String LOG_TAG = "ArrayVpn2";
	/**
	 * Set only by getInstance(Context, StorageInfo); the no-argument getInstance returns null
	 * until that call has run, and many methods and handlers here reach the instance through it.
	 */
	private static VpnManager instance;
	/**
	 * When set, onVpnDisconnected and onVpnDisconnecting return right after their first checks,
	 * leaving status, flags and listeners untouched.
	 */
	public static boolean needRelogin;
	public static final int VPN_MSG_RESOURCE_TYPE = 0;
	public static final String MSG_DATA_RESOURCE_KEY = "VPN_MSG_DATA_RESOURCE";
	/**
	 * When true, a disconnect with error 41 schedules sessionHandler message 0, which starts a
	 * reconnect and clears this flag again.
	 */
	public static boolean loopPingReconnect;
	/**
	 * Passed as the reconnect count by every start path shown here; startVpnInternal only uses it
	 * when no current account is set.
	 */
	public static int defaultReconnectCount = 1;
	public static final String MSG_DATA_CV_GLOBAL_KEY = "VPN_MSG_DATA_CVGLOBAL";
	/**
	 * stopDownloadService stops the service only while this is true, and startDownloadService
	 * clears it before starting the service.
	 */
	public static boolean downloadServiceStarted;
	/**
	 * Values of vpnStatus; isConnected2 and isConnectedState both treat CONNECTED and RECONNECTING
	 * as connected.
	 */
	public static final int STATUS_IDLE = 0;
	public static final String MSG_DATA_CV_USER_KEY = "VPN_MSG_DATA_CVUSER";
	public static final int STATUS_CONNECTING = 1;
	public static final String MSG_DATA_SSO_KEY = "VPN_MSG_DATA_SSO";
	public static final int STATUS_CONNECTED = 2;
	/**
	 * Static, so the first identifier resolved by initDeviceId is kept for the rest of the
	 * process; initDeviceId only resolves it while it is empty.
	 */
	private static String deviceId = "";
	public static final int STATUS_DISCONNECTING = 3;
	public static final int STATUS_RECONNECTING = 4;
	/**
	 * Message codes that mainHandler checks before its status switch: a ready CA file stores the
	 * account's server-certificate key, a failed CA check shows the certificate dialog, and an
	 * XTSIGN request signs a digest.
	 */
	public static final int MSG_CA_FILE_READY = 1303;
	public static final int MSG_CA_DOWNLOAD_FAILED = 10023;
	public static final int MSG_XTSIGN_REQUEST = 10024;
	/**
	 * One fixed notification id, so each status notification replaces the previous one instead of
	 * stacking.
	 */
	public static final int NOTIFICATION_ID = 9000;
	/**
	 * Reset to 0 when mainHandler handles a connected or a connect-failed message.
	 */
	public static int vpnConnectState;

	private boolean syferlockEnabled;
	/**
	 * When true, onVpnConnectFailed clears it and returns before posting the failure message, and
	 * startL3Vpn picks flags 16896 instead of 512.
	 */
	private boolean disconnectManually;
	private AlertDialog certErrorDialog;
	private Dialog pendingDialog;
	/**
	 * Read when OK is pressed in the certificate dialog; if checked, server-certificate
	 * verification is switched off and saved for the current account.
	 */
	private CheckBox doNotShowCheckBox;
	private PortalListAdapter loginHelper;
	public EnvCheckConfigBean envCheckConfig;
	private AccountStore.SetCodeInfo clientInfo;
	private AccountStore.AccountInfo currentAccount;
	/**
	 * Method of the previous login input, captured in onVpnDevReg before authInfo is replaced by
	 * the registration resource.
	 */
	private LoginMethod lastAuthMethod;
	private SmxInfo smxInfo;
	private LoginRequest smxAuthInput;
	/**
	 * When non-null, getCurrentAuthInput and getSmxAuthInput return it instead of their own
	 * inputs; onVpnLogin sets it to the input just sent and reuses it on the next login when
	 * username and password are both present, and onVpnDisconnecting clears it.
	 */
	private LoginRequest overrideAuthInput;
	/**
	 * Password of the last composed login input, kept for later readers through getAuthPassword.
	 */
	private String authPassword;
	private String hostName;
	private String certPath;
	private String serverCertPath;
	private String certPass;
	private String logPrefix;
	/**
	 * Cached session cookie; getSessionCookie refills it from the native side whenever it is
	 * empty, and onVpnConnecting empties it at the start of a login-only session.
	 */
	private String sessionCookie;
	private int port;
	/**
	 * Filled lazily by getVirtualSiteName from the session cookie; onVpnConnecting empties it with
	 * the cookie.
	 */
	private String virtualSiteName;
	private boolean limitAccess;
	private String serverIpv6;
	private boolean passiveLogin;
	/**
	 * IPv4 address reported by NativeLib.getServerIP on connect, 0 when there is none, in which
	 * case serverIpv6 is read; startL3Vpn and fetchVpnConfigurations use it in place of a host
	 * name.
	 */
	private int serverIpv4Value;
	private boolean autoStartVpn;
	/**
	 * At most one start thread is tracked: startVpnThreadWith interrupts and joins the old one
	 * before starting another, and stopL3Vpn does the same for both start and stop threads.
	 */
	private Thread startVpnThread = null;
	private Thread stopVpnThread = null;
	private Thread stopInternalThread = null;
	public boolean reconnecting = false;
	public boolean tunnelActive = true;
	/**
	 * Listeners broadcast to from mainHandler; every beginBroadcast there is paired with
	 * finishBroadcast, which RemoteCallbackList requires before the next broadcast.
	 */
	private final RemoteCallbackList<VpnServiceCallback> statusCallbacks = new RemoteCallbackList<>();
	/**
	 * One-shot: when set, the next onVpnClientSecurityRuleCheck returns the stored envCheckResult
	 * without re-running checks and clears it.
	 */
	public boolean reloginRequired = false;
	/**
	 * Value that onVpnConfigRequest returns on its IPsec path after waking; applyIpsecFd stores
	 * the tunnel descriptor here first.
	 */
	public int configResult = -1;
	private boolean needCheckAutoLogin = true;
	public boolean disconnectedByError = false;
	private boolean vpnBusy = false;
	/**
	 * Together with SessionFlags.accessModeSet, makes onVpnLogin cancel the login.
	 */
	public boolean cancelLogin = false;
	/**
	 * One-shot guard: the next connect failure with error 60 is swallowed and the flag cleared.
	 */
	public boolean envCheckReturned = false;
	public int tunnelType = 0;
	public boolean spaConnecting = false;
	public boolean certDialogShowing = false;
	public boolean certCancelled = false;
	/**
	 * Used only when no current account is set; startVpnInternal then passes the larger of this
	 * and the requested reconnect count.
	 */
	private int maxReconnectCount = 29;
	/**
	 * Null while a signature is pending; onVpnXtsign spins until signDigest's listener stores
	 * either the signature or "<resultId>|0".
	 */
	public String xtsignResult = null;
	/**
	 * Separate monitor for the server-certificate dialog; userInputReady is the condition guarded
	 * by it, and the QR-only branch of onVpnLogin waits here.
	 */
	private final Object lock = new Object();
	private final int maxAuthRetry = 37;
	private String userName = "";
	/**
	 * Parsed from an empty string so reads before the first server response see an empty object
	 * rather than null.
	 */
	private AuthType authInfo = AuthType.parse("");
	private BookmarkList bookmarkList = BookmarkList.parse("");
	/**
	 * Cap on how many access modes onVpnGetaccessmode keeps; longer lists are truncated to this
	 * many names and descriptions.
	 */
	public final int maxAccessModes = 512;
	public String[] accessModeNames = new String[maxAccessModes];
	public String[] accessModeDescriptions = new String[maxAccessModes];
	public String accessModeString = "";
	/**
	 * Each input screen stores its result through the matching setter and then calls
	 * notifyWaiters; the blocked callback then composes that object and returns it to the native
	 * side.
	 */
	private LoginRequest loginAuthInput = new LoginRequest();
	private LoginRequest pinAuthInput = new LoginRequest();
	private LoginRequest vdiAuthInput = new LoginRequest();
	private LoginRequest smsAuthInput = new LoginRequest();
	private LoginRequest syferlockAuthInput = new LoginRequest();
	/**
	 * Parsed from the server's login JSON in onVpnLogin; authErrorHandler, loadSandboxConfig and
	 * getInputFromStorage read it and so depend on onVpnLogin having run.
	 */
	public VpnLoginInfoBean loginInfo = null;
	public boolean spaPending = false;
	/**
	 * When false, onVpnReconnecting still sets the native reconnecting tags but skips broadcasts,
	 * the status change and the reconnect loop.
	 */
	public boolean allowReconnectBroadcast = true;
	/**
	 * startSpaWithRetry does nothing unless this is set; reconnectHandler sets it on each tick and
	 * success, connect and disconnect clear it.
	 */
	public boolean spaAutoStart = false;
	private String imei = "";
	/**
	 * Volatile because native callback threads write it while UI code and handlers read it.
	 */
	private volatile int vpnStatus = 0;
	/**
	 * Set to 1 when the server offers no login methods; onVpnConnecting resets it to 0.
	 */
	private int vpnCancelState = 0;
	private CaDownloader caDownloader = null;
	private Intent downloadServiceIntent = null;
	private boolean logoutByUser = false;
	/**
	 * The connect-failed notification is shown only while this is true; each native start through
	 * startVpnInternal sets it.
	 */
	public boolean connectedOnce = true;
	/**
	 * True while a start is only logging in; onVpnConnected then runs the post-login steps and
	 * onVpnDisconnected hands off to startTunnel instead of going idle.
	 */
	private boolean loginOnly = false;
	/**
	 * Set to TUNNEL by stopTunnelOnly; stopInternal then stops with stop2 and resets it, and
	 * meanwhile the disconnect callbacks leave status untouched unless the session was started by
	 * another app.
	 */
	private int serviceMode = ArrayVpnService.VPN_SERVICE_MODE_NONE;
	private int serverType = 0;
	private String spaVersion = "";
	private String updateUrl = "";
	private int profileNum = 0;
	private boolean autoRun = false;
	private boolean forgetPassword = false;
	private long loginTime = 0L;
	private long reconnectStartTime = 0L;
	public String curDomainAddress = "";
	/**
	 * Flags of the last start as passed in; stopInternal logs out before stopping when the 0x4000
	 * bit is set.
	 */
	private int vpnFlags = 0;
	public String envCheckResult = "";
	private int lastErrorCode = 0;
	private boolean connectErrorFlag = false;
	private boolean disconnectedFlag = false;
	/**
	 * Built by onVpnClientSecurity and checked once by onVpnLogin, which drops it after a failed
	 * check.
	 */
	private SdkCompatibilityChecker clientSecurityVerifier = null;
	/**
	 * False while the server-certificate dialog is waiting for an answer; each dialog outcome sets
	 * it back to true and notifies lock.
	 */
	public boolean userInputReady = true;
	/**
	 * Set by the certificate dialog's Cancel; checkAndHandleCancel consumes it so the next login
	 * or start stops.
	 */
	public boolean cancelRequested = false;
	public int authRetryCount = 0;
	public final int authRetryStart = 0;
	/**
	 * Together with SessionFlags.accessModeSet, makes startVpnInternal reload role names and add
	 * the 0x40 and 0x100 flag bits; both are cleared there.
	 */
	public boolean switchAccessMode = false;
	public boolean hostResolved = false;
	public boolean backToLogin = false;
	/**
	 * Copied from the account at start; startVpnInternal forces useSm2 to true whenever the
	 * current native SSL protocol is not 2.
	 */
	public boolean useSm2 = false;
	public boolean useXsign = false;
	/**
	 * When non-empty, getHardwareId returns it unchanged.
	 */
	private String customHardwareId = "";
	/**
	 * Counted up by onVpnReconnecting; from the seventh attempt on, the restart dialog is shown
	 * instead of reconnecting, and isReconnected needs it above zero.
	 */
	public int reconnectAttempts = 0;
	public boolean isMainVisible = false;
	public boolean needCheckOnResume = false;
	/** The IPsec tunnel's fd, handed to the waiting onVpnConfigRequest by applyIpsecFd. */
	public int ipsecFd = -1;

	/**
	 * Hands the IPsec descriptor to onVpnConfigRequest by storing it in configResult and waking
	 * one thread waiting on this instance; if no thread is waiting yet, the notify has no effect.
	 */
	public void applyIpsecFd() {
		configResult = ipsecFd;
		notifyWaiters();
	}

	/** A second after a screen comes back from the strongSwan screen, hands its tunnel's fd on. */
	public void pickUpIpsecFd(View view) {
		if (AppConfig.useIpsec) {
			MMLogUtils.i(AppConstants.LOG_TAG, "IPSEC PortList getFd.");
			// The descriptor is read one second later on the view's thread; a 0 or -1 result
			// leaves configResult and the native IPsec switch as they were.
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 获取IPSEC 的网络文件描述符
					int fd = CharonVpnService.getFdd();

					// Both -1 and 0 count as no IPsec descriptor. Only a real one is handed to the
					// controller and switches the native side to IPsec.
					if (fd != -1 && fd != 0) {
						ipsecFd = fd;
						applyIpsecFd();
						NativeLib.setIUseIPSec(1);
					}
				}
			}, 1000);
		} else {
			MMLogUtils.i(AppConstants.LOG_TAG, "IPSEC switch not turned on, PortList getFd.");
		}
	}

	/**
	 * True only after at least one reconnect attempt has been counted and the status is now
	 * CONNECTED.
	 */
	public boolean isReconnected() {
		return reconnectAttempts > 0 && vpnStatus == STATUS_CONNECTED;
	}

	/** The mp_redirect query: the session cookie as name=value. */
	public String getRedirectParams() {
		return getSessionCookie();
	}
	/**
	 * Set when the CA check fails and the dialog is requested; the QR-only branch of onVpnLogin
	 * waits on lock while this is set and no answer has arrived, then clears it.
	 */
	private boolean downloadCertPending = false;
	public String loginErrMsg = "";
	private final String SUCCESS_CODE = "I00000";
	private final String LOGIN_OK_MSG = "acslogin_ok";
	private final String RECONN_OK_MSG = "acsok_reconn";
	private final String OK_MSG = "acsok";
	/**
	 * Context given at construction; activities are started from it with FLAG_ACTIVITY_NEW_TASK
	 * since it need not be an activity.
	 */
	private Context context;
	private StorageInfo downloadManager;
	/**
	 * Runs client-verification jobs for onVpnCvGlobal and onVpnCvUser; stopInternal cancels its
	 * timer on a normal stop.
	 */
	private ClientVerifier cvDataHandler;
	private VpnServiceHost notifier;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that first creates VpnManager; native callbacks post here so listener broadcasts and dialogs
	 * run on that thread.
	 */
	private final Handler mainHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			MMLogUtils.i(LOG_TAG, "handleMessage " + msg.what);
			int what = msg.what;
			// The payload is split on '|' and only the first part is treated as the Base64 digest;
			// returning here keeps the signing request out of the status switch.
			if (what == MSG_XTSIGN_REQUEST) {
				String[] parts = ((String) msg.obj).split("\\|");
				signDigest(parts[0]);
				return;
			}
			// With skipCertDialog set, the dialog is skipped and both waiters are released as if
			// OK had been pressed, then the setting is cleared for the next check; there is no
			// return, so this message also passes the external-caller block and reaches the switch
			// default.
			if (what == MSG_CA_DOWNLOAD_FAILED) {
				if (AppConfig.skipCertDialog) {
					synchronized (lock) {
						userInputReady = true;
						lock.notify();
					}
					notifyWaiters();
					AppConfig.skipCertDialog = false;
				} else {
					showServerCertDialog();
				}
			}
			// Stores the certificate key under the account's "host:port" so later verifications
			// use the saved file instead of downloading again.
			if (msg.what == MSG_CA_FILE_READY) {
				AccountStore.getInstance().updateAccountServerCertAlias(getCurrentAccount().getHostOnly()
						+ AppConstants.SEPARATOR_COLON + getCurrentAccount().getPort(), (String) msg.obj);
				return;
			}
			// When another app started the login, only the first message while the error code is
			// still 0 records an error code (0 if the bundle has none) and fires the caller's
			// callback URI once; handleVpnMsg then sees every message.
			if (AppIntentHandler.getInstance().isStarted()) {
				if (AppIntentHandler.getInstance().getErrorCode() == 0) {
					int error = msg.getData().getInt("error");
					AppIntentHandler.getInstance().setErrorCode(error);
					if (!StringUtils.isEmpty(AppIntentHandler.getInstance().getCallback())
							&& !StringUtils.isEmpty(AppIntentHandler.getInstance().getRequest())) {
						String uri = AppIntentHandler.getInstance().getCallback();
						if (AppIntentHandler.getInstance().getCallback().indexOf("<login_result>") > 0) {
							uri = uri.replace("<login_result>", "" + AppIntentHandler.getInstance().getErrorCode());
						}
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
						MMLogUtils.i(LOG_TAG, "Uri:" + uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// For this one custom scheme the intent is fired only when its package is
						// installed; any other scheme is started without that check.
						if (uri.startsWith("reliao://")) {
							if (isAppInstalled(getContext(), "com.example.hotchat")) {
								context.startActivity(intent);
							}
						} else {
							context.startActivity(intent);
						}
						// Clearing the callback makes the return to the calling app happen at most
						// once per request.
						AppIntentHandler.getInstance().clearCallback();
					}
				}
				AppIntentHandler.getInstance().handleVpnMsg(msg.what);
			}
			// what codes follow the status values: 1 connecting, 2 connected, 3 disconnecting, 4
			// disconnected, 5 connect failed, 7 reconnecting, and 23 carries SSO cookies.
			switch (msg.what) {
				// A new connection attempt clears the external-caller error code and the
				// logout-by-user flag and resets the current page index before listeners hear
				// onConnecting.
				case 1: {
					AppIntentHandler.getInstance().setErrorCode(0);
					getInstance().setLogoutByUser(false);
					ArpConfig.getInstance().setCurrentPageIndex(-1);
					int count = statusCallbacks.beginBroadcast();
					for (int i = 0; i < count; i++) {
						try {
							// A RemoteException from one listener is ignored so the rest still
							// receive the event; RemoteCallbackList itself drops callbacks whose
							// process has died.
							statusCallbacks.getBroadcastItem(i).onConnecting();
						} catch (RemoteException e) {
						}
					}
					statusCallbacks.finishBroadcast();
					break;
				}
				case 2: {
					MMLogUtils.i(LOG_TAG, "msg vpn connected");
					notifyVpnStatus(R.string.vpn_connected_noti, R.string.vpn_connected_noti);
					int count = statusCallbacks.beginBroadcast();
					for (int i = 0; i < count; i++) {
						try {
							statusCallbacks.getBroadcastItem(i).onConnected();
						} catch (RemoteException e) {
						}
					}
					statusCallbacks.finishBroadcast();
					// After listeners hear onConnected, the heartbeat starts, the connect state is
					// reset and resource icons are refreshed.
					HeartbeatManager.getInstance().start();
					resetConnectState();
					ArpConfig.getInstance().updateIcons();
					break;
				}
				case 3: {
					int count = statusCallbacks.beginBroadcast();
					for (int i = 0; i < count; i++) {
						try {
							statusCallbacks.getBroadcastItem(i).onDisconnecting();
						} catch (RemoteException e) {
						}
					}
					statusCallbacks.finishBroadcast();
					break;
				}
				case 4: {
					// On disconnect the notification is shown without ticker text, listeners get
					// the error code from the bundle, caches and temp files are wiped
					// synchronously and the download service is stopped.
					MMLogUtils.i(LOG_TAG, "msg vpn disconnected");
					msg.getData().getInt("error");
					showVpnNotification(R.string.vpn_disconnected_noti, R.string.vpn_disconnected_hint, false);
					int count = statusCallbacks.beginBroadcast();
					for (int i = 0; i < count; i++) {
						try {
							statusCallbacks.getBroadcastItem(i).onDisconnected(msg.getData().getInt("error"));
						} catch (Exception e) {
						}
					}
					statusCallbacks.finishBroadcast();
					deleteAllData();
					stopDownloadService();
					// If a reconnect was under way, a broadcast asks the main screen to show its
					// dialog, since the reconnect ended in a disconnect.
					if (reconnecting) {
						MMLogUtils.i(LOG_TAG, "reconnecting failed, disconnected.");
						Intent intent = new Intent();
						intent.setAction("com.isecsp.main.show.dialog");
						context.sendBroadcast(intent);
					}
					break;
				}
				case 5: {
					MMLogUtils.i(LOG_TAG, "msg vpn connect failed");
					msg.getData().getInt("error");
					// The failure notification is gated by connectedOnce; listeners always hear
					// onConnectFailed, and the connect state is reset afterwards.
					if (connectedOnce) {
						notifyVpnStatus(R.string.vpn_connect_failed_noti, R.string.vpn_connect_failed_noti);
					}
					int count = statusCallbacks.beginBroadcast();
					for (int i = 0; i < count; i++) {
						try {
							statusCallbacks.getBroadcastItem(i).onConnectFailed(msg.getData().getInt("error"));
						} catch (RemoteException e) {
						}
					}
					statusCallbacks.finishBroadcast();
					vpnConnectState = 0;
					break;
				}
				case 7: {
					MMLogUtils.i(LOG_TAG, "msg vpn reconnecting");
					notifyVpnStatus(R.string.vpn_reconnecting_noti, R.string.vpn_reconnecting_noti);
					int count = statusCallbacks.beginBroadcast();
					for (int i = 0; i < count; i++) {
						try {
							statusCallbacks.getBroadcastItem(i).onReconnecting();
						} catch (RemoteException e) {
						}
					}
					statusCallbacks.finishBroadcast();
					break;
				}
				// SSO cookies are installed here rather than on the native thread, since the
				// method also shows a Toast.
				case 23: {
					String sso = msg.getData().getString(MSG_DATA_SSO_KEY);
					if (sso != null && !sso.isEmpty()) {
						setSsoCookies(sso);
					}
					break;
				}
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};

	/**
	 * Each tick runs one SPA start attempt on the pool when SPA is enabled, and while reconnecting
	 * stays true the handler re-posts itself every 1000 ms, so the loop ends once onVpnConnected
	 * or a failed reconnect clears that flag.
	 */
	private Handler reconnectHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			XUIThreadPool.getInstance().executeRunnable(new Runnable() {
				@Override
				public void run() {
					if (SpaUtil.isStartSpa) {
						spaAutoStart = true;
						startSpaWithRetry(0);
					}
				}
			});
			if (reconnecting) {
				sendEmptyMessageDelayed(0, 1000L);
			}
		}
	};

	/**
	 * 0 starts a reconnect with VPN type 2 and manual-disconnect mode, 1 restarts with
	 * auto-connect (connect failure 41), and 2 handles a session timeout (disconnect error 6) by
	 * restarting with auto-connect for auto-login accounts or a plain restart otherwise.
	 */
	public Handler sessionHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					ArpConfig.getInstance().setVpnType(2);
					getInstance().setDisconnectManually(true);
					VpnReconnectUtil.reconnect();
					loopPingReconnect = false;
					break;
				case 1:
					RestartAppUtil.restart_auto_connect();
					break;
				case 2:
					if (getInstance().getCurrentAccount().isAutoLogin()) {
						SpUtils.getInstence().saveBoo("SESSION_TIMEOUT_AUTO_LOGIN", true);
						RestartAppUtil.restart_auto_connect();
					} else {
						RestartAppUtil.restart();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Posted by onVpnReconnecting once the reconnect attempt count reaches seven; shows the
	 * app-wide dialog in place of another reconnect.
	 */
	public Handler restartHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			ArrayMobileApp.startGlobalDialog(context);
		}
	};

	/**
	 * 0 shows a one-button dialog with the message in obj or a default client-security error text;
	 * 1 broadcasts that the resource list changed.
	 */
	public Handler resourceHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0: {
					String obj = (String) msg.obj;
					String text = TextUtils.isEmpty(obj) ? ArrayMobileApp.application.getString(R.string.cs_error_tip) : obj;
					DialogUtils.getInstence().oneBtnDialog(ArrayMobileApp.getCurrentActivity(),
							ArrayMobileApp.application.getString(R.string.privacy_agreement_tip_title), text,
							ArrayMobileApp.application.getString(R.string.ok), null);
					break;
				}
				case 1: {
					Intent intent = new Intent("net.zenlevik.isecsp.portal.UpdateResourceListReceiver");
					context.sendBroadcast(intent);
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Shows the server's login error, falling back to a generic text; a message containing "has no
	 * secret saved" is shown as the user/password error instead.
	 */
	public Handler authErrorHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			String errMsg = loginInfo.getErr_msg();
			if (TextUtils.isEmpty(errMsg)) {
				errMsg = ArrayMobileApp.application.getString(R.string.authorize_failed_msg);
			}
			String text = errMsg.contains("has no secret saved")
					? ArrayMobileApp.application.getString(R.string.user_pwd_error) : errMsg;
			DialogUtils.getInstence().oneBtnDialog(ArrayMobileApp.getCurrentActivity(),
					ArrayMobileApp.application.getString(R.string.privacy_agreement_tip_title), text,
					ArrayMobileApp.application.getString(R.string.ok), new CommonCallback() {
						@Override
						public void result(String s, int i) {
							// On OK, a negative retry count is counted up, relogin is flagged and
							// one waiter is woken; any other count is reset to 0 and nothing is
							// woken.
							int count = authRetryCount;
							if (count < 0) {
								reloginRequired = true;
								authRetryCount = count + 1;
								notifyWaiters();
							} else {
								authRetryCount = 0;
							}
						}
					});
		}
	};

	private boolean downloadCertPendingUnusedGuard = false;

	/**
	 * Message 0 runs fingerprint verification and message 1 gesture verification; each result path
	 * either wakes the thread blocked in onVpnLogin, sets backToLogin or forgetPassword first, or
	 * switches to the gesture screen.
	 */
	public Handler biometricHandler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == 0) {
				FingerLoginActivity.jump(ArrayMobileApp.getCurrentActivity(), new CommonCallback() {
					@Override
					@SuppressLint("HandlerLeak")
					public void result(String s, int code) {
						// Success wakes the waiting login so stored credentials are used.
						if (code == 0) {
							MMLogUtils.i(AppConstants.LOG_TAG, "FingerLogin, COMMON_CONSTANT_SUCCESS");
							notifyWaiters();
						} else if (code == 102 || code == 101) {
							// Codes 101 and 102 turn off fingerprint login for this user, cancel
							// the sensor, and fall through to gesture login when it is enabled, or
							// else to the password screen via forgetPassword.
							MMLogUtils.i(AppConstants.LOG_TAG, "FingerLogin, FINGERPRINT_SENSOR_ENABLE, i = " + code);
							SpUtils.getInstence().saveBoo("IS_START_FINGER_LOGIN" + getInstance().getCurrentAccount().getUserId(), false);
							if (ArrayMobileApp.getCurrentActivity() != null) {
								Toast.makeText(ArrayMobileApp.getCurrentActivity(),
										ArrayMobileApp.getCurrentActivity().getString(R.string.fingerprint_sensor_enable),
										Toast.LENGTH_SHORT).show();
							}
							FingerPrintUtils.cancel();
							if (SpUtils.getInstence().getBoo("IS_START_GESTURE_LOGIN" + getInstance().getCurrentAccount().getUserId())) {
								MMLogUtils.i(AppConstants.LOG_TAG, "cancel finger login, to gesture login.");
								// Re-posts as message 1 after 100 ms, so the gesture screen
								// replaces the fingerprint screen and the login thread keeps
								// waiting.
								biometricHandler.sendEmptyMessageDelayed(1, 100L);
							} else {
								MMLogUtils.i(AppConstants.LOG_TAG, "cancel finger login, to login activity.");
								getInstance().setForgetPassword(true);
								notifyWaiters();
							}
						} else if (code == 103) {
							// A cancelled fingerprint goes to gesture login when enabled,
							// otherwise marks backToLogin so onVpnLogin cancels.
							MMLogUtils.i(AppConstants.LOG_TAG, "FingerLogin, FINGERPRINT_CANCEL_LOGIN");
							if (SpUtils.getInstence().getBoo("IS_START_GESTURE_LOGIN" + getInstance().getCurrentAccount().getUserId())) {
								MMLogUtils.i(AppConstants.LOG_TAG, "cancel finger login, to gesture login.");
								biometricHandler.sendEmptyMessageDelayed(1, 100L);
							} else {
								backToLogin = true;
								notifyWaiters();
							}
						} else if (code == 104) {
							backToLogin = true;
							notifyWaiters();
						} else {
							// Any other code only logs; the waiting login thread is not woken on
							// this path.
							MMLogUtils.i(AppConstants.LOG_TAG, "FingerLogin, other error." + code);
						}
					}
				});
			} else if (what == 1) {
				GestureLoginActivity.jump(ArrayMobileApp.getCurrentActivity(), new GestureCommonCallback() {
					@Override
					public void result(String s, int i, Context context) {
						// Too many wrong gestures shows the count in a dialog and returns without
						// waking the login thread.
						if (s.equals("GESTURE_VERIFY_ERROR_NUMBER")) {
							DialogUtils.getInstence().oneBtnDialog(context, context.getString(R.string.common_tip),
									context.getString(R.string.verify_ps_erro_number, "" + i), "", null);
							return;
						}
						// Any non-zero result sends the user back to the login screen; both cases
						// wake the waiting thread.
						if (i != 0) {
							backToLogin = true;
						}
						notifyWaiters();
					}
				}, "GESTURE_OPERATIon_TYPE_VERIFY",
						SpUtils.getInstence().getStr("GESTURE_LOGIN_LOCAL_PS" + getInstance().getCurrentAccount().getUserId()), "",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The "forgot gesture" action marks the gesture as pending and
								// asks onVpnLogin to fall back to the password screen.
								UiFlags.gesturePending = true;
								getInstance().setForgetPassword(true);
								notifyWaiters();
							}
						});
			}
		}
	};

	/**
	 * Shows the data-center list during onVpnConfigRequest; choosing one stores its position,
	 * wakes the waiting config request and broadcasts that the data-center choice changed.
	 */
	public Handler dataCenterHandler = new Handler() {
		private void onDataCenterSelected(String name, int position) {
			VpnParamsPreparer.getInstance().getState().getWgConfig().setSelectPosition(position);
			notifyWaiters();
			Intent intent = new Intent("net.zenlevik.isecsp.config.VPN_UPDATE_WG_DATA_BROAD_KEY");
			context.sendBroadcast(intent);
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			WgConfigBean bean = VpnParamsPreparer.getInstance().getState().getWgConfig();
			ArrayList<String> list = new ArrayList<>();
			// Reads descriptions for the first getNumber() entries, so that count must not exceed
			// the entry list's size.
			for (int i = 0; i < bean.getNumber(); i++) {
				list.add(bean.getWg().get(i).getWg_desc());
			}
			SelectDataCenterUtil.showListDialog(list, bean.getSelectPosition(),
					(name, position) -> onDataCenterSelected(name, position), true);
		}
	};

	/**
	 * Private; instances come only from getInstance(Context, StorageInfo), which also wires the
	 * client verifier and the notification helper.
	 */
	private VpnManager(Context ctx, StorageInfo downloadmanager) {
		context = ctx;
		downloadManager = downloadmanager;
		cvDataHandler = new ClientVerifier(context);
		notifier = new NotificationHelper(ctx);
	}

	public static VpnManager getInstance() {
		return instance;
	}

	/**
	 * Creates the singleton on the first call; arguments of later calls are ignored.
	 */
	public static VpnManager getInstance(Context ctx, StorageInfo downloadmanager) {
		if (instance == null) {
			instance = new VpnManager(ctx, downloadmanager);
		}
		return instance;
	}

	/**
	 * Blocks the calling native thread until another thread calls notify on this instance; an
	 * interrupt is only logged and the caller goes on as if answered.
	 */
	private void waitForUserAction() {
		synchronized (this) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				MMLogUtils.i(LOG_TAG, "waitForUserInput " + e.getMessage());
			}
		}
	}

	/**
	 * Replaces every WebView cookie with the SSO set, marks each cookie's URL as ready in the
	 * web-app config when that config exists, then flushes so the cookies are persisted.
	 */
	private void setSsoCookies(String ssoRes) {
		SsoCookieList cookies = SsoCookieList.parse(ssoRes);
		CookieManager.getInstance().removeAllCookies(null);
		WebAppList webApps = ArpConfig.getInstance().getWebAppConfig();
		for (int idx = 0; idx < cookies.size(); ++idx) {
			SsoCookieList.SsoCookie cookie = cookies.get(idx);
			CookieManager.getInstance().setCookie(cookie.getUrl(), cookie.getCookie());
			if (null != webApps)
				ArpConfig.getInstance().getWebAppConfig().setWebAppReady(cookie.getUrl(), true);
		}
		CookieManager.getInstance().flush();
		Toast.makeText(context, "SSO is ready!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds the untrusted-certificate dialog on the current activity; both buttons release the
	 * threads waiting on lock and on this instance, since onVpnDownloadCAUrl waits on this and the
	 * QR-only login path waits on lock.
	 */
	private void showServerCertDialog() {
		if (ArrayMobileApp.getCurrentActivity() == null) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) ArrayMobileApp.getCurrentActivity().getSystemService(Context.
				LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.verify_svr_cert_dlg, null);
		TextView title = (TextView) layout.findViewById(R.id.txtSvrCertErrTitle);
		TextView txt = (TextView) layout.findViewById(R.id.txtSvrCertErr);
		title.setTextSize(18);
		txt.setTextSize(16);

		doNotShowCheckBox =
				(CheckBox) layout.findViewById(R.id.chkDonotShow);
		doNotShowCheckBox.setTextSize(16);
		title.setText(context.getString(R.string.common_tip));
		txt.setText(context.getString(R.string.cer_untrust_error));
		certDialogShowing = true;
		certErrorDialog = new AlertDialog.Builder(ArrayMobileApp.getCurrentActivity())
				.setView(layout)
				.setCancelable(false)
				.show();
		View btnOK = certErrorDialog.findViewById(R.id.textConfirm);
		View btnCancel = certErrorDialog.findViewById(R.id.textCancel);

		// OK continues the connection; with "don't show again" checked the account stops verifying
		// the server certificate, both in memory and in the saved record keyed by its raw URL.
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				certDialogShowing = false;
				if (null != certErrorDialog) {
					certErrorDialog.dismiss();
				}
				synchronized (lock) {
					userInputReady = true;
					lock.notify();
				}
				if (doNotShowCheckBox.isChecked()) {
					currentAccount.setVerifyCert(false);
					AccountStore.getInstance().saveVerifyCert(currentAccount.getRawUrl(), false);
				}
				notifyWaiters();
			}
		});

		// Cancel marks cancelRequested so the next checkAndHandleCancel aborts the login or start.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				certDialogShowing = false;
				certCancelled = false;
				DialogUtil.getInstence().cancelProgressDlg();
				if (null != certErrorDialog) {
					certErrorDialog.dismiss();
				}
				cancelRequested = true;
				notifyWaiters();
				synchronized (lock) {
					userInputReady = true;
					lock.notify();
				}
			}
		});
	}

	/**
	 * Hands the blocked login a relogin marker instead of credentials and wakes it.
	 */
	private void requestRelogin() {
		LoginRequest authInput = new LoginRequest();
		authInput.setRelogin(true);
		getInstance().setLoginAuthInput(authInput);
		getInstance().notifyWaiters();
	}

	/**
	 * Opens the PIN dialog and blocks; the dialog is expected to store its input with
	 * setPinAuthInput and call notifyWaiters, otherwise the previous PIN input is composed again.
	 */
	private String waitForPinInput(String info, String message) {
		Intent intent = new Intent(context, PinInputDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("INFO", info);
		intent.putExtra("MESSAGE", message);
		context.startActivity(intent);
		synchronized (this) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				MMLogUtils.i(LOG_TAG, "waitForPinInput " + e.getMessage());
			}
		}
		// Composed after waking, so the value comes from whatever the dialog stored meanwhile.
		return pinAuthInput.compose();
	}

	private String waitForSmsInput(String result, String message, String interval) {
		Intent intent = new Intent(context, SmsInputDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("RESULT", result);
		intent.putExtra("MESSAGE", message);
		intent.putExtra("INTERVAL", interval);
		context.startActivity(intent);
		synchronized (this) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				MMLogUtils.i(LOG_TAG, "waitForSmsInput " + e.getMessage());
			}
		}
		return smsAuthInput.compose();
	}

	/**
	 * Parses the SMX request, seeds a fresh input with the current username and opens the screen
	 * matching the action; empty info skips the UI and composes the existing input.
	 */
	private String inputSmx(String info) {
		if (info != null && !info.isEmpty()) {
			this.smxInfo = SmxInfo.fromJson(info);
			LoginRequest input = this.smxAuthInput = new LoginRequest();
			// The username comes from getCurrentAuthInput, which may be the override input rather
			// than loginAuthInput.
			if (null != this.loginAuthInput) {
				input.setUsername(getInstance().getCurrentAuthInput().getUsername());
			}
			launchSmxActivity();
			synchronized (this) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					MMLogUtils.i(LOG_TAG, "waitForSmxInput " + e.getMessage());
				}
			}
		}
		return smxAuthInput.compose();
	}

	/**
	 * Returns "" when the server offers no methods; for a device-id-only method before
	 * registration it answers with the device id and no UI; otherwise it opens the multi-step
	 * login screen and blocks until that screen stores loginAuthInput and wakes this instance.
	 */
	private String getUserAuthInput(boolean after_device_registered, boolean isShowDialog) {
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, start waitForUserInput()");
		loginAuthInput = new LoginRequest();

		if (authInfo.getMethodCount() == 0) {
			MMLogUtils.i(LOG_TAG, "No methods from server side.");
			return "";
		}

		MMLogUtils.i(LOG_TAG, "ArrayVPN, IsDevReg: " + after_device_registered + ", mAuthInfo.IsDeviceIdOnly(): " + authInfo.isDeviceIdOnly());

		if (!after_device_registered && authInfo.isDeviceIdOnly()) {
			loginAuthInput.setDeviceId(getDeviceId());
		} else {
			MMLogUtils.i(LOG_TAG, "ArrayVPN, create to LoginMultiSteps Intent.");
			Intent intent = new Intent(ArrayMobileApp.application, LoginMultiSteps.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isShowDialog", isShowDialog);
			if (after_device_registered) {
				intent.putExtra("DEVICE_REG", true);
			} else {
				intent.putExtra("DEVICE_REG", false);
			}
			MMLogUtils.i(LOG_TAG, "ArrayVPN, startActivity to LoginMultiSteps.");
			ArrayMobileApp.application.startActivity(intent);
			synchronized (this) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					MMLogUtils.i(LOG_TAG, "waitForUserInput " + e.getMessage());
				}
			}
			MMLogUtils.i(LOG_TAG, "user input obtained, continue.");
		}
		MMLogUtils.i(LOG_TAG, "ArrayVPN, mAuthInput.getPassword().");
		authPassword = loginAuthInput.getPassword();
		// The device model is filled in when the screen left it empty, so the server always
		// receives one.
		if ("".equals(loginAuthInput.getDeviceModel())) loginAuthInput.setDeviceModel(getDeviceModel());
		MMLogUtils.i(LOG_TAG, "ArrayVPN, mAuthInput.composeInput().");
		return loginAuthInput.compose();
	}

	/**
	 * Returns "" when there is no context or the package cannot be found.
	 */
	private String getAppVersionName() {
		try {
			if (context == null) return "";

			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			MMLogUtils.i(LOG_TAG, "Cannot found version name.");
			return "";
		}
	}

	/**
	 * Same block-and-compose pattern as the PIN dialog, reading vdiAuthInput after the wake-up.
	 */
	private String inputVdi() {
		Intent intent = new Intent(context, VdiInputDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		synchronized (this) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				MMLogUtils.i(LOG_TAG, "waitForVdiInput " + e.getMessage());
			}
		}
		return vdiAuthInput.compose();
	}

	private void setLoginOnly(boolean isLoginOnly) {
		loginOnly = isLoginOnly;
	}

	/**
	 * Builds the device description sent at login: a product token with the app version, a space,
	 * then quoted key="value" pairs for device id, OS, maker, model, CPU arch, resolution,
	 * diagonal size, locale, short time-zone name and carrier.
	 */
	private String buildDeviceInfo() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = tm.getNetworkOperatorName();
		// Locale.US keeps the decimal separator a dot, so a 6.583 inch screen is sent as "6.58" on
		// every device locale.
		String deviceInfo = String.format(Locale.US, "deviceid=\"%s\" " +
						"devicename=\"\" " +
						"os=\"Android\" " +
						"os_version=\"%s\" " +
						"manufacturer=\"%s\" " +
						"model=\"%s\" " +
						"arch=\"%s\" " +
						"resolution=\"%s\" " +
						"screensize=\"%s\" " +
						"lang=\"%s\" " +
						"timezone=\"%s\" " +
						"operator=\"%s\""
				, getDeviceId(),
				Build.VERSION.RELEASE, Build.MANUFACTURER,
				Build.MODEL, System.getProperty("os.arch"),
				getScreenResolution(),
				String.format(Locale.US, "%.2f", getScreenSizeInches()),
				Locale.getDefault().toString(),
				TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.US),
				carrierName);
		String appInfo = String.format(Locale.US, "MotionPro/%s", getAppVersionName());
		return appInfo + " " + deviceInfo;
	}

	/**
	 * Action values map to screens: 0 requests a relogin, 1 and 2 ask for the password, 3 for a
	 * new password, 4 for confirmation; any other value opens nothing.
	 */
	private void launchSmxActivity() {
		int type = smxInfo.getAction().getValue();
		if (type == 0) {
			requestRelogin();
		} else if (type == 1 || type == 2) {
			Intent intent = new Intent(context, SmxInputPassword.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (type == 3) {
			Intent intent = new Intent(context, SmxInputNewPassword.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (type == 4) {
			Intent intent = new Intent(context, SmxPasswordConfirm.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Ignores its argument and returns the configured device identifier.
	 */
	private String resolveDeviceId(String imei) {
		return AppConfig.deviceIdentifier;
	}

	/**
	 * Hashes the IMEI, or the Android ID when the IMEI is empty, with SHA-256 and returns it
	 * Base64-encoded and upper-cased; 32 hash bytes give 44 characters, and the split drops the
	 * trailing newline that Base64.DEFAULT adds.
	 */
	private String hashDeviceId(String imei) {
		String source = TextUtils.isEmpty(imei) ? getAndroidId() : imei;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(source.getBytes("UTF-8"));
			return Base64.encodeToString(hash, Base64.DEFAULT).toUpperCase().split("[\n]")[0];
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Checks by listing every installed package's name; a null context gives false.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		if (context == null) {
			return false;
		}
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
		List<String> packages = new ArrayList<String>();
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				packages.add(packageInfos.get(i).packageName);
			}
		}
		return packages.contains(packageName);
	}

	private String buildMpVersion() {
		String mpVer = String.format("mpversion=%s@ostype=4@osversion=%s@msmodel=%s"
				, getAppVersionName(), Build.VERSION.RELEASE, Build.MANUFACTURER + "_" + Build.MODEL);
		return mpVer;
	}

	/**
	 * Status is reported for full tunnels, and for login-only sessions only when the VPN type is
	 * 3.
	 */
	private boolean shouldNotifyStatus() {
		return !loginOnly || ArpConfig.getInstance().getVpnType() == 3;
	}

	private boolean isLoginOnly() {
		return loginOnly;
	}

	/**
	 * Rebuilds login input from saved data without showing UI; any missing piece returns "", which
	 * makes onVpnLogin fall back to the login screen.
	 */
	private String getInputFromStorage() {
		// OTP path: when this host and port are OTP-registered and the first offered method has
		// type 10 with http_type 5, the password is a time-based code from the stored secret and
		// time offset; loginInfo must already hold at least one method.
		if (OtpUtils.isRegister(getCurrentAccount().getHostOnly(), getCurrentAccount().getPort())
				&& loginInfo.getAaa_method().get(0).getType() == 10
				&& loginInfo.getAaa_method().get(0).getHttp_type() == 5) {
			String account = SpUtils.getInstence().getStr("ISECSP_OTP_SAVE_LOGIN_USERNAME_KEY" + getCurrentAccount().getHostOnly() + getCurrentAccount().getPort());
			byte[] otpSecret = OtpUtils.getRandom(getCurrentAccount().getHostOnly(), getCurrentAccount().getPort());
			String codeResult = OtpUtils.getOptValue(OtpUtils.getTimeDiff(getCurrentAccount().getHostOnly(), getCurrentAccount().getPort()), otpSecret);
			loginAuthInput.setAuthName(loginInfo.getAaa_method().get(0).getName());
			loginAuthInput.setDeviceId(getDeviceId());
			loginAuthInput.setDeviceModel(getDeviceModel());
			loginAuthInput.setUsername(account);
			loginAuthInput.setPassword(codeResult);
			return loginAuthInput.compose();
		}
		CryptoUtil store = CryptoUtil.getInstance();
		// Rank mode reads the password from the fixed first field name and key instead of a
		// per-method key.
		if (authInfo.isRankOn()) {
			loginAuthInput = new LoginRequest();
			String user = getInstance().getUserName();
			if (user != null && user.length() >= 1) {
				loginAuthInput.setUsername(user);
				String passEnc = store.readField(store.getSessionId(), AuthType.FIELD_NAMES[0], AuthType.FIELD_KEYS[0]);
				if (passEnc != null && passEnc.length() >= 1) {
					String pass = AesCipher.decrypt(passEnc);
					loginAuthInput.setPassword(pass);
					if (authInfo.getMethodCount() == 1) {
						loginAuthInput.setAuthName(authInfo.getMethodAt(0).getName());
					}
					loginAuthInput.setDeviceId(getDeviceId());
					loginAuthInput.setDeviceModel(getDeviceModel());
					authPassword = loginAuthInput.getPassword();
					return loginAuthInput.compose();
				}
			}
			return "";
		}
		// Otherwise the method last used for this account is looked up among the ones the server
		// offered; a method no longer offered, or an SMX method, yields "".
		String authName = AccountStore.getInstance().getLastMethod(getCurrentAccountName());
		LoginMethod authMethod = authInfo.findLoginMethod(authName);
		if (authMethod == null) {
			return "";
		}
		if (AuthType.AuthMethod.AUTH_SMX.getCode() == authMethod.getAuthType()) {
			return "";
		}
		boolean fingerLogin = SpUtils.getInstence().getBoo("IS_START_FINGER_LOGIN" + getInstance().getCurrentAccount().getUserId());
		boolean gestureLogin = SpUtils.getInstence().getBoo("IS_START_GESTURE_LOGIN" + getInstance().getCurrentAccount().getUserId());
		// A certificate method is only replayed from storage when fingerprint, gesture or
		// biometric login is enabled.
		if (AuthType.AuthMethod.AUTH_CERTIFICATE.getCode() == authMethod.getAuthType()
				&& !fingerLogin && !gestureLogin && !AppConfig.biometricEnabled) {
			return "";
		}
		loginAuthInput = new LoginRequest();
		loginAuthInput.setAuthName(authMethod.getName());
		loginAuthInput.setDeviceId(getDeviceId());
		loginAuthInput.setDeviceModel(getDeviceModel());
		if (authMethod.needsUsername()) {
			String user = getInstance().getUserName();
			if (user == null || user.length() < 1) {
				return "";
			}
			loginAuthInput.setUsername(user);
		}
		if (authMethod.needsPassword()) {
			// The first credential is stored under the method name plus "0", matching
			// saveAuthInputs, which writes credential i under method name plus i.
			String passEnc = store.readField(store.getSessionId(), authMethod.getName() + "0", authMethod.getServer());
			if (passEnc == null || passEnc.length() < 1) {
				return "";
			}
			loginAuthInput.setPassword(AesCipher.decrypt(passEnc));
		}
		// Extra steps map to credential slots: idx starts at 1 and is raised before each step, so
		// the first step reads key name+"1" into password2 and the second reads name+"2" into
		// password3; a skipped step still advances idx so slots stay aligned.
		authMethod.resetIterator();
		int idx = 1;
		while (authMethod.hasNextItem()) {
			++idx;
			AuthMethodItem step = authMethod.nextItem();
			if (AuthType.AuthMethod.AUTH_SMX.getCode() == step.getAuthType()) {
				return "";
			}
			// Steps the method does not require for this auth and challenge type are skipped
			// without reading storage.
			if (!authMethod.hasAuth(step.getAuthType(), step.getChallengeType())) {
				continue;
			}
			String stored = store.readField(store.getSessionId(), authMethod.getName() + (idx - 1), step.getServer());
			if (stored == null || stored.length() < 1) {
				return "";
			}
			String value = AesCipher.decrypt(stored);
			if (idx == 2) {
				loginAuthInput.setPassword2(value);
			} else if (idx == 3) {
				loginAuthInput.setPassword3(value);
			}
		}
		authPassword = loginAuthInput.getPassword();
		return loginAuthInput.compose();
	}

	/**
	 * Starts the native connection on a fresh StartVpnThread and returns 0 at once, so the native
	 * result is never seen by the caller.
	 */
	private int startVpnThreadWith(String host, int port, String alias, String method, String user, String pass,
								   String session, String devid, String devname, String certpath, String serverertpath,
								   String certpass, boolean encrypt, int disp, int reconn_count, int reconn_max_time,
								   int mtu, int serverType, int flags, boolean verifyServerCert) {
		MMLogUtils.i(LOG_TAG, "start l3vpn enter");
		// An earlier start thread is interrupted and joined, so this call blocks until it has
		// finished.
		if (startVpnThread != null) {
			MMLogUtils.i(LOG_TAG, "ThreadStartVpn is not null, will kill it!");
			startVpnThread.interrupt();
			try {
				startVpnThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			startVpnThread = null;
		}
		// Only the reference is dropped; a running stop thread is left to finish.
		stopInternalThread = null;
		vpnFlags = flags;
		// The extra 0x20000 bit goes only into the flags passed on; vpnFlags keeps the value as
		// given.
		if (isSyferlockEnabled()) {
			MMLogUtils.i(LOG_TAG, "=========== enable syferlock auth ===========");
			flags = 0x20000 | flags;
		}
		startVpnThread = new StartVpnThread(host, port, alias, method, user, pass, session, devid, devname, certpath,
				serverertpath, certpass, encrypt, disp, reconn_count, reconn_max_time, mtu, serverType, flags,
				verifyServerCert);
		startVpnThread.start();
		return 0;
	}

	private boolean isVpnServiceMode() {
		return serviceMode == ArrayVpnService.VPN_SERVICE_MODE_TUNNEL;
	}

	/**
	 * Every account-based start begins login-only and records the host, port and certificate
	 * details that startTunnel and startL3Vpn reuse later.
	 */
	private int startVpnWithAccountInternal(AccountStore.AccountInfo account, String password, String method,
											String session, String certpath, String serverertpath,
											String certpass, boolean verifyCert) {
		setLoginOnly(true);
		if (account == null) {
			MMLogUtils.i(LOG_TAG, "ArrayVpn.start() with null account!");
		}
		useSm2 = account.isEnableSm2Auth();
		useXsign = account.isEnableXsign();
		setUserName(account.getUsername());
		currentAccount = account;
		hostName = account.getHostOnly();
		port = currentAccount.getPort();
		certPath = certpath;
		serverCertPath = serverertpath;
		certPass = certpass;
		MMLogUtils.i(LOG_TAG, "start vpn, start");
		// Fixed values: display 3, reconnect max time 0, MTU 1400, server type -1 and flags 21696.
		return startVpnThreadWith(account.getHostOnly(), account.getPort(), account.getAlias(), method,
				account.getUsername(), password, session, getDeviceId(), getDeviceModel(), certpath,
				serverertpath, certpass, account.isEncrypt(), 3, defaultReconnectCount, 0, DEFAULT_MTU, -1,
				21696, verifyCert);
	}

	/**
	 * Result of the upgrade dialog: resultCode 1 means upgrade, anything else continues; the
	 * one-element array lets the lambda write the answer back to onAppUpdate before it is woken.
	 */
	private void handleUpgradeResult(boolean[] needUpdateFlag, String result, int resultCode) {
		DialogUtil.getInstence().cancelProgressDlg();
		if (resultCode == 1) {
			needUpdateFlag[0] = true;
		} else {
			needUpdateFlag[0] = false;
		}
		synchronized (this) {
			notify();
		}
	}

	private void auditLog(int level, int id, String message) {
		NativeLib.auditLog(level, id, message);
	}

	private void showVpnNotification(int titleId, int textId, boolean bTicker) {
		Intent it;
		// Tapping the notification opens the main screen while connected, disconnecting or
		// reconnecting, and the portal list while idle or connecting.
		if (getVpnStatus() != 0 && 1 != getVpnStatus()) {
			it = new Intent(context, MainActivity.class);
		} else {
			it = new Intent(context, PortalList.class);
		}

		it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		PendingIntent contentIntent;
		// From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used there
		// and no flags below it.
		if (Build.VERSION.SDK_INT >= 31) {
			contentIntent = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE);
		} else {
			contentIntent = PendingIntent.getActivity(context, 0, it, 0);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_01")
				.setContentTitle(context.getString(titleId))
				.setContentText(context.getString(textId))
				.setSmallIcon(R.drawable.logo_android_statusbar)
				.setContentIntent(contentIntent);

		// With setOnlyAlertOnce, replacing the notification under the same id does not alert
		// again.
		builder.setOnlyAlertOnce(true);
		Notification notify;
		if (bTicker) {
			notify = builder.setTicker(context.getString(textId)).build();
		} else {
			notify = builder.build();
		}
		notifier.showNotification(NOTIFICATION_ID, notify);
	}

	/**
	 * Makes one SPA start attempt; on failure it sleeps one second and recurses with count 1,
	 * which returns at once, so each call tries at most once.
	 */
	private void startSpaWithRetry(int count) {
		if (!spaAutoStart) {
			return;
		}
		MMLogUtils.i(LOG_TAG, "onVpnReconnecting start spa, retryNumber: " + count);
		if (count >= 1) {
			return;
		}
		// A result above SPA_SERVER_OFF_RESULTCODE counts as success and stops further ticks from
		// retrying.
		if (SpaUtil.start() > SpaUtil.SPA_SERVER_OFF_RESULTCODE) {
			MMLogUtils.i(LOG_TAG, "onVpnReconnecting start spa successed.");
			spaAutoStart = false;
		} else {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			startSpaWithRetry(count + 1);
		}
	}

	/**
	 * Width and height in pixels joined by an upper-case X, e.g. "1080X2400".
	 */
	private String getScreenResolution() {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		return String.valueOf(width) + "X" + String.valueOf(height);
	}

	/**
	 * Swaps the two bytes of a 16-bit port: 443 (0x01BB) becomes bytes BB 01, read back big-endian
	 * as 0xBB01, which as a short is -17663.
	 */
	public static int convertPort(int port) {
		return ByteBuffer.wrap(shortToBytes((short) port)).getShort();
	}

	// Waits for the login-only session to go idle, then starts the tunnel matching the resource type.
	private boolean startTunnel() {
		MMLogUtils.i(LOG_TAG, "startTunnel");
		// Polls the native status up to 100 times 10 ms, about one second, for it to reach 0 after
		// the login-only session ended; if it is still non-zero the tunnel is not started.
		for (int i = 0; i < 100; ++i) {
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if (NativeLib.getStatus() == 0) break;
		}
		if (NativeLib.getStatus() != 0) {
			MMLogUtils.i(LOG_TAG, "startTunnel status " + NativeLib.getStatus());
			return false;
		}
		// From here on the session is a tunnel, so the next connect and disconnect events are
		// handled as full status changes.
		getInstance().setLoginOnly(false);
		int type = ArpConfig.getInstance().getVpnType();
		tunnelType = type;
		int serverType = getInstance().selectServerType();
		MMLogUtils.i(LOG_TAG, "startTunnel type " + type);
		// Type 1 runs the socket proxy; type 3 runs the proxy when layer-4 resources exist and the
		// layer-3 VPN otherwise, with tunnelType recording which one started.
		if (type == 1) {
			MMLogUtils.i(LOG_TAG, "startTunnel, serverType: " + serverType);
			getInstance().startSocketProxy(getInstance().getHostName(), getInstance().getPort(), serverType);
			return true;
		}
		if (type == 3) {
			if (hasL4Resource()) {
				tunnelType = 1;
				getInstance().startSocketProxy(getInstance().getHostName(), getInstance().getPort(),
						getInstance().selectServerType());
				return true;
			}
			tunnelType = 2;
			ActivityResultHelper.getInstance().startVpn(ArrayMobileApp.getCurrentActivity());
			return true;
		}
		// Types other than 0, 2 and 4 start nothing but still report success.
		if (type != 0 && type != 2 && type != 4) {
			return true;
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "start l3 vpn.");
		ActivityResultHelper.getInstance().startVpn(ArrayMobileApp.getCurrentActivity());
		return true;
	}

	/**
	 * Prepares native options in order: cancel check, SSL protocol, custom DNS, client certificate
	 * or signing mode, access-mode roles, local IP and host form, reconnect limits; then calls
	 * NativeLib.startWithValicode once.
	 */
	private int startVpnInternal(String host, int port, String alias, String method, String user,
								 String password, String session, String deviceId, String deviceName, String certPath,
								 String serverCertPath, String certPassword, boolean encrypt, int display, int reconnectCount,
								 int reconnectMaxTime, int mtu, int serverType, int flags, boolean verifyCert) {
		String originalHost = host;
		final String aliasHost = AccountStore.getInstance().getHostOnly(alias);
		MMLogUtils.i(LOG_TAG, "startVpnInternal -- isBlock.");
		// A pending cancel from the certificate dialog reports a disconnect with -1 and stops
		// before any native call.
		if (checkAndHandleCancel(true)) return 0;

		MMLogUtils.i(LOG_TAG, "startVpnInternal -- isBlock false.");

		int protocol;
		String signCertPath;
		// Protocol 2 is chosen only when the certificate file name maps to an alias whose
		// certificate subject DN contains "RSA"; any other case, or no certificate, uses 4.
		if (!TextUtils.isEmpty(certPath)) {
			signCertPath = certPath;
			String[] split = certPath.split("/");
			String certName;
			String certAlias;
			CertInfo certInfo;
			if (split != null && split.length > 0 && !TextUtils.isEmpty(certName = split[split.length - 1])
					&& !TextUtils.isEmpty(certAlias = AccountStore.getInstance().getCertAlias(certName))
					&& !TextUtils.isEmpty((certInfo = AccountStore.getInstance().getCertInfo(certAlias)).getSubjectDN())
					&& certInfo.getSubjectDN().contains("RSA")) {
				protocol = 2;
			} else {
				protocol = 4;
			}
		} else {
			signCertPath = certPath;
			protocol = 4;
		}
		MMLogUtils.i(LOG_TAG, "Set the protocol used ： " + protocol);
		NativeLib.setSslProtocol(protocol);

		// The protocol saved for this host by onVpnConnected wins over the one just chosen; 0
		// means none was saved.
		int protocolLast = SpUtils.getInstence().getInt("CURRENT_VSITE_SSL_KEY" + host);
		// SpUtils.getInt gives 0 for a host never connected to (no saved protocol).
		if (protocolLast > 0) {
			MMLogUtils.i(LOG_TAG, "The protocol used for the last connection ： " + protocolLast);
			NativeLib.setSslProtocol(protocolLast);
		}

		MMLogUtils.i(LOG_TAG, "startVpnInternal -- ret is VpnError.ERR_SUCCESS.");
		// Custom DNS is the account's VPN DNS set minus the server DNS entries.
		Set<String> vpnDns = AccountStore.getInstance().getVpnDns(getInstance().getHostName());
		vpnDns.removeAll(AccountStore.getInstance().getServerDns(getInstance().getHostName()));
		String customdns;
		if (!vpnDns.isEmpty()) {
			// Join trace: dns starts null, so servers a and b give "nulla;b;"; removing "null" and
			// the last ';' gives "CustomDNS=a;b". An empty set passes null.
			String dns = null;
			for (String string : vpnDns) {
				dns = dns + string.concat(";");
			}
			String value = "CustomDNS=" + dns.replace("null", "");
			customdns = value.substring(0, value.length() - 1);
		} else {
			customdns = null;
		}
		String clientCertPass;
		VpnManager signCallback;
		String clientCertPath;
		// Signing mode uses a fixed client certificate in the app's files directory and this
		// object as signing callback, adding the 0x80000 bit when a session is given; otherwise
		// the caller's certificate is used and the signing certificate path is emptied.
		if (useXsign) {
			if (!TextUtils.isEmpty(session)) {
				flags |= 0x80000;
			}
			clientCertPath = getContext().getFilesDir() + "/cs.p12";
			clientCertPass = "CERT_PASSWORD_PLACEHOLDER";
			signCallback = this;
		} else {
			clientCertPass = certPassword;
			clientCertPath = signCertPath;
			signCallback = null;
			signCertPath = "";
		}
		// Any protocol other than 2 forces SM2 on, whatever the account setting.
		if (NativeLib.getCurrentSslproto() != 2) {
			useSm2 = true;
		}

		// Role names come from "||"-separated native values: "a||b||c||d" sets roluName to "b" and
		// roluNameAlt to "d"; shorter lists leave the missing ones unchanged.
		if (SessionFlags.accessModeSet || switchAccessMode) {
			String values = NativeLib.getChValueRoles();
			MMLogUtils.i(LOG_TAG, "startVpnInternal, getChValueRoles: " + values);
			String[] valueString = values.split("\\|\\|");
			if (valueString.length > 1) {
				AppConfig.roluName = valueString[1];
			}
			if (valueString.length >= 4) {
				AppConfig.roluNameAlt = valueString[3];
			}
			ArpConfig.getInstance().reset();
			SessionFlags.accessModeSet = false;
			switchAccessMode = false;
			// Both switch flags are cleared above, so this reload happens once per access-mode
			// change.
			flags = flags | 0x40 | 0x100;
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "connect server, RoluNames: " + AppConfig.roluName);
		NativeLib.setDeviceLocalIp(GetIpUtil.getInstance().getIp(context));
		// A bracketed "[fe80::1]:443" becomes "fe80::1"; any other host has its brackets stripped
		// and is passed as is.
		String serverHost = (host.contains("]:") ? host.split("]:")[0].replace("[", "") : originalHost)
				.replace("[", "").replace("]", "");
		MMLogUtils.i(AppConstants.LOG_TAG, "startVpnInternal, host: " + serverHost + ", port: " + port);
		MMLogUtils.i(AppConstants.LOG_TAG, "startVpnInternal, curDomainAddressStr: " + getInstance().curDomainAddress);

		AccountStore.AccountInfo account = this.currentAccount;
		int maxCount;
		// With an account, the maximum reconnect time comes from the account as an integer string,
		// so a non-numeric value throws here, and the count is 0.
		if (account != null) {
			reconnectMaxTime = Integer.parseInt(account.getReconnectTime());
			maxCount = 0;
		} else {
			// Without an account the count is at least 29: a requested 40 is kept, a requested 1
			// becomes 29.
			maxCount = maxReconnectCount;
			if (reconnectCount >= maxCount) {
				maxCount = reconnectCount;
			}
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "startVpnInternal, reconnect count: " + maxCount);

		String hardwareId = getHardwareId();
		MMLogUtils.i(AppConstants.LOG_TAG, "startVpnInternal, getHardwareId: " + hardwareId);
		// getHardwareId is called again for the native call, so the logged value and the sent
		// value are computed separately.
		int ret = NativeLib.startWithValicode(serverHost, port, aliasHost, method, user, password, session, customdns, deviceId, deviceName,
				getHardwareId(), clientCertPath, clientCertPass, true, encrypt, display, maxCount, reconnectMaxTime,
				serverType, flags, useXsign, buildMpVersion(), buildDeviceInfo(), getOrCreateUuid(), useSm2, this, "",
				signCertPath, "", AppConfig.roluName, signCallback);
		NativeLib.setValue(9988, "");
		connectedOnce = true;
		return ret;
	}

	/**
	 * Fetches the sandbox policy with the login's access token only while no access mode is set;
	 * an empty reply or one containing "<HTML>" gives a policy with the switch off.
	 */
	private void loadSandboxConfig() {
		if (!SessionFlags.accessModeSet) {
			MMLogUtils.i(AppConstants.LOG_TAG, "LoginMultiSteps, get sandbox config.");
			byte[] authMessage = NativeLib.getAuthMessage("", 6, "/ueba/openapi/policy/v1/sandBoxPolicy",
					getInstance().loginInfo.getAccess_token(), ConfigStrings.firstValue, "", 0);
			String response = new String(authMessage);
			MMLogUtils.i(AppConstants.LOG_TAG, "initView, get sandbox config: " + response);
			SandboxConfigBean bean;
			// The switch flag comes from a text search for "\"switch\":true" in the raw reply
			// rather than from the parsed object.
			if (!response.isEmpty() && !response.contains("<HTML>")) {
				bean = new Gson().fromJson(response, SandboxConfigBean.class);
				bean.setSwitchX(response.contains("\"switch\":true"));
			} else {
				bean = new SandboxConfigBean();
				bean.setSwitchX(false);
			}
			SandboxConfigUtil.setSandboxConfigBean(bean);
		}
	}

	/**
	 * Diagonal in inches from pixels and dpi: 1080x2400 at 400 dpi is 2.7 by 6.0 inches, sqrt(7.29
	 * + 36) ≈ 6.58.
	 */
	private double getScreenSizeInches() {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		double x = Math.pow((double) width / displayMetrics.xdpi, 2);
		double y = Math.pow((double) height / displayMetrics.ydpi, 2);
		return Math.sqrt(y + x);
	}

	/**
	 * Stops the current session and always returns 0; a non-zero native result triggers a
	 * synthetic disconnecting, logout and disconnect(0) so listeners still see the session end,
	 * unless ignoreStopResult is set.
	 */
	private int stopInternal() {
		setLoginOnly(false);
		int ret;
		// In tunnel-only mode the native side is stopped with stop2(16384) and the mode is reset.
		if (this.isVpnServiceMode()) {
			ret = NativeLib.stop2(16384);
			MMLogUtils.i(AppConstants.LOG_TAG, "NativeLib.stop2 resulr: " + ret);
			serviceMode = ArrayVpnService.VPN_SERVICE_MODE_NONE;
		} else {
			cvDataHandler.cancelTimer();
			// A start whose flags carried the 0x4000 bit is logged out before stopping, with the
			// disconnecting event fired first.
			if ((vpnFlags & 0x4000) != 0) {
				onVpnDisconnecting();
				MMLogUtils.i(LOG_TAG, "stopInternal: logout");
				NativeLib.logout();
			}
			MMLogUtils.i(LOG_TAG, "NativeLib.stop");
			ret = NativeLib.stop();
		}
		if (ret != 0 && !AppConfig.ignoreStopResult) {
			onVpnDisconnecting();
			NativeLib.logout();
			onVpnDisconnected(0);
		}
		return 0;
	}

	/**
	 * Persists only credentials the user changed (dirty), encrypted with AesCipher under the
	 * session id; rank mode stores by field position, otherwise under method name plus index and
	 * the credential's server.
	 */
	private void saveAuthInputs() {
		CryptoUtil store = CryptoUtil.getInstance();
		long sessionId = store.getSessionId();
		LoginRequest input = getCurrentAuthInput();
		String methodName = input.getAuthName();
		for (int i = 0; i < input.getCredentialCount(); ++i) {
			LoginRequest.AuthCredential authField = input.getCredential(i);
			if (authField.dirty && authInfo.isRankOn()) {
				store.writeField(sessionId, AuthType.FIELD_NAMES[i], AuthType.FIELD_KEYS[i], AesCipher.encrypt(authField.value));
			} else if (authField.dirty) {
				store.writeField(sessionId, methodName + i, authField.server, AesCipher.encrypt(authField.value));
			}
		}

		// The last method name is remembered per account only outside rank mode, matching how
		// getInputFromStorage looks it up.
		if (!authInfo.isRankOn()) {
			String authMethod = getCurrentAuthInput().getAuthName();
			if (authMethod != null) {
				AccountStore.getInstance().setLastMethod(getCurrentAccountName(), authMethod);
			}
		}
	}

	/**
	 * Runs after a login-only connect: saves credentials unless another app started the login, and
	 * in passive mode (password change) reports the change for the method's server or the single
	 * local entry, or clears the stored credentials for the session.
	 */
	private void handlePostLogin() {
		if (isNotStartedByOtherApp()) {
			long sessionId = CryptoUtil.getInstance().getSessionId();
			LoginRequest authInput = getCurrentAuthInput();
			if (isPassiveLogin()) {
				ChangePasswordActivity.ServerEntry entry = ChangePasswordActivity.findUniqueLocalEntry();
				if (authInput != null && !StringUtils.isEmpty(authInput.getAuthName())) {
					LoginMethod selected = authInfo.findLoginMethod(authInput.getAuthName());
					if (selected != null && selected.getErrorCode() == 0) {
						ChangePasswordActivity.onPasswordChanged(selected.getServer());
					} else if (entry != null) {
						ChangePasswordActivity.onPasswordChanged(entry.credentials.server);
						saveAuthInputs();
					} else {
						CryptoUtil.getInstance().clearForUser(sessionId);
					}
					String authName = getCurrentAuthInput().getAuthName();
					if (authName != null) AccountStore.getInstance().setLastMethod(getCurrentAccountName(), authName);
				}
			} else {
				saveAuthInputs();
			}
		}
		// Passive mode lasts one login only.
		setPassiveLogin(false);
	}

	// Uses the configured CA file, or downloads it into the temp dir, then verifies the server against it.
	private int verifyServerCertFile(String url) {
		File file;
		// Without a saved server-certificate alias the CA must come from the URL; no URL gives 4.
		if (TextUtils.isEmpty(getCurrentAccount().getServerCertAlias())) {
			if (TextUtils.isEmpty(url)) {
				return 4;
			}
			File tempDir = new File(context.getFilesDir().getAbsolutePath() + "/temp/");
			if (!tempDir.exists()) {
				tempDir.mkdirs();
			}
			String[] parts = url.split("/");
			String fileName = parts[parts.length - 1];
			String caName = "ca_" + getCurrentAccount().getHostOnly().replace(".", "") + fileName;
			file = new File(tempDir.getAbsoluteFile().getAbsolutePath() + File.separator + caName);
			// The download call sits inside the log message and runs only when the file is
			// missing; otherwise -1 is logged.
			MMLogUtils.i(LOG_TAG,
					"onVpnDownloadCAUrl, url:" + url + ", result:"
							+ (!file.exists() ? NativeLib.downloadCaFile(url, file.getAbsolutePath()) : -1)
							+ ", current ip:" + getCurrentAccount().getHostOnly());
			// The key combines the file name, "-==-" and the current time in ms, so each save gets
			// a distinct key, which the ready message stores on the account.
			String certKey = fileName + "-==-" + System.currentTimeMillis();
			CertFileStore.save(file.getAbsolutePath(), fileName, certKey, getCurrentAccount().getHostOnly(), context);
			Message message = Message.obtain();
			message.what = MSG_CA_FILE_READY;
			message.obj = certKey;
			mainHandler.sendMessage(message);
		} else {
			file = new File(AccountStore.getInstance().getFilesDirPath() + "/Certs/"
					+ AccountStore.getInstance().getCertFileName(getCurrentAccount().getServerCertAlias()));
		}
		return NativeLib.verifyServerCert(AccountStore.getInstance().getHostOnly(getCurrentAccount().getHostOnly()),
				getCurrentAccount().getPort(), file.getAbsolutePath());
	}

	public void addDefaultProfile() {
		AccountStore.getInstance().createAccount("vpn.example", "", "", false, "example_VPN", String.valueOf(6L), "443",
				"", "", 1, 0, false, false, false, false, false, false, false);
	}

	public int[] getProtectedSockets() {
		return NativeLib.getSocketsProtect();
	}

	public void setAutoStartVpn(boolean isAutoStartVpn) {
		autoStartVpn = isAutoStartVpn;
	}

	/**
	 * Clears caches and temp files on the calling thread, since CleanupThread.run is called
	 * directly rather than started.
	 */
	public void deleteAllData() {
		CacheManager cm = CacheManager.getInstance();
		if (cm != null) {
			cm.clearCache();
		}
		new CleanupThread().run();
		MMLogUtils.i(LOG_TAG, "deleteAllData end");
	}

	public int getCancelState() {
		return vpnCancelState;
	}

	public byte[] requestVsiteBody(int connId, String vsiteReq) {
		byte[] crlf = NativeLib.vsiteRequest(connId, vsiteReq.replace("127.0.0.1", "localhost"));
		// Replies of four bytes or fewer, or with no header terminator, are returned whole.
		if (crlf == null) {
			return new byte[0];
		} else if (crlf.length >= 4 && 4 != crlf.length) {
			for (int i = 0; i < crlf.length - 3; i++) {
				if (crlf[i] == 0xD && crlf[i + 1] == 0xA && crlf[i + 2] == 0xD) {
					// found \r\n\r\n
					int crlfIndex = i + 3;
					if (crlf[crlfIndex] == 0xA) {
						int contLength = crlf.length - crlfIndex - 1;
						int bodystart = crlfIndex + 1;
						byte[] ret = new byte[contLength];
						System.arraycopy(crlf, bodystart, ret, 0, contLength);
						return ret;
					}
				}
			}
			return crlf;
		} else {
			return crlf;
		}
	}

	public String[] getSsoInfo(int connId) {
		return NativeLib.getSsoInfo(connId);
	}

	public void setCurrentAccount(AccountStore.AccountInfo currentAccount) {
		this.currentAccount = currentAccount;
	}

	public byte[] postVsite(int connId, String vsitePath, String postData) {
		return NativeLib.vsitePost(connId, vsitePath, postData);
	}

	public boolean isSyferlockEnabled() {
		return this.syferlockEnabled;
	}

	/**
	 * WireGuard statistics come from its reporter while that tunnel runs; otherwise the native
	 * counters are used.
	 */
	public long[] getTrafficStats() {
		if (AppConfig.useWireguard && VpnParamsPreparer.getInstance().isRunning()) {
			return WgStatusReporter.getInstance().stats;
		}
		return NativeLib.getStats();
	}

	public void setPort(int p) {
		port = p;
	}

	public byte[] requestVsiteRaw(int connId, String vsiteReq) {
		return NativeLib.vsiteRequest(connId, vsiteReq);
	}

	public int getVpnStatus() {
		return vpnStatus;
	}

	public void setHostName(String host) {
		hostName = host;
	}

	public Context getContext() {
		return context;
	}

	public LoginRequest getSyferlockAuthInput() {
		return syferlockAuthInput;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public AuthType getAuthInfo() {
		return authInfo;
	}

	public boolean isLogoutByUser() {
		return logoutByUser;
	}

	public void setSyferlockEnabled(boolean isEnable) {
		syferlockEnabled = isEnable;
	}

	/**
	 * The override input, when set, wins over the plain login input.
	 */
	public LoginRequest getCurrentAuthInput() {
		if (overrideAuthInput != null) {
			return overrideAuthInput;
		}
		return loginAuthInput;
	}

	/**
	 * Downloads the provisioning config; a host containing ':' is bracketed as IPv6, otherwise a
	 * known server IPv4 replaces the host name.
	 */
	public void fetchVpnConfigurations() {
		String str = AppConfig.configHost + ":" + AppConfig.configPort;
		if (AppConfig.configHost.split(":").length > 1) {
			str = "[" + AppConfig.configHost + "]:" + AppConfig.configPort;
		} else if (serverIpv4Value != 0) {
			str = StringUtils.integerToStringIP(serverIpv4Value) + ":" + AppConfig.configPort;
		}
		String url = "https://" + str + "/prx/000/http/localhost/zentrys";
		MMLogUtils.i(AppConstants.LOG_TAG, "getVPNConfigurations: " + url);
		String[] retArray = NativeLib.getMotionProConfigByurl(url, 4);
		MMLogUtils.i(AppConstants.LOG_TAG, "getMotionProConfigByurl length:" + retArray.length);
		// Fields in order: version, update URL, auto run, profile count; fewer than four leaves
		// every setting unchanged.
		if (retArray.length >= 4) {
			String ver = retArray[0];
			String spaUrl = retArray[1];
			String autoRun = retArray[2];
			String profileNum = retArray[3];

			MMLogUtils.i(AppConstants.LOG_TAG,
					"getMotionProConfigByurl: ver:" + ver + ", url:" + spaUrl +
							", profilenum:" + profileNum + ",  auto run:" + autoRun);

			if (ver.length() > 0) {
				setSpaVersion(ver);
			}
			if (spaUrl.length() > 0) {
				setUpdateUrl(spaUrl);
			} else {
				// An empty update URL falls back to a fixed default.
				setUpdateUrl("http://updates.example/isecsp");
			}
			int intValue;
			try {
				intValue = Integer.parseInt(autoRun);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				intValue = 0;
			}
			if (intValue == 1) {
				setAutoRun(true);
			} else {
				setAutoRun(false);
			}
			// Unparsable auto-run or profile-count values count as 0, so auto run is on only for
			// exactly "1".
			int intNum = 0;
			try {
				intNum = Integer.parseInt(profileNum);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			setProfileNum(intNum);
		}
	}

	public void setForgetPassword(boolean forget) {
		forgetPassword = forget;
	}

	public String getCertPass() {
		return certPass;
	}

	public void setLimitAccess(boolean flag) {
		limitAccess = flag;
	}

	public String getCertPath() {
		return certPath;
	}

	/**
	 * Taken lazily from the session cookie between the first '=' and the first '+', e.g.
	 * "SID=vsite1+abc" gives "vsite1"; when not found it is set to "" and recalculated on the next
	 * call.
	 */
	public String getVirtualSiteName() {
		String name = this.virtualSiteName;
		if (name == null || name.length() < 1) {
			String cookie = getSessionCookie();
			int idx = cookie.indexOf('=');
			int idy = cookie.indexOf('+');
			if (-1 != idx && -1 != idy) {
				this.virtualSiteName = cookie.substring(idx + 1, idy);
			} else {
				MMLogUtils.e(LOG_TAG, "Cannot find virtual site name");
				this.virtualSiteName = "";
			}
		}
		return this.virtualSiteName;
	}

	public void setClientInfo(AccountStore.SetCodeInfo info) {
		clientInfo = info;
	}

	/**
	 * Creates and saves a random UUID on first use, then returns the saved one, so the client id
	 * stays stable across calls.
	 */
	public String getOrCreateUuid() {
		if (TextUtils.isEmpty(AccountStore.getInstance().getClientId())) {
			AccountStore.getInstance().setClientId(UUID.randomUUID().toString());
		}
		return AccountStore.getInstance().getClientId();
	}

	public String getAccessModeString() {
		return accessModeString;
	}

	public String[] getAccessModeDescriptions() {
		return accessModeDescriptions;
	}

	public void setPassiveLogin(boolean isPassive) {
		passiveLogin = isPassive;
	}

	public AccountStore.AccountInfo getCurrentAccount() {
		return currentAccount;
	}

	public String[] getAccessModeNames() {
		return accessModeNames;
	}

	public int setLogLevel(int level, int flag) {
		return NativeLib.setLogLevel(level, flag);
	}

	public String getHostName() {
		return hostName;
	}

	public boolean isAutoRun() {
		return autoRun;
	}

	public void setOverrideAuthInput(LoginRequest ai) {
		overrideAuthInput = ai;
	}

	public String getAuthPassword() {
		return authPassword;
	}

	public String getSpaVersion() {
		return spaVersion;
	}

	public void setLoginTime(long t) {
		loginTime = t;
	}

	public String getUserName() {
		return userName;
	}

	public int getProfileNum() {
		return profileNum;
	}

	public void setDisconnectManually(boolean disconnect) {
		this.disconnectManually = disconnect;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setNeedCheckAutoLogin(boolean needCheckAutoLogin) {
		this.needCheckAutoLogin = needCheckAutoLogin;
	}

	public String getDeviceModel() {
		String deviceModel = Build.MODEL;
		if (deviceModel != null && deviceModel.length() >= 1) {
			return deviceModel;
		}
		return "unknown";
	}

	public void setPinAuthInput(LoginRequest input) {
		pinAuthInput = input;
	}

	public int getHttpProxyPort() {
		return NativeLib.httpProxyGetPort();
	}

	public void setLogPrefix(String logPrefix) {
		this.logPrefix = logPrefix;
	}

	public boolean isAutoStartVpn() {
		return autoStartVpn;
	}

	public void setServerType(int serverType) {
		this.serverType = serverType;
	}

	/**
	 * Looks the code up in the error table; codes outside it give two empty strings.
	 */
	public String[] getErrorTitleAndMessage(int error) {
		String[] strings = {"", ""};
		if (error >= 0 && error < ConfigHolder.errorEntries.length) {
			strings[0] = ConfigHolder.errorEntries[error].title;
			strings[1] = ConfigHolder.errorEntries[error].message;
		}
		return strings;
	}

	public void setSmsAuthInput(LoginRequest input) {
		smsAuthInput = input;
	}

	/**
	 * Starts from the error table, then replaces title and message with localized text; codes 67
	 * to 78 get a certificate title and a specific message, and any code in range not listed gets
	 * the generic network error.
	 */
	public String[] getErrorMessage(int error) {
		String[] strings = {"", ""};
		if (error >= 0 && error < ConfigHolder.errorEntries.length) {
			strings[0] = ConfigHolder.errorEntries[error].title;
			strings[1] = ConfigHolder.errorEntries[error].message;
			if (context == null) {
				return strings;
			}
			// Without a context the table strings are returned as they are.
			if (error >= 73 && error <= 78 || error >= 67 && error <= 72) {
				strings[0] = context.getString(R.string.certificate_error);
			}
			switch (error) {
				case 6:
				case 7:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.vpn_disconnected_hint);
					break;
				case 16:
				case 81:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.tcp_failed);
					break;
				case 32:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.cert_pass_wrong);
					break;
				// Error 37 reads the stored login method type, so an SMS login failure is reported
				// differently from a password failure.
				case 37: {
					int methodType = SpUtils.getInstence().getInt("SP_KEY_LOGIN_METHED");
					strings[0] = context.getString(R.string.error);
					if (methodType != AuthType.AuthMethod.AUTH_SMS.getCode()
							&& methodType != AuthType.AuthMethod.AUTH_NEW_SMS.getCode()) {
						strings[1] = context.getString(R.string.user_pwd_error);
					} else {
						strings[1] = context.getString(R.string.sms_login_failed);
					}
					break;
				}
				case 40:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.l3vpn_error);
					break;
				case 51:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.client_security_not_supported);
					break;
				case 80:
					strings[0] = context.getString(R.string.authorize_failed);
					strings[1] = context.getString(R.string.authorize_failed_msg);
					break;
				case 87:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.hardwareid_denied);
					break;
				case 88:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.hardwareid_pending);
					break;
				case 61:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.err_devid_approve_pending);
					break;
				case 62:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.err_devid_approve_deny);
					break;
				case 63:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.err_devid_user_limit);
					break;
				case 64:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.err_devid_dev_limit);
					break;
				case 65:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.err_devid_unreg);
					break;
				case 67:
					strings[1] = context.getString(R.string.cer_select);
					break;
				case 68:
					strings[1] = context.getString(R.string.cer_signature);
					break;
				case 69:
					strings[1] = context.getString(R.string.cer_untrust);
					break;
				case 70:
					strings[1] = context.getString(R.string.cer_expired);
					break;
				case 71:
					strings[1] = context.getString(R.string.cer_invalid);
					break;
				case 72:
					strings[1] = context.getString(R.string.cer_revoked);
					break;
				case 73:
					strings[1] = context.getString(R.string.cer_no_error);
					break;
				case 74:
					strings[1] = context.getString(R.string.cer_sign_error);
					break;
				case 75:
					strings[1] = context.getString(R.string.cer_untrust_error);
					break;
				case 76:
					strings[1] = context.getString(R.string.cer_expired_error);
					break;
				case 77:
					strings[1] = context.getString(R.string.cer_invalid_error);
					break;
				case 78:
					strings[1] = context.getString(R.string.cer_revoked_error);
					break;
				case 83:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.no_phoneno);
					break;
				case 84:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.failed_send_msg);
					break;
				case 85:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.wrong_too_many_times);
					break;
				default:
					strings[0] = context.getString(R.string.error);
					strings[1] = context.getString(R.string.network_error);
					break;
			}
			return strings;
		}
		// 144 is reached only when it lies beyond the error table and then needs a context.
		if (error == 144) {
			strings[0] = context.getString(R.string.error);
			strings[1] = context.getString(R.string.login_again_change_pwd);
		}
		return strings;
	}

	/**
	 * Consumes a pending cancel exactly once, optionally reporting a disconnect with -1 first.
	 */
	public boolean checkAndHandleCancel(boolean isDisconnected) {
		if (cancelRequested) {
			cancelRequested = false;
			if (isDisconnected) {
				onVpnDisconnected(-1);
			}
			return true;
		}
		return false;
	}

	public void setSmxAuthInput(LoginRequest input) {
		smxAuthInput = input;
	}

	/**
	 * Replaces '+' with '-' in the cookie, e.g. "SID=vs+1" becomes "SID=vs-1"; empty or null is
	 * returned unchanged.
	 */
	public String getSessionCookieEncoded() {
		String cookie = getSessionCookie();
		return !TextUtils.isEmpty(cookie) ? cookie.replace("+", "-") : cookie;
	}

	public boolean isConnected2() {
		int status = getVpnStatus();
		return STATUS_CONNECTED == status || STATUS_RECONNECTING == status;
	}

	public void setVpnStatus(int vpnStatus) {
		this.vpnStatus = vpnStatus;
	}

	public boolean isCurrentAccountEnabled() {
		AccountStore.AccountInfo account = this.currentAccount;
		if (account != null) {
			return account.isEnableWebSso();
		}
		return false;
	}

	public void setLogoutByUser(boolean flag) {
		this.logoutByUser = flag;
	}

	public boolean isForgetPassword() {
		return forgetPassword;
	}

	public boolean hasConnectError() {
		return connectErrorFlag;
	}

	public void setVdiAuthInput(LoginRequest input) {
		vdiAuthInput = input;
	}

	/**
	 * Appends "|" plus a fixed numeric segment and ";|hostname=<model>" to the identifier when the
	 * device id has no '|', otherwise only ";|hostname=<model>".
	 */
	public String getHardwareId() {
		if (!TextUtils.isEmpty(customHardwareId)) return customHardwareId;
		if (getDeviceId().indexOf("|") < 0) {
			return getDeviceIdentifier() + "|080058040000;|hostname=" + getDeviceModel();
		}
		return getDeviceIdentifier() + ";|hostname=" + getDeviceModel();
	}

	public void setAccessModeString(String accMode) {
		accessModeString = accMode;
	}

	/**
	 * Runs once per process, guarded by AccountStore.sharedFlag; fetches provisioning, replaces
	 * saved profiles with the provisioned ones when any are offered, and creates an example
	 * profile when none exist.
	 */
	public void initMotionPro() {
		AccountStore.getInstance();
		if (AccountStore.sharedFlag) {
			MMLogUtils.i(LOG_TAG, "MotionPro has been inited.");
			return;
		}

		MMLogUtils.i(LOG_TAG, "Init MotionPro......");
		AccountStore.getInstance();
		AccountStore.sharedFlag = true;
		// The setting isecsp.config.server points the provisioning fetch elsewhere (tests: this machine).
		AppConfig.configHost = System.getProperty("isecsp.config.server", "vpn.example");
		AppConfig.configPort = "443";
		fetchVpnConfigurations();

		int num;
		try {
			num = getProfileNum();
		} catch (Exception ex) {
			MMLogUtils.i(LOG_TAG, "InitMotionPro,  getmProfileNum failed.");
			throw ex;
		}
		MMLogUtils.i(LOG_TAG, "get remote profile num: " + num);

		// Provisioned profiles replace every saved one, including stored credentials and desktop
		// icons, before re-creation.
		if (num > 0) {
			clearCurrentProfiles();
			for (int i = 0; i < num; i++) {
				String[] profileArray = NativeLib.getMotionProProfileByID(i);
				MMLogUtils.i(LOG_TAG, "getMotionProProfileByID length:" + profileArray.length);
				// Entries with fewer than 10 fields are skipped; fields 0, 1, 2, 4 and 6 supply
				// alias, address, user name, host and port.
				if (profileArray.length >= 10) {
					String alias = profileArray[0];
					String address = profileArray[1];
					String userName = profileArray[2];
					String autoLogin = profileArray[3];
					String host = profileArray[4];
					String port = profileArray[6];
					profileArray[9].length();
					AccountStore.getInstance().createAccount(address, "", host, false,
							alias, String.valueOf(6), port, userName, "", 1, 0, false, true, false, false, false, false, false);
				}
			}
		}
		try {
			AccountStore.AccountInfo[] profiles = AccountStore.getInstance().getAccounts();
			// A null account list means nothing exists yet, so one example profile is added.
			if (profiles == null) {
				MMLogUtils.i(LOG_TAG, "InitMotionPro finished：profile is null, create a default profile for example");
				addDefaultProfile();
				return;
			}
			MMLogUtils.i(LOG_TAG, "InitMotionPro finished：current profile num is: " + profiles.length);
		} catch (Exception ex) {
			MMLogUtils.i(LOG_TAG, "createdefaultprofilefor_example failed.");
			throw ex;
		}
	}

	public boolean isLimitAccess() {
		return limitAccess;
	}

	/**
	 * Layer-4 resources exist when the web tab has a bookmark whose id is one of the three
	 * "(l4vpn)" ids, or when the desktop tab is on and the host folder holds more than one item.
	 */
	public boolean hasL4Resource() {
		if (PortalSettings.getInstance().isWebTabEnabled()) {
			AppFolder webRoot = ArpConfig.getInstance().getWebFolder();
			for (int i = 0; i < webRoot.getSize(); i++) {
				BookmarkNode bookmarkNode = webRoot.getItem(i);
				if (null == bookmarkNode) continue;
				String id = bookmarkNode.getId();
				if (!TextUtils.isEmpty(id) && (ContainsIgnoreCaseUtil.equalsIgnoreCase(id, "https(l4vpn)")
						|| ContainsIgnoreCaseUtil.equalsIgnoreCase(id, "http(l4vpn)")
						|| ContainsIgnoreCaseUtil.equalsIgnoreCase(id, "ftp(l4vpn)"))) {
					MMLogUtils.i(LOG_TAG, "isHaveL4Resource, have l4 web resource.");
					return true;
				}
			}
		}

		if (PortalSettings.getInstance().isDesktopTabEnabled()
				&& ArpConfig.getInstance().getHostFolderRoot().getSize() > 1) {
			MMLogUtils.i(LOG_TAG, "isHaveL4Resource, have dd resource.");
			return true;
		}

		MMLogUtils.i(LOG_TAG, "isHaveL4Resource, no have dd resource.");
		return false;
	}

	public void setAccessModeDescriptions(String[] value) {
		this.accessModeDescriptions = value;
	}

	/**
	 * Signs a Base64 digest with the account's certificate and the entered PIN; the listener
	 * stores "000000" results as the signature text and anything else as "<resultId>|0", which
	 * releases onVpnXtsign.
	 */
	public void signDigest(String digist) {
		byte[] digistByte = Base64.decode(digist, Base64.NO_WRAP);
		MAuthUtil.getInstence().getSignManager().sign(getCurrentAccount().getCertAlias(), MAuthUtil.inputPin,
				digistByte, 0, new Result.ResultListener() {
					@Override
					public void handleResult(Result result) {
						MMLogUtils.i(LOG_TAG, "--------------------result: " + result);
						if ("000000".equals(result.getResultID())) {
							String signResult = result.getResultDesc();
							MMLogUtils.i(LOG_TAG, "--------------------signResult.length(): " + signResult.length());
							xtsignResult = signResult;
						} else {
							xtsignResult = result.getResultID() + "|0";
						}
					}
				});
	}

	public String[] getHostConnectTimes(String host, int port) {
		return NativeLib.getHostConnTime(AccountStore.getInstance().getHostOnly(host), port);
	}

	/**
	 * Layer-3 resources are web bookmarks whose id is non-empty and is none of the three "(l4vpn)"
	 * ids.
	 */
	public boolean hasL3Resource() {
		if (PortalSettings.getInstance().isWebTabEnabled()) {
			AppFolder webRoot = ArpConfig.getInstance().getWebFolder();
			for (int i = 0; i < webRoot.getSize(); i++) {
				BookmarkNode bookmarkNode = webRoot.getItem(i);
				if (null == bookmarkNode) continue;
				String id = bookmarkNode.getId();
				if (!TextUtils.isEmpty(id) && !ContainsIgnoreCaseUtil.equalsIgnoreCase(id, "https(l4vpn)")
						&& !ContainsIgnoreCaseUtil.equalsIgnoreCase(id, "http(l4vpn)")
						&& !ContainsIgnoreCaseUtil.equalsIgnoreCase(id, "ftp(l4vpn)")) {
					MMLogUtils.i(LOG_TAG, "isHaveL4Resource, have l3 web resource.");
					return true;
				}
			}
		}

		MMLogUtils.i(LOG_TAG, "isHaveL4Resource, no have l3 resource.");
		return false;
	}

	public void setAccessModeNames(String[] value) {
		this.accessModeNames = value;
	}

	public AccountStore.SetCodeInfo getClientInfo() {
		return clientInfo;
	}

	public void setAutoRun(boolean autoRun) {
		this.autoRun = autoRun;
	}

	/**
	 * Returns the Android ID unless it is empty or one specific fixed value, then the Wi-Fi MAC,
	 * and finally the literal "foo_hwid".
	 */
	@SuppressLint("MissingPermission")
	public String getAndroidId() {
		String androidID = Settings.Secure.getString(context.getContentResolver(), "android_id");
		if (androidID != null && androidID.length() > 0 && !androidID.toLowerCase().equals("9774d56d682e549c")) {
			return androidID;
		}
		WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		if (info != null) {
			return info.getMacAddress();
		}
		MMLogUtils.i(LOG_TAG, "foo_hwid");
		return "foo_hwid";
	}

	public boolean isNeedCheckAutoLogin() {
		return needCheckAutoLogin;
	}

	public void setSpaVersion(String ver) {
		spaVersion = ver;
	}

	public boolean isPassiveLogin() {
		return passiveLogin;
	}

	public void setProfileNum(int num) {
		profileNum = num;
	}

	public boolean isNotStartedByOtherApp() {
		return !AppIntentHandler.getInstance().isStarted();
	}

	public void setUpdateUrl(String url) {
		updateUrl = url;
	}

	public boolean isStoreReady() {
		if (AccountStore.getInstance().loaded) {
		}
		return true;
	}

	public void resendSms() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				NativeLib.smsResend();
			}
		}).start();
	}

	public int getLastErrorCode() {
		return lastErrorCode;
	}

	public boolean isDisconnectedFlag() {
		return disconnectedFlag;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public int startVpnWithAccount(AccountStore.AccountInfo account, String password, String method,
								   String certpath, String serverertpath, String certpass) {
		return startVpnWithAccountInternal(account, password, method, "", certpath, serverertpath, certpass, false);
	}

	/**
	 * On a first install, or once the first-install flag has been saved, the OAID is preferred
	 * when available; otherwise the hashed IMEI or Android ID is used.
	 */
	public String getDeviceIdentifier() {
		boolean isFirstInstall = SpUtils.getInstence().getBoo("ISECSP_IS_FIRST_INSTALL");
		// The flag is saved as true and never cleared here, so the OAID preference lasts beyond
		// the first run.
		if (AppFirstInstallUtils.isFirstInstall(getContext()) || isFirstInstall) {
			SpUtils.getInstence().saveBoo("ISECSP_IS_FIRST_INSTALL", true);
			MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVpn getOAID isFirstInstall: true");
			if (!TextUtils.isEmpty(AppConfig.oaid)) {
				MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVpn getOAID OAID : " + AppConfig.oaid);
				return AppConfig.oaid;
			}
		}
		return hashDeviceId(imei);
	}

	public boolean isVpnBusy() {
		return vpnBusy;
	}

	public String getCurrentAccountName() {
		AccountStore.AccountInfo account = this.currentAccount;
		if (account != null) {
			return account.getRawUrl();
		}
		MMLogUtils.i(LOG_TAG, "mCurAccount is null, impossible!!!");
		return "";
	}

	public int startVpnWithCert(AccountStore.AccountInfo account, String certpath, String serverertpath,
								String certpass, boolean verifyCert) {
		return startVpnWithAccountInternal(account, "", "", "", certpath, serverertpath, certpass, verifyCert);
	}

	public int getPort() {
		return port;
	}

	public int startVpnWithSession(String session) {
		MMLogUtils.i(LOG_TAG, "start by session");
		return startVpnWithAccountInternal(currentAccount, "", "", session, "", "", "", false);
	}

	public String getLogPrefix() {
		return logPrefix;
	}

	/**
	 * Starts the download service, as a foreground service from API 26, which Android requires to
	 * call startForeground promptly.
	 */
	public void startDownloadService() {
		downloadServiceStarted = false;
		if (downloadServiceIntent == null) {
			(downloadServiceIntent = new Intent()).setClass(context, DownloadService.class);
		}
		if (Build.VERSION.SDK_INT >= 26) {
			context.startForegroundService(downloadServiceIntent);
		} else {
			context.startService(downloadServiceIntent);
		}
	}

	public String getServerHost() {
		return NativeLib.getServerHost();
	}

	/**
	 * Wakes one thread waiting on this instance; all blocking callbacks share this monitor, and a
	 * notify with no waiter has no effect.
	 */
	public void notifyWaiters() {
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * Unless native flag 8 is set, a host name (not an IP literal) is replaced by the IPv4 or IPv6
	 * address learned at connect, falling back to the name.
	 */
	public int startL3Vpn(String host, int port, String session, int serverType) {
		String newHost;
		if (!NativeLib.isMPFlagSet(8L)) {
			MMLogUtils.i(LOG_TAG, "startL3Vpn, use get host name ip.");
			if (!InetAddressUtils.isIPv4Address(host) && !InetAddressUtils.isIPv6Address(host)) {
				int ip = this.serverIpv4Value;
				if (ip != 0) {
					newHost = StringUtils.integerToStringIP(ip);
				} else if (!TextUtils.isEmpty(serverIpv6)) {
					newHost = serverIpv6;
				} else {
					newHost = host;
				}
			} else {
				newHost = host;
			}
		} else {
			MMLogUtils.i(LOG_TAG, "startL3Vpn, no use get host name ip.");
			newHost = host;
		}
		// Manual-disconnect mode selects flags 16896, otherwise 512.
		int flags = disconnectManually ? 16896 : 512;
		MMLogUtils.i(LOG_TAG, "start vpn, startL3Vpn");
		return startVpnThreadWith(newHost, port, "", "", "", "", session, getDeviceId(), getDeviceModel(),
				getCertPath(), getServerCertPath(), getCertPass(), false, 3, defaultReconnectCount, 0,
				DEFAULT_MTU, serverType, flags, false);
	}

	public long getReconnectStartTime() {
		return reconnectStartTime;
	}

	public void notifyVpnStatus(int title, int text) {
		MMLogUtils.i(LOG_TAG, "notify vpn status, title: " + title + ", text: " + text);
		showVpnNotification(title, text, true);
	}

	/**
	 * Starts the proxy with the cached session cookie and flags 98322; like every start here it
	 * returns 0 before the native call.
	 */
	public int startSocketProxy(String host, int port, int serverType) {
		MMLogUtils.i(LOG_TAG, "start vpn, startSocketProxy");
		return startVpnThreadWith(host, port, "", "", "", "", getSessionCookie(), getDeviceId(), getDeviceModel(),
				getCertPath(), getServerCertPath(), getCertPass(), false, 3, defaultReconnectCount, 0,
				DEFAULT_MTU, serverType, 98322, false);
	}

	/**
	 * Returns 95 when the server's version needs an upgrade, after blocking until the upgrade
	 * dialog answers; onVpnConnectFailed ignores 95. Web mode and a missing package give 0.
	 */
	@Override
	public int onAppUpdate() {
		MMLogUtils.i(LOG_TAG, "onAppUpdate");
		if (AppConfig.webMode) {
			return 0;
		}
		String verName;
		try {
			// Uses the current activity as context, so an activity must be in front when this
			// runs.
			Context ctx = ArrayMobileApp.getCurrentActivity();
			verName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			MMLogUtils.i(LOG_TAG, "Cannot find version name.");
			return 0;
		}
		setSpaVersion("");
		fetchVpnConfigurations();
		String newVersion = getSpaVersion();
		// The flag is read again after the wait, since handleUpgradeResult may have changed it.
		final boolean[] needUpdateFlag = {UpgradeUtil.isNeedUpdate(verName, newVersion)};
		if (needUpdateFlag[0]) {
			UpgradeUtil.showUpgradeDialog(ArrayMobileApp.getCurrentActivity(), newVersion,
					(result, resultCode) -> handleUpgradeResult(needUpdateFlag, result, resultCode));
			try {
				synchronized (this) {
					this.wait();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (needUpdateFlag[0]) {
			getInstance().setVpnStatus(STATUS_IDLE);
		}
		return needUpdateFlag[0] ? 95 : 0;
	}

	/**
	 * Forwards the current username and password to SPA only when both are non-empty.
	 */
	@Override
	public int onSyncSPAPassword() {
		MMLogUtils.i(LOG_TAG, "onSyncSPAPassword");
		String user = loginAuthInput.getUsername();
		String pass = loginAuthInput.getPassword();
		if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)) {
			MMLogUtils.i(LOG_TAG, "start sync spa pass.");
			SpaUtil.syncSPAPass(user, pass);
		} else {
			MMLogUtils.i(LOG_TAG, "sync spa username is null.");
		}
		return 0;
	}

	/**
	 * Adds bookmarks to the web folder (type 0) or as remote desktops (type 2, unless the URL
	 * contains "pc_only"); right after an environment change with VPN type 1 the list is ignored
	 * once.
	 */
	@Override
	public int onVpnBookmark(String bookmarks) {
		MMLogUtils.i(LOG_TAG, "onVpnBookmark " + bookmarks);
		if (AppConfig.envChanged && ArpConfig.getInstance().getVpnType() == 1) {
			MMLogUtils.i(LOG_TAG, "After environmental changes vpntype: " + ArpConfig.getInstance().getVpnType());
			AppConfig.envChanged = false;
			return 0;
		}
		bookmarkList = BookmarkList.parse(bookmarks);
		for (int i = 0; i < bookmarkList.size(); ++i) {
			ResourceRecord res = bookmarkList.getBookmark(i);
			// Other bookmark types are ignored.
			if (res.getType() == 0) {
				WebAppList.WebApp vrl = new WebAppList.WebApp(res.getUrl(), res.getDescription(),
						ArpConfig.getInstance().getWebFolder());
				vrl.setBookmark(true);
				ArpConfig.getInstance().getWebAppConfig().addWebApp(vrl);
			} else if (res.getType() == 2 && res.getUrl().toLowerCase().indexOf("pc_only") == -1) {
				ArpConfig.getInstance().getHostFolderRoot().addChild(new RdpDesktop(res.getDescription(), res.getUrl()));
			}
		}
		return 0;
	}

	@Override
	public String onVpnChallenge(String infomation, String message) {
		MMLogUtils.i(LOG_TAG, "onVpnChallenge " + infomation + "\r\n" + message);
		return waitForPinInput(infomation, message);
	}

	/**
	 * When another app started the login, the current password is sent back without showing a
	 * screen; otherwise the change-password screen stores a new loginAuthInput and wakes this
	 * thread.
	 */
	@Override
	public String onVpnChangePassword(int error, String errorMsg) {
		MMLogUtils.i(LOG_TAG, "onVpnChangePassword : error = " + error + ", msg=" + errorMsg);
		if (AppIntentHandler.getInstance().isStarted()) {
			String password = getCurrentAuthInput().getPassword();
			LoginRequest authInput = new LoginRequest();
			authInput.setPassword(password);
			return authInput.compose();
		}
		Intent intent = new Intent(context, ChangePasswordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("change.pwd.errorcode", error);
		intent.putExtra("change.pwd.errormsg", errorMsg);
		context.startActivity(intent);
		synchronized (this) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				MMLogUtils.i(LOG_TAG, "waitForUserInput " + e.getMessage());
			}
		}
		MMLogUtils.i(LOG_TAG, "change password:user input obtained, continue.");
		return loginAuthInput.compose();
	}

	/**
	 * Finds the success URL in the client-security XML: among Device elements with a SuccessURL,
	 * the first is taken and later ones replace it while the chosen name is empty or "Default";
	 * the text after "data=" is returned, and "" on parse failure.
	 */
	@Override
	public String onVpnClientSecurity(String version, String settings) {
		String result = "";
		MMLogUtils.i(LOG_TAG, "onVpnClientSecurity, version: " + version + ",\r\nsettings: " + settings);
		(clientSecurityVerifier = new SdkCompatibilityChecker()).loadSettings(settings);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Entity expansion is switched off for the settings document.
		factory.setExpandEntityReferences(false);
		Element root = null;
		ByteArrayInputStream stream = null;
		try {
			stream = new ByteArrayInputStream(settings.getBytes());
			NodeList configs = factory.newDocumentBuilder().parse(stream).getElementsByTagName("ArrayConfig");
			if (configs != null && configs.getLength() != 0) {
				Node node = configs.item(0);
				if (node instanceof Element) {
					root = (Element) node;
				}
			}
			if (root != null) {
				NodeList devices = root.getElementsByTagName("Device");
				if (devices != null && devices.getLength() != 0) {
					String deviceName = "";
					for (int i = 0; i < devices.getLength(); i++) {
						Node node = devices.item(i);
						if (node != null && node instanceof Element) {
							Element device = (Element) node;
							String name = device.getAttribute("Name");
							String successUrl = device.getAttribute("SuccessURL");
							// Trace: A named "Default" with url1, then B with url2 gives url2; a
							// third device C would not replace B because B's name is neither empty
							// nor "Default".
							if (!TextUtils.isEmpty(successUrl)
									&& (TextUtils.isEmpty(deviceName) || "Default".equalsIgnoreCase(deviceName))) {
								result = successUrl;
								deviceName = name;
							}
						}
					}
					int index = result.indexOf("data=");
					if (index > -1) {
						result = result.substring(index + 5);
					}
				}
			}
		} catch (Exception e) {
			MMLogUtils.i(LOG_TAG, "parse client security error: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					System.err.println(e.getMessage());
				}
			}
		}
		return result;
	}

	/**
	 * Installs a cert-type callback that splits "host:port" (no colon gives empty host and port
	 * 0), then runs the environment checks described by the JSON config; non-JSON or empty config
	 * returns "".
	 */
	@Override
	public String onVpnClientSecurityRuleCheck(String config) {
		MMLogUtils.i(LOG_TAG, "onVpnClientSecurityRuleCheck, config: " + config);
		SetCertTypeCallback.setCallback(new GetCertTypeCallback() {
			@Override
			public int getCertType(String hostPort, String certType, int login) {
				int port = 0;
				String host;
				if (!TextUtils.isEmpty(hostPort) && hostPort.contains(":")) {
					String[] parts = hostPort.split(":");
					host = parts[0];
					port = Integer.parseInt(parts[1]);
				} else {
					host = "";
				}
				return NativeLib.getEnvCertType(host, port, Integer.parseInt(certType), login);
			}
		});
		if (!TextUtils.isEmpty(config) && JsonUtils.isJson(config)) {
			// A relogin after a wrong password returns the previous check result without
			// re-running checks.
			if (reloginRequired) {
				reloginRequired = false;
				MMLogUtils.i(AppConstants.LOG_TAG, "onVpnClientSecurityRuleCheck, pass is error, relogin: " + envCheckResult);
				return envCheckResult;
			}
			GetInternetUtil.setGetInternetCallback(new GetInternetUtil.GetInternetCallback() {
				@Override
				public String isConnected(EnvCheckConfigBean.InternetconnectionDTO.DetailsDTO detailsDTO) {
					return PingUtil.getNetworkInfo(detailsDTO.getHost(), detailsDTO.getPort(),
							detailsDTO.isProtocol() == 6 ? 1 : 0, false);
				}
			});
			EnvCheckConfigBean bean = envCheckConfig = new Gson().fromJson(config, EnvCheckConfigBean.class);
			AppConfig.envCheckStarted = true;
			SetOtpRegisterResultUtils.isCheckOTP = bean.isCheckotp();
			// Without the detection screen the checks run silently; with it, the thread blocks
			// until setEnvCheckResult stores a result and wakes it.
			if (!envCheckConfig.getDetectionshow()) {
				envCheckResult = LoopCheckUtil.loopCheck(envCheckConfig, getContext(), 1);
			} else {
				AutoEnvCheckActivity.jumpAutoEnvCheckActivity(ArrayMobileApp.getCurrentActivity(), envCheckConfig);
				synchronized (this) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						MMLogUtils.i(LOG_TAG, "waitEnvironmentalCheck " + e.getMessage());
					}
				}
			}
			MMLogUtils.i(LOG_TAG, "onVpnClientSecurityRuleCheck, result：" + envCheckResult);
			return envCheckResult;
		}
		return "";
	}

	@Override
	public String onVpnCommon(String key, String ext1, String ext2, String ext3) {
		MMLogUtils.i(LOG_TAG, "onVpnCommon, key: " + key + ", ext1: " + ext1 +
				", ext2: " + ext2 + ", ext3: " + ext3);
		return "";
	}

	/**
	 * Tries three tunnel kinds in order: WireGuard when its list has entries, IPsec when an IPsec
	 * list was fetched, else the VpnService interface; the return value is the tunnel descriptor
	 * or result.
	 */
	@Override
	public int onVpnConfigRequest(String confJson) {
		AppConfig.isReady = true;
		MMLogUtils.i(LOG_TAG, "onVpnConfigRequest: " + confJson);
		if (AppConfig.useWireguard) {
			String wgList = NativeLib.getWireGuardList(VpnParamsPreparer.getInstance().getState().getServerAddress(), getSessionCookie());
			WgConfigBean wgConfigBean = new Gson().fromJson(wgList, WgConfigBean.class);

			// A data-center choice kept from an earlier switch is applied to the fresh list.
			if (AppConfig.wgSwitchSelected) {
				MMLogUtils.i(LOG_TAG, "switch wg data, position: " + VpnParamsPreparer.selectedPosition);
				wgConfigBean.setSelectPosition(VpnParamsPreparer.selectedPosition);
			}

			VpnParamsPreparer.getInstance().getState().setWgConfig(wgConfigBean);
			Log.i(LOG_TAG, "onVpnConfigRequest, wgConfig: " + wgList);
			if (VpnParamsPreparer.getInstance().getState().getWgConfig().getNumber() > 0) {
				MMLogUtils.i(LOG_TAG, "onVpnConfigRequest: start vpn wireguard.");
				VpnParamsPreparer.getInstance().parseConfiguration(confJson);
				MMLogUtils.i(LOG_TAG, "onVpnConfigRequest isShowDataCenterList: " + VpnParamsPreparer.showDataCenterList);
				// With more than one data center and the list enabled, the thread blocks until the
				// user picks one; the list is then disabled for later requests.
				if (VpnParamsPreparer.showDataCenterList && VpnParamsPreparer.getInstance().getState().getWgConfig().getNumber() > 1) {
					dataCenterHandler.sendEmptyMessage(0);
					MMLogUtils.i(LOG_TAG, "onVpnConfigRequest, wating user input.");
					synchronized (this) {
						try {
							this.wait();
						} catch (InterruptedException e) {
							MMLogUtils.i(LOG_TAG, "waitForUserInput " + e.getMessage());
						}
					}
					MMLogUtils.i(LOG_TAG, "onVpnConfigRequest isShowDataCenterList is false.");
					VpnParamsPreparer.showDataCenterList = false;
				}
				MMLogUtils.i(LOG_TAG, "onVpnConfigRequest start wireguard tunnel.");
				return WireguardVpnController.getInstance().startVpn();
			}
		}

		// An empty, "[]" or 404 IPsec list skips this path.
		if (AppConfig.useIpsec && !TextUtils.isEmpty(IPSecListData.ipsecListData) && !IPSecListData.ipsecListData.equals("[]")
				&& !IPSecListData.ipsecListData.contains("HTTP/1.1 404 Not Found")) {
			VpnParamsPreparer.getInstance().parseConfiguration(confJson);
			List<WgSdkParamesBean.PeersDTO.AllowedIpsDTO> allowedIps = VpnParamsPreparer.getInstance().getState().getAllowedIps();
			IPSecConfigBean ipSecConfigBean = VpnParamsPreparer.getInstance().getState().getIpSecConfig();
			if (ipSecConfigBean != null && !TextUtils.isEmpty(ipSecConfigBean.getRemote_addrs())) {
				MMLogUtils.i(LOG_TAG, "ipSecConfigBean is not null.");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < allowedIps.size(); i++) {
					sb.append(allowedIps.get(i).getAddress());
					sb.append("/");
					sb.append(allowedIps.get(i).getMask());
					if (i != allowedIps.size() - 1) {
						sb.append(",");
					}
				}

				ArrayMobileApp.getCurrentActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SetShowLoadingCallback.setCallback(new ShowLoadingCallback() {
							@Override
							public void dismissLoading(Context context) {
								DialogUtil.getInstence().cancelProgressDlg();
							}

							@Override
							public void showLoading(Context context) {
								DialogUtil.getInstence().showProgressDlg(context, "");
							}
						});
						// Only the first IKE and ESP proposal before a comma is passed to the
						// strongSwan screen.
						if (!TextUtils.isEmpty(ipSecConfigBean.getIke()) && ipSecConfigBean.getIke().contains(",")) {
							ipSecConfigBean.setIke(ipSecConfigBean.getIke().split(",")[0]);
						}
						if (!TextUtils.isEmpty(ipSecConfigBean.getEsp_proposals()) && ipSecConfigBean.getEsp_proposals().contains(",")) {
							ipSecConfigBean.setEsp_proposals(ipSecConfigBean.getEsp_proposals().split(",")[0]);
						}
						MMLogUtils.i(LOG_TAG, "to ipsec main page.");
						Intent intent = new Intent(ArrayMobileApp.getCurrentActivity(), org.strongswan.android.ui.MainActivity.class);
						intent.putExtra("KEY_IPSEC_SERVER_IP", ipSecConfigBean.getRemote_addrs());
						intent.putExtra("KEY_IPSEC_VIR_IP", VpnParamsPreparer.getInstance().getState().getVirtualIp());
						intent.putExtra("KEY_IPSEC_SECRET", ipSecConfigBean.getIKE_secret());
						intent.putExtra("KEY_IPSEC_IKE", ipSecConfigBean.getIke());
						intent.putExtra("KEY_IPSEC_ESP", ipSecConfigBean.getEsp_proposals());
						intent.putExtra("KEY_IPSEC_REMOTE_ID", ipSecConfigBean.getRemote_id());
						intent.putExtra("KEY_IPSEC_LOCAL_ID", ipSecConfigBean.getLocal_id());
						intent.putExtra("KEY_IPSEC_IKE_REKEY_TIME", ipSecConfigBean.getIke_rekey_time());
						intent.putExtra("KEY_IPSEC_CHILD_REKEY_TIME", ipSecConfigBean.getChild_rekey_time());
						intent.putExtra("KEY_IPSEC_ALLOWED_IPS", sb.toString());
						ArrayMobileApp.getCurrentActivity().startActivity(intent);
					}
				});
				// Blocks until applyIpsecFd stores the descriptor in configResult and wakes this
				// thread.
				synchronized (this) {
					try {
						this.wait();
					} catch (InterruptedException e) {
						MMLogUtils.i(LOG_TAG, "waitForUserInput " + e.getMessage());
					}
				}
				return getInstance().configResult;
			}
			MMLogUtils.i(LOG_TAG, "ipSecConfigBean is null.");
		}

		MMLogUtils.i(LOG_TAG, "onVpnConfigRequest: start vpn mp_sdk.");
		if (AppConfig.vpnType == -1) {
			ArpConfig.getInstance().getVpnType();
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "onVpnConfigRequest, vpn type: " + ArpConfig.getInstance().getVpnType());
		try {
			// A non-zero result is returned as the interface result; 0 stops the session.
			int vpnInterfaceResult = ActivityResultHelper.getInstance().establish(confJson, getHostName());
			if (vpnInterfaceResult != 0) {
				return vpnInterfaceResult;
			}
			MMLogUtils.i(LOG_TAG, "vpn interface is null, stop internal.");
			stopInternal();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Handles failure codes before reporting: 41 restarts with auto-connect, 144 clears the saved
	 * password, 3 records an SSL error, 40 in both-modes is ignored, 95 (upgrade) and one 60 after
	 * an environment check are swallowed.
	 */
	@Override
	public int onVpnConnectFailed(int err) {
		if (err == 41) {
			sessionHandler.sendEmptyMessageDelayed(1, 0L);
		}
		if (err == 144) {
			MMLogUtils.i(LOG_TAG, "MainActivity onResume updateAccountRememberPass.");
			AccountStore.getInstance().updateAccountSavePassword(getInstance().getCurrentAccount().getHostOnly(), false);
		}
		if (err == 3) {
			SpUtils.getInstence().saveBoo("SP_KEY_ERR_SSL_CONN", true);
		}
		if (AppConfig.bothModes && err == 40) {
			AppConfig.ignoredL3Error = true;
			MMLogUtils.i(AppConstants.LOG_TAG, "Both mode, start l3 failed, ignore this error.");
			return 0;
		}
		getInstance().certCancelled = false;
		MMLogUtils.e(AppConstants.LOG_TAG, "onVpnConnectFailed " + err);
		if (err == 95) {
			MMLogUtils.i(AppConstants.LOG_TAG, "onVpnConnectFailed: called after software upgrade, return.");
			return 0;
		}
		if (err == 60 && envCheckReturned) {
			MMLogUtils.i(AppConstants.LOG_TAG, "onVpnConnectFailed: called after the environment detection page returns, return.");
			envCheckReturned = false;
			return 0;
		}
		// From here the error is recorded and the tunnel marked failed, even when the
		// manual-disconnect check below hides it from listeners.
		lastErrorCode = err;
		connectErrorFlag = true;
		ActivityResultHelper.getInstance().setTunnelState(5, err);
		if (disconnectManually) {
			setDisconnectManually(false);
			return 0;
		}
		setVpnStatus(STATUS_IDLE);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("error", err);
		msg.setData(bundle);
		msg.what = 5;
		mainHandler.sendMessage(msg);
		return 0;
	}

	/**
	 * Collects session data (cookie, SPA session, domain resources, access modes, SSL protocol,
	 * server IP), runs post-login steps for a login-only session, and reports CONNECTED to
	 * listeners when shouldNotifyStatus allows.
	 */
	@Override
	public int onVpnConnected() {
		MMLogUtils.i(AppConstants.LOG_TAG, "onVpnConnected");
		MMLogUtils.e(LOG_TAG, "onVpnConnected");
		AppConfig.loopPingFailed = false;
		AppConfig.isReconnecting = false;
		reconnectStartTime = 0L;
		// The cookie is stored in AppConfig directly from native; the cached sessionCookie field
		// is filled through getSessionCookie below.
		AppConfig.sessionCookie = NativeLib.getSessionCookie();
		if (!AppConfig.webMode) {
			MMLogUtils.i(LOG_TAG, "Not launched in web mode.");
			if (SpaUtil.isStartSpa) {
				AppConfig.spaSession = NativeLib.getSPASession();
				MMLogUtils.i(LOG_TAG, "onVpnConnected: get spa session.");
			} else {
				MMLogUtils.i(LOG_TAG, "onVpnConnected: no start spa. ");
			}
		} else {
			MMLogUtils.i(LOG_TAG, "Starting with Web.");
		}
		AppConfig.domainResourceJson = NativeLib.getDomainResourceJson();
		MMLogUtils.i("ISecSP_TAG", "onVpnConnected: " + AppConfig.domainResourceJson);
		if (AppConfig.isStartSandbox && SandboxConfigUtil.getSandboxConfigBean() != null
				&& SandboxConfigUtil.getSandboxConfigBean().isWmShowIp()) {
			MMLogUtils.i("ISecSP_TAG", "onVpnConnected, open sandbox, get local ip;");
			// A host with more than two ':'-separated parts is treated as IPv6, e.g. "fe80::1"
			// splits into three, for the watermark IP.
			if (getInstance().getCurrentAccount().getHostOnly().split(":").length > 2) {
				AppFlags.wmIp = PingUtil.getIPV6Address();
			} else {
				AppFlags.wmIp = GetIpUtil.getInstance().getIp(context);
			}
			MMLogUtils.i("ISecSP_TAG", "onVpnConnected, open sandbox, get local ip : " + AppFlags.wmIp);
		}
		loginTime = System.currentTimeMillis();
		reconnecting = false;
		spaAutoStart = false;
		Intent intent = new Intent("net.zenlevik.isecsp.config.VPN_RECONNECTING_BROAD_KEY");
		intent.putExtra("value", "1");
		context.sendBroadcast(intent);
		tunnelActive = true;
		byte[] info = NativeLib.getAccessModeMsg();
		GetCommonInfoUtil.setInfo(getInstance().getCurrentAccount().getHostOnly(), new String(info));
		GetSslAgreementTagUtil.setSSl();
		int protocol = NativeLib.getCurrentSslproto();
		// The protocol is saved per host so the next startVpnInternal reuses it.
		SpUtils.getInstence().saveInt("CURRENT_VSITE_SSL_KEY" + getCurrentAccount().getHostOnly(), protocol);
		serverIpv4Value = NativeLib.getServerIP();
		MMLogUtils.i(LOG_TAG, "onVpnConnected: .start vpn, startL3Vpn....get ip：" + this.serverIpv4Value);
		// No IPv4 means the IPv6 address is read instead.
		if (this.serverIpv4Value == 0) {
			this.serverIpv6 = NativeLib.getServerIPv6();
		}
		// For a login-only session the session cookie is fetched here, which also loads the
		// WireGuard and IPsec lists.
		if (isLoginOnly()) {
			getSessionCookie();
			setServerType(NativeLib.getServerType());
			handlePostLogin();
		}
		setDisconnectManually(false);
		if (shouldNotifyStatus()) {
			MMLogUtils.i(LOG_TAG, "set tunnel status is connected.");
			int vpnType = ArpConfig.getInstance().getVpnType();
			if (vpnType == 1) {
				if (PortalSettings.getInstance().isAclDynamic()) {
					DynamicAcl.applyDefaultAcl();
				}
			} else if (ArpConfig.getInstance().getVpnType() == 2 || ArpConfig.getInstance().getVpnType() == 4
					|| AppIntentHandler.getInstance().isStartVpnBySession() || currentAccount.isEnableWxLogin()) {
				ActivityResultHelper.getInstance().setTunnelState(2, 0);
				if (PortalSettings.getInstance().isAclDynamic()) {
					DynamicAcl.probeDefaultHost();
				}
			}
			setVpnStatus(STATUS_CONNECTED);
			Message msg = new Message();
			msg.what = 2;
			mainHandler.sendMessage(msg);
		}
		// Both broadcasts go out whether or not status was reported.
		Intent intentR = new Intent("net.zenlevik.isecsp.portal.FinishActivityReceiver");
		getContext().sendBroadcast(intentR);
		Intent sendBroadcastIntent = new Intent("net.zenlevik.isecsp.portal.UpdateResourceListReceiver");
		getContext().sendBroadcast(sendBroadcastIntent);
		return 0;
	}

	/**
	 * Marks CONNECTING and clears earlier errors; a login-only session also drops cached cookie,
	 * site name, tabs and resources and reports connecting.
	 */
	@Override
	public int onVpnConnecting() {
		MMLogUtils.i(LOG_TAG, "onVpnConnecting");
		setVpnStatus(STATUS_CONNECTING);
		resetConnectError();
		vpnCancelState = 0;
		if (isLoginOnly()) {
			sessionCookie = "";
			virtualSiteName = "";
			PortalSettings.getInstance().resetTabs();
			ArpConfig.getInstance().reset();
			setServerType(0);
			Message msg = new Message();
			msg.what = 1;
			mainHandler.sendMessage(msg);
		} else {
			// A full tunnel marks its state connecting except for VPN type 1, and reports to
			// listeners only when started by session.
			if (1 != ArpConfig.getInstance().getVpnType()) {
				ActivityResultHelper.getInstance().setTunnelState(1, 0);
			}
			if (AppIntentHandler.getInstance().isStartVpnBySession()) {
				Message msg = new Message();
				msg.what = 1;
				mainHandler.sendMessage(msg);
			}
		}
		return 0;
	}

	@Override
	public int onVpnCvGlobal(String resource) {
		MMLogUtils.i(LOG_TAG, "onVpnCvGlobal, resource: " + resource);
		if (resource != null && !resource.isEmpty()) {
			cvDataHandler.startVerification(resource, true);
		}
		return 0;
	}

	@Override
	public int onVpnCvUser(String resource) {
		MMLogUtils.i(LOG_TAG, "onVpnCvUser, resource: " + resource);
		if (resource != null && !resource.isEmpty()) {
			cvDataHandler.startVerification(resource, false);
		}
		return 0;
	}

	/**
	 * Replaces authInfo with the registration methods; none cancels. Another app's login reuses
	 * overrideAuthInput's username and password, so that input must be set; otherwise the login
	 * screen runs in device-registration mode.
	 */
	@Override
	public String onVpnDevReg(String resource) {
		MMLogUtils.i(LOG_TAG, "onVpnDevReg " + resource);
		LoginRequest input = this.loginAuthInput;
		if (input != null) {
			AuthType info = this.authInfo;
			if (info != null) {
				lastAuthMethod = info.findLoginMethod(input.getAuthName());
			}
		}
		if ((this.authInfo = AuthType.parse(resource)).getMethodCount() == 0) {
			vpnCancelState = 1;
			return "error:\"canceled\"";
		}
		if (AppIntentHandler.getInstance().isStarted()) {
			LoginRequest authInput = new LoginRequest();
			authInput.setAuthName(this.authInfo.getMethodAt(0).getName());
			authInput.setUsername(overrideAuthInput.getUsername());
			authInput.setPassword(overrideAuthInput.getPassword());
			authInput.setDeviceModel(getInstance().getDeviceModel());
			authInput.setDeviceId(getInstance().getDeviceId());
			return authInput.compose();
		}
		String result = getUserAuthInput(true, true);
		MMLogUtils.i(LOG_TAG, "onVpnDevReg waitForUserInput return:" + result);
		// An OAuth choice on the screen cancels the native registration.
		if (result.contains("android_http_oauth_method")) {
			return "error:\"canceled\"";
		}
		return result;
	}

	/**
	 * Error 6 (session ended) schedules a timeout restart and stops the session; a login-only
	 * session moves on to startTunnel; other errors reset to idle and report the disconnect.
	 */
	@Override
	public int onVpnDisconnected(int err) {
		MMLogUtils.i(LOG_TAG, "onVpnDisconnected " + err);
		AppConfig.isReconnecting = false;
		// The timeout restart is scheduled before the needRelogin check, so it is sent even when
		// the rest is skipped.
		if (err == 6 && !AppConfig.suppressReconnect) {
			sessionHandler.sendEmptyMessageDelayed(2, 0L);
		}
		if (needRelogin) {
			MMLogUtils.i(LOG_TAG, "onVpnDisconnected, env change, need relogin, return.");
			return 0;
		}
		this.tunnelActive = false;
		spaAutoStart = false;
		lastErrorCode = err;
		if (err == 6) {
			if (AppConfig.skipDisconnect) {
				return 0;
			}
			this.disconnectedByError = true;
			this.disconnectedFlag = true;
			ActivityResultHelper.getInstance().stopMonitor();
			ActivityResultHelper.getInstance().setTunnelState(4, err);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("error", err);
			msg.setData(bundle);
			msg.what = 4;
			mainHandler.sendMessage(msg);
			// Marks the logout as user-initiated and stops asynchronously; stopInternalAsync does
			// nothing if no start or stop thread exists.
			getInstance().setLogoutByUser(true);
			getInstance().stopInternalAsync();
			return 0;
		}
		this.connectErrorFlag = false;
		// The login half ended, so the tunnel half starts on the pool instead of reporting a
		// disconnect.
		if (isLoginOnly()) {
			ThreadPool.go(new Runnable() {
				@Override
				public void run() {
					startTunnel();
				}
			});
			return 0;
		}
		this.setDisconnectManually(false);

		MMLogUtils.i(LOG_TAG, "after onVpnDisconnected, stop");

		ActivityResultHelper.getInstance().stopMonitor();
		ActivityResultHelper.getInstance().setTunnelState(4, err);
		// Error 41 with loop-ping reconnect schedules a reconnect one second later.
		if (err == 41 && loopPingReconnect) {
			MMLogUtils.i("loop ping failed, reconnect");
			AppConfig.loopPingFailed = true;
			sessionHandler.sendEmptyMessageDelayed(0, 1000L);
		}
		// In tunnel-only stop mode the disconnect is not reported unless the session was started
		// by session.
		if (this.isVpnServiceMode() && !AppIntentHandler.getInstance().isStartVpnBySession()) {
			return 0;
		}
		this.setVpnStatus(STATUS_IDLE);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("error", err);
		msg.setData(bundle);
		msg.what = 4;
		mainHandler.sendMessage(msg);
		return 0;
	}

	/**
	 * Reports DISCONNECTING unless a relogin is pending, a login-only session has incomplete
	 * input, the status is still CONNECTING, or tunnel-only mode is active outside session start.
	 */
	@Override
	public int onVpnDisconnecting() {
		MMLogUtils.i(LOG_TAG, "onVpnDisconnecting");
		if (needRelogin) {
			MMLogUtils.i(LOG_TAG, "onVpnDisconnecting, env change, need relogin, return.");
			return 0;
		}
		setOverrideAuthInput(null);
		if (isLoginOnly() && !loginAuthInput.isComplete()) {
			return 0;
		}
		if (STATUS_CONNECTING == this.vpnStatus) {
			return 0;
		}
		if (ActivityResultHelper.getInstance().getTunnelState() != 0) {
			ActivityResultHelper.getInstance().setTunnelState(3, 0);
		}
		if (this.isVpnServiceMode() && !AppIntentHandler.getInstance().isStartVpnBySession()) return 0;
		this.setVpnStatus(STATUS_DISCONNECTING);
		Message msg = new Message();
		msg.what = 3;
		mainHandler.sendMessage(msg);
		return 0;
	}

	/**
	 * Verifies the server certificate, by file for protocol 4 and through CaDownloader otherwise;
	 * on failure with verification enabled it shows the dialog and blocks until answered. Always
	 * returns "".
	 */
	@Override
	public String onVpnDownloadCAUrl(String url) {
		MMLogUtils.i(LOG_TAG, "onVpnDownloadCAUrl, url:" + url);
		int result;
		if (NativeLib.getCurrentSslproto() == 4) {
			result = verifyServerCertFile(url);
		} else {
			if (caDownloader == null) {
				caDownloader = new CaDownloader();
			}
			result = caDownloader.checkServerCert(currentAccount.getHostOnly(), currentAccount.getPort());
		}
		if (result != 0 && currentAccount.isVerifyCert()) {
			downloadCertPending = true;
			userInputReady = false;
			cancelRequested = false;
			mainHandler.sendEmptyMessage(MSG_CA_DOWNLOAD_FAILED);
			waitForUserAction();
		}
		return "";
	}

	/**
	 * Parses "names;descriptions" after URL decoding, e.g. "a,b;A%20x,B" gives names [a,b] and
	 * descriptions [A x,B]; returns 0, or -1 with empty lists when there is no ';' after the first
	 * character.
	 */
	@Override
	public int onVpnGetaccessmode(String mode) {
		try {
			String decode = URLDecoder.decode(mode);
			MMLogUtils.i(LOG_TAG, "onVpnGetAccessMode " + decode);
			if (decode != null && decode.length() > 0 && decode.indexOf(";") > 0) {
				if (decode.split(";").length > 1) {
					accessModeString = decode.split(";")[0];
					accessModeNames = decode.split(";")[0].split(",");
					accessModeDescriptions = URLDecoder.decode(decode.split(";")[1], "UTF-8").split(",");
					// A count mismatch makes the names serve as descriptions.
					if (accessModeNames.length != accessModeDescriptions.length) {
						accessModeDescriptions = accessModeNames;
					}
				} else {
					accessModeString = decode.split(";")[0];
					accessModeNames = decode.split(";")[0].split(",");
					accessModeDescriptions = decode.split(";")[0].split(",");
				}
				// Lists longer than 512 are cut to the first 512 names and descriptions, and the
				// mode string is rebuilt from them.
				if (accessModeNames != null && accessModeNames.length > 0 && accessModeNames.length > maxAccessModes) {
					StringBuffer buffer = new StringBuffer();
					String[] tempAccessModeNames = new String[maxAccessModes];
					String[] tempAccessModeDescriptions = new String[maxAccessModes];
					for (int i = 0; i < maxAccessModes; i++) {
						buffer.append(accessModeNames[i]);
						if (i != maxAccessModes - 1) {
							buffer.append(",");
						}
						tempAccessModeNames[i] = accessModeNames[i];
						tempAccessModeDescriptions[i] = accessModeDescriptions[i];
					}
					accessModeString = buffer.toString();
					accessModeNames = tempAccessModeNames;
					accessModeDescriptions = tempAccessModeDescriptions;
				}
				return 0;
			}
			accessModeString = "";
			accessModeNames = new String[0];
			accessModeDescriptions = new String[0];
			return -1;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	public int onVpnLog(int level, String log) {
		MMLogUtils.i(AppConstants.JNI_LOG_TAG, (level == -1 ? "error: " : "info: ") + log);
		return 0;
	}

	/**
	 * Reads the server's login JSON, applies cancel, biometric, QR, access-mode and
	 * client-security checks, then answers with stored credentials, the login screen's input or
	 * device info; every refusal returns "error:\"canceled\"".
	 */
	@Override
	public String onVpnLogin(String argsorigin) {
		MMLogUtils.i(LOG_TAG, "onVpnLogin, resource length: " + argsorigin.length());
		// Backslashes are doubled before parsing when the text contains '/'; the final return
		// collapses doubled ones again.
		if (argsorigin.contains("/")) {
			argsorigin = argsorigin.replace("\\", "\\\\");
		}
		if (checkAndHandleCancel(false)) {
			MMLogUtils.i(LOG_TAG, "onVpnLogin, ArrayAuthInput.canceled");
			return "error:\"canceled\"";
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, analysis data..");
		loginErrMsg = (loginInfo = new Gson().fromJson(argsorigin, VpnLoginInfoBean.class)).getErr_msg();
		boolean isOtpReg = OtpUtils.isRegister(getCurrentAccount().getHostOnly(), getCurrentAccount().getPort());
		// A user/password error (37) on an OTP-registered host cancels instead of prompting.
		if (loginInfo.getError() == 37 && isOtpReg) {
			return "error:\"canceled\"";
		}
		loadSandboxConfig();
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, is biometric recognition.");
		// Fingerprint and gesture login block here until biometricHandler wakes this thread.
		if (SpUtils.getInstence().getBoo("IS_START_FINGER_LOGIN" + getInstance().getCurrentAccount().getUserId())
				&& AppConfig.biometricEnabled) {
			biometricHandler.sendEmptyMessageDelayed(0, 0L);
			MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, is finger auth.");
			waitForUserAction();
		} else if (SpUtils.getInstence().getBoo("IS_START_GESTURE_LOGIN" + getInstance().getCurrentAccount().getUserId())
				&& AppConfig.biometricEnabled
				&& !UiFlags.gesturePending) {
			biometricHandler.sendEmptyMessageDelayed(1, 0L);
			MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, is gesture auth.");
			waitForUserAction();
		}
		if (UiFlags.gesturePending) {
			getInstance().setForgetPassword(true);
		}
		if (backToLogin) {
			backToLogin = false;
			return "error:\"canceled\"";
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, is need server cert.");
		VpnLoginInfoBean info = this.loginInfo;
		// A server offering only a QR method cannot be used here, so after the certificate dialog
		// is answered an error dialog is shown and the login cancelled.
		if (info != null && info.getAaa_method() != null && loginInfo.getAaa_method().size() == 1
				&& loginInfo.getAaa_method().get(0).getType() == AuthType.AuthMethod.AUTH_QRCODE.getCode()) {
			MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, is qr auth.");
			// wait until the server certificate dialog has been answered
			if (downloadCertPending && !userInputReady) {
				try {
					synchronized (lock) {
						lock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, need download server cert false");
			downloadCertPending = false;
			Message emptyMessage = Message.obtain();
			emptyMessage.what = 0;
			emptyMessage.obj = ArrayMobileApp.application.getString(R.string.get_aaa_null);
			resourceHandler.sendMessage(emptyMessage);
			MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, there are no available login methods, return.");
			return "error:\"canceled\"";
		}

		AppConfig.netauthToken = loginInfo.getAccess_token();
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, get access token.");

		// QR and third-party methods are removed back to front, so removals do not shift entries
		// not yet visited.
		for (int i = loginInfo.getAaa_method().size() - 1; i >= 0; i--) {
			if (loginInfo.getAaa_method().get(i).getType() == AuthType.AuthMethod.AUTH_QRCODE.getCode()
					|| loginInfo.getAaa_method().get(i).getType() == AuthType.AuthMethod.AUTH_THIRDPARTY.getCode()) {
				loginInfo.getAaa_method().remove(i);
			}
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, vpnLoginInfoBean to json.");
		String arg = new Gson().toJson(loginInfo);
		if (cancelLogin && SessionFlags.accessModeSet) {
			return "error:\"canceled\"";
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, is set accessmode: " + SessionFlags.accessModeSet);
		// With an access mode set, anything but a single method of type 14 cancels.
		if (((loginInfo.getAaa_method() != null && loginInfo.getAaa_method().size() > 1) ||
				(loginInfo.getAaa_method() != null && loginInfo.getAaa_method().size() > 0
						&& loginInfo.getAaa_method().get(0).getType() != 14))
				&& SessionFlags.accessModeSet) {
			return "error:\"canceled\"";
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, is show dialog: true");

		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, clientSecurityVerify is null.");
		// A failed client-security check shows its error after 500 ms and cancels; the verifier is
		// then dropped.
		if (clientSecurityVerifier != null) {
			MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, clientSecurityVerify is not null.");
			SecurityCheckTips securityCheckTips = clientSecurityVerifier.buildResult();
			if (!securityCheckTips.getCsSuccess()) {
				Message message = Message.obtain();
				message.what = 0;
				message.obj = securityCheckTips.getErrorContent();
				resourceHandler.sendMessageDelayed(message, 500L);
				clientSecurityVerifier = null;
				return "error:\"canceled\"";
			}
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, getArrayAuthInfo().");
		authInfo = AuthType.parse(arg);
		if (AppConfig.useWireguard) {
			VpnParamsPreparer.getInstance().getState().setVsiteName(loginInfo.getVsite());
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, getAAAMethodNum().");
		if (authInfo.getMethodCount() == 0) {
			vpnCancelState = 1;
			return "error:\"canceled\"";
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, is need needUserInput : " + authInfo.needUserInput());
		// Methods that need no user input are answered with device id and model only.
		if (!authInfo.needUserInput()) {
			LoginRequest authInput = new LoginRequest();
			authInput.setDeviceModel(getDeviceModel());
			authInput.setDeviceId(getDeviceId());
			return authInput.compose();
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, After device registered");

		// The previous input is reused when it has username and password, the server reports no
		// error and no access mode is set.
		if (overrideAuthInput != null
				&& authInfo.getErrorCode() == 0
				&& !SessionFlags.accessModeSet
				&& !TextUtils.isEmpty(overrideAuthInput.getUsername()) && !TextUtils.isEmpty(overrideAuthInput.getPassword())) {
			MMLogUtils.i(LOG_TAG, "prev auth input: " + overrideAuthInput.getUsername());
			authPassword = overrideAuthInput.getPassword();
			overrideAuthInput.setDeviceId(getDeviceId());
			overrideAuthInput.setDeviceModel(getDeviceModel());
			return overrideAuthInput.compose();
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, isStartedByOtherApp：" + AppIntentHandler.getInstance().isStarted());
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, mAuthInfo.getError()： " + authInfo.getErrorCode());
		// For another app's login with a server error, the code is stored for the caller and a
		// relogin marker returned.
		if (AppIntentHandler.getInstance().isStarted() && authInfo.getErrorCode() != 0) {
			AppIntentHandler.getInstance().setErrorCode(authInfo.getErrorCode());
			LoginRequest authInput = new LoginRequest();
			authInput.setRelogin(true);
			getInstance().setLoginAuthInput(authInput);
			return authInput.compose();
		}
		boolean isUseFingerprint = SpUtils.getInstence().getBoo("IS_START_FINGER_LOGIN" + getInstance().getCurrentAccount().getUserId())
				|| SpUtils.getInstence().getBoo("IS_START_GESTURE_LOGIN" + getInstance().getCurrentAccount().getUserId());
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, isUseFingerprint： " + isUseFingerprint);
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, mCurAccount.isShowLoginWindow()： " + currentAccount.isShowLoginWindow());

		// The retry count of the last-used method decides whether stored credentials may be tried
		// with biometric login on.
		String lastMethod = AccountStore.getInstance().getLastMethod(getCurrentAccountName());
		LoginMethod loginMethod;
		int times;
		if (!TextUtils.isEmpty(lastMethod) && (loginMethod = authInfo.findLoginMethod(lastMethod)) != null) {
			times = loginMethod.getRetryCount();
		} else {
			times = 0;
		}

		String input;
		// Stored credentials are tried only with no server error, biometric login enabled and the
		// login window hidden or biometrics active; with biometrics, a method already retried is
		// skipped.
		if (authInfo.getErrorCode() == 0
				&& (!currentAccount.isShowLoginWindow() || isUseFingerprint)
				&& AppConfig.biometricEnabled
				&& (!isUseFingerprint || times <= 0 || TextUtils.isEmpty(lastMethod))) {
			MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, getInputFromStorage().");
			input = getInputFromStorage();
			boolean needClientCert = false;
			for (int k = 0; k < loginInfo.getAaa_method().size(); k++) {
				if (input.contains(loginInfo.getAaa_method().get(k).getName())
						&& loginInfo.getAaa_method().get(k).getType() == AuthType.AuthMethod.AUTH_CERTIFICATE.getCode()) {
					needClientCert = true;
				}
			}
			boolean isFp = SpUtils.getInstence().getBoo("IS_START_FINGER_LOGIN" + getInstance().getCurrentAccount().getUserId())
					|| SpUtils.getInstence().getBoo("IS_START_GESTURE_LOGIN" + getInstance().getCurrentAccount().getUserId());
			MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, isForgetPassword: " + forgetPassword);
			MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, res.length(): " + input.length());
			// Empty stored input, a forgotten password, or a certificate method without biometrics
			// falls back to the login screen.
			if (input.length() < 1 || forgetPassword || (needClientCert && !isFp)) {
				MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, waitForUserInput()");
				input = getUserAuthInput(false, true);
				MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, android_http_oauth_method");
				if (input.contains("android_http_oauth_method")) {
					MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, android_http_oauth_method is true.");
					return "error:\"canceled\"";
				}
			}
			forgetPassword = false;
		} else {
			input = getUserAuthInput(false, true);
			if (input.contains("android_http_oauth_method")) {
				return "error:\"canceled\"";
			}
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, mLoginAuthInput.");
		// The input just used becomes the override, so the next login can reuse it.
		overrideAuthInput = loginAuthInput;
		MMLogUtils.i(LOG_TAG, "auth input: " + loginAuthInput.getUsername());
		getInstance().setUserName(loginAuthInput.getUsername());
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, res.");
		// Four extra fields are appended, e.g.
		// `verificationcode:"x";randomid:"y";phonenum:"";smscode:"";`.
		String res = input +
				"verificationcode:" + "\"" + ConfigStrings.firstValue + "\"" + ";" +
				"randomid:" + "\"" + ConfigStrings.secondValue + "\"" + ";" +
				"phonenum:" + "\"" + ConfigStrings.thirdValue + "\"" + ";" +
				"smscode:" + "\"" + ConfigStrings.fourthValue + "\"" + ";";
		MMLogUtils.i(LOG_TAG, "onVpnLogin, input user info finish.");
		if (SessionFlags.accessModeSet && SpaUtil.isStartSpa) {
			MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, start SPA.");
			SpaUtil.startSpa(null, null);
		}
		MMLogUtils.i(AppConstants.LOG_TAG, "ArrayVPN, return res");
		return res.replace("\\\\", "\\");
	}

	@Override
	public int onVpnProtect(int sock) {
		MMLogUtils.i(LOG_TAG, "onVpnProtect：" + sock);
		ActivityResultHelper.getInstance().protect(sock);
		return 0;
	}

	/**
	 * Counts attempts; from the seventh the restart dialog is shown. Otherwise it sets the native
	 * reconnecting tags, broadcasts, marks RECONNECTING, waits 500 ms, stops the monitor and
	 * starts the SPA tick loop.
	 */
	@Override
	public int onVpnReconnecting() {
		MMLogUtils.i(LOG_TAG, "onVpnReconnecting");
		AppConfig.isReconnecting = true;
		if (++reconnectAttempts >= 7) {
			restartHandler.sendEmptyMessage(0);
			return 0;
		}
		if (AppConfig.restartRequested) {
			return 0;
		}
		NativeLib.setReconnectingTag(1);
		NativeLibL4.setReconnectingTag(1);
		// With broadcasts disabled only the native tags are set.
		if (!allowReconnectBroadcast) return 0;
		reconnectStartTime = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.setAction("net.zenlevik.isecsp.portal.ReConnectingBroad");
		context.sendBroadcast(intent);
		reconnecting = true;
		Intent intent2 = new Intent("net.zenlevik.isecsp.config.VPN_RECONNECTING_BROAD_KEY");
		intent2.putExtra("value", "0");
		context.sendBroadcast(intent2);
		tunnelActive = false;
		setVpnStatus(STATUS_RECONNECTING);
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ActivityResultHelper.getInstance().stopMonitor();
		ActivityResultHelper.getInstance().setTunnelState(7, 0);
		Message msg = new Message();
		msg.what = 7;
		mainHandler.sendMessage(msg);
		reconnectHandler.sendEmptyMessage(0);
		return 0;
	}

	/**
	 * Loads resources and tells the UI to refresh its list.
	 */
	@Override
	public int onVpnResource(String json) {
		MMLogUtils.i(LOG_TAG, "onVpnResource " + json);
		ArpConfig.getInstance().loadResource(json);
		resourceHandler.sendEmptyMessage(1);
		return 0;
	}

	/**
	 * Cookies are set on mainHandler's thread, because setSsoCookies also shows a Toast.
	 */
	@Override
	public int onVpnSSO(String sso) {
		MMLogUtils.i(LOG_TAG, "onVpnSSO : " + sso);
		Message msg = new Message();
		msg.what = 23;
		Bundle bundle = new Bundle();
		bundle.putString(MSG_DATA_SSO_KEY, sso);
		msg.setData(bundle);
		mainHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public String onVpnSms(String result, String message, String interval) {
		MMLogUtils.i(LOG_TAG, "onVpnSms, result: " + result + ", \r\nmessage: " + message + ", \r\ninterval: " + interval);
		return waitForSmsInput(result, message, interval);
	}

	@Override
	public String onVpnSmx(String smx) {
		MMLogUtils.i(LOG_TAG, "onVpnSmx " + smx);
		return inputSmx(smx);
	}

	/**
	 * Replaces authInfo with the grid-auth methods, none cancels; then opens the screen, which
	 * fills loginAuthInput and wakes this thread.
	 */
	@Override
	public String onVpnSyferlockAuth(String authInfoStr) {
		MMLogUtils.i(LOG_TAG, "onVpnSyferlockAuth  " + authInfoStr);
		if ((authInfo = AuthType.parse(authInfoStr)).getMethodCount() == 0) {
			vpnCancelState = 1;
			return "error:\"canceled\"";
		}
		Intent intent = new Intent(context, SyferLockAuthActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		synchronized (this) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				MMLogUtils.i(LOG_TAG, "waitForSyferLockInput " + e.getMessage());
			}
		}
		MMLogUtils.i(LOG_TAG, "syterlock auth input: " + loginAuthInput.getUsername());
		return loginAuthInput.compose();
	}

	/**
	 * Shows the grid-PIN screen with the server's grid characters; the result is read from
	 * syferlockAuthInput.
	 */
	@Override
	public String onVpnSyferlockLogin(String gridChars) {
		MMLogUtils.i(LOG_TAG, "onVpnSyferlockLogin  " + gridChars);
		Intent intent = new Intent(context, SyferlockGridPINActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("syferlock_dynamaic_grid_chars", gridChars);
		context.startActivity(intent);
		synchronized (this) {
			try {
				this.wait();
			} catch (InterruptedException e) {
				MMLogUtils.i(LOG_TAG, "onVpnSyferlockLogin " + e.getMessage());
			}
		}
		MMLogUtils.i(LOG_TAG, "get syterlock gridPin, continue. ");
		return syferlockAuthInput.compose();
	}

	@Override
	public String onVpnVdiAuth() {
		MMLogUtils.i(LOG_TAG, "onVpnVdiAuth");
		return inputVdi();
	}

	/**
	 * Posts the signing request to mainHandler and spins on this thread, logging each pass, until
	 * signDigest's listener stores a result; it never returns null.
	 */
	@Override
	public String onVpnXtsign(String indata) {
		MMLogUtils.i(LOG_TAG, "onVpnXtsign, resource: " + indata);
		xtsignResult = null;
		Message msg = Message.obtain();
		msg.obj = indata;
		msg.what = MSG_XTSIGN_REQUEST;
		mainHandler.sendMessage(msg);
		while (xtsignResult == null) {
			MMLogUtils.i(LOG_TAG, "onVpnXtsign");
		}
		MMLogUtils.i(LOG_TAG, "onVpnXtsign: mXTSignResult.length=" + xtsignResult.length());
		return xtsignResult;
	}

	public LoginMethod getLastAuthMethod() {
		return lastAuthMethod;
	}

	public String getSPASession() {
		String sessionKey = NativeLib.getSPASession();
		MMLogUtils.i(LOG_TAG, "getSPASession, empty: " + TextUtils.isEmpty(sessionKey));
		return sessionKey;
	}

	/**
	 * Null callbacks are ignored.
	 */
	public void registerCallback(VpnServiceCallback cb) {
		if (cb != null) {
			statusCallbacks.register(cb);
		}
	}

	/**
	 * Turns the native int values into hex with %02x and parses the pairs back to bytes, e.g.
	 * [0x1a, 0x02] gives "1a02" and then bytes 1A 02; each value is expected to be 0 to 255.
	 */
	public byte[] getSpaSessionEncrypted(int type) {
		int[] spaSessionEncrypt = NativeLib.getSPASessionEncrypt(type);
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < spaSessionEncrypt.length; i++) {
			stringBuilder.append(String.format("%02x", spaSessionEncrypt[i]));
		}
		MMLogUtils.i(LOG_TAG, "getSPASessionEncrypt: " + stringBuilder);
		String hexString = stringBuilder.toString();
		int len = hexString.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
					+ Character.digit(hexString.charAt(i + 1), 16));
		}
		return data;
	}

	public void resetConnectError() {
		lastErrorCode = 0;
		connectErrorFlag = false;
	}

	/**
	 * Returns at once when idle; otherwise waits for any running stop and start threads and runs
	 * stopInternal on a new thread, restarting the app afterwards when a restart was requested.
	 */
	public int stopL3Vpn() {
		if (getVpnStatus() == STATUS_IDLE) return 0;
		MMLogUtils.i(LOG_TAG, "2021: stop l3vpn enter");
		if (stopVpnThread != null) {
			MMLogUtils.i(LOG_TAG, "ThreadStopVpn is not null, will kill it.");
			stopVpnThread.interrupt();
			try {
				stopVpnThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			stopVpnThread = null;
		}
		if (startVpnThread != null) {
			MMLogUtils.i(LOG_TAG, "ThreadStartVpn is not null, will kill it!");
			startVpnThread.interrupt();
			try {
				startVpnThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			startVpnThread = null;
		}

		stopVpnThread = new Thread(new Runnable() {
			@Override
			public void run() {
				stopInternal();
				if (AppConfig.restartRequested) {
					RestartAppUtil.restart();
				}
				stopVpnThread = null;
			}
		});
		stopVpnThread.start();
		return 0;
	}

	public void resetConnectState() {
		vpnConnectState = 0;
	}

	/**
	 * Skips when there is neither a start nor a stop thread, or an earlier async stop is still
	 * running; after stopping it releases the CA downloader.
	 */
	public void stopInternalAsync() {
		if (startVpnThread == null && stopVpnThread == null) {
			return;
		}
		Thread thread = this.stopInternalThread;
		if (thread != null && thread.isAlive()) {
			return;
		}
		this.stopInternalThread = new Thread(new Runnable() {
			@Override
			public void run() {
				MMLogUtils.i(LOG_TAG, "start stopInternal");
				stopInternal();
				if (caDownloader == null) {
					caDownloader = new CaDownloader();
				}
				caDownloader.release();
			}
		});
		this.stopInternalThread.start();
	}

	/**
	 * Resolves the host natively to an address number, converts it to bytes, reverses their order
	 * and formats it; "" when the bytes do not form an address.
	 */
	public String resolveHostAddress(String host) {
		byte[] ip = BigInteger.valueOf(NativeLib.resolveHost(0, AccountStore.getInstance().getHostOnly(host))).toByteArray();
		VpnParamsPreparer.reverseBytes(ip);
		try {
			return InetAddress.getByAddress(ip).getHostAddress();
		} catch (UnknownHostException e) {
			MMLogUtils.e(LOG_TAG, "resolveHost failed, " + e.getMessage());
			return "";
		}
	}

	/**
	 * Stops the service only when it was created and marked started.
	 */
	public void stopDownloadService() {
		Intent intent = this.downloadServiceIntent;
		if (intent != null && downloadServiceStarted) {
			context.stopService(intent);
		} else {
			MMLogUtils.i(LOG_TAG, "DownloadService is not create, not allow stop.");
		}
	}

	public boolean isConnectedState() {
		return getVpnStatus() == STATUS_CONNECTED || getVpnStatus() == STATUS_RECONNECTING;
	}

	public String getServerCertPath() {
		return serverCertPath;
	}

	/**
	 * Stores the environment-check result and wakes the thread waiting in
	 * onVpnClientSecurityRuleCheck.
	 */
	public void setEnvCheckResult(String envCheckResult) {
		this.envCheckResult = envCheckResult;
		synchronized (this) {
			notify();
		}
	}

	/**
	 * Writes the audit entry on a new thread so the caller is not blocked.
	 */
	public void logAuditAsync(final int level, final int id, final String message) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				auditLog(level, id, message);
			}
		}).start();
	}

	/**
	 * Ignores any earlier value: the server type is set to 2 and 2 is returned.
	 */
	public int selectServerType() {
		serverType = 2;
		return 2;
	}

	/**
	 * Tunnel-only mode makes stopInternal use stop2 and keeps disconnect callbacks from reporting
	 * status.
	 */
	public void stopTunnelOnly() {
		serviceMode = ArrayVpnService.VPN_SERVICE_MODE_TUNNEL;
		MMLogUtils.i(LOG_TAG, "stopTunnelOnly: stop l3vpn enter");
		stopL3Vpn();
	}

	/**
	 * For each saved account, removes stored credentials by host and user, its desktop icons, and
	 * the account keyed "host:port".
	 */
	public void clearCurrentProfiles() {
		AccountStore.AccountInfo[] profiles = AccountStore.getInstance().getAccounts();
		if (profiles == null) {
			MMLogUtils.i(LOG_TAG, "clearCurrentProfiles： num 0");
			return;
		}
		MMLogUtils.i(LOG_TAG, "clearCurrentProfiles： num: " + profiles.length);
		for (AccountStore.AccountInfo profile : profiles) {
			String address = profile.getRawUrl();
			CryptoUtil.getInstance().removeByHost(address);
			CryptoUtil.getInstance().removeByUser(profile.getUserId(), address);
			AccountStore.getInstance().deleteDesktopIconsByHost(address + AppConstants.SEPARATOR_COLON + profile.getPort());
			AccountStore.getInstance().deleteAccount(address + AppConstants.SEPARATOR_COLON + profile.getPort());
		}
	}

	/**
	 * Fetches the cookie from native only when the cache is empty; WireGuard and IPsec lists are
	 * loaded on the same fetch.
	 */
	public String getSessionCookie() {
		String cookie = sessionCookie;
		if (cookie == null || cookie.length() < 1) {
			sessionCookie = NativeLib.getSessionCookie();
			if (AppConfig.useWireguard) {
				// Session id is the part after '=', e.g. "SID=abc" gives "abc".
				VpnParamsPreparer.getInstance().getState().setSessionId(sessionCookie.split("=")[1]);
				String wgList = NativeLib.getWireGuardList(VpnParamsPreparer.getInstance().getState().getServerAddress(), sessionCookie);
				MMLogUtils.i(LOG_TAG, "getWireGuardList: " + wgList);
				VpnParamsPreparer.getInstance().getState().setWgConfig(new Gson().fromJson(wgList, WgConfigBean.class));
				// An empty WireGuard list turns WireGuard off for the rest of the session.
				AppConfig.useWireguard = VpnParamsPreparer.getInstance().getState().getWgConfig().getNumber() < 1 ? false : true;
				MMLogUtils.i(LOG_TAG, "MotionProConfig.isUseWireguard: " + AppConfig.useWireguard);
			}
			if (AppConfig.useIpsec) {
				MMLogUtils.i(AppConstants.LOG_TAG, "IPSEC ArrayVpn getIPSecList().");
				IPSecListData.ipsecListData = NativeLib.getIPSecList(VpnParamsPreparer.getInstance().getState().getServerAddress(), sessionCookie);
			} else {
				MMLogUtils.i(AppConstants.LOG_TAG, "IPSEC switch not turned on, ArrayVpn getIPSecList().");
			}
		}
		return sessionCookie;
	}

	public void clearSpaSession() {
		NativeLib.clearSPASession();
	}

	public LoginRequest getSmxAuthInput() {
		if (overrideAuthInput != null) {
			return overrideAuthInput;
		}
		return smxAuthInput;
	}

	public int setAccessMode(String acc_mode) {
		return NativeLib.setAccessMode("001", acc_mode);
	}

	public void unregisterCallback(VpnServiceCallback cb) {
		if (cb != null) {
			statusCallbacks.unregister(cb);
		}
	}

	/**
	 * Stores the IMEI for later hashing, resolves the device id only if none is set yet, and
	 * publishes it to CommonConfig.
	 */
	public String initDeviceId(String imei) {
		this.imei = imei;
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = resolveDeviceId(imei);
		}
		CommonConfig.DEVICE_ID = deviceId;
		return deviceId;
	}

	public SmxInfo getSmxInfo() {
		return smxInfo;
	}

	public void setLoginAuthInput(LoginRequest authInput) {
		loginAuthInput = authInput;
	}

	/**
	 * Little-endian: low byte first, so 0x01BB gives {0xBB, 0x01}.
	 */
	private static byte[] shortToBytes(short shortValue) {
		return new byte[]{(byte) (shortValue & 0xff), (byte) (shortValue >> 8 & 0xff)};
	}

	/**
	 * Releases the download store and cache resources, deletes the saved browser state and empties
	 * the external temp directory; deleteAllData calls run() directly, so this runs on the
	 * caller's thread.
	 */
	public class CleanupThread extends Thread {
		@Override
		public void run() {
			if (downloadManager != null) {
				DownloadStore.getInstance().close();
				downloadManager.release();
			}
			CacheManager cm = CacheManager.getInstance();
			if (cm != null) {
				try {
					cm.releaseResources();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			File stateFile = new File(context.getCacheDir(), "browser_state.parcel");
			if (stateFile.exists()) {
				stateFile.delete();
				MMLogUtils.i(LOG_TAG, "state file was deleted");
			}

			// Deletes only the top-level entries of the temp directory.
			File tempDir = context.getExternalFilesDir("temp");
			if (tempDir != null && tempDir.isDirectory()) {
				for (File f : tempDir.listFiles()) {
					if (f.exists()) {
						f.delete();
					}
				}
				MMLogUtils.i(LOG_TAG, "rdp file was deleted");
			}
		}
	}

	/**
	 * Carries one start request's parameters to a background thread; run() calls startVpnInternal
	 * and discards its result.
	 */
	public class StartVpnThread extends Thread {
		public String host;
		public int port;
		public String alias;
		public String method;
		public String user;
		public String password;
		public String session;
		public String deviceId;
		public String deviceName;
		public String certPath;
		public String serverCertPath;
		public String certPassword;
		public boolean encrypt;
		public int display;
		public int reconnectCount;
		public int reconnectMaxTime;
		public int mtu;
		public int flags;
		private boolean verifyServerCert;
		private int serverType;

		public StartVpnThread(String host, int port, String alias, String method, String user,
							  String password, String session, String deviceId, String deviceName, String certPath,
							  String serverCertPath, String certPassword, boolean encrypt, int display, int reconnectCount,
							  int reconnectMaxTime, int mtu, int serverType, int flags, boolean verifyServerCert) {
			this.host = host;
			this.port = port;
			this.alias = alias;
			this.method = method;
			this.user = user;
			this.password = password;
			this.session = session;
			this.deviceId = deviceId;
			this.deviceName = deviceName;
			this.certPath = certPath;
			this.serverCertPath = serverCertPath;
			this.certPassword = certPassword;
			this.encrypt = encrypt;
			this.display = display;
			this.reconnectCount = reconnectCount;
			this.reconnectMaxTime = reconnectMaxTime;
			this.mtu = mtu;
			this.flags = flags;
			this.verifyServerCert = verifyServerCert;
			this.serverType = serverType;
		}

		@Override
		public void run() {
			MMLogUtils.i(AppConstants.LOG_TAG, "new Thread start vpn, mhost: " + this.host + ", mport: " + this.port);
			startVpnInternal(this.host, this.port, this.alias, this.method, this.user, this.password,
					this.session, this.deviceId, this.deviceName, this.certPath, this.serverCertPath,
					this.certPassword, this.encrypt, this.display, this.reconnectCount, this.reconnectMaxTime,
					this.mtu, this.serverType, this.flags, this.verifyServerCert);
		}
	}
}
