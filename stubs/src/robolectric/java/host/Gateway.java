/*
 * Stand-in for the native VPN libraries (vpn, l4vpn) and the VPN gateway behind them.
 * ShadowNativeLib and ShadowNativeLibL4 forward the natives that the Java side reads to this class.
 * It reads its users, login methods, resources, bookmarks and tunnel configuration from the
 * settings file gateway.json (stubs/src/robolectric/resources) and plays the NativeCallback calls
 * on its own thread, in the order the Java side expects: a login asks onVpnLogin until the text
 * it gets back names a configured user with the right password, and "password2", "password3" for
 * the further steps of a method's "multi_steps" (a wrong one is answered with error 37 and the
 * login is asked again), or says error:"canceled" or logout (then the start fails
 * with no error code). A start with the syferlock flag asks onVpnSyferlockAuth instead of onVpnLogin.
 * After the password each step the user's settings name is asked until its answer is right:
 * "deviceRegistration" (onVpnDevReg, until the device is registered), "syferlockCells" (onVpnSyferlockLogin,
 * the grid's characters at those [matrix, cell] places), "pin" (onVpnChallenge), "smsCode" (onVpnSms),
 * "vdi" (onVpnVdiAuth, its user and password), "smx" (onVpnSmx: the hash of the matrix digits at the
 * user's positions; with "change" also a new password and its confirmation) and "passwordExpired"
 * (onVpnChangePassword). The natives of the SKF token (isPinKey, simEnum*, simCheckPinKey, simSetInfo)
 * answer from the settings' "skf". A start with the session it gave out brings up the tunnel
 * (onVpnConfigRequest with the configured text). An SPA knock (startSPA) is checked against the
 * settings' "spa" {port, sharePassword} and the users' names and passwords.
 */
package host;

import net.zenlevik.vpn.NativeCallback;

