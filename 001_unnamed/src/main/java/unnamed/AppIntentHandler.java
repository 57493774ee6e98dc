/*
 * Turns incoming isecsp intents into a pending action code for the VPN client, and reports VPN
 * progress back to other apps by broadcast. setIntent reads the URI and chooses resultCode from
 * the path. For login or startvpn requests it first parses the query into fields, then compares
 * the request with VpnManager's current host, port, user and status. Callers read resultCode and
 * the parsed fields through getters, then invoke login or startVpn. handleVpnMsg maps VPN events
 * to toasts and status broadcasts. createInstance must run before getInstance returns the one
 * shared object.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.common.utils.MMLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.StringUtils;

public class AppIntentHandler {

    private static final String TAG = "Array_AppIntentHandler";

    public static final String ACTION_VPN = "net.zenlevik.ACTION_VPN";
    public static final String ACTION_GET_VPN_STATUS = "net.zenlevik.GET_VPN_STATUS";

    public static final String EXTRA_VPN_ERROR = "VPN_ERROR";
    public static final String EXTRA_VPN_STATUS = "VPN_STATUS";
    public static final String EXTRA_DEVICE_ID = "MP_DEVICEID";

    /**
     * These are the resultCode values read after setIntent. setIntent and handleStatus also store
     * bare codes: 2 for a logout path and 3 for a stopvpn path while the VPN is active, 5 for a
     * request without host or path, and 0, 1, 4 or 12 from handleStatus.
     */
    public static final int MODE_START_SESSION = 10;
    public static final int MODE_LOGIN = 7;
    public static final int MODE_STOP_VPN = 12;
    public static final int MODE_GET_STATUS = 13;
    public static final int MODE_SET_CODE = 14;

    public static final int STATE_NONE = 0;           //VPN未启动
    public static final int STATE_CONNECTING = 1;     //正在联接
    public static final int STATE_CONNECTED = 2;      //联接成功
    public static final int STATE_STOPPING = 3;       //正在断开
    public static final int STATE_DISCONNECTED = 4;   //未联接
    public static final int STATE_ERROR = 5;          //异常


    private String session;
    /**
     * Stays -1 until setErrorCode is called. handleVpnMsg reads it on message 5 to look up the
     * error text and attach it to the broadcast, and resetState leaves it unchanged.
     */
    public int errorCode = -1;

    private String route;
    private String[] allowedApps = null;
    /**
     * It is -1 only before the first setIntent, which zeroes it; 0 then means no action was
     * chosen.
     */
    private int resultCode = -1;
    private boolean started = false;

    //当收到startVPN消息时，是否启动VPN，
    public boolean startVpnBySession;
    private boolean showUi;

    private String code;
    private String request;
    private String callback;

    private String username = "";
    private String password = "";

    private String host;
    private int port;

    private String path;
    private String method;

    private Context context = null;   // app上下文
    private static AppIntentHandler instance = null;                // 单例模式

    private AppIntentHandler() {
        context = ArrayMobileApp.getAppContext();
    }

    /**
     * Only called from login, after the connection attempt starts. A null or empty username clears
     * the stored name and skips the rest. A LoginRequest is built only when a password is present,
     * and that one object becomes both the login and the override auth input, with method as its
     * auth name when non-empty.
     */
    private void saveCredentials() {

        if ((username == null) || (username.equals(""))) {
            VpnManager.getInstance().setUserName("");
            return;
        }

        VpnManager.getInstance().setUserName(username);

        LoginRequest loginRequest = null;
        if (password != null && !password.equals("")) {
            loginRequest = new LoginRequest();
            loginRequest.setUsername(username);
            loginRequest.setPassword(password);
        }

        if(loginRequest != null) {
            if (!StringUtils.isEmpty(method)) {
                loginRequest.setAuthName(method);
            }

            VpnManager.getInstance().setLoginAuthInput(loginRequest);
            VpnManager.getInstance().setOverrideAuthInput(loginRequest);
        }
    }

    /**
     * Called on messages 4 and 5. Host, port, username, password, method, showUi and errorCode are
     * kept, so a later login still sees them.
     */
    private void resetState() {
        route = "";
        allowedApps = null;
        resultCode = 0;
        startVpnBySession = false;
        started = false;
        session = "";
        code = "";
        request = null;
        callback = null;
    }

    private static void copyStream(InputStream is, File dst) throws IOException {
        FileOutputStream fos = new FileOutputStream(dst);
        byte[] buf = new byte[1024];
        int len;
        while ((len = is.read(buf)) > 0)
            fos.write(buf, 0, len);
        is.close();
        fos.close();
    }

    /**
     * Runs only after setIntent has set host and path. Each field read here is overwritten, so a
     * parameter missing from this URI becomes null rather than keeping its previous value.
     */
    private void parseUri(Uri uri) {

        this.method = uri.getQueryParameter("method");

        // Parse params in the format of url
        this.username = uri.getQueryParameter("username");
        this.password = uri.getQueryParameter("password");

        this.session = uri.getQueryParameter("session");
        this.route = uri.getQueryParameter("route");
        this.code = uri.getQueryParameter("code");
        this.request = uri.getQueryParameter("request");
        this.callback = uri.getQueryParameter("callback");

        // 获取是否需要显示页面
        String showui = uri.getQueryParameter("showui");
        this.showUi = "true".equalsIgnoreCase(showui);

        parseAllowedApps(uri);

        try {
            // Host and path are non-empty here because of the earlier check in setIntent. Method
            // and username are decoded only when present, and an encoding failure is only printed.
            this.host = URLDecoder.decode(host, "UTF-8");
            this.path = URLDecoder.decode(path, "UTF-8");

            if(this.method != null && this.method.length() > 0) {
                this.method = URLDecoder.decode(this.method, "UTF-8");
            }

            if(this.username != null && this.username.length() > 0) {
                this.username = URLDecoder.decode(this.username, "UTF-8");
            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on commas, so a,b,c gives three entries. An absent or empty parameter leaves the
     * earlier list in place until resetState clears it.
     */
    private void parseAllowedApps(Uri uri) {
        String allowed = uri.getQueryParameter("allowedapps");
        if (!TextUtils.isEmpty(allowed)) {
            this.allowedApps = allowed.split(",");
        }
    }

    // 获取单例
    public static AppIntentHandler getInstance() {
        return instance;
    }

    // 创建单例
    public static void createInstance() {
        // Must run before getInstance, which otherwise returns null; later calls keep the first
        // instance.
        if (instance == null) {
            instance = new AppIntentHandler();
        }
    }

    /**
     * True only when this request's host equals VpnManager's host and the ports match, so the same
     * host on 443 and 8443 counts as a different site.
     */
    private boolean isSameSite() {

        if (this.host == null) {
            return false;
        }

        String host = VpnManager.getInstance().getHostName();
        int port = VpnManager.getInstance().getPort();

        if (!this.host.equals(host) || port != this.port) {
            return false;
        }

        return true;
    }

    /**
     * Needs a non-null username equal to VpnManager's stored user, plus the same site.
     */
    private boolean isSameUser() {

        if (this.username == null) {
            return false;
        }

        String user = VpnManager.getInstance().getUserName();

        if (!this.username.equals(user) || !this.isSameSite()) {
            return false;
        }
        return true;
    }

    // 返回 true 表示需要继续处理请求
    private boolean handleStatus(boolean isSame, int vpnStatus){

        // Status 2 or 4 ends the request with code 4 for the same user or 1 otherwise. Status 1
        // ends it with 0 for the same user or 1 otherwise, and status 3 ends it with 12. Any other
        // status returns true. For example, status 1 with a different user stores 1 and returns
        // false.
        switch (vpnStatus) {
            case 2:
            case 4:

                if (isSame) {
                    this.resultCode = 4;
                } else {
                    this.resultCode = 1;
                }
                return false;
            case 1:
                if (isSame) {
                    this.resultCode = 0;
                } else {
                    this.resultCode = 1;
                }
                return false;
            case 3:
                this.resultCode = 12;
                return false;
        }

        return true;
    }

    private void sendStatus(int status) {
        sendStatusWithError(status, 0);
    }

    /**
     * The error extra is added only for a non-zero errorCode, so receivers treat its absence as no
     * error. The device id goes on every broadcast.
     */
    private void sendStatusWithError(int status, int errorCode) {
        MMLogUtils.i(TAG, "send broadcast " + EXTRA_VPN_STATUS + ' ' + status);
        Intent intent = new Intent(ACTION_VPN);
        intent.putExtra(EXTRA_VPN_STATUS, status);
        intent.putExtra(EXTRA_DEVICE_ID, VpnManager.getInstance().getDeviceId());
        if (errorCode != 0) {
            intent.putExtra(EXTRA_VPN_ERROR, errorCode);
        }

        context.sendBroadcast(intent, "net.zenlevik.permission.RECV_APPSTORE2");
    }

    // setter

    public void setStartVpnBySession(boolean start) {
        startVpnBySession = start;
    }

    // 显示消息内容
    public void showMessageRes(int strId) {
        showToast(context.getString(strId));
    }

    public void showToast(String content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    // getter
    public boolean isShowUi() {
        return showUi;
    }

    /**
     * Both flags are set before dispatch is called; resetState clears them again.
     */
    public void startVpn(){
        startVpnBySession = true;
        started = true;
        ActivityResultHelper.getInstance().dispatch(null);
    }

    /**
     * Uses the host, port, username, password and method left by the last parseUri, passing the
     * port as text in the AccountInfo. Credentials are saved only after startVpnWithAccount is
     * called.
     */
    public void login(){
        started = true;
        AccountStore.AccountInfo info = new AccountStore.AccountInfo(this.host, "", this.username, "", "", "", true, false, false, false, false, false, false, false);
        info.setPort(String.valueOf(this.port));
        VpnManager.getInstance().startVpnWithAccount(info, this.password, this.method, "", "", "");
        saveCredentials();
    }

    public void clearCallback() {
        this.request = null;
        this.callback = null;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String[] getAllowedApps() {
        return allowedApps;
    }

    public String getCallback() {
        return callback;
    }

    public String getCode() {
        return code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getRequest() {
        return request;
    }

    public String getRoute() {
        return route;
    }

    public String getSession() {
        return session;
    }

    public boolean isStartVpnBySession() {
        return startVpnBySession;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Message codes 1, 2, 3, 4, 5 and 7 each map to one broadcast state, with a toast for
     * connecting, connected and error text. Any other code does nothing.
     */
    public void handleVpnMsg(int vpnMsg) {

        switch (vpnMsg) {
            case 1:
                showMessageRes(R.string.desktop_connecting);
                sendStatus(STATE_CONNECTING);
                break;
            case 2:
                showMessageRes(R.string.connected);
                sendStatus(STATE_CONNECTED);
                break;
            case 3:
                sendStatus(STATE_STOPPING);
                break;
            case 4:
                resetState();
                sendStatus(STATE_NONE);
                break;
            case 7:
                sendStatus(STATE_DISCONNECTED);
                break;
            // Clears state first, then broadcasts STATE_NONE carrying the stored errorCode. The
            // toast shows the second entry of the error message array only when that entry is
            // non-empty.
            case 5:
                resetState();
                String[] errorMsg = VpnManager.getInstance().getErrorMessage(getErrorCode());
                if (!TextUtils.isEmpty(errorMsg[1])) {
                    showToast(errorMsg[1]);
                }
                sendStatusWithError(STATE_NONE, errorCode);
                break;
        }
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Only statuses 1 and 4 count as inactive; 0, 2, 3 and every other value count as active.
     */
    private boolean isActiveState(int vpnStatus) {

        if (vpnStatus == 4) {
            return false;
        }

        if (vpnStatus == 1) {
            return false;
        }

        return true;
    }

    /**
     * Every call starts from resultCode 0, so a null intent, missing data or another scheme leaves
     * no action. Action words are matched anywhere in the URI without its query, in the order
     * setcode, getstatus, stopvpn, logout. Only requests matching none of them go on to host, port
     * and path parsing.
     */
    public void setIntent(Intent intent) {
        resultCode = 0;
        if (intent != null) {
            Uri uri = intent.getData();
            // intent 包含数据
            if (uri != null) {

                // The query is cleared before logging, so the username and password it may carry
                // are not written out.
                MMLogUtils.i(TAG, "setIntent data: " + uri.buildUpon().clearQuery().build().toString());

                if (!"isecsp".equals(uri.getScheme())) {
                    return;
                }

                this.host = uri.getHost();
                this.path = uri.getPath();
                String target = uri.buildUpon().clearQuery().build().toString();
                // Send code to client
                if (target.contains("setcode")) {
                    this.code = uri.getQueryParameter("code");
                    if (!StringUtils.isEmpty(this.code)) {
                        resultCode = MODE_SET_CODE;
                        if (VpnManager.getInstance().getClientInfo() == null) {
                            MMLogUtils.i("ArrayTmp", "There is no HttpOauthInfo!");
                        }
                    } else {
                        AccountStore.logMessage( TAG, "Code is not found!");
                    }
                    return;
                    // Get status
                } else if(target.contains("getstatus")){
                    resultCode = MODE_GET_STATUS;
                    return;
                } else if(target.contains("stopvpn")){
                    if(isActiveState(VpnManager.getInstance().getVpnStatus())) {
                        resultCode = 3;
                    }
                    return;
                 } else if(target.contains("logout")){
                    if(isActiveState(VpnManager.getInstance().getVpnStatus())) {
                        resultCode = 2;
                    }
                    return;
                }

                // Any path holding one of the action words already matched above. In effect this
                // check rejects an empty host or path with code 5.
                if ((this.host == null || this.host.length() < 1 || this.path == null || this.path.length() < 1) && !(this.path != null && (this.path.contains("setcode") || this.path.contains("getstatus") || this.path.contains("stopvpn") || this.path.contains("logout")))) {
                    resultCode = 5;
                    return;
                }

                this.port = uri.getPort();
                if (this.port <= 0 || this.port > 65535) {
                    MMLogUtils.e(TAG, "invalid port " + this.port + " use 443 instead.");
                    this.port = 443;
                }

                parseUri(uri);

                // Status is read after parsing, so handleStatus compares the freshly parsed user,
                // host and port with the live connection.
                int vpnStatus = VpnManager.getInstance().getVpnStatus();
                TextHelpers.logInt("setIntent ", vpnStatus, TAG);

                // These are substring tests, and login wins when both words appear.
                boolean isLogin = this.path.contains("login");
                boolean isStart = this.path.contains("startvpn");

                if (isLogin || isStart) {

                    // 同一用户
                    if(handleStatus(isSameUser(), vpnStatus)){

                        if (isLogin) {
                            resultCode = MODE_LOGIN;
                            // getInstance is this same object, so this tests the request parameter
                            // just parsed. Only then are host and port pushed to VpnManager and
                            // started set.
                            if(getInstance().getRequest() != null) {
                                VpnManager.getInstance().setHostName(this.host);
                                VpnManager.getInstance().setPort(this.port);
                                started = true;
                            }
                        }
                        // 设置可以启动 vpn
                        else if (isStart) {
                            if (!StringUtils.isEmpty(session)) {
                                resultCode = MODE_START_SESSION;
                                VpnManager.getInstance().setHostName(this.host);
                                VpnManager.getInstance().setPort(port);
                            } else {
                                AccountStore.logMessage(TAG, "Session is not found!");
                            }
                        }
                    }
                }
                else if (this.path.contains("status")) {
                    resultCode = MODE_GET_STATUS;
                } else if (this.path.contains("setcode")) {
                    if (!StringUtils.isEmpty(this.code)) {
                        resultCode = MODE_SET_CODE;
                    } else {
                        AccountStore.logMessage( TAG, "Code is not found!");
                    }
                } else {
                    AccountStore.logMessage(TAG, "Undefined action " + this.path);
                }
            } else {
                AccountStore.logMessage( TAG, "No data found in the request!");
            }
        } else {
            AccountStore.logMessage( TAG, "No intent found in the request!");
        }
    }
}
