/*
 * Rewrites an app URL before it is opened. Placeholder macros are replaced with tokens held in
 * AppConfig, which are fetched from NativeLib when needed. URLs that reach the L4 branch are
 * redirected to a local TCP proxy on 127.0.0.1. getL4Url is the entry point: it calls getURL first
 * for the netauth and SPA macros, then handles the token and session macros itself. The static
 * first flag and the AppConfig fields are shared across calls, so the token wait depends on
 * earlier calls.
 */
package net.zenlevik.isecsp.util;

import android.text.TextUtils;

import com.android.common.utils.MMLogUtils;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.vpn.NativeLib;
import net.zenlevik.vpn.NativeLibL4;

import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.ProxyEntry;
import unnamed.TextHelpers;
import unnamed.VpnManager;

public class ToL4UrlUtil {
    public static boolean first = false;
    private static volatile ToL4UrlUtil instance;

    public static ToL4UrlUtil getInstance() {
        if (instance == null) {
            synchronized (ToL4UrlUtil.class) {
                if (instance == null) {
                    instance = new ToL4UrlUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Fills the netauth token lazily: it is read from NativeLib only while AppConfig.netauthToken
     * is empty, and reused after that. mURL must be non-null, because the log's empty check
     * accepts null but contains() does not.
     */
    private String getURL(String mURL) {
        TextHelpers.logConcat("getURL: ", TextUtils.isEmpty(mURL) ? "empty" : "***", AppConstants.LOG_TAG);
        if (TextUtils.isEmpty(AppConfig.netauthToken)) {
            AppConfig.netauthToken = NativeLib.getAccessToken();
            MMLogUtils.i(AppConstants.LOG_TAG, "MotionProConfig.anNetauthToken obtained: " + !TextUtils.isEmpty(AppConfig.netauthToken));
        }

        // Replace an_netauth_token macro
        if (mURL.contains("<an_netauth_token>")) {
            mURL = mURL.replace("<an_netauth_token>", AppConfig.netauthToken);
        }
        if (mURL.contains("<an_spa_session>")) {
            mURL = mURL.replace("<an_spa_session>", AppConfig.spaSession);
        }
        return mURL;
    }

    public String getL4Url(String mURL){
        // Without a current activity the URL is returned untouched, macros included.
        if (ArrayMobileApp.getCurrentActivity() == null) {
            MMLogUtils.e("WebApps", "getCurActiveActivity null");
            return mURL;
        }

        // Kept so the lport == 0 fallback returns the caller's URL from before any macro was
        // replaced.
        String originalUrl = mURL;
        mURL = getURL(mURL);
        MMLogUtils.i(AppConstants.LOG_TAG, "connectWebApp: before conversion url："+ (TextUtils.isEmpty(originalUrl) ? "empty" : "***"));
        // Replace anToken macro
        if (mURL.contains("<an_token>")) {
            // The token read before waiting is the baseline. The loop polls up to 10 times, 500 ms
            // apart, so the calling thread can block for about 5 seconds. It stops early when
            // anTokenReset is set, consuming that flag, or when a non-empty token differs from a
            // non-empty baseline. On the very first call it stops at once, because first is still
            // false. If no try succeeds, AppConfig.anToken keeps its previous value.
            String temAnToken = NativeLib.getValue(1, "", 512);
            for(int times = 0; times < 10; times++) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String anToken = NativeLib.getANToken(1, "", 512);
                if(AppConfig.anTokenReset){
                    AppConfig.anToken = anToken;
                    AppConfig.anTokenReset = false;
                    break;
                }
                if ((!TextUtils.isEmpty(temAnToken) && !TextUtils.isEmpty(anToken) && !anToken.equals(temAnToken)) || !first) {
                    AppConfig.anToken = anToken;
                    break;
                }
            }
            first = true;
            MMLogUtils.i(AppConstants.LOG_TAG, "getURL anToken obtained: " + !TextUtils.isEmpty(AppConfig.anToken));
            mURL = mURL.replace("<an_token>", AppConfig.anToken);
        }
        // Replace an_session macro
        if (mURL.contains("<an_session>")) {
            mURL = mURL.replace("<an_session>", AppConfig.sessionCookie);
        }
        // Stays empty unless the proxy branch runs, so the final join then returns mURL as it is.
        String modifyUrl = "";
        // The proxy branch runs only when tunnelType is not 2 and ContainsIgnoreCaseUtil matches
        // the URL against one of the three scheme markers.
        if(VpnManager.getInstance().tunnelType!=2 && (ContainsIgnoreCaseUtil.equalsIgnoreCase(mURL, "https(l4vpn)")
                || ContainsIgnoreCaseUtil.equalsIgnoreCase(mURL, "http(l4vpn)")
                || ContainsIgnoreCaseUtil.equalsIgnoreCase(mURL, "ftp(l4vpn)"))) {
            NativeLib.setBanL4(0);
            NativeLibL4.setBanL4(0);

            // Worked example for https(l4vpn)://host:8443/app/x: temUrl is host:8443/app/x, front
            // is host:8443, and modifyUrl keeps the path /app/x for the rebuilt URL.
            String temUrl = mURL.split("://")[1];
            String front = temUrl.split("/")[0];
            modifyUrl = temUrl.substring(front.length());

            // The default port is 80, or 443 when https appears anywhere in the URL. An explicit
            // :port overrides both, so host:8443 gives port 8443 and host host. A non-numeric port
            // makes parseInt throw NumberFormatException.
            int port = 80;
            if(mURL.indexOf("https") >= 0) {
                port = 443;
            }
            String host = mURL.split("://")[1].split("/")[0];
            if(host.indexOf(":") >= 0) {
                port = Integer.parseInt(host.split(":")[1]);
                host = host.split(":")[0];
            }
            MMLogUtils.i(AppConstants.LOG_TAG, "connectWebApp, get port from csdk, host: " + host + ", port: " + port
                            + ", portNet2Host: " + VpnManager.convertPort(port));

            ProxyEntry proxyEntry = ProxyEntry.createTcpProxy(host, VpnManager.convertPort(port),
                    VpnManager.getInstance().spaConnecting);

            int lport = proxyEntry.vport;
            if(host.indexOf("127.0.0")>=0){
            }
            StringBuffer mUrl = new StringBuffer();
            if(mURL.contains("https")) {
                mUrl.append("https://");
            }else{
                mUrl.append("http://");
            }
            mUrl.append("127.0.0.1").append(":").append(lport);
            // No local port assigned: fall back to the URL as it was passed in
            if(lport == 0){
                return originalUrl;
            }
            mURL = mUrl.toString();
        }
        String URL = TextHelpers.concat(mURL, modifyUrl);
        return URL;
    }

}
