package com.android.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * Initialises the common module with the application context.
 */
public class CommonInit {
    private static Context context;

    public static void init(Application app) {
        context = app.getApplicationContext();
        MMLogUtils.setLogDir(context.getFilesDir().getAbsolutePath() + "/log");
    }

    public static void setLogOpen(boolean open) {
        MMLogUtils.setLogOpen(open);
    }

    public static Context getContext() {
        return context;
    }
}
