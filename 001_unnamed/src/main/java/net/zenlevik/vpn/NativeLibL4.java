/*
 * JNI binding for the L4 tunnel library "l4vpn", mirroring NativeLib's start wrappers and many of
 * its native entry points but keeping no saved state. NativeLib.startWithValicode and
 * NativeLib.startL4FromSavedConfig call start3 here directly. startLegacy and startWithDomain only
 * fill in fixed arguments, while startWithFallback picks between start4, a single start3, or a
 * preliminary start3 followed by a second one. Several natives share a name with NativeLib's but
 * differ in parameters or return type, so changing only the class name in a call is not enough to
 * switch it between the two classes.
 */
package net.zenlevik.vpn;

import android.text.TextUtils;

public final class NativeLibL4
{
    static {
        // Runs on first use of the class, which for NativeLib's L4 pre-start is the first
        // NativeLibL4.start3 call. A load failure leaves the class unusable.
        System.loadLibrary("l4vpn");
    }

    /**
     * Calls the L4 start, which has no ext3 parameter, with null new and confirm passwords, a null
     * valicode and proxy host and proxy port 0. The native result is returned unchanged.
     */
    public static int startLegacy(String host, int port, String alias, String method, String user, String pass, String session, String devid, String devname, String certpath, String certpass, boolean udp, boolean encrypt, final int disp, int reconn_count, int reconn_max_time, int flags, String ext2, String client_info, NativeCallback obj)
    {
        return start(host, port, alias, method, user, pass, null, null, session, null, devid, devname, certpath, certpass, null, 0, udp, encrypt, disp, reconn_count, reconn_max_time, flags, ext2, client_info, obj);
    }

    /**
     * Maps isEnableSm2 to sm2Mode 1 or 0 and passes an empty options array and empty ext1 and
     * ext3. These are the same arguments that NativeLib.startWithDomain builds for its own start3.
     */
    public static int startWithDomain(String host, String domain, int port, String alias, String method, String user, String pass, String session, String devid, String devname, String hardwareid, String certpath, String certpass, boolean udp, boolean encrypt, final int disp, int reconn_count, int reconn_max_time, int svrtype, int flags, String ext2, String client_info, String clientid, boolean isEnableSm2, String rolus, NativeCallback obj)
    {
        return start3(host, domain, port, alias, method, user, pass, null, null, session, null, devid, devname, hardwareid, certpath, certpass, null, 0, udp, encrypt, disp, reconn_count, reconn_max_time, svrtype, flags, new int[0], "", ext2, client_info, clientid, isEnableSm2 ? 1 : 0, rolus, "", obj);
    }

