/*
 * Lifecycle listener that the sandbox callback registers for each hosted application. When an
 * activity is created, it reads policy extras from the launching intent into shared state on
 * AppCallback and ArrayMobileApp, then applies a watermark and the secure-window flag. Pause and
 * resume toggle a native flag, and resume also broadcasts a copy-prohibit action and disables
 * touch on chosen screens. Copy and screenshot blocking are sticky: once set true they are never
 * cleared.
 */
package net.zenlevik.isecsp.browser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.zenlevik.isecsp.util.Watermark;
import net.zenlevik.vpn.NativeLib;
import net.zenlevik.vpn.NativeLibL4;

import unnamed.AppConstants;
import unnamed.TextHelpers;

public class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
    private final AppCallback callback;

    public ActivityWatcher(AppCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(@NonNull Activity act, @Nullable Bundle bundle) {
        Intent startIntent = act.getIntent();
        if (startIntent != null) {
            // The extras are read again from act.getIntent() rather than from startIntent; both
            // refer to the same intent here.
            String data = act.getIntent().getStringExtra("data");
            String isClipboardRedirection = act.getIntent().getStringExtra("isClipboardRedirection");

            // The flag is written only while it is still false. For example, a first intent with
            // isClipboardRedirection "true" sets it, and a later intent with "false" leaves it
            // true.
            if (!AppCallback.isCopyBlocked(this.callback)) {
                AppCallback.setCopyBlocked(this.callback,
                        !TextUtils.isEmpty(isClipboardRedirection) && isClipboardRedirection.equals("true"));
            }

            if (!TextUtils.isEmpty(data)) {
                // Watermark settings live on the shared application object, so an activity started
                // without a data extra reuses whatever the last one set.
                callback.app.watermarkTexts = (String[]) TextHelpers.parseJson(data, String[].class);
                // Falls back to 16 when the intent has no textSize extra.
                callback.app.watermarkTextSize = act.getIntent().getIntExtra("textSize", 16);
                callback.app.watermarkTextColor = act.getIntent().getStringExtra("textColor");
            }
        }

        // The constructor of ArrayMobileApp starts watermarkTexts as an empty array, so no
        // watermark is drawn until some intent supplies data.
        if (callback.app.watermarkTexts.length > 0) {
            Watermark.getInstance().setTextSize(callback.app.watermarkTextSize)
                    .setTextColor(callback.app.watermarkTextColor)
                    .show(act, callback.app.watermarkTexts);
        }

        if (startIntent != null) {
            if (!AppCallback.isScreenshotBlocked(this.callback)) {
                // Same sticky rule as copy blocking: a missing or false extra never clears a block
                // that is already on.
                AppCallback.setScreenshotBlocked(this.callback, startIntent.getBooleanExtra("prohibitScreenshots", false));
            }

            // This runs for every created activity once the block is on, including activities
            // whose own intent did not ask for it.
            if (AppCallback.isScreenshotBlocked(this.callback)) {
                // FLAG_SECURE
                act.getWindow().setFlags(8192, 8192);
            }
        }

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Set to 1 on pause and back to 0 on resume, so the native flag is 1 in the gap between
        // one activity pausing and the next one resuming.
        NativeLib.setBanL4(1);
        NativeLibL4.setBanL4(1);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // The broadcast is resent on every resume while blocking is on, not just once.
        if (AppCallback.isCopyBlocked(this.callback)) {
            Intent intent = new Intent();
            intent.setAction("com.isecsp.main.prohibit.copy");
            activity.sendBroadcast(intent);
        }

        NativeLib.setBanL4(0);
        NativeLibL4.setBanL4(0);
        String actName = activity.getLocalClassName();
        Log.i(AppConstants.LOG_TAG, "onActivityCreated, activityName: " + actName);
        // Matches by substring, so any activity whose local class name contains either string is
        // caught.
        if (!TextUtils.isEmpty(actName) && (actName.contains("MessageSwipeViewActivity") ||
                actName.contains("ConversationActivity"))) {
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            List views = ArrayMobileApp.collectViews(callback.app, contentView);

            // Each descendant of the content view gets a listener that consumes every touch. Views
            // added after this resume are not covered until the next resume.
            for(int i = 0; i < views.size(); ++i) {
                ((View)views.get(i)).setOnTouchListener(new TouchBlocker(this));
            }
        }

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }
}
