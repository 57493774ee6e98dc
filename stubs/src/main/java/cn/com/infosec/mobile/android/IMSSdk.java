// Stand-in for the MAuth SDK's entry point (cn.com.infosec.mobile.android.IMSSdk). It keeps the
// settings it is given; initialization accepts a server given as host[:port]. The users and their
// certificates are kept by the server stand-in behind the managers (managers.MAuthServer).
package cn.com.infosec.mobile.android;

import android.content.Context;

import cn.com.infosec.mobile.android.result.Result;

import java.net.URI;

public class IMSSdk {
    static String cookieName = "";
    static String cookieValue = "";
    static int networkTimeout;
    static String serverUrl;

    public static void setCookie(String name, String value) {
        cookieName = name;
        cookieValue = value;
    }

    public static void setNetworkTimeout(int timeoutMillis) {
        networkTimeout = timeoutMillis;
    }

    public static void initialization(Context context, String scheme, String server, String[] trustedCerts,
                                      String appId, String appSecret, Result.ResultListener listener) {
        String url = scheme + "://" + server;
        try {
            if (new URI(url).getHost() == null) {
                throw new IllegalArgumentException("no host");
            }
        } catch (Exception e) {
            listener.handleResult(new Result(Result.FAILED, "Invalid server address: " + server));
            return;
        }
        serverUrl = url;
        listener.handleResult(new Result(Result.SUCCESS, "success"));
    }
}