    /**
     * Unlike NativeLib.startWithValicode, this uses the caller's domain and isEnableSm2, saves
     * nothing, and changes no VpnManager or AppConfig state.
     */
    public static int startWithFallback(String host, String domain, int port, String alias, String method, String user, String pass, String session, String valicode, String devid, String devname, String hardwareid, String certpath, String certpass, boolean udp, boolean encrypt, final int disp, int reconn_count, int reconn_max_time, int svrtype, int flags, boolean mtu, String ext2, String client_info, String clientid, boolean isEnableSm2, NativeCallback obj, String capath, String signcert, String enccert, String rolus, NativeCallback xtSignCallback)
    {
        // With mtu set, only start4 runs and mtu is sent as 1. The domain argument is dropped on
        // this path, because start4 has no such parameter.
        if (mtu) {
            return start4(host, port, alias, method, user, pass, null, null, session, valicode, devid, devname, hardwareid, certpath, certpass, null, 0, udp, encrypt, disp, reconn_count, reconn_max_time, svrtype, flags, mtu ? 1:0, new int[0], "", ext2, client_info, clientid, isEnableSm2 ? 1 : 0, obj, capath, signcert, enccert, rolus, xtSignCallback);
        } else if (!(TextUtils.isEmpty(session))) {
            // Preliminary start with fixed flags, then wait before the real start
            NativeLibL4.start3(host, domain, port, alias, method, user, pass, null, null, session, valicode, devid, devname, hardwareid, certpath, certpass, null, 0, udp, encrypt, disp, reconn_count, reconn_max_time, svrtype, 98322, new int[0], "", ext2, client_info, clientid, isEnableSm2 ? 1 : 0, rolus, "", obj);
            // The preliminary call's result is dropped, and its flags are the fixed 98322 rather
            // than the caller's. The 2000 ms pause blocks the calling thread before the second
            // start3 runs with the caller's flags. On interrupt the interrupt flag is restored and
            // the second start still runs. For example, with session "abc" and mtu false start3
            // runs twice, while with a null or empty session it runs once.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
        // Reached whenever mtu is false, and its result is what the caller gets, whether or not
        // the preliminary start ran.
        return NativeLibL4.start3(host, domain, port, alias, method, user, pass, null, null, session, valicode, devid, devname, hardwareid, certpath, certpass, null, 0, udp, encrypt, disp, reconn_count, reconn_max_time, svrtype, flags, new int[0], "", ext2, client_info, clientid, isEnableSm2 ? 1 : 0, rolus, "", obj);
    }

    /**
     * These FLAG_LONG masks have the same values as NativeLib's, except that no FLAG_LONG_32 is
     * declared here.
     */
    public static final long FLAG_LONG_1 =0x0000000000000001L;
    //Key pair
    public static final long FLAG_LONG_2 =0x0000000000000002L;
    //Ca Cert
    public static final long FLAG_LONG_4 =0x0000000000000004L;
    //OTP Register
    public static final long FLAG_LONG_8 =0x0000000000000008L;

    /**
     * TCP连接
     */
    public static final int FLAG_NONE = 0x00000000 ;

    /**
     * 无效
     */
    public static final int FLAG_ONE = 0x00000001 ;
    /**
     * sslvpn
     */
    public static final int FLAG_TWO = 0x00000002 ;

    /**
     * 使用SSL3.0
     */
    public static final int FLAG_4A = 0x00000004 ;

    /**
     * 使用UDP穿透 (如果此时UDP穿透不支持，则自动切换到TCP)
     */
    public static final int FLAG_8A = 0x00000008 ;


    /**
     * FLAG_16 through FLAG_524288 hold the same values as the constants of the same names in
     * NativeLib.
     */
    public static final int FLAG_16  = 0x00000010  ;

    public static final int FLAG_32A  = 0x00000020 ;

    /**
     * Sign Bit
     */
    public static final int FLAG_64A  = 0x00000040   ;


    public static final int FLAG_128 = 0x00000080  ;


    public static final int FLAG_256 = 0x00000100  ;


    public static final int FLAG_512 = 0x00000200  ;



    public static final int FLAG_1024 = 0x00000400  ;


    public static final int FLAG_2048 = 0x00000800  ;


    public static final int FLAG_4096 = 0x00001000 ;


    public static final int FLAG_8192 = 0x00002000 ;


    public static final int FLAG_16384 = 0x00004000 ;


    public static final int FLAG_32768 = 0x00008000 ;


    public static final int FLAG_65536 = 0x00010000 ;


    public static final int FLAG_131072 = 0x00020000 ;


    public static final int FLAG_524288 = 0x00080000 ;


    /**
     * As an int, 0x80000000 is negative (Integer.MIN_VALUE), so test this bit with a mask rather
     * than a sign or range comparison.
     */
    public static final int FLAG_SIGN_BIT = 0x80000000 ;

    /**
     * FLAG_4B, FLAG_32B and FLAG_64B share values with FLAG_4A, FLAG_32A and FLAG_64A. Only the
     * flag word they are applied to separates their meanings.
     */
    public static final int FLAG_4B = 0x00000004 ;

    public static final int FLAG_32B = 0x00000020 ;

    public static final int FLAG_64B = 0x00000040 ;

    /**
     * Only MODE_ONE to MODE_THREE are declared here, whereas NativeLib also has MODE_FOUR with
     * value 4.
     */
    public static final int MODE_ONE = 0x00000001;
    public static final int MODE_TWO = 0x00000002;
    public static final int MODE_THREE = 0x00000003;

    /**
     * The TYPE values are distinct powers of two, as in NativeLib, so they can be ORed together.
     */
    public static final int TYPE_ONE = 0x00000001;
    public static final int TYPE_TWO = 0x00000002;
    public static final int TYPE_FOUR = 0x00000004;
    public static final int TYPE_EIGHT = 0x00000008;

    public static final String ZENTRYS_URL = "https://zentry.example/zentrys";
    public static final String ISECSP_URL = "http://app.example/isecsp";

    /**
     * The natives below resolve against the l4vpn library loaded in the static block. Unlike
     * NativeLib, this class declares no setIgnoreTag.
     */
    public static native void setReconnectingTag(int tag);

    public static native void setBanL4(int ban);

    public static native int start(String host, int port, String alias, String method, String user, String pass, String newPassword, String confirmPassword, String session, String valicode, String devid, String devname, String certpath, String certpass, String proxyHost, int proxyPort, boolean udp, boolean encrypt, int disp, int reconnCount, int reconnMaxTime, int flags, String ext2, String clientInfo, NativeCallback callback);

    public static native int start3(String host, String domain, int port, String alias, String method, String user, String pass, String newPassword, String confirmPassword, String session, String valicode, String devid, String devname, String hardwareid, String certpath, String certpass, String proxyHost, int proxyPort, boolean udp, boolean encrypt, int disp, int reconnCount, int reconnMaxTime, int svrType, int flags, int[] options, String ext1, String ext2, String clientInfo, String clientId, int sm2Mode, String rolus, String ext3, NativeCallback callback);

    public static native int start4(String host, int port, String alias, String method, String user, String pass, String newPassword, String confirmPassword, String session, String valicode, String devid, String devname, String hardwareid, String certpath, String certpass, String proxyHost, int proxyPort, boolean udp, boolean encrypt, int disp, int reconnCount, int reconnMaxTime, int svrType, int flags, int mtu, int[] options, String ext1, String ext2, String clientInfo, String clientId, int sm2Mode, NativeCallback callback, String caPath, String signCert, String encCert, String rolus, NativeCallback xtSignCallback);

    public static native int startSPA(String host, String user, String session, int port, int mode, String deviceId, String clientInfo, String key, int timeout, int flags);

    /**
     * Session and key are Strings here but ints in NativeLib.setSPASession.
     */
    public static native int setSPASession(int enabled, String session, String key);

    public static native int setSPASessionKey(String key);

    public static native void clearSPASession();

    public static native int getStatus();

    public static native String getServerHost();

    public static native int getServerType();

    public static native int getServerIP();

    public static native String getServerIPv6();

    public static native int getResourceFlags();

    public static native int getIp();

    public static native int stop();

    public static native int logout();

    /**
     * Adds a reason code that stop does not take.
     */
    public static native int stop2(int reason);

    public static native int smsResend();

    public static native int changePassword(int type, String password);

    public static native int setValue(int key, String value);

    public static native String getValue(int key, String param, int size);

    public static native int isPinKey();

    public static native int simCheckPinKey(String pin);

    public static native int simSetInfo(String devName, String appName, String containerName, String pin);

    public static native String simEnumDev();

    public static native String simEnumContainer(String appName);

    public static native String simEnumApp(String devName);

    public static native int setLogLevel(int module, int level);

    public static native String getScanResult();

    public static native int resolveHost(int family, String host);

    public static native String[] getMotionProProfileByID(int id);

    /**
     * IllegalArgumentException is unchecked, so the throws clause does not force callers to catch
     * it.
     */
    public static native String[] getIfconfig() throws IllegalArgumentException;

    public static native int httpProxyGetPort();

    public static native int[] tcpProxyEntryCreate(String host, int port);

    public static native int tcpProxyEntryClose(long entry, int fd);

    public static native int[] udpProxyEntryCreate(String host, int port);

    public static native int udpProxyEntryClose(long entry, int fd);

    public static native int downloadCaFile(String url, String path);

    public static native int verifyServerCert(String host, int port, String caPath);

    public static native int auditLog(int type, int level, String message);

    public static native byte[] getAuthMessage(String host, int port, String user, String password, String deviceId, String clientInfo, int mode);

    public static native int getAuthMessageStatus();

    public static native int[] getSocketsProtect();

    public static native String[] getMotionProConfigByurl(String url, int port);

    public static native int setSslProtocol(int protocol);

    public static native int getCurrentSslproto();

    public static native String[] getHostConnTime(String host, int port);

    public static native int isZeroTrust();

    public static native byte[] vsiteRequest(int id, String url);

    public static native byte[] vsitePost(int id, String url, String body);

    public static native byte[] sendDynamicAcl(byte[] acl, int length);

    /**
     * Returns a String, whereas NativeLib.getAccessModeMsg returns bytes.
     */
    public static native String getAccessModeMsg();

    /**
     * Takes only the rules string, while NativeLib's version takes an int type first.
     */
    public static native int sendClientRuleDiff(String rules);

    public static native int setAccessMode(String mode, String config);

    public static native long[] getStats();

    public static native boolean isMPFlagSet(long flag);

    public static native int isSm2Sslproto();

    public static native String getSessionCookie();

    public static native String getDynamicCodeRandom();

    public static native String getChValueRoles();

    public static native String[] getSsoInfo(int result);
}
