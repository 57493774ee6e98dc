/*
 * JNI binding for the main tunnel. The static block loads the native "vpn" library, plus
 * "CissSkfApi" when AppConfig.cissSkfEnabled is set, and the class declares the native entry
 * points and wraps the long start calls. startLegacy and startWithDomain only fill in fixed
 * arguments. startWithValicode adjusts the flags, saves every argument in static fields, may first
 * bring up the L4 tunnel through NativeLibL4 and then starts the main one. startFromSavedConfig
 * and startL4FromSavedConfig replay those saved fields, so they depend on startWithValicode having
 * run earlier in the process.
 */
package net.zenlevik.vpn;

import android.text.TextUtils;

import com.android.common.utils.MMLogUtils;

import net.zenlevik.isecsp.ipsec.IPSecListData;

import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.LoginRequest;
import unnamed.VpnManager;

public final class NativeLib
{
    /**
     * Forwards to the oldest native start with null new and confirm passwords, a null valicode and
     * proxy host, proxy port 0 and an empty ext3, so no domain, hardware id, server type or SM2
     * mode reaches the native side. It returns the native result unchanged and saves nothing, so
     * startFromSavedConfig cannot replay a connection made this way.
     */
    public static int startLegacy(String host, int port, String alias, String method, String user, String pass, String session, String devid, String devname, String certpath, String certpass, boolean udp, boolean encrypt, final int disp, int reconn_count, int reconn_max_time, int flags, String ext2, String client_info, NativeCallback obj)
    {
        return start(host, port, alias, method, user, pass, null, null, session, null, devid, devname, certpath, certpass, null, 0, udp, encrypt, disp, reconn_count, reconn_max_time, flags, ext2, client_info, "", obj);
    }

    /**
     * Maps isEnableSm2 to sm2Mode 1 or 0 and calls start3 with an empty options array and empty
     * ext1 and ext3. Unlike startWithValicode it does not add the IPSec flag bit, save its
     * arguments, or touch VpnManager or the ignore tag.
     */
    public static int startWithDomain(String host, String domain, int port, String alias, String method, String user, String pass, String session, String devid, String devname, String hardwareid, String certpath, String certpass, boolean udp, boolean encrypt, final int disp, int reconn_count, int reconn_max_time, int svrtype, int flags, String ext2, String client_info, String clientid, boolean isEnableSm2, String rolus, NativeCallback obj)
    {
        return start3(host, domain, port, alias, method, user, pass, null, null, session, null, devid, devname, hardwareid, certpath, certpass, null, 0, udp, encrypt, disp, reconn_count, reconn_max_time, svrtype, flags, new int[0], "", ext2, client_info, clientid, isEnableSm2 ? 1 : 0, rolus, "", obj);
    }

