/*
 * Stand-in for the native library "vpn" (and CissSkfApi): a Robolectric shadow of
 * net.zenlevik.vpn.NativeLib whose static initializer skips loadLibrary and whose natives are
 * answered by the stand-in gateway (host.Gateway). Natives not listed here return Robolectric's
 * defaults (0, false, null).
 */
package host;

import net.zenlevik.vpn.NativeCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "net.zenlevik.vpn.NativeLib", isInAndroidSdk = false)
public class ShadowNativeLib {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int start(String host, int port, String alias, String method, String user, String pass, String newPassword, String confirmPassword, String session, String valicode, String devid, String devname, String certpath, String certpass, String proxyHost, int proxyPort, boolean udp, boolean encrypt, int disp, int reconnCount, int reconnMaxTime, int flags, String ext2, String clientInfo, String ext3, NativeCallback callback) {
        return Gateway.get().start(host, user, session, flags, callback);
    }

    @Implementation
    protected static int start3(String host, String domain, int port, String alias, String method, String user, String pass, String newPassword, String confirmPassword, String session, String valicode, String devid, String devname, String hardwareid, String certpath, String certpass, String proxyHost, int proxyPort, boolean udp, boolean encrypt, int disp, int reconnCount, int reconnMaxTime, int svrType, int flags, int[] options, String ext1, String ext2, String clientInfo, String clientId, int sm2Mode, String rolus, String ext3, NativeCallback callback) {
        return Gateway.get().start(host, user, session, flags, callback);
    }

    @Implementation
    protected static int start4(String host, int port, String alias, String method, String user, String pass, String newPassword, String confirmPassword, String session, String valicode, String devid, String devname, String hardwareid, String certpath, String certpass, String proxyHost, int proxyPort, boolean udp, boolean encrypt, int disp, int reconnCount, int reconnMaxTime, int svrType, int flags, int mtu, int[] options, String ext1, String ext2, String clientInfo, String clientId, int sm2Mode, NativeCallback callback, String caPath, String signCert, String encCert, String rolus, NativeCallback xtSignCallback) {
        return Gateway.get().start(host, user, session, flags, callback);
    }

    /** The third argument carries the SPA user's password (as SpaUtil passes it). */
    @Implementation
    protected static int startSPA(String host, String user, String password, int port, int mode, String deviceId, String clientInfo, String key, int timeout, int flags) {
        return Gateway.get().startSpa(user, password, port, key);
    }

    @Implementation
    protected static String getSPASession() {
        return Gateway.get().getSpaSession();
    }

    /** The session as the TLS session id of the MAuth connection: the gateway stand-in takes its own session's bytes. */
    @Implementation
    protected static int[] getSPASessionEncrypt(int mode) {
        byte[] session = Gateway.get().getSpaSession().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        int[] id = new int[session.length];
        for (int i = 0; i < id.length; i++) id[i] = session[i] & 0xff;
        return id;
    }

    @Implementation
    protected static void clearSPASession() {
        Gateway.get().clearSpaSession();
    }

    @Implementation
    protected static String getValue(int key, String param, int size) {
        return Gateway.get().getValue(key);
    }

    @Implementation
    protected static String getSessionCookie() {
        return Gateway.get().getSessionCookie();
    }

    @Implementation
    protected static String getAccessToken() {
        return Gateway.get().getAccessToken();
    }

    @Implementation
    protected static int getStatus() {
        return Gateway.get().getStatus();
    }

    @Implementation
    protected static String getServerHost() {
        return Gateway.get().getServerHost();
    }

    @Implementation
    protected static int getServerIP() {
        return Gateway.get().getServerIP();
    }

    @Implementation
    protected static String getServerIPv6() {
        return Gateway.get().getServerIPv6();
    }

    @Implementation
    protected static int stop() {
        return Gateway.get().stop();
    }

    @Implementation
    protected static int stop2(int reason) {
        return Gateway.get().stop2(reason);
    }

    @Implementation
    protected static int logout() {
        return Gateway.get().logout();
    }

    @Implementation
    protected static String[] getIfconfig() {
        return Gateway.get().getIfconfig();
    }

    @Implementation
    protected static long[] getStats() {
        return Gateway.get().getStats();
    }

    @Implementation
    protected static String getANToken(int tunnelMode, String url, int result) {
        return Gateway.get().nextAnToken();
    }

    @Implementation
    protected static String getDomainResourceJson() {
        return Gateway.get().getDomainResourceJson();
    }

    @Implementation
    protected static int getServerType() {
        return Gateway.get().getServerType();
    }

    @Implementation
    protected static int setSslProtocol(int protocol) {
        return Gateway.get().setSslProtocol(protocol);
    }

    @Implementation
    protected static int getCurrentSslproto() {
        return Gateway.get().getCurrentSslproto();
    }

    @Implementation
    protected static String getChValueRoles() {
        return Gateway.get().getChValueRoles();
    }

    @Implementation
    protected static int smsResend() {
        return Gateway.get().smsResend();
    }

    @Implementation
    protected static byte[] getAccessModeMsg() {
        return Gateway.get().getAccessModeMsg();
    }

    @Implementation
    protected static int[] getSocketsProtect() {
        return new int[0];
    }

    @Implementation
    protected static int isPinKey() {
        return Gateway.get().isPinKey();
    }

    @Implementation
    protected static String simEnumDev() {
        return Gateway.get().simEnumDev();
    }

