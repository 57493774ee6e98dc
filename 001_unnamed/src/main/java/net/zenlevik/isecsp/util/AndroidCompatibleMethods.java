/*
 * Thin wrappers over View.setBackground and KeyguardManager.isDeviceSecure, with lint's NewApi
 * check suppressed on both.
 */
package net.zenlevik.isecsp.util;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class AndroidCompatibleMethods {
    @SuppressLint("NewApi")
    public static void ImageView_setBackGroundDrawable(ImageView image, Drawable drawable) {
        image.setBackground(drawable);
    }

    @SuppressLint("NewApi")
    public static boolean isDeviceSecured(final Context context)
    {
        final KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            // Returns true when the device has a PIN, pattern or password set.
            return keyguardManager.isDeviceSecure();
    }
}
