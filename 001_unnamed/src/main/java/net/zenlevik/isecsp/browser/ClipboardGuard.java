/*
 * Clipboard listener installed by AppCallback. Each time the primary clip changes, it reads the
 * first item's text and, while copying is blocked, overwrites the clip with the localised
 * no-copying notice. It reads the blocking flag from the shared AppCallback each time, so it
 * follows changes made by ActivityWatcher.
 */
package net.zenlevik.isecsp.browser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;

import java.util.Optional;

/** Replaces copied text with a notice while copying is blocked. */
public class ClipboardGuard implements ClipboardManager.OnPrimaryClipChangedListener {
    private final AppCallback callback;
    private final ClipboardManager clipboardManager;

    public ClipboardGuard(AppCallback callback, ClipboardManager clipboardManager) {
        this.callback = callback;
        this.clipboardManager = clipboardManager;
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipData clip = this.clipboardManager.getPrimaryClip();
        // A null clip, an empty clip or a first item without text all give "", which is never
        // replaced.
        String clipboardText = clip != null && clip.getItemCount() > 0 ?
                Optional.ofNullable((CharSequence) clip.getItemAt(0).getText())
                .map((text) -> text.toString()).orElse("") : "";

        // Skipping text that already equals the notice is needed because setPrimaryClip fires this
        // listener again; without that check it would loop on its own change.
        if (!TextUtils.isEmpty(clipboardText) && AppCallback.isCopyBlocked(callback)
                && !clipboardText.equals(callback.app.getString(R.string.isecsp_no_copying))) {
            ClipData data = ClipData.newPlainText("", callback.app.getString(R.string.isecsp_no_copying));
            this.clipboardManager.setPrimaryClip(data);
        }

    }
}
