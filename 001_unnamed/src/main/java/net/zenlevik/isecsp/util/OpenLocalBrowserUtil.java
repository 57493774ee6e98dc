package net.zenlevik.isecsp.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.common.utils.MMLogUtils;

import unnamed.AppConstants;

/**
 * Opens a URL in the device's own browser, outside the app.
 */
public class OpenLocalBrowserUtil {

    public static void openUrlInBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MMLogUtils.e(AppConstants.LOG_TAG, "openUrlInBrowser, no browser: " + e.getMessage());
        }
    }
}
