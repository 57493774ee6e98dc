package app.data.page;

import android.content.Context;

import java.io.File;

public class PageUtils {

    /** Whether the page of the url was saved for offline reading. */
    public static boolean isCached(Context context, String url) {
        return url != null && new File(context.getFilesDir(),
                "pages/" + Integer.toHexString(url.hashCode()) + ".mht").exists();
    }
}
