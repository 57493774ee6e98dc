package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/** URL helpers of the web-app list and history. */
public class UrlUtils {

    /** The host part of a URL ("" when there is none). */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host == null ? "" : host;
    }

    /** A comparable form: lower-case scheme and host, no default port, no trailing "/". */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme() == null ? "http" : uri.getScheme().toLowerCase(Locale.ROOT);
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
        int port = uri.getPort();
        boolean defaultPort = port == -1 || ("http".equals(scheme) && port == 80) || ("https".equals(scheme) && port == 443);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        String result = scheme + "://" + host + (defaultPort ? "" : ":" + port) + path + query;
        return result.endsWith("/") ? result.substring(0, result.length() - 1) : result;
    }

    /** The text shown for a URL: without the http:// prefix and trailing "/". */
    public static String toDisplayUrl(String url) {
        if (url == null) return "";
        String u = url.startsWith("http://") ? url.substring(7) : url;
        return u.endsWith("/") ? u.substring(0, u.length() - 1) : u;
    }
}
