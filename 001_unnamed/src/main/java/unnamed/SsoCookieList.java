package unnamed;

import com.android.common.utils.MMLogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The single sign-on cookies of onVpnSSO: a JSON array of {"url", "cookie"}. */
public class SsoCookieList {

    public static class SsoCookie {
        private final String url;
        private final String cookie;

        SsoCookie(String url, String cookie) {
            this.url = url;
            this.cookie = cookie;
        }

        public String getUrl() { return url; }
        public String getCookie() { return cookie; }
    }

    private final List<SsoCookie> cookies = new ArrayList<>();

    /** Never null: entries up to the first malformed one are kept. */
    public static SsoCookieList parse(String json) {
        SsoCookieList list = new SsoCookieList();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.cookies.add(new SsoCookie(item.getString("url"), item.getString("cookie")));
            }
        } catch (JSONException e) {
            MMLogUtils.e("SsoCookieList", "parse: " + e.getMessage());
        }
        return list;
    }

    public int size() { return cookies.size(); }
    public SsoCookie get(int i) { return cookies.get(i); }
}
