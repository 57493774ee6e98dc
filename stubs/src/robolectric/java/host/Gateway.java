/*
 * Stand-in for the native VPN libraries (vpn, l4vpn) and the VPN gateway behind them.
 * ShadowNativeLib and ShadowNativeLibL4 forward the natives that the Java side reads to this class.
 * It reads its users, login methods, resources, bookmarks and tunnel configuration from the
 * settings file gateway.json (stubs/src/robolectric/resources) and plays the NativeCallback calls
 * on its own thread, in the order the Java side expects: a login asks onVpnLogin until the text
 * it gets back names a configured user with the right password (a wrong one is answered with
 * error 37 and the login is asked again), or says error:"canceled" or logout (then the start fails
 * with no error code). Users with an "smsCode" then answer onVpnSms, users whose "passwordExpired"
 * answer onVpnChangePassword. A start with the session it gave out brings up the tunnel
 * (onVpnConfigRequest with the configured text).
 */
package host;

import net.zenlevik.vpn.NativeCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Gateway {

    /** getStatus(): 0 when no session runs. */
    static final int STATUS_IDLE = 0;
    static final int STATUS_RUNNING = 1;
    static final int LOGIN_ONLY = 0x54C0;
    static final int ERROR_BAD_CREDENTIALS = 37;
    /** A tunnel asked for with a session the gateway does not know. */
    static final int ERROR_NO_SESSION = 66;

    private static final Pattern PAIR = Pattern.compile("(\\w+):\"((?:[^\"\\\\]|\\\\.)*)\";?");
    private static final AtomicInteger SESSIONS = new AtomicInteger(1000);
    private static volatile Gateway instance;

    private final JSONObject settings;
    private volatile int status = STATUS_IDLE;
    private volatile NativeCallback callback;
    private volatile Thread worker;
    private volatile String host = "";
    private volatile String session = "";
    private volatile String user = "";
    private volatile boolean tunnelUp;
    private volatile int sslProtocol = 4;
    private final long[] stats = new long[2];

    private Gateway(JSONObject settings) {
        this.settings = settings;
    }

    public static Gateway get() {
        if (instance == null) {
            synchronized (Gateway.class) {
                if (instance == null) instance = new Gateway(readSettings());
            }
        }
        return instance;
    }

    /** Forgets every session (each test starts with a gateway that nobody is logged in to). */
    public static synchronized void reset() {
        if (instance != null) instance.end(false);
        instance = null;
    }

    private static JSONObject readSettings() {
        try (InputStream in = Gateway.class.getClassLoader().getResourceAsStream("gateway.json")) {
            if (in == null) throw new IllegalStateException("gateway.json is not on the class path");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read gateway.json", e);
        }
    }

    // ---- start ----

    /**
     * The natives start3/start4/start: return at once, play the callbacks on the gateway's thread.
     * No session (or one the gateway never gave out, with the login-only flags) asks for a login;
     * the login-only flags with the gateway's session resume it without asking again; other flags
     * with the gateway's session bring up the tunnel, and with an unknown session fail.
     */
    synchronized int start(String host, String user, String session, int flags, NativeCallback cb) {
        end(false);
        this.host = host == null ? "" : host;
        this.callback = cb;
        this.status = STATUS_RUNNING;
        boolean loginOnly = (flags & LOGIN_ONLY) == LOGIN_ONLY;
        boolean known = session != null && !session.isEmpty() && session.equals(this.session);
        boolean login = session == null || session.isEmpty() || loginOnly && !known;
        Thread t = new Thread(() -> {
            try {
                if (login) runLogin(cb);
                else if (loginOnly) runResources(cb);
                else if (known) runTunnel(cb);
                else fail(cb, ERROR_NO_SESSION);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = STATUS_IDLE;
            }
        }, "gateway");
        worker = t;
        t.setDaemon(true);
        t.start();
        return 0;
    }

    private void runLogin(NativeCallback cb) {
        cb.onVpnConnecting();
        int error = 0;
        String message = "";
        while (true) {
            String reply = cb.onVpnLogin(loginJson(error, message));
            Map<String, String> fields = parse(reply);
            if (Thread.currentThread() != worker) return;
            if (reply == null || "canceled".equals(fields.get("error")) || fields.containsKey(LOGOUT_KEY)) {
                endCancelled(cb);
                return;
            }
            JSONObject account = findUser(fields);
            if (account != null && (!smsStep(cb, account) || !passwordChangeStep(cb, account))) return;
            if (account != null) {
                user = account.optString("name");
                session = "NAME=" + settings.optString("vsite") + "+" + SESSIONS.incrementAndGet();
                break;
            }
            error = ERROR_BAD_CREDENTIALS;
            message = "Invalid user name or password";
        }
        sendResources(cb);
    }

    /**
     * The SMS step of a user with an "smsCode" in the settings (the code the gateway sent to the
     * user's phone): asks onVpnSms until the answer's password is that code. False when the user
     * cancels (the login then ends as a failure).
     */
    private boolean smsStep(NativeCallback cb, JSONObject account) {
        String code = account.optString("smsCode");
        if (code.isEmpty()) return true;
        String result = "";
        while (true) {
            String reply = cb.onVpnSms(result, "A code was sent to " + account.optString("phone"), settings.optString("smsInterval", "60"));
            Map<String, String> fields = parse(reply);
            if (Thread.currentThread() != worker) return false;
            if (reply == null || "canceled".equals(fields.get("error"))) {
                endCancelled(cb);
                return false;
            }
            if (code.equals(fields.get(PASSWORD_KEY))) return true;
            result = "The verification code is wrong";
        }
    }

    /**
     * A user whose settings say "passwordExpired" must change the password: onVpnChangePassword is
     * asked until the answer carries a new password other than the old one, which the gateway then
     * keeps. False when the user cancels (the login then ends as a failure).
     */
    private boolean passwordChangeStep(NativeCallback cb, JSONObject account) {
        if (!account.optBoolean("passwordExpired")) return true;
        int error = 0;
        String message = "The password has expired";
        while (true) {
            String reply = cb.onVpnChangePassword(error, message);
            Map<String, String> fields = parse(reply);
            if (Thread.currentThread() != worker) return false;
            if (reply == null || "canceled".equals(fields.get("error"))) {
                endCancelled(cb);
                return false;
            }
            String newPassword = fields.get(NEW_PASSWORD_KEY);
            if (newPassword != null && !newPassword.isEmpty() && !newPassword.equals(account.optString("password"))) {
                try {
                    account.put("password", newPassword).put("passwordExpired", false);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
            error = ERROR_BAD_CREDENTIALS;
            message = "The new password is not accepted";
        }
    }

    /** A login the user cancelled makes no session: it ends as a failure without an error code. */
    private void endCancelled(NativeCallback cb) {
        cb.onVpnDisconnecting();
        status = STATUS_IDLE;
        session = "";
        cb.onVpnConnectFailed(0);
    }

    /** smsResend(): the user's code is sent again (the same configured code). */
    int smsResend() {
        return 0;
    }

    /** A login-only start with the gateway's own session: the resources again, without a login. */
    private void runResources(NativeCallback cb) {
        cb.onVpnConnecting();
        sendResources(cb);
    }

    private void sendResources(NativeCallback cb) {
        cb.onVpnGetaccessmode(settings.optString("accessModes"));
        cb.onVpnResource(settings.optString("resources"));
        cb.onVpnBookmark(bookmarksJson());
        cb.onVpnConnected();
        // A login-only session ends itself once the Java side has its resources.
        finishSession(cb);
    }

    private void fail(NativeCallback cb, int error) {
        cb.onVpnConnecting();
        status = STATUS_IDLE;
        cb.onVpnConnectFailed(error);
    }

    private void runTunnel(NativeCallback cb) {
        cb.onVpnConnecting();
        int fd = cb.onVpnConfigRequest(settings.optString("tunnel"));
        if (fd > 0 && fd != 138) {
            tunnelUp = true;
            cb.onVpnConnected();
        } else {
            status = STATUS_IDLE;
            cb.onVpnConnectFailed(fd == 138 ? 138 : 40);
        }
    }

    private void finishSession(NativeCallback cb) {
        cb.onVpnDisconnecting();
        status = STATUS_IDLE;
        cb.onVpnDisconnected(0);
    }

    /** stop(): 0, then the disconnect callbacks arrive from the gateway's thread. */
    synchronized int stop() {
        NativeCallback cb = callback;
        boolean running = status != STATUS_IDLE;
        end(false);
        if (running && cb != null) {
            Thread t = new Thread(() -> finishSession(cb), "gateway-stop");
            t.setDaemon(true);
            t.start();
        }
        return 0;
    }

    /** stop2(reason): the disconnect callbacks are delivered before it returns. */
    synchronized int stop2(int reason) {
        NativeCallback cb = callback;
        boolean running = status != STATUS_IDLE;
        end(false);
        if (running && cb != null) finishSession(cb);
        return 0;
    }

    /** logout(): the session is gone; a later start with it asks for a login again. */
    synchronized int logout() {
        end(true);
        return 0;
    }

    private void end(boolean forgetSession) {
        Thread t = worker;
        worker = null;
        if (t != null) t.interrupt();
        tunnelUp = false;
        status = STATUS_IDLE;
        if (forgetSession) {
            session = "";
            user = "";
        }
    }

    // ---- what the Java side reads ----

    int getStatus() {
        return status;
    }

    String getSessionCookie() {
        return session;
    }

    String getServerHost() {
        return host;
    }

    /** The server's IPv4 address as the native int (network order read as little-endian). */
    int getServerIP() {
        try {
            byte[] a = InetAddress.getByName(host).getAddress();
            if (a.length != 4) return 0;
            return (a[0] & 0xff) | (a[1] & 0xff) << 8 | (a[2] & 0xff) << 16 | (a[3] & 0xff) << 24;
        } catch (IOException e) {
            return 0;
        }
    }

    String getServerIPv6() {
        try {
            for (InetAddress a : InetAddress.getAllByName(host)) {
                if (a.getAddress().length == 16) return a.getHostAddress();
            }
        } catch (IOException ignored) {
        }
        return "";
    }

    /** {interface, IPv4, dotted mask} from the "Assigned IP:" line of the tunnel configuration. */
    String[] getIfconfig() {
        Matcher m = Pattern.compile("Assigned IP:\\s*([0-9.]+)/([0-9.]+)").matcher(settings.optString("tunnel"));
        if (!tunnelUp || !m.find()) return new String[0];
        return new String[] {"tun0", m.group(1), m.group(2)};
    }

    /** "username=..&role_names=.." of the logged-in user, as the Java side splits it. */
    byte[] getAccessModeMsg() {
        return ("username=" + user + "&role_names=" + settings.optString("vsite")).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * getAuthMessage(.., path, ..): the gateway's HTTP API, its bodies from the settings' "authMessages"
     * by path; an unknown path gets the gateway's HTML error page.
     */
    byte[] getAuthMessage(String path) {
        JSONObject pages = settings.optJSONObject("authMessages");
        Object body = pages == null || path == null ? null : pages.opt(path);
        String text = body == null ? "<HTML><BODY>404 Not Found: " + path + "</BODY></HTML>" : body.toString();
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** getValue(key, ...): the gateway's value for the key (its settings' "values"), "" when it has none. */
    String getValue(int key) {
        JSONObject values = settings.optJSONObject("values");
        return values == null ? "" : values.optString(String.valueOf(key), "");
    }

    long[] getStats() {
        return new long[] {stats[0], stats[1]};
    }

    String getUser() {
        return user;
    }

    int setSslProtocol(int protocol) {
        sslProtocol = protocol;
        return 0;
    }

    int getCurrentSslproto() {
        return sslProtocol;
    }

    String getChValueRoles() {
        return "x||" + settings.optString("vsite") + "||y||" + settings.optString("vsite");
    }

    // ---- login text ----

    private String loginJson(int error, String message) {
        try {
            JSONObject o = new JSONObject();
            o.put("error", error);
            // The id of the message shown (the same code for a refused login).
            o.put("err_msd_id", error);
            o.put("err_msg", message);
            o.put("vsite", settings.optString("vsite"));
            o.put("access_token", "");
            JSONArray methods = settings.optJSONArray("methods");
            JSONArray out = new JSONArray();
            for (int i = 0; methods != null && i < methods.length(); i++) {
                JSONObject m = methods.getJSONObject(i);
                JSONObject o2 = new JSONObject();
                o2.put("name", m.optString("name"));
                o2.put("type", m.optInt("type"));
                o2.put("desc", m.optString("desc"));
                o2.put("server", m.optString("server"));
                o2.put("http_type", m.optInt("http_type"));
                o2.put("multi_step_num", 0);
                o2.put("multi_steps", new JSONArray());
                out.put(o2);
            }
            o.put("aaa_method_num", out.length());
            o.put("aaa_method", out);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String bookmarksJson() {
        JSONArray all = settings.optJSONArray("bookmarks");
        JSONArray mine = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject b = all.optJSONObject(i);
            if (b != null && user.equals(b.optString("username"))) mine.put(b);
        }
        try {
            return new JSONObject().put("bookmark_num", mine.length()).put("bookmark_info", mine).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key:"value"; pairs of a login text. */
    static Map<String, String> parse(String text) {
        Map<String, String> out = new HashMap<>();
        if (text == null) return out;
        Matcher m = PAIR.matcher(text);
        while (m.find()) out.put(m.group(1), m.group(2).replace("\\\"", "\"").replace("\\\\", "\\"));
        return out;
    }

    private JSONObject findUser(Map<String, String> fields) {
        String name = fields.get(USER_KEY);
        String password = fields.get(PASSWORD_KEY);
        String method = fields.get(METHOD_KEY);
        JSONArray users = settings.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            if (u == null || !u.optString("name").equals(name) || !u.optString("password").equals(password)) continue;
            JSONArray methods = u.optJSONArray("methods");
            if (method == null || methods == null) return u;
            for (int j = 0; j < methods.length(); j++) {
                if (methods.optString(j).equals(method)) return u;
            }
        }
        return null;
    }

    // The keys that LoginRequest.compose() writes.
    static final String USER_KEY = "username";
    static final String PASSWORD_KEY = "password";
    static final String METHOD_KEY = "method";
    static final String LOGOUT_KEY = "logout";
    static final String NEW_PASSWORD_KEY = "newpassword";
}
