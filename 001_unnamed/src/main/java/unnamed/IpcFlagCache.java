/*
 * Reads boolean flags from a multi-process MMKV store and caches each result in a static map for
 * the life of the process. A flag is true only when the stored string is exactly "1". After the
 * first lookup, the cached value is returned without rereading the store.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public final class IpcFlagCache {

    @NotNull
    public static final IpcFlagCache INSTANCE = new IpcFlagCache();

    public static final MMKV mmkv = MMKV.mmkvWithID("f_ipc", MMKV.MULTI_PROCESS_MODE);
    @NotNull
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    @NotNull
    public static final HashMap<String, String> stringCache = new HashMap<>();
    @NotNull
    public static final HashMap<String, Boolean> skipCache = new HashMap<>();

    // Flags are cached per name and type; a stored "1" means the flag is set
    public final boolean getFlag(@NotNull String name, int type) {
        // For example, name "foo" with type 3 gives key "foo-3".
        String key = name + "-" + type;
        HashMap<String, Boolean> cache = skipCache;
        if (cache.containsKey(key)) {
            Object cached = cache.get(key);
            return ((Boolean)cached).booleanValue();
        } else {
            // A missing key yields "", so the result is false, and that is cached too.
            String stored = mmkv.getString(key, "");
            boolean result = "1".equals(stored);
            cache.put(key, result);
            return result;
        }
    }
}
