/*
 * Parses a query-string style order-info text into a CommonInfoBean and keeps it in static fields
 * for the rest of the app. Only the first non-empty text is taken: once commonInfo holds text,
 * later calls return at once and leave currentUrl and commonInfoBean unchanged. Pairs are split on
 * "&" and "=", values other than username are URL-decoded as UTF-8, and each known key fills its
 * matching bean field.
 */
package net.zenlevik.isecsp.util;

import android.text.TextUtils;

import com.android.common.utils.MMLogUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.zenlevik.isecsp.bean.CommonInfoBean;

import unnamed.AppConstants;
import unnamed.TextHelpers;

public class GetCommonInfoUtil {
    public static String currentUrl = "";
    public static CommonInfoBean commonInfoBean = new CommonInfoBean();
    public static String commonInfo = "";

    public static void setInfo(String url, String androidorderinfo) {
        // An empty or null argument still updates currentUrl but leaves commonInfo empty, so a
        // later call can still take effect.
        if (!TextUtils.isEmpty(commonInfo)) {
            return;
        }
        commonInfo = androidorderinfo;
        TextHelpers.logConcat("setInfo: ", androidorderinfo, AppConstants.LOG_TAG);
        currentUrl = url;
        try {
            if (TextUtils.isEmpty(androidorderinfo)) return;
            String[] split = androidorderinfo.split("&");
            if (split == null) return;
            CommonInfoBean commonInfoBean_t = new CommonInfoBean();
            for (int i = 0; i < split.length; i++) {
                // Only the text between the first and second "=" becomes the value; a pair with no
                // "=" gives a single element and is skipped.
                String[] split_temp = split[i].split("=");
                if (split_temp.length >= 2) {
                    String value = null;
                    if (split_temp[0].equals("username")) {
                        value = split_temp[1];
                    } else {
                        try {
                            // A malformed percent escape skips just that pair instead of stopping
                            // the whole parse.
                            value = URLDecoder.decode(split_temp[1], "UTF-8");
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            continue;
                        }
                    }

                    if (split_temp[0].equals("username")) {
                        // The username comes from the whole text rather than the pair, so it may
                        // contain "&" or "=": for "username=a&b&role_names=x" the part before
                        // "&role_names=" is "username=a&b", which becomes "a&b". If "&role_names="
                        // is absent, the whole text is used with every "username=" removed.
                        String[] username = androidorderinfo.split("&role_names=");
                        if (username != null && username.length > 0) {
                            commonInfoBean_t.setUsername(username[0].replaceAll("username=", ""));
                        }
                    } else if (split_temp[0].equals("role_names")) {
                        commonInfoBean_t.setRole_names(value);
                    } else if (split_temp[0].equals("an_dept")) {
                        commonInfoBean_t.setAn_dept(value);
                    } else if (split_temp[0].equals("an_headship")) {
                        commonInfoBean_t.setAn_headship(value);
                    } else if (split_temp[0].equals("an_credivice")) {
                        commonInfoBean_t.setAn_credivice(value);
                    } else if (split_temp[0].equals("an_perinfo")) {
                        commonInfoBean_t.setAn_perinfo(value);
                    } else if (split_temp[0].equals("acs_mode")) {
                        commonInfoBean_t.setAcs_mode(value);
                    } else if (split_temp[0].equals("acs_desc")) {
                        commonInfoBean_t.setAcs_desc(value);
                    } else if (split_temp[0].equals("an_android")) {
                        commonInfoBean_t.setAn_android(value);
                    } else if (split_temp[0].equals("an_mobile")) {
                        commonInfoBean_t.setAn_mobile(value);
                    }
                }
            }

            // The parsed bean replaces the shared one only when a username was found; otherwise
            // the previous bean stays, even though commonInfo is already set and blocks later
            // calls.
            if (!TextUtils.isEmpty(commonInfoBean_t.getUsername())) {
                commonInfoBean = commonInfoBean_t;
            }

            MMLogUtils.i(AppConstants.LOG_TAG, "GetCommonInfoUtil, currentUrl: " + url);
            MMLogUtils.i(AppConstants.LOG_TAG, "GetCommonInfoUtil: " + new Gson().toJson(commonInfoBean_t));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
}