    @Implementation
    protected static String simEnumApp(String devName) {
        return Gateway.get().simEnumApp(devName);
    }

    @Implementation
    protected static String simEnumContainer(String appName) {
        return Gateway.get().simEnumContainer(appName);
    }

    @Implementation
    protected static int simCheckPinKey(String pin) {
        return Gateway.get().simCheckPinKey(pin);
    }

    @Implementation
    protected static int simSetInfo(String devName, String appName, String containerName, String pin) {
        return Gateway.get().simSetInfo(devName, appName, containerName, pin);
    }

    @Implementation
    protected static String getWireGuardList(String host, String session) {
        return Gateway.get().getWireGuardList(session);
    }

    @Implementation
    protected static int wireGuardStart(int action, String config) {
        return Gateway.get().wireGuardStart(action, config);
    }

    @Implementation
    protected static String getIPSecList(String host, String session) {
        return Gateway.get().getIPSecList(session);
    }

    @Implementation
    protected static int[] tcpProxyEntryCreate(String host, int port) {
        return ShadowNativeLibL4.proxyEntry(host, port);
    }

    /** The third argument carries the API path (as every caller passes it). */
    @Implementation
    protected static byte[] getAuthMessage(String host, int port, String user, String password, String deviceId, String clientInfo, int mode) {
        // MainActivity's desktop QR login: (user name, 2, QR token, access token, scanned code, "", 1).
        if (port == 2) return Gateway.get().scanLogin(host, user, deviceId);
        return Gateway.get().getAuthMessage(user);
    }

    @Implementation
    protected static int getAuthMessageStatus() {
        return Gateway.get().getAuthMessageStatus();
    }

    @Implementation
    protected static String getScanResult() {
        return Gateway.get().getScanResult();
    }

    @Implementation
    protected static byte[] encodeOptData(byte[] data) {
        return Gateway.encodeOtpData(data);
    }

    @Implementation
    protected static String isecspOtpRegister(String host, int port, String user, String session, String data) {
        return Gateway.get().otpRegister(host, user, session, data);
    }

    /** The gateway's clock is this machine's clock (as the app reads it). */
    @Implementation
    protected static String otpSyncTime(String host, int port) {
        return Gateway.get().otpTime(host, System.currentTimeMillis());
    }

    @Implementation
    protected static int getOptValue(int seconds, byte[] seed, int period) {
        return Gateway.totp(seed, seconds, period);
    }

    @Implementation
    protected static String[] getMotionProConfigByurl(String url, int port) {
        return Gateway.get().clientConfig(url);
    }

    @Implementation
    protected static String[] getMotionProProfileByID(int id) {
        return Gateway.get().profile(id);
    }

    /** Fetches the CA file from the URL into the path: 0 when saved, -1 when the fetch fails. */
    @Implementation
    protected static int downloadCaFile(String url, String path) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.nio.file.Files.copy(in, java.nio.file.Paths.get(path), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    @Implementation
    protected static int verifyServerCert(String host, int port, String caPath) {
        return Gateway.get().verifyServerCert(host, caPath);
    }

    @Implementation
    protected static int changePassword(int type, String server) {
        return Gateway.get().changePassword();
    }

    /**
     * The TCP probe: connects to each address of the host, {"number":n,"ips":[{"ip","rtt"}]} with
     * the round trip in whole milliseconds (at least 1); an address that does not answer is left out.
     */
    @Implementation
    protected static String getNetworkInfo(String host, int port, int result) {
        org.json.JSONArray ips = new org.json.JSONArray();
        try {
            for (java.net.InetAddress a : java.net.InetAddress.getAllByName(host)) {
                long start = System.nanoTime();
                try (java.net.Socket s = new java.net.Socket()) {
                    s.connect(new java.net.InetSocketAddress(a, port), 3000);
                } catch (java.io.IOException e) {
                    continue;
                }
                int rtt = (int) Math.max(1, (System.nanoTime() - start) / 1000000);
                ips.put(new org.json.JSONObject().put("ip", a.getHostAddress()).put("rtt", rtt));
            }
        } catch (java.io.IOException | org.json.JSONException e) {
            // an unknown host: no address
        }
        return "{\"number\":" + ips.length() + ",\"ips\":" + ips + "}";
    }

    /**
     * sendDynamicAcl(message, seconds): the ACL message goes to the gateway's ACL server (UDP 1314 at
     * the setting isecsp.acl.server; no setting, nothing is sent) and its 4-byte answer comes back;
     * null when none comes within the seconds given.
     */
    @Implementation
    protected static byte[] sendDynamicAcl(byte[] acl, int seconds) {
        String server = System.getProperty("isecsp.acl.server");
        if (server == null) return null;
        try (java.net.DatagramSocket s = new java.net.DatagramSocket()) {
            s.send(new java.net.DatagramPacket(acl, acl.length, java.net.InetAddress.getByName(server), 1314));
            s.setSoTimeout(seconds * 1000);
            java.net.DatagramPacket answer = new java.net.DatagramPacket(new byte[4], 4);
            s.receive(answer);
            return answer.getData();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    @Implementation
    protected static int getResourceFlags() {
        return Gateway.get().getResourceFlags();
    }

    @Implementation
    protected static boolean isMPFlagSet(long flag) {
        return Gateway.get().isMPFlagSet(flag);
    }
}
