/*
 * Declares the callback set an implementer supplies. The methods that return String answer
 * requests such as login, challenge, SMS, password change and client security checks with a string
 * reply. The methods that return int receive connection state changes, logs, errors and data
 * pushes, and return an int status.
 */
package net.zenlevik.vpn;

public interface NativeCallback {
    String onVpnDownloadCAUrl(String name);

    String onVpnChallenge(String str, String str2);

    String onVpnVdiAuth();

    String onVpnDevReg(String str);

    String onVpnXtsign(String xt);

    String onVpnSyferlockLogin(String str);

    String onVpnSyferlockAuth(String str);

    String onVpnSmx(String str);

    String onVpnSms(String phoneNum, String hide, String log);

    String onVpnLogin(String login);

    String onVpnClientSecurity(String avInfo, String guid);

    String onVpnClientSecurityRuleCheck(String name);

    String onVpnChangePassword(int loginType, String passwordPromptMsg);

    String onVpnCommon(String msgId, String msgSrc, String msgTitle, String msgContent);

    /**
     * Receives a raw socket file descriptor as an int and returns an int, so the implementation
     * works on the descriptor number directly.
     */
    int onVpnProtect(int socketFD);

    int onVpnConfigRequest(String param);

    int onVpnConnecting();

    int onVpnConnected();

    int onVpnCvUser(String cvUser);

    int onAppUpdate();

    int onVpnGetaccessmode(String accessmode);

    int onVpnResource(String resource);

    int onVpnBookmark(String bookmark);

    int onVpnCvGlobal(String cvGlobal);

    int onVpnSSO(String username);

    int onVpnDisconnecting();

    int onVpnDisconnected(int timeOur);

    int onSyncSPAPassword();

    int onVpnLog(int level, String log);

    int onVpnConnectFailed(int nErrorCode);

    int onVpnReconnecting();

}