import unnamed.SmxClientApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Gateway {

    /** getStatus(): 0 when no session runs. */
    static final int STATUS_IDLE = 0;
    static final int STATUS_RUNNING = 1;
    static final int LOGIN_ONLY = 0x54C0;
    /** The L4 proxy start (flags 98322): no tunnel interface is asked for. */
    static final int L4_PROXY = 0x10000;
    static final int SYFERLOCK = 0x20000;
    /** The boxes of 16 digits an SMX matrix shows. */
    static final int SMX_BOXES = 4;
    static final int ERROR_BAD_CREDENTIALS = 37;
    /** A tunnel asked for with a session the gateway does not know. */
    static final int ERROR_NO_SESSION = 66;

    private static final Pattern PAIR = Pattern.compile("(\\w+):\"((?:[^\"\\\\]|\\\\.)*)\";?");
    private static final AtomicInteger SESSIONS = new AtomicInteger(1000);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile Gateway instance;

    private final JSONObject settings;
    private volatile int status = STATUS_IDLE;
    private volatile NativeCallback callback;
    private volatile Thread worker;
    private volatile String host = "";
    private volatile String session = "";
    private volatile String user = "";
    private volatile boolean tunnelUp;
    private volatile boolean syferlock;
    private volatile int sslProtocol = 4;
    /** The bytes the stand-in carried for the session: {received, sent}. */
    private final long[] stats = new long[2];
    /** The session's access-network token (getValue(1)); getANToken gives out a new one. */
    private volatile String anToken = "";
    private final Map<String, String> answers = new java.util.concurrent.ConcurrentHashMap<>();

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
        this.syferlock = (flags & SYFERLOCK) != 0;
        // The flags of the last start (answer("startFlags")).
        answers.put("startFlags", String.valueOf(flags));
        boolean known = session != null && !session.isEmpty() && session.equals(this.session);
        boolean login = session == null || session.isEmpty() || loginOnly && !known;
        Thread t = new Thread(() -> {
            try {
                if (login) runLogin(cb);
                else if (loginOnly) runResources(cb);
                else if (known && (flags & L4_PROXY) != 0) runProxy(cb);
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
        if (!clientChecks(cb)) return;
        int error = 0;
        String message = "";
        while (true) {
            String json = loginJson(error, message);
            String reply = syferlock ? cb.onVpnSyferlockAuth(json) : cb.onVpnLogin(json);
            Map<String, String> fields = parse(reply);
            if (Thread.currentThread() != worker) return;
            if (reply == null || "canceled".equals(fields.get("error")) || fields.containsKey(LOGOUT_KEY)) {
                endCancelled(cb);
                return;
            }
            JSONObject account = findUser(fields);
            if (account != null && (!deviceStep(cb, account, fields) || !gridStep(cb, account) || !pinStep(cb, account)
                    || !smsStep(cb, account) || !vdiStep(cb, account) || !smxStep(cb, account)
                    || !passwordChangeStep(cb, account))) return;
            // A user with "xtsign" signs a digest with his certificate's key (the answer is kept).
            if (account != null && account.optBoolean("xtsign")) xtsignStep(cb);
            if (account != null) {
                user = account.optString("name");
                session = "NAME=" + settings.optString("vsite") + "+" + SESSIONS.incrementAndGet();
                anToken = Long.toHexString(RANDOM.nextLong());
                synchronized (stats) {
                    stats[0] = stats[1] = 0;
                }
                // With "checkUpdate" the client is asked whether it must update first: 95 ends the login.
                if (settings.optBoolean("checkUpdate") && cb.onAppUpdate() == 95) {
                    session = "";
                    status = STATUS_IDLE;
                    cb.onVpnConnectFailed(95);
                    return;
                }
                break;
            }
            error = ERROR_BAD_CREDENTIALS;
            message = "Invalid user name or password";
        }
        sendResources(cb);
    }

    /**
     * Asks the question (given the gateway's message, "" the first time) until the answer is right.
     * False when the user cancels (the login then ends as a failure).
     */
    private boolean askUntil(NativeCallback cb, Function<String, String> question, Predicate<Map<String, String>> right, String wrong) {
        String message = "";
        while (true) {
            String reply = question.apply(message);
            Map<String, String> fields = parse(reply);
            if (Thread.currentThread() != worker) return false;
            if (reply == null || "canceled".equals(fields.get("error"))) {
                endCancelled(cb);
                return false;
            }
            if (right.test(fields)) return true;
            message = wrong;
        }
    }

    /** A user with an "smsCode" (the code the gateway sent to the user's phone) answers it. */
    private boolean smsStep(NativeCallback cb, JSONObject account) {
        String code = account.optString("smsCode");
        return code.isEmpty() || askUntil(cb, result -> cb.onVpnSms(result, "A code was sent to " + account.optString("phone"),
                settings.optString("smsInterval", "60")), f -> code.equals(f.get(PASSWORD_KEY)), "The verification code is wrong");
    }

    /**
     * A user with "deviceRegistration" logs in from registered devices only: from another one the
     * gateway asks onVpnDevReg until the user's credentials come with the device's name, and then
     * registers the device (its id and name).
     */
    private boolean deviceStep(NativeCallback cb, JSONObject account, Map<String, String> login) {
        if (!account.optBoolean("deviceRegistration") || account.optJSONObject("devices") != null
                && account.optJSONObject("devices").has(device(login))) return true;
        String[] device = new String[1];
        if (!askUntil(cb, m -> cb.onVpnDevReg(loginJson(m.isEmpty() ? 0 : ERROR_BAD_CREDENTIALS, m)), f -> {
            device[0] = device(f);
            return findUser(f) == account && !f.getOrDefault(DEVICE_NAME_KEY, "").isEmpty();
        }, "The device is not registered")) return false;
        try {
            if (!account.has("devices")) account.put("devices", new JSONObject());
            account.getJSONObject("devices").put(device[0], true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private static String device(Map<String, String> fields) {
        return fields.getOrDefault(DEVICE_ID_KEY, "") + "/" + fields.getOrDefault(DEVICE_NAME_KEY, "");
    }

    /**
     * A syferlock login of a user with "syferlockCells" ([matrix 1-12, cell 0-8] pairs): the gateway
     * sends a new grid of 12 x 9 digits each time and wants the digits at those cells.
     */
    private boolean gridStep(NativeCallback cb, JSONObject account) {
        JSONArray cells = account.optJSONArray("syferlockCells");
        if (!syferlock || cells == null) return true;
        String[] grid = new String[1];
        return askUntil(cb, m -> cb.onVpnSyferlockLogin(grid[0] = digits(108)), f -> {
            StringBuilder pin = new StringBuilder();
            for (int i = 0; i < cells.length(); i++) {
                JSONArray cell = cells.optJSONArray(i);
                pin.append(grid[0].charAt((cell.optInt(0) - 1) * 9 + cell.optInt(1)));
            }
            return pin.toString().equals(f.get(PASSWORD_KEY));
        }, "");
    }

    /** A user with a "pin" answers the gateway's PIN challenge with it. */
    private boolean pinStep(NativeCallback cb, JSONObject account) {
        String pin = account.optString("pin");
        return pin.isEmpty() || askUntil(cb, m -> cb.onVpnChallenge("PIN", m.isEmpty() ? "Enter the PIN of your token" : m),
                f -> pin.equals(f.get(PASSWORD_KEY)), "The PIN is wrong");
    }

    /** A user with "vdi" {user, password} signs in to the virtual desktop with those. */
    private boolean vdiStep(NativeCallback cb, JSONObject account) {
        JSONObject vdi = account.optJSONObject("vdi");
        return vdi == null || askUntil(cb, m -> cb.onVpnVdiAuth(), f -> vdi.optString("user").equals(f.get(USER_KEY))
                && vdi.optString("password").equals(f.get(PASSWORD_KEY)), "");
    }

    /**
     * A user with "smx" {positions} answers a matrix password: each time the gateway sends a new seed,
     * and the answer must be the hash of the matrix digits at the user's positions (action 1). With
     * "change" the user gives the current one (action 2), then the current digits of the change
     * matrix and new digits of its verification matrix (action 3); the gateway finds where the new
     * digits stand, shows those places (action 4) and, once confirmed, keeps them as the new positions.
     */
    private boolean smxStep(NativeCallback cb, JSONObject account) {
        JSONObject smx = account.optJSONObject("smx");
        if (smx == null) return true;
        String name = account.optString("name");
        JSONArray positions = smx.optJSONArray("positions");
        boolean change = smx.optBoolean("change");
        String[] seed = new String[1];
        if (!askUntil(cb, m -> cb.onVpnSmx(smxJson(change ? 2 : 1, seed[0] = digits(10), "", m)),
                f -> smxHash(name, seed[0], positions).equals(f.get(PASSWORD_KEY)), "The password is wrong")) return false;
        if (!change) return true;
        String[] places = new String[1];
        if (!askUntil(cb, m -> cb.onVpnSmx(smxJson(3, seed[0] = changeSeed(name), "", m)), f -> {
            String[] matrices = changeMatrices(name, seed[0]);
            String old = f.get(PASSWORD_KEY);
            String fresh = f.getOrDefault(NEW_PASSWORD_KEY, "");
            places[0] = fresh.isEmpty() || fresh.equals(old) ? null : locate(matrices[1], fresh);
            return at(matrices[0], positions).equals(old) && places[0] != null;
        }, "The password is not accepted")) return false;
        if (!askUntil(cb, m -> cb.onVpnSmx(smxJson(4, seed[0], places[0], "")), f -> true, "")) return false;
        JSONArray fresh = new JSONArray();
        for (int i = 0; i < places[0].length(); i += 3) fresh.put(Integer.parseInt(places[0].substring(i + 1, i + 3)));
        try {
            smx.put("positions", fresh).put("change", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private static String smxJson(int action, String seed, String places, String error) {
        try {
            return new JSONObject().put("action", action).put("boxcount", SMX_BOXES).put("charcheck", 0).put("recpno", 1)
                    .put("matrixres", seed).put("pospass", places).put("title", "Matrix password")
                    .put("errmsg", error.isEmpty() ? "OK" : error).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The hash the client must send: of the digits at the positions in the seed's matrix. */
    private static String smxHash(String user, String seed, JSONArray positions) {
        try {
            SmxClientApi api = new SmxClientApi();
            return api.getHash(at(api.generateMatrix(user, seed, SMX_BOXES, "0"), positions));
        } catch (Exception e) {
            return "";
        }
    }

    /** The change matrix and the verification matrix of the seed; null when the seed makes none. */
    private static String[] changeMatrices(String user, String seed) {
        try {
            return new SmxClientApi().generateChangeMatrix(user, seed, SMX_BOXES, "0").split(",", 2);
        } catch (Exception e) {
            return null;
        }
    }

    /** A seed whose change matrices can be made (a digit seen ten times makes none). */
    private static String changeSeed(String user) {
        String seed;
        do {
            seed = digits(10);
        } while (changeMatrices(user, seed) == null);
        return seed;
    }

    private static String at(String matrix, JSONArray positions) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; positions != null && i < positions.length(); i++) out.append(matrix.charAt(positions.optInt(i)));
        return out.toString();
    }

    /** "P" and the two-digit place of each digit in the matrix (each place used once); null when one is missing. */
    private static String locate(String matrix, String digits) {
        StringBuilder out = new StringBuilder();
        StringBuilder left = new StringBuilder(matrix);
        for (char c : digits.toCharArray()) {
            int i = left.indexOf(String.valueOf(c));
            if (i < 0) return null;
            left.setCharAt(i, ' ');
            out.append(String.format("P%02d", i));
        }
        return out.toString();
    }

    private static String digits(int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) out.append(RANDOM.nextInt(10));
        return out.toString();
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

    /**
     * onVpnXtsign("digest|length"): the digest (Base64 of 32 random bytes, kept as answer("xtsignDigest"))
     * and the client's answer, its signature in Base64 or "error|0" (kept as answer("onVpnXtsign")).
     */
    private void xtsignStep(NativeCallback cb) {
        byte[] digest = new byte[32];
        RANDOM.nextBytes(digest);
        String text = java.util.Base64.getEncoder().encodeToString(digest);
        answers.put("xtsignDigest", text);
        answers.put("onVpnXtsign", String.valueOf(cb.onVpnXtsign(text + "|" + digest.length)));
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
        // Each resend is counted in answer("smsResend"), one '+' a time.
        answers.merge("smsResend", "+", String::concat);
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
        // Then the logged-in user's own resource lists (users[].resources: a policy, desktops), in order.
        JSONArray users = settings.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONArray own = users.optJSONObject(i) != null && users.optJSONObject(i).optString("name").equals(user)
                    ? users.optJSONObject(i).optJSONArray("resources") : null;
            for (int j = 0; own != null && j < own.length(); j++) cb.onVpnResource(own.optString(j));
        }
        cb.onVpnBookmark(bookmarksJson());
        // The user's verification rules and SSO cookies (settings "cvUser", "sso"), when configured.
        if (!settings.optString("cvUser").isEmpty()) cb.onVpnCvUser(settings.optString("cvUser"));
        if (!settings.optString("sso").isEmpty()) cb.onVpnSSO(settings.optString("sso"));
        cb.onVpnConnected();
        // A login-only session ends itself once the Java side has its resources.
        finishSession(cb);
    }

    /**
     * The client checks the settings ask for before the login: the security settings
     * ("clientSecurity" XML), the global verification rules ("cvGlobal") and the environment
     * check ("envCheck" JSON). Each answer is kept (answer(name)); false when the client ended
     * the session meanwhile.
     */
    private boolean clientChecks(NativeCallback cb) {
        if (!settings.optString("clientSecurity").isEmpty()) {
            answers.put("onVpnClientSecurity", cb.onVpnClientSecurity("1", settings.optString("clientSecurity")));
        }
        if (!settings.optString("cvGlobal").isEmpty()) cb.onVpnCvGlobal(settings.optString("cvGlobal"));
        if (!settings.optString("envCheck").isEmpty()) {
            answers.put("onVpnClientSecurityRuleCheck", cb.onVpnClientSecurityRuleCheck(settings.optString("envCheck")));
        }
        // With "caUrl" the client is told where the CA of the gateway's certificate is ("" back).
        if (!settings.optString("caUrl").isEmpty()) cb.onVpnDownloadCAUrl(settings.optString("caUrl"));
        return Thread.currentThread() == worker;
    }

    /** The L4 proxy session: no tunnel interface; resources are reached through proxy entries. */
    private void runProxy(NativeCallback cb) {
        cb.onVpnConnecting();
        cb.onVpnConnected();
    }

    /** The session times out (error 6) or the link drops and comes back (reconnecting, connected). */
    public void drop(boolean comesBack) {
        NativeCallback cb = callback;
        Thread t = new Thread(() -> {
            if (comesBack) {
                cb.onVpnReconnecting();
                cb.onVpnConnected();
                return;
            }
            cb.onVpnDisconnecting();
            status = STATUS_IDLE;
            session = "";
            cb.onVpnDisconnected(6);
        }, "gateway-drop");
        t.setDaemon(true);
        t.start();
    }

    /** The link is lost (the client's pings fail): the tunnel ends with error 41, the session stays. */
    public void loseLink() {
        NativeCallback cb = callback;
        end(false);
        Thread t = new Thread(() -> {
            cb.onVpnDisconnecting();
            cb.onVpnDisconnected(41);
        }, "gateway-drop");
        t.setDaemon(true);
        t.start();
    }

    /** Changes one setting (a test's own resources, lists or checks). */
    public static void set(String key, Object value) {
        try {
            get().settings.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the client answered to that callback last. */
    public String answer(String callback) {
        return answers.get(callback);
    }

    /** The logged-in user's own value of a setting (users[].wireguard, ipsec, tunnel), else the gateway's. */
    private String setting(String key, String fallback) {
        JSONArray users = settings.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject u = users.optJSONObject(i);
            if (u != null && u.optString("name").equals(user) && u.has(key)) return u.optString(key);
        }
        return settings.optString(key, fallback);
    }

    /** getWireGuardList(server, cookie): the configured data centres for the gateway's session. */
    String getWireGuardList(String cookie) {
        return cookie != null && !cookie.isEmpty() && cookie.equals(session) ? setting("wireguard", "{\"number\":0}") : "";
    }

    /** wireGuardStart(1 start | 2 stop, params): 0 when the params name a configured data centre and carry a key. */
    int wireGuardStart(int action, String params) {
        answers.put("wireGuardStart" + action, params);
        try {
            JSONObject p = new JSONObject(params);
            return setting("wireguard", "").contains("\"" + p.optString("wg_name") + "\"")
                    && !p.optString("client_pub_key").isEmpty() ? 0 : -1;
        } catch (JSONException e) {
            return -1;
        }
    }

    /** getIPSecList(server, cookie): the configured IPsec servers for the gateway's session, else "[]". */
    String getIPSecList(String cookie) {
        return cookie != null && cookie.equals(session) ? setting("ipsec", "[]") : "[]";
    }

    private void fail(NativeCallback cb, int error) {
        cb.onVpnConnecting();
        status = STATUS_IDLE;
        cb.onVpnConnectFailed(error);
    }

    private void runTunnel(NativeCallback cb) {
        cb.onVpnConnecting();
        int fd = cb.onVpnConfigRequest(setting("tunnel", ""));
        // A start made meanwhile took the session over: this one's answer is dropped.
        if (Thread.currentThread() != worker) return;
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

    /**
     * stop(): 0, then the disconnect callbacks arrive from the gateway's thread, and the session
     * is gone after them (as after logout()); with nothing running or held, -1 (the Java side then
     * plays the disconnect itself).
     */
    synchronized int stop() {
        NativeCallback cb = callback;
        boolean running = status != STATUS_IDLE || !session.isEmpty();
        end(false);
        if (!running || cb == null) return -1;
        Thread t = new Thread(() -> {
            finishSession(cb);
            logout();
        }, "gateway-stop");
        t.setDaemon(true);
        t.start();
        return 0;
    }

    /** stop2(reason): the disconnect callbacks are delivered before it returns; -1 with nothing running or held. */
    synchronized int stop2(int reason) {
        NativeCallback cb = callback;
        boolean running = status != STATUS_IDLE || !session.isEmpty();
        end(false);
        if (!running || cb == null) return -1;
        finishSession(cb);
        return 0;
    }

    /** logout(): the session is gone (a later start with it asks for a login again); a running start goes on until stop. */
    synchronized int logout() {
        session = "";
        user = "";
        anToken = "";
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
            anToken = "";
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

    /**
     * {interface, IPv4, dotted mask} triples: the device's own interfaces from the settings' "lan" list,
     * then tun0 from the "Assigned IP:" line of the tunnel configuration while the tunnel is up.
     */
    String[] getIfconfig() {
        Matcher m = Pattern.compile("Assigned IP:\\s*([0-9.]+)/([0-9.]+)").matcher(setting("tunnel", ""));
        JSONArray lan = settings.optJSONArray("lan");
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; lan != null && i < lan.length(); i++) out.add(lan.optString(i));
        if (tunnelUp && m.find()) out.addAll(java.util.List.of("tun0", m.group(1), m.group(2)));
        return out.toArray(new String[0]);
    }

    /** The access token of the session: empty without one, otherwise derived from the session. */
    String getAccessToken() {
        return session.isEmpty() ? "" : java.util.UUID.nameUUIDFromBytes(session.getBytes(StandardCharsets.UTF_8)).toString();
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
        // 1: the session's access-network token.
        if (key == 1 && !session.isEmpty()) return anToken;
        JSONObject values = settings.optJSONObject("values");
        return values == null ? "" : values.optString(String.valueOf(key), "");
    }

    /** getResourceFlags(): the settings' "resourceFlags" (2: the LAN stays local). */
    int getResourceFlags() {
        return settings.optInt("resourceFlags");
    }

    /** isMPFlagSet(flag): whether the settings' "mpFlags" hold it (1 all DNS to the gateway, 8 keep the host name, 32 system DNS into the VPN). */
    boolean isMPFlagSet(long flag) {
        return (settings.optLong("mpFlags") & flag) != 0;
    }

    long[] getStats() {
        synchronized (stats) {
            return new long[] {stats[0], stats[1]};
        }
    }

    /** Counts bytes the stand-in carried for the session (0 received from a resource, 1 sent to it). */
    void carried(int direction, int bytes) {
        synchronized (stats) {
            stats[direction] += bytes;
        }
    }

    /** getANToken(): a new access-network token for the session each call ("" without one). */
    synchronized String nextAnToken() {
        if (session.isEmpty()) return "";
        anToken = Long.toHexString(RANDOM.nextLong());
        return anToken;
    }

    /** getDomainResourceJson(): the settings' "domainResources" for the session ("" without one). */
    String getDomainResourceJson() {
        return session.isEmpty() ? "" : settings.optString("domainResources");
    }

    /** getServerType(): the settings' "serverType" for the session (0 without one). */
    int getServerType() {
        return session.isEmpty() ? 0 : settings.optInt("serverType");
    }

    String getUser() {
        return user;
    }

    // ---- SPA (the knock before the login) ----

    /** The SPA codes: no answer at that port, wrong user or password, wrong shared password, verified. */
    static final int SPA_TIMEOUT = 4;
    static final int SPA_AUTH_REJECT = 6;
    static final int SPA_DECRYPT_PASSWORD_FAIL = 8;
    static final int SPA_VERIFIED = 10;
    private volatile String spaSession = "";

    /** startSPA(host, user, password, port, mode, device, "host:port", shared password, ...): a good knock gets a session (kept until cleared). */
    synchronized int startSpa(String name, String password, int port, String sharePassword) {
        JSONObject spa = settings.optJSONObject("spa");
        if (spa == null || spa.optInt("port") != port) return SPA_TIMEOUT;
        if (!spa.optString("sharePassword").equals(sharePassword)) return SPA_DECRYPT_PASSWORD_FAIL;
        Map<String, String> fields = new HashMap<>();
        fields.put(USER_KEY, name);
        fields.put(PASSWORD_KEY, password);
        if (findUser(fields) == null) return SPA_AUTH_REJECT;
        if (spaSession.isEmpty()) spaSession = Long.toHexString(RANDOM.nextLong());
        return SPA_VERIFIED;
    }

    String getSpaSession() {
        return spaSession;
    }

    void clearSpaSession() {
        spaSession = "";
    }

    // ---- the SKF token (native CissSkfApi) of the settings' "skf": {pin, devices: {device: {app: [containers]}}} ----

    /** The SKF error for a wrong PIN. */
    static final int SKF_PIN_INCORRECT = 0x0A000024;
    private volatile boolean skfSet;

    private JSONObject skfDevices() {
        JSONObject skf = settings.optJSONObject("skf");
        return skf == null || skf.optJSONObject("devices") == null ? new JSONObject() : skf.optJSONObject("devices");
    }

    /** isPinKey(): 0 once a container of the token and its PIN were set, else -1 (the app asks for them). */
    int isPinKey() {
        return skfSet ? 0 : -1;
    }

    String simEnumDev() {
        return joined(skfDevices().names());
    }

    String simEnumApp(String device) {
        JSONObject apps = skfDevices().optJSONObject(device);
        return apps == null ? "" : joined(apps.names());
    }

    String simEnumContainer(String app) {
        JSONObject devices = skfDevices();
        for (int i = 0; devices.names() != null && i < devices.names().length(); i++) {
            JSONArray containers = devices.optJSONObject(devices.names().optString(i)).optJSONArray(app);
            if (containers != null) return joined(containers);
        }
        return "";
    }

    /** The names of a list, ";" between them (as the token lists them). */
    private static String joined(JSONArray names) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; names != null && i < names.length(); i++) out.append(i == 0 ? "" : ";").append(names.optString(i));
        return out.toString();
    }

    int simCheckPinKey(String pin) {
        JSONObject skf = settings.optJSONObject("skf");
        return skf != null && skf.optString("pin").equals(pin) ? 0 : SKF_PIN_INCORRECT;
    }

    /** simSetInfo(): 0 when the container is on that device and app and the PIN is right. */
    int simSetInfo(String device, String app, String container, String pin) {
        JSONObject apps = skfDevices().optJSONObject(device);
        JSONArray containers = apps == null ? null : apps.optJSONArray(app);
        for (int i = 0; containers != null && i < containers.length(); i++) {
            if (containers.optString(i).equals(container) && simCheckPinKey(pin) == 0) {
                skfSet = true;
                return 0;
            }
        }
        return SKF_PIN_INCORRECT;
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

    // ---- desktop QR login (the main screen scans the Windows client's code) ----

    private volatile String twodimenToken = "";
    private volatile int scanStatus;
    private volatile String scanResult = "";

    /**
     * getAuthMessage(user, 2, token, accessToken, qr, "", 1): the logged-in user confirms the Windows
     * client's code (it names its "source") with the token of his login prompt. The answer is kept for
     * getAuthMessageStatus (1 = answered) and getScanResult.
     */
    synchronized byte[] scanLogin(String name, String token, String qr) {
        boolean ok = !session.isEmpty() && user.equals(name) && twodimenToken.equals(token) && qr != null && qr.contains("source");
        scanStatus = 1;
        scanResult = ok ? "{\"code\":\"I00000\",\"msg\":\"\"}" : "{\"code\":\"E00001\",\"msg\":\"QR code login refused\"}";
        return scanResult.getBytes(StandardCharsets.UTF_8);
    }

    int getAuthMessageStatus() {
        return scanStatus;
    }

    String getScanResult() {
        return scanResult;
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
            // The token the Windows client's QR code is confirmed with (scanLogin), new with each prompt.
            twodimenToken = Long.toHexString(RANDOM.nextLong());
            o.put("aaa_twodimen_token", twodimenToken);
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
                // 1 when the method offers the gateway's forgotten-password page.
                o2.put("forget_pass", m.optInt("forget_pass"));
                // The method's further steps (type, server, server_desc, action) as gateway.json gives them.
                JSONArray steps = m.optJSONArray("multi_steps");
                o2.put("multi_step_num", steps == null ? 0 : steps.length());
                o2.put("multi_steps", steps == null ? new JSONArray() : steps);
                out.put(o2);
            }
            o.put("aaa_method_num", out.length());
            o.put("aaa_method", out);
            // The native's JSON leaves '/' unescaped (VpnManager.onVpnLogin relies on it).
            return o.toString().replace("\\/", "/");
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
            if (u == null || !u.optString("name").equals(name) || !u.optString("password").equals(password)
                    || !u.optString("password2").equals(fields.getOrDefault("password2", ""))
                    || !u.optString("password3").equals(fields.getOrDefault("password3", ""))) continue;
            JSONArray methods = u.optJSONArray("methods");
            if (method == null || methods == null) return u;
            for (int j = 0; j < methods.length(); j++) {
                if (methods.optString(j).equals(method)) return u;
            }
        }
        return null;
    }

    /**
     * changePassword(type, server): the logged-in user changes the password on the caller's thread:
     * onVpnChangePassword is asked once; the answer's new password is kept when its old password
     * (if given) is the user's and the new one differs. 0 once kept, -1 when cancelled,
     * ERROR_BAD_CREDENTIALS when refused, ERROR_NO_SESSION with nobody logged in.
     */
    int changePassword() {
        NativeCallback cb = callback;
        JSONObject account = null;
        JSONArray users = settings.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            if (users.optJSONObject(i) != null && users.optJSONObject(i).optString("name").equals(user)) account = users.optJSONObject(i);
        }
        if (cb == null || session.isEmpty() || account == null) return ERROR_NO_SESSION;
        String reply = cb.onVpnChangePassword(0, "Change the password");
        Map<String, String> fields = parse(reply);
        if (reply == null || "canceled".equals(fields.get("error"))) return -1;
        String old = fields.get("oldpassword");
        String newPassword = fields.get(NEW_PASSWORD_KEY);
        if (old != null && !old.isEmpty() && !old.equals(account.optString("password"))
                || newPassword == null || newPassword.isEmpty() || newPassword.equals(account.optString("password"))) {
            return ERROR_BAD_CREDENTIALS;
        }
        try {
            account.put("password", newPassword);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    // ---- OTP and client update ----

    /** The OTP seeds registered, by user name. */
    private final Map<String, byte[]> otpSeeds = new HashMap<>();

    /** encodeOptData(seed): the registration data the device sends, the seed in Base64. */
    static byte[] encodeOtpData(byte[] seed) {
        return java.util.Base64.getEncoder().encode(seed);
    }

    /**
     * isecspOtpRegister: the gateway keeps the seed of the user logged in with this session and
     * redirects to its welcome page; any other session is refused.
     */
    synchronized String otpRegister(String host, String user, String session, String data) {
        if (session == null || session.isEmpty() || !session.equals(this.session) || !this.user.equals(user) || !this.host.equals(host)) {
            return "HTTP/1.1 403 Forbidden\r\n\r\n";
        }
        otpSeeds.put(user, java.util.Base64.getDecoder().decode(data));
        return "HTTP/1.1 302 Found\r\nLocation: /prx/000/http/localhost/welcome\r\n\r\n";
    }

    /** otpSyncTime: the gateway's clock (now, moved by the settings' "otpClockOffset" seconds); no answer for another host. */
    String otpTime(String host, long now) {
        if (!this.host.equals(host)) return "";
        return "<time>" + (now / 1000 + settings.optLong("otpClockOffset")) + "</time>";
    }

    /** The code the gateway expects now from the user's registered device, -1 when none is registered. */
    public synchronized int otpCode(String user, long now) {
        byte[] seed = otpSeeds.get(user);
        return seed == null ? -1 : totp(seed, now / 1000 + settings.optLong("otpClockOffset"), 30);
    }

    /** RFC 6238 TOTP (HMAC-SHA1, 6 digits) of the seed at that time. */
    static int totp(byte[] seed, long seconds, int period) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(seed, "HmacSHA1"));
            byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(seconds / period).array());
            return (java.nio.ByteBuffer.wrap(h, h[h.length - 1] & 0xf, 4).getInt() & 0x7fffffff) % 1000000;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * getMotionProConfigByurl: {version, update URL, auto run, profile count} of the settings'
     * "clientVersion" and "updateUrl" for the gateway's own zentrys URL; nothing for another host.
     */
    String[] clientConfig(String url) {
        String authority = url.replaceFirst("^\\w+://", "").split("/")[0];
        String h = authority.replaceFirst(":\\d*$", "").replace("[", "").replace("]", "");
        // Before any login the gateway answers for its settings' "address" too (the provisioning
        // fetch), with the count of its "profiles".
        if (host.isEmpty() && h.equals(settings.optString("address")) && url.endsWith("/zentrys")) {
            JSONArray profiles = settings.optJSONArray("profiles");
            return new String[] {settings.optString("clientVersion"), settings.optString("updateUrl"), "0",
                    String.valueOf(profiles == null ? 0 : profiles.length())};
        }
        if (host.isEmpty() || !host.equals(h) || !url.endsWith("/zentrys")) return new String[0];
        return new String[] {settings.optString("clientVersion"), settings.optString("updateUrl"), "0", "0"};
    }

    /** getMotionProProfileByID: {alias, address, user, auto login, host, "", port, "", "", ""} of "profiles"[id]. */
    String[] profile(int id) {
        JSONArray profiles = settings.optJSONArray("profiles");
        JSONObject p = profiles == null ? null : profiles.optJSONObject(id);
        if (p == null) return new String[0];
        return new String[] {p.optString("alias"), p.optString("address"), p.optString("user"), "0",
                p.optString("host"), "", p.optString("port", "443"), "", "", ""};
    }

    /**
     * verifyServerCert: 0 when the gateway's own certificate ("serverCert", PEM) is signed by the CA
     * in that file and in date; 1 otherwise (also for another host or an unreadable file).
     */
    int verifyServerCert(String h, String caPath) {
        try (InputStream in = new java.io.FileInputStream(caPath)) {
            java.security.cert.CertificateFactory f = java.security.cert.CertificateFactory.getInstance("X.509");
            java.security.cert.X509Certificate ca = (java.security.cert.X509Certificate) f.generateCertificate(in);
            java.security.cert.X509Certificate own = (java.security.cert.X509Certificate) f.generateCertificate(
                    new java.io.ByteArrayInputStream(settings.optString("serverCert").getBytes(StandardCharsets.US_ASCII)));
            own.verify(ca.getPublicKey());
            own.checkValidity();
            return host.equals(h) ? 0 : 1;
        } catch (IOException | java.security.GeneralSecurityException e) {
            return 1;
        }
    }

    // The keys that LoginRequest.compose() writes.
    static final String USER_KEY = "username";
    static final String PASSWORD_KEY = "password";
    static final String METHOD_KEY = "method";
    static final String LOGOUT_KEY = "logout";
    static final String NEW_PASSWORD_KEY = "newpassword";
    static final String DEVICE_ID_KEY = "deviceid";
    static final String DEVICE_NAME_KEY = "devicename";
}
