package lib.common.util.net;

import android.net.Uri;
import android.webkit.URLUtil;

public class UrlUtils {

    /** A network url (http or https) with a host. */
    public static boolean isValid(String url) {
        if (url == null || !URLUtil.isNetworkUrl(url.trim())) {
            return false;
        }
        String host = Uri.parse(url.trim()).getHost();
        return host != null && !host.isEmpty();
    }

    /** Trims the url and lower-cases its scheme and host. */
    public static String normalize(String url) {
        Uri uri = Uri.parse(url.trim());
        String authority = uri.getEncodedAuthority();
        return uri.buildUpon()
                .scheme(uri.getScheme() == null ? null : uri.getScheme().toLowerCase())
                .encodedAuthority(authority == null ? null : authority.toLowerCase())
                .build()
                .toString();
    }

    /** The file name the url points at, else its host, else the url itself. */
    public static String getDisplayName(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = uri.getHost();
        }
        return name == null || name.isEmpty() ? url : name;
    }
}
