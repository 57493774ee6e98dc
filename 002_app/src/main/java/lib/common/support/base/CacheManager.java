package lib.common.support.base;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps bundles in memory under a key until they expire.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, Bundle> bundles = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public static Editor edit() {
        return new Editor();
    }

    /** Returns the bundle stored under key, or null when there is none or it expired. */
    public synchronized Bundle getBundle(String key) {
        Long expiry = expiries.get(key);
        if (expiry == null || expiry < SystemClock.elapsedRealtime()) {
            bundles.remove(key);
            expiries.remove(key);
            return null;
        }
        return bundles.get(key);
    }

    public static class Editor {
        private final Bundle bundle = new Bundle();
        private String key;
        private long expireSeconds;

        public Editor key(String key) {
            this.key = key;
            return this;
        }

        public Editor expire(long seconds) {
            this.expireSeconds = seconds;
            return this;
        }

        public Editor putString(String name, String value) {
            bundle.putString(name, value);
            return this;
        }

        public void commit() {
            synchronized (INSTANCE) {
                INSTANCE.bundles.put(key, bundle);
                INSTANCE.expiries.put(key, SystemClock.elapsedRealtime() + expireSeconds * 1000);
            }
        }
    }
}