    public static int startWithValicode(String host, int port, String alias, String method, String user, String pass, String session, String valicode, String devid, String devname, String hardwareid, String certpath, String certpass, boolean udp, boolean encrypt, final int disp, int reconn_count, int reconn_max_time, int svrtype, int flags, boolean mtu, String ext2, String client_info, String clientid, boolean isEnableSm2, NativeCallback obj, String capath, String signcert, String enccert, String rolus, NativeCallback xtSignCallback)
    {
        // Bit 0x01000000 (16777216) is added only when the cached IPSec list looks usable: not
        // null or empty, not the literal "[]", and without a 404 or 503 status line. For example,
        // a list of "[]" leaves flags as passed, while any other non-empty text without those
        // status lines sets the bit.
        if (!(TextUtils.isEmpty(IPSecListData.ipsecListData)) && !(IPSecListData.ipsecListData.equals("[]")) && !(IPSecListData.ipsecListData.contains("HTTP/1.1 404 Not Found")) && !(IPSecListData.ipsecListData.contains("HTTP/1.1 503 Service Unavailable"))) {
            flags |= 16777216;
        }

        // These fields are saved after the flag adjustment, so lastFlags already carries the IPSec
        // bit and replays through startFromSavedConfig keep it. Each call overwrites them, so only
        // the latest attempt is kept.
        NativeLib.lastHost = host;
        NativeLib.lastPort = port;
        NativeLib.lastAlias = alias;
        NativeLib.lastMethod = method;
        NativeLib.lastUser = user;
        NativeLib.lastPass = pass;
        NativeLib.lastSession = session;
        NativeLib.lastValicode = valicode;
        NativeLib.lastDevid = devid;
        NativeLib.lastDevname = devname;
        NativeLib.lastHardwareId = hardwareid;
        NativeLib.lastCertPath = certpath;
        NativeLib.lastCertPass = certpass;
        NativeLib.lastUdp = udp;
        NativeLib.lastEncrypt = encrypt;
        NativeLib.lastDisp = disp;
        NativeLib.lastReconnCount = reconn_count;
        NativeLib.lastReconnMaxTime = reconn_max_time;
        NativeLib.lastSvrType = svrtype;
        NativeLib.lastFlags = flags;
        NativeLib.lastMtu = mtu;
        NativeLib.lastExt2 = ext2;
        NativeLib.lastClientInfo = client_info;
        NativeLib.lastClientId = clientid;
        NativeLib.lastEnableSm2 = isEnableSm2;
        NativeLib.mainCallback = obj;
        NativeLib.lastCaPath = capath;
        NativeLib.lastSignCert = signcert;
        NativeLib.lastEncCert = enccert;
        NativeLib.lastRolus = rolus;
        NativeLib.xtSignCallback = xtSignCallback;
        MMLogUtils.i(AppConstants.LOG_TAG, "start2ForDNS..");
        // Puts the state into a known shape before the branch below: the ignore tag is off and
        // spaConnecting is false unless this call makes an L4 pre-start. This keeps a value left
        // set by an earlier attempt from leaking into this one.
        NativeLib.disableIgnoreTag();
        VpnManager.getInstance().spaConnecting = false;
        // With mtu set, the main tunnel goes through start4, which takes no domain, passes mtu as
        // 1 and sm2Mode 1 whatever isEnableSm2 says. Without mtu, the fall-through start3 uses
        // VpnManager's curDomainAddress and sm2Mode 4.
        if (mtu) {
            if (!(TextUtils.isEmpty(session)) && (VpnManager.getInstance().tunnelType == 4)) {
                // Bring up the L4 tunnel first and give it time before the main tunnel starts
                VpnManager.getInstance().spaConnecting = true;
                NativeLib.enableIgnoreTag();
                AppConfig.l4Enabled = true;
                // The L4 result is discarded, and only the main tunnel's result is returned. The
                // flags are the fixed 622610 instead of the caller's, and capath, signcert,
                // enccert and xtSignCallback are not passed to the L4 start.
                net.zenlevik.vpn.NativeLibL4.start3(host, VpnManager.getInstance().curDomainAddress, port, alias, method, user, pass, null, null, session, valicode, devid, devname, hardwareid, certpath, certpass, null, 0, udp, encrypt, disp, reconn_count, reconn_max_time, svrtype, 622610, new int[0], "", ext2, client_info, clientid, 4, rolus, "", obj);
                try {
                    // The 500 ms pause runs on the caller's thread, so this method blocks at least
                    // that long in the L4 case. On interrupt the interrupt flag is restored and
                    // the main start still goes ahead.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
            return NativeLib.start4(host, port, alias, method, user, pass, null, null, session, valicode, devid, devname, hardwareid, certpath, certpass, null, 0, udp, encrypt, disp, reconn_count, reconn_max_time, svrtype, flags, mtu ? 1:0, new int[0], "", ext2, client_info, clientid, 1, obj, capath, signcert, enccert, rolus, xtSignCallback);
        } else if (!(TextUtils.isEmpty(session)) && (VpnManager.getInstance().tunnelType == 4)) {
            VpnManager.getInstance().spaConnecting = true;
            NativeLib.enableIgnoreTag();
            AppConfig.l4Enabled = true;
            net.zenlevik.vpn.NativeLibL4.start3(host, VpnManager.getInstance().curDomainAddress, port, alias, method, user, pass, null, null, session, valicode, devid, devname, hardwareid, certpath, certpass, null, 0, udp, encrypt, disp, reconn_count, reconn_max_time, svrtype, 622610, new int[0], "", ext2, client_info, clientid, 4, rolus, "", obj);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
        }
        return NativeLib.start3(host, VpnManager.getInstance().curDomainAddress, port, alias, method, user, pass, null, null, session, valicode, devid, devname, hardwareid, certpath, certpass, null, 0, udp, encrypt, disp, reconn_count, reconn_max_time, svrtype, flags, new int[0], "", ext2, client_info, clientid, 4, rolus, "", obj);
    }

    /**
     * Replays the last startWithValicode call through start3. Method, user, password and device
     * fields come from VpnManager's current LoginRequest, which also supplies the new and confirm
     * passwords, and the session is sent as an empty string. Before any startWithValicode call,
     * the saved host and callback are null and the numeric fields are 0. It never takes the start4
     * path or makes an L4 pre-start, whatever the saved mtu was.
     */
    public static int startFromSavedConfig() {
        LoginRequest loginRequest = VpnManager.getInstance().getCurrentAuthInput();
        return start3(lastHost, VpnManager.getInstance().curDomainAddress, lastPort, lastAlias, loginRequest.getAuthName(), loginRequest.getUsername(), loginRequest.getPassword(), loginRequest.getNewPassword(), loginRequest.getConfirmPassword(), "", lastValicode, loginRequest.getDeviceId(), loginRequest.getDeviceModel(), lastHardwareId, lastCertPath, lastCertPass, null, 0, lastUdp, lastEncrypt, lastDisp, lastReconnCount, lastReconnMaxTime, lastSvrType, lastFlags, new int[0], "", lastExt2, lastClientInfo, lastClientId, 4, lastRolus, "", mainCallback);
    }

    /**
     * Restarts only the L4 tunnel with the saved credentials and session and the same fixed flags
     * 622610 that startWithValicode uses. The rolus argument comes from AppConfig.l4Rolus rather
     * than lastRolus, and neither the ignore tag nor spaConnecting is changed.
     */
    public static int startL4FromSavedConfig() {
        return net.zenlevik.vpn.NativeLibL4.start3(lastHost, VpnManager.getInstance().curDomainAddress, lastPort, lastAlias, lastMethod, lastUser, lastPass, null, null, lastSession, lastValicode, lastDevid, lastDevname, lastHardwareId, lastCertPath, lastCertPass, null, 0, lastUdp, lastEncrypt, lastDisp, lastReconnCount, lastReconnMaxTime, lastSvrType, 622610, new int[0], "", lastExt2, lastClientInfo, lastClientId, 4, AppConfig.l4Rolus, "", mainCallback);
    }

    static {
        // Runs once, when the class is first used, and AppConfig.cissSkfEnabled is read only at
        // that moment, so setting it later does not load CissSkfApi. A load failure here leaves
        // the whole class unusable.
        System.loadLibrary("vpn");
        if (AppConfig.cissSkfEnabled)
        {
            System.loadLibrary("CissSkfApi");
        }
    }

    /**
     * Sets the native tag before its AppConfig mirror, so both read on (1 and true) afterwards.
     * Within this class, startWithValicode turns the tag on only in its two L4 pre-start paths.
     */
    public static void enableIgnoreTag()
    {
        setIgnoreTag(1);
        AppConfig.ignoreTagEnabled = true;
    }

    /**
     * Counterpart of enableIgnoreTag. startWithValicode calls it on entry, so each attempt starts
     * with the tag off.
     */
    public static void disableIgnoreTag()
    {
        setIgnoreTag(0);
        AppConfig.ignoreTagEnabled = false;
    }

    // Parameters of the last startWithValicode call, reused when starting again from saved config
    private static NativeCallback mainCallback = null;

    /**
     * Numeric and boolean fields hold 0 and false until the first startWithValicode call fills
     * them.
     */
    private static int lastReconnCount;
    private static int lastFlags;
    private static int lastDisp;
    private static int lastSvrType;
    private static int lastPort;
    private static int lastReconnMaxTime;

    private static boolean lastMtu;
    private static boolean lastUdp;
    private static boolean lastEncrypt;
    private static boolean lastEnableSm2;

    /**
     * String fields stay null until then, so a replay made before any start sends nulls to the
     * native start3.
     */
    private static String lastHost;
    private static String lastAlias;
    private static String lastMethod;
    private static String lastUser;
    private static String lastPass;
    private static String lastSession;
    private static String lastValicode;
    private static String lastDevid;
    private static String lastDevname;
    private static String lastHardwareId;
    private static String lastCertPath;
    /**
     * lastCertPass is public, and so is lastExt2 below, so code outside this class can read or
     * replace them between a start and a replay.
     */
    public static String lastCertPass;
    private static String lastCaPath;
    public static String lastExt2;
    private static String lastClientInfo;
    private static String lastClientId;
    private static String lastRolus;
    private static String lastEncCert;
    private static String lastSignCert;

    private static NativeCallback xtSignCallback = null;

    /*
           SDK_ONE
           (integer, 1, Verify Certificate Input Type File Path)
      */
    public static final int MODE_ONE = 0x00000001;
    /*
             SDK_TWO
             (integer, 2, Verify Certificate Input Type Binary Data)
        */
    public static final int MODE_TWO = 0x00000002;
    /*
             SDK_THREE
             (integer, 3, Verify Certificate Input Type Key Container)
        */
    public static final int MODE_THREE = 0x00000003;
    /*
             SDK_FOUR
             (integer, 4, Verify Certificate Input Type Pfx)
        */
    public static final int MODE_FOUR = 0x00000004;

    /**
     * The TYPE values are distinct powers of two (1, 2, 4, 8), unlike the consecutive MODE values
     * 1 to 4. Several TYPE values can therefore be combined in one int with OR.
     */
    public static final int TYPE_ONE = 0x00000001;
    /*
             SDK_TWO
             (integer, 2, Certificate Type Binary Data)
        */
    public static final int TYPE_TWO = 0x00000002;
    /*
             SDK_FOUR
             (integer, 4, Certificate Type Container Pem)
        */
    public static final int TYPE_FOUR = 0x00000004;

    /*
             SDK_EIGHT
             (integer, 8, Certificate Type Container Pem Enc)
        */
    public static final int TYPE_EIGHT = 0x00000008;





    public static final String ZENTRYS_URL = "https://zentry.example/zentrys";
    public static final String ISECSP_URL = "http://app.example/isecsp";

    /**
     * The FLAG_LONG values are long masks, kept apart from the int FLAG_ words below. Bit 0x10 has
     * no constant here, so FLAG_LONG_32 (0x20) follows FLAG_LONG_8.
     */
    public static final long FLAG_LONG_1 =0x0000000000000001L;
    //Key pair
    public static final long FLAG_LONG_2 =0x0000000000000002L;
    //Ca Cert
    public static final long FLAG_LONG_4 =0x0000000000000004L;
    //OTP Register
    public static final long FLAG_LONG_8 =0x0000000000000008L;
    //User Password
    public static final long FLAG_LONG_32 =0x0000000000000020L;

    /**
     * TCP连接
     */
    public static final int FLAG_NONE = 0x00000000 ;

    /**
     * 无效
     */
    public static final int FLAG_1A = 0x00000001 ;

    /**
     * 使用SSL2.0
     */
    public static final int FLAG_2A = 0x00000002 ;

    /**
     * 使用SSL3.0
     */
    public static final int FLAG_4A = 0x00000004 ;

    /**
     * 使用UDP穿透 (如果此时UDP穿透不支持，则自动切换到TCP)
     */
    public static final int FLAG_8A = 0x00000008 ;

    /**
     * disable mobile ssl
     */
    public static final int FLAG_16  = 0x00000010  ;

    /**
     * Sign Bit
     */
    public static final int FLAG_32A  = 0x00000020   ;

    /**
     * Sign Bit
     */
    public static final int FLAG_64A  = 0x00000040   ;

    /**
     * 禁用分布式通信
     */
    public static final int FLAG_128 = 0x00000080  ;

    /**
     * 使用TLS1.0
     */
    public static final int FLAG_256 = 0x00000100  ;

    /**
     * 开启广播
     */
    public static final int FLAG_512 = 0x00000200  ;



    /**
     * 启用自定义路由。
     */
    public static final int FLAG_1024 = 0x00000400  ;

    /**
     * 关闭IPV6地址解析
     */
    public static final int FLAG_2048 = 0x00000800  ;

    /**
     * 使用VXS校验服务器证书
     */
    public static final int FLAG_4096 = 0x00001000 ;

    /**
     *  自动取消隧道化
     */
    public static final int FLAG_8192 = 0x00002000 ;

    /**
     * 默认禁用数据通道，仿真本地接口
     */
    public static final int FLAG_16384 = 0x00004000 ;

    /**
     * 全局禁用浏览器资源保护
     */
    public static final int FLAG_32768 = 0x00008000 ;

    /**
     * 默认使用IPSEC隧道
     */
    public static final int FLAG_65536 = 0x00010000 ;

    /**
     * 启用应用的流量代理（需配合分布式通信FLAG_ZERO_TRUST）
     */
    public static final int FLAG_131072 = 0x00020000 ;

    /**
     * 启用trident
     */
    public static final int FLAG_524288 = 0x00080000 ;

    /**
     * //是否禁用FLAG_ZERO_TRUST模式，在控制台网络地址里指定
     */
    public static final int FLAG_4B = 0x00000004 ;

    /**
     * //启用APC透传
     */
    public static final int FLAG_32B = 0x00000020 ;

    /**
     * //上报PAC
     */
    public static final int FLAG_64B = 0x00000040 ;

    /**
     * Holds the same value as the 16777216 that startWithValicode ORs into flags for a usable
     * IPSec list. FLAG_4B, FLAG_32B and FLAG_64B above reuse the values of FLAG_4A, FLAG_32A and
     * FLAG_64A, so only the flag word a mask is applied to tells which meaning is intended.
     */
    public static final int FLAG_16M = 0x01000000 ;
    /**
     * As an int, 0x80000000 is Integer.MIN_VALUE, so setting it makes the flag word negative.
     * Check it with a mask such as (flags & FLAG_SIGN_BIT) != 0, because a comparison like flags >
     * 0 turns false once it is set.
     */
    public static final int FLAG_SIGN_BIT = 0x80000000 ;


    /**
     * The natives below have their bodies in the libraries loaded by the static block. start,
     * start3 and start4 results pass through the wrappers above unchanged.
     */
    public static native void setReconnectingTag(int tag);

    /**
     * Calling this directly skips the AppConfig.ignoreTagEnabled update that enableIgnoreTag and
     * disableIgnoreTag make, so the two can disagree.
     */
    public static native void setIgnoreTag(int tag);

    /**
     * Unlike NativeLibL4.start, this variant takes a trailing ext3 string before the callback,
     * which is why the two startLegacy wrappers build different argument lists.
     */
    public static native int start(String host, int port, String alias, String method, String user, String pass, String newPassword, String confirmPassword, String session, String valicode, String devid, String devname, String certpath, String certpass, String proxyHost, int proxyPort, boolean udp, boolean encrypt, int disp, int reconnCount, int reconnMaxTime, int flags, String ext2, String clientInfo, String ext3, NativeCallback callback);

    /**
     * Used by startWithDomain, startWithValicode and both replay methods, and every wrapper in
     * this class passes options as an empty array.
     */
    public static native int start3(String host, String domain, int port, String alias, String method, String user, String pass, String newPassword, String confirmPassword, String session, String valicode, String devid, String devname, String hardwareid, String certpath, String certpass, String proxyHost, int proxyPort, boolean udp, boolean encrypt, int disp, int reconnCount, int reconnMaxTime, int svrType, int flags, int[] options, String ext1, String ext2, String clientInfo, String clientId, int sm2Mode, String rolus, String ext3, NativeCallback callback);

    /**
     * The only start entry that takes mtu, the CA path, the sign and enc certs and a second
     * callback. It has no domain parameter.
     */
    public static native int start4(String host, int port, String alias, String method, String user, String pass, String newPassword, String confirmPassword, String session, String valicode, String devid, String devname, String hardwareid, String certpath, String certpass, String proxyHost, int proxyPort, boolean udp, boolean encrypt, int disp, int reconnCount, int reconnMaxTime, int svrType, int flags, int mtu, int[] options, String ext1, String ext2, String clientInfo, String clientId, int sm2Mode, NativeCallback callback, String caPath, String signCert, String encCert, String rolus, NativeCallback xtSignCallback);

    public static native int startSPA(String host, String user, String session, int port, int mode, String deviceId, String clientInfo, String key, int timeout, int flags);

    public static native String getSessionCookie();

    public static native int[] getSPASessionEncrypt(int mode);

    public static native String getSPASessionKey();

    public static native void clearSPASession();

    public static native String getSPASession();

    public static native String getSPASessionHex();

    public static native int getStatus();

    public static native String getDynamicCodeRandom();

    public static native String getServerHost();

    public static native int getServerType();

    public static native int getServerIP();

    public static native String getServerIPv6();

    public static native int getResourceFlags();

    public static native int getIp();

    public static native int stop();

    public static native int logout();

    /**
     * Takes a reason code that stop does not.
     */
    public static native int stop2(int reason);

    public static native int smsResend();

    public static native int changePassword(int type, String password);

    public static native int setValue(int key, String value);

    public static native String getValue(int key, String param, int size);

    /**
     * Fills a caller-supplied buffer whose length is passed alongside it.
     */
    public static native int getOptValue(int key, byte[] buffer, int length);

    public static native byte[] encodeOptData(byte[] data);

    public static native int isPinKey();

    public static native int simCheckPinKey(String pin);

    public static native int simSetInfo(String devName, String appName, String containerName, String pin);

    public static native String simEnumDev();

    public static native String simEnumContainer(String appName);

    public static native String simEnumApp(String devName);

    public static native int setLogLevel(int module, int level);

    public static native String getMauthRegistCode(String host, int port, String user, String password, String deviceId);

    public static native String isecspOtpRegister(String host, int port, String user, String password, String deviceId);

    public static native String mauthRegist(String host, int port, String user, String password, String deviceId);

    public static native String otpSyncTime(String host, int port);

    public static native int wireGuardStart(int fd, String config);

    public static native String getWireGuardList(String host, String session);

    public static native String getIPSecList(String host, String session);

    public static native String getDomainResourceJson();

    public static native int wgLogout(int mode);

    public static native int resolveHost(int family, String host);

    public static native String[] getMotionProProfileByID(int id);

    /**
     * IllegalArgumentException is unchecked, so callers are not forced to catch it.
     */
    public static native String[] getIfconfig() throws IllegalArgumentException;

    public static native int httpProxyGetPort();

    public static native int[] tcpProxyEntryCreate(String host, int port);

    public static native int tcpProxyEntryClose(long entry, int fd);

    public static native int[] udpProxyEntryCreate(String host, int port);

    public static native int udpProxyEntryClose(long entry, int fd);

    public static native int tcpProxyDestroy(int port);

    public static native void setBanL4(int ban);

    public static native int downloadCaFile(String url, String path);

    public static native int verifyServerCert(String host, int port, String caPath);

    public static native int auditLog(int type, int level, String message);

    public static native int setDeviceLocalIp(String ip);

    public static native byte[] getAuthMessage(String host, int port, String user, String password, String deviceId, String clientInfo, int mode);

    public static native int getAuthMessageStatus();

    public static native int[] getSocketsProtect();

    public static native String[] getMotionProConfigByurl(String url, int port);

    public static native int setSslProtocol(int protocol);

    public static native int getCurrentSslproto();

    public static native String[] getHostConnTime(String host, int port);

    public static native String getSessionId();

    public static native int setSPASessionKey(String key);

    /**
     * Session and key are ints here, whereas NativeLibL4.setSPASession takes them as Strings.
     */
    public static native int setSPASession(int enabled, int session, int key);

    public static native String getScanResult();

    public static native int isZeroTrust();

    public static native byte[] vsiteRequest(int id, String url);

    public static native byte[] vsitePost(int id, String url, String body);

    public static native byte[] sendDynamicAcl(byte[] acl, int length);

    /**
     * Returns bytes here but a String in NativeLibL4.
     */
    public static native byte[] getAccessModeMsg();

    /**
     * Takes a type argument that NativeLibL4.sendClientRuleDiff does not have.
     */
    public static native int sendClientRuleDiff(int type, String rules);

    public static native int setAccessMode(String mode, String config);

    public static native void setIUseIPSec(int use);

    public static native long[] getStats();

    public static native boolean isMPFlagSet(long flag);

    public static native int isSm2Sslproto();

    public static native String getAccessToken();

    public static native int getEnvCertType(String path, int type, int flags, int mode);

    public static native String[] getSsoInfo(int result);

    public static native String getANToken(int tunnelMode, String url, int result);
    public static native String getNetworkInfo(String host, int port, int result);

    public static native String getChValueRoles();
}
