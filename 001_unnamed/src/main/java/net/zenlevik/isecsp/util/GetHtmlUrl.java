/*
 * Fills token and session placeholders in a URL with values held in AppConfig, and fetches the
 * network-auth token from the native library when none is cached.
 */
package net.zenlevik.isecsp.util;

import android.text.TextUtils;

import net.zenlevik.vpn.NativeLib;

import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.TextHelpers;

public class GetHtmlUrl {
    public static String getURL(String mURL) {
        TextHelpers.logConcat("getURL: ", mURL, AppConstants.LOG_TAG);
        // The token is fetched once and cached; later calls reuse it until AppConfig.netauthToken
        // is emptied.
        if (TextUtils.isEmpty(AppConfig.netauthToken)) {
            AppConfig.netauthToken = NativeLib.getAccessToken();
        }

        // Each placeholder is replaced at every place it occurs; mURL must not be null.
        if (mURL.contains("<an_netauth_token>"))
            mURL = mURL.replace("<an_netauth_token>", AppConfig.netauthToken);
        if (mURL.contains("<an_session>"))
            mURL = mURL.replace("<an_session>", AppConfig.sessionCookie);
        if (mURL.contains("<an_token>"))
            mURL = mURL.replace("<an_token>", AppConfig.anToken);
        if (mURL.contains("<an_spa_session>"))
            mURL = mURL.replace("<an_spa_session>", AppConfig.spaSession);
        return mURL;
    }
}
