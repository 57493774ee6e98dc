package unnamed;

import com.android.common.utils.MMLogUtils;

/** Log helper of the client verification. */
public class Outlines {
    public static void logWithPrefix(String prefix, String message, String tag) {
        MMLogUtils.i(tag, prefix + ": " + message);
    }
}
