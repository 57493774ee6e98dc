package app.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The browser's settings, kept in one SharedPreferences file.
 */
public class Preferences {

    private final SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences("via_preferences", Context.MODE_PRIVATE);
    }

    public Subscription getSubscription() {
        return new Subscription(prefs.getBoolean("adblock", true));
    }

    public void saveSubscription(Subscription subscription) {
        prefs.edit().putBoolean("adblock", subscription.isEnabled()).apply();
    }

    public int getFilterCount() {
        return prefs.getInt("filter_count", 0);
    }

    public void setFilterCount(int count) {
        prefs.edit().putInt("filter_count", count).apply();
    }

    /** When the filters were last updated: the timestamp put under "filter_subscriptions". */
    public long getLastUpdateTime() {
        return getLong("filter_subscriptions_time");
    }

    public boolean isFilterOptionEnabled() {
        return prefs.getBoolean("filter_option", false);
    }

    public void setFilterOptionEnabled(boolean enabled) {
        prefs.edit().putBoolean("filter_option", enabled).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** A time kept beside the key's own value, in a slot of its own. */
    public void putTimestamp(String key, long time) {
        putLong(key + "_time", time);
    }

    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    public boolean isJavaScriptEnabled() {
        return prefs.getBoolean("javascript", true);
    }

    public int getFullscreenMode() {
        return prefs.getInt("fullscreen_mode", 0);
    }
}
