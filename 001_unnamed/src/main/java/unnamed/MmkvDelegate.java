/*
 * Kotlin read-write property delegate that stores one value in an MMKV instance under a fixed key.
 * getValue picks the decode call from the runtime type of defaultValue and falls back to that
 * default. setValue picks the encode call from the type of the new value and removes the key on
 * null. Only Integer, Long, Float, String and Boolean are supported; any other type throws
 * IllegalArgumentException.
 */
package unnamed;

import com.tencent.mmkv.MMKV;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public class MmkvDelegate<Data> implements ReadWriteProperty<Object, Data> {
    @NotNull
    public final String key;
    /**
     * Also fixes which type a read decodes: a null default makes every getValue throw, since null
     * matches no instanceof test.
     */
    public final Data defaultValue;
    @NotNull
    public final MMKV mmkv;

    public MmkvDelegate(@NotNull String key, Data defaultValue, @NotNull MMKV mmkvImpl) {
        // These Kotlin-style checks throw on a null key or store before any field is set.
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(mmkvImpl, "mmkvImpl");
        this.key = key;
        this.defaultValue = defaultValue;
        this.mmkv = mmkvImpl;
    }

    /**
     * 读取返回值
     *
     * @param thisRef 代表当前操作MMKV的对象实例
     */
    @Override
    @SuppressWarnings("unchecked")
    public Data getValue(@NotNull Object thisRef, @NotNull KProperty<?> property) {
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        Data res = defaultValue;
        String k = key;
        MMKV mmkv = this.mmkv;
        Object data;
        if (res instanceof Integer) {
            data = mmkv.decodeInt(k, ((Number) res).intValue());
        } else if (res instanceof Long) {
            data = mmkv.decodeLong(k, ((Number) res).longValue());
        } else if (res instanceof Float) {
            data = mmkv.decodeFloat(k, ((Number) res).floatValue());
        } else if (res instanceof String) {
            // The default string is passed to decodeString as the fallback for an absent key.
            data = mmkv.decodeString(k, (String) res);
        } else if (res instanceof Boolean) {
            data = mmkv.decodeBool(k, ((Boolean) res).booleanValue());
        } else
            throw new IllegalArgumentException("This type " + res + " can not be saved into mmkv");
        // Only the String branch can produce null, because the other branches box primitives. A
        // null falls back to the default, so a default of "x" reads as "x" when the key is absent.
        return data != null
            ? (Data) data
            : res;
    }

    @Override
    public void setValue(@NotNull Object thisRef, @NotNull KProperty<?> property, Data value) {
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        String key = this.key;
        MMKV mmkv = this.mmkv;
        // Assigning null deletes the key, so the next read returns defaultValue.
        if (value == null) mmkv.removeValueForKey(key);
        else if (value instanceof Integer) {
            mmkv.encode(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            mmkv.encode(key, ((Number) value).longValue());
        } else if (value instanceof Float) {
            mmkv.encode(key, ((Number) value).floatValue());
        } else if (value instanceof String) {
            mmkv.encode(key, (String) value);
        } else if (value instanceof Boolean) {
            mmkv.encode(key, ((Boolean) value).booleanValue());
        } else
            throw new IllegalArgumentException("This type " + defaultValue + " can not be saved into Preferences");
    }
}
