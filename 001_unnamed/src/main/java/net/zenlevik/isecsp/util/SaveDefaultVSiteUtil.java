/*
 * Stores host, port and proxy URL as one comma-joined string under SP_KEY_DEFAULT_IP. For example,
 * "h", "p", "u" are saved as "h,p,u"; a null argument is appended as the text "null".
 */
package net.zenlevik.isecsp.util;

import com.android.common.utils.SpUtils;

public class SaveDefaultVSiteUtil {
    public static void saveDefaultSite(String host,String port,String proxyUrl){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(host)
                .append(",")
                .append(port)
                .append(",")
                .append(proxyUrl);
        SpUtils.getInstence().saveStr("SP_KEY_DEFAULT_IP",stringBuilder.toString());
    }
}
