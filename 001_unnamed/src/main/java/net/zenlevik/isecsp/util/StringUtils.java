package net.zenlevik.isecsp.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.qmui.utils.DialogUtils;

import net.zenlevik.isecsp.browser.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern DOMAIN = Pattern.compile(
            "^(?=.{1,253}$)([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)*[a-zA-Z]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?$");
    private static final Pattern URL = Pattern.compile(
            "^((https?|ftp)://)?[\\w.-]+(:\\d{1,5})?(/\\S*)?$", Pattern.CASE_INSENSITIVE);

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isValidIP(String ip) {
        return InetAddressUtils.isIPv4Address(ip);
    }

    public static boolean isValidIPv6(String ip) {
        return InetAddressUtils.isIPv6Address(ip);
    }

    /** A host name: dot-separated labels, the last one starting with a letter. */
    public static boolean isDomain(String str) {
        return str != null && DOMAIN.matcher(str).matches();
    }

    /** A web address with a scheme, or a host with a dot and an optional port and path. */
    public static boolean isURL(String str) {
        if (isEmpty(str) || !URL.matcher(str).matches()) {
            return false;
        }
        return str.contains("://") || str.contains(".");
    }

    /** Every ";"-separated part is an IPv4 or IPv6 address. */
    public static boolean isMultipleIP(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (String part : str.split(";")) {
            String p = part.trim();
            if (!isValidIP(p) && !isValidIPv6(p)) {
                return false;
            }
        }
        return true;
    }

    /** The address as the natives give it: the low byte is the first part. */
    public static String integerToStringIP(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }

    public static String Date2Str(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /**
     * Checks a server entry before it is saved: the host must be a domain or an IP address and the
     * port 1..65535. Shows a dialog and returns false otherwise.
     */
    public static boolean isInputValid(Context context, String name, String host, String port) {
        int msg = 0;
        if (isEmpty(host)) {
            msg = R.string.need_input_ip_address;
        } else {
            String h = host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
            if (!isDomain(h) && !isValidIP(h) && !isValidIPv6(h) && !isMultipleIP(h)) {
                msg = R.string.domain_or_ip_null;
            } else if (!isPort(port)) {
                msg = R.string.please_yes_port;
            }
        }
        if (msg != 0) {
            DialogUtils.getInstence().oneBtnDialog(context, "", context.getString(msg), "", null);
            return false;
        }
        return true;
    }

    private static boolean isPort(String port) {
        if (TextUtils.isEmpty(port) || !TextUtils.isDigitsOnly(port) || port.length() > 5) {
            return false;
        }
        int p = Integer.parseInt(port);
        return p > 0 && p <= 65535;
    }
}
