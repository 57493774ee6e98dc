// Stand-in for the FVBox sandbox engine's SDK-level checks (com.fvbox.lib.utils.compat.BuildCompat).
package com.fvbox.lib.utils.compat;

import android.os.Build;

public class BuildCompat {
    public static boolean isM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
