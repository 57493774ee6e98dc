package net.zenlevik.isecsp.util;

import android.content.res.Resources;

public class ConvertUtils {

    public static int spToPx(float sp) {
        float scale = Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
}
