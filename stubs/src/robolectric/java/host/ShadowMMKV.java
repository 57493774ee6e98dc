/*
 * Stand-in for MMKV's native store (com.tencent.mmkv.MMKV): its classes are served, but its native
 * library can't load on the JVM, so this Robolectric shadow keeps each MMKV (by id) as a key-value map
 * in memory, with the typed get/put/remove that the code calls. A value read as another type than it
 * was written gives the default. Stores are cleared between tests.
 * Enable with robolectric.properties: shadows=...,host.ShadowMMKV
 */
package host;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

@Implements(MMKV.class)
public class ShadowMMKV {
    private static final Map<String, MMKV> instances = new HashMap<>();

    @RealObject
    private MMKV realObject;
    private final Map<String, Object> values = new HashMap<>();

    @Implementation
    protected static synchronized MMKV mmkvWithID(String mmapID, int mode) {
        MMKV mmkv = instances.get(mmapID);
        if (mmkv == null) {
            mmkv = ReflectionHelpers.callConstructor(MMKV.class, ClassParameter.from(long.class, instances.size() + 1L));
            instances.put(mmapID, mmkv);
        }
        return mmkv;
    }

    @Resetter
    public static synchronized void reset() {
        instances.clear();
    }

    private synchronized <T> T get(String key, Class<T> type, T defaultValue) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    private synchronized boolean put(String key, Object value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected synchronized void removeValueForKey(String key) {
        values.remove(key);
    }

    @Implementation
    protected String getString(String key, String defValue) {
        return get(key, String.class, defValue);
    }

    @Implementation
    protected String decodeString(String key) {
        return get(key, String.class, null);
    }

    @Implementation
    protected String decodeString(String key, String defaultValue) {
        return get(key, String.class, defaultValue);
    }

    @Implementation
    protected int decodeInt(String key, int defaultValue) {
        return get(key, Integer.class, defaultValue);
    }

    @Implementation
    protected long decodeLong(String key, long defaultValue) {
        return get(key, Long.class, defaultValue);
    }

    @Implementation
    protected float decodeFloat(String key, float defaultValue) {
        return get(key, Float.class, defaultValue);
    }

    @Implementation
    protected boolean decodeBool(String key, boolean defaultValue) {
        return get(key, Boolean.class, defaultValue);
    }

    @Implementation
    protected boolean encode(String key, int value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, long value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, float value) {
        return put(key, value);
    }

    @Implementation
    protected boolean encode(String key, String value) {
        return value == null ? removed(key) : put(key, value);
    }

    @Implementation
    protected boolean encode(String key, boolean value) {
        return put(key, value);
    }

    @Implementation
    protected SharedPreferences.Editor putBytes(String key, byte[] value) {
        if (value == null) {
            removed(key);
        } else {
            put(key, value.clone());
        }
        return realObject;
    }

    @Implementation
    protected byte[] getBytes(String key, byte[] defValue) {
        byte[] value = get(key, byte[].class, defValue);
        return value == defValue ? value : value.clone();
    }

    private boolean removed(String key) {
        removeValueForKey(key);
        return true;
    }
}
