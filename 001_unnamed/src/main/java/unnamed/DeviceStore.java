package unnamed;

import com.tencent.mmkv.MMKV;

/**
 * The sandbox's device-wide store, shared by every process.
 */
public final class DeviceStore {
    public static final MMKV storage = MMKV.mmkvWithID("f_device", MMKV.MULTI_PROCESS_MODE);
}
