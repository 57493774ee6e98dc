package unnamed;

import android.content.Context;

import net.zenlevik.isecsp.browser.ArrayMobileApp;

import java.io.File;

/** The browser's cached content in the app cache folder, wiped when the VPN session ends. */
public class CacheManager {
    private static CacheManager instance;
    private final File cacheDir;

    private CacheManager(Context context) {
        this.cacheDir = context.getCacheDir();
    }

    /** Null until the application exists. */
    public static synchronized CacheManager getInstance() {
        if (instance == null && ArrayMobileApp.application != null) {
            instance = new CacheManager(ArrayMobileApp.application);
        }
        return instance;
    }

    /** Deletes everything under the cache folder, keeping the folder itself. */
    public void clearCache() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        file.delete();
    }

    /** Drops this instance; the next getInstance makes a new one. */
    public void releaseResources() {
        synchronized (CacheManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
