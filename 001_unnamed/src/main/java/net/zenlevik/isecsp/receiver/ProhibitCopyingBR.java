/*
 * On each broadcast, polls the clipboard through a Handler. When the first item holds non-empty
 * text other than the no-copying notice and the receiving flag is set, the handler replaces the
 * clip with that notice and stops polling. Finding the notice already on the clipboard also stops
 * polling. Any other case reschedules a check 500 ms later. The handler uses the context stored by
 * the most recent onReceive.
 */
package net.zenlevik.isecsp.receiver;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.common.utils.MMLogUtils;

import net.zenlevik.isecsp.browser.R;

public class ProhibitCopyingBR extends BroadcastReceiver {
    public static final String LOG_TAG = "ProhibitCopyingBR";

    private Context context;
    /**
     * Set by onReceive and cleared after a replacement, so a clip is replaced only while it is
     * true.
     */
    private boolean receiving = false;
    public Handler clipboardHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            MMLogUtils.i(LOG_TAG, "ProhibitCopyingBR onReceive();");
            ClipboardManager cbm = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = cbm.getPrimaryClip();
            String data = "";
            // Only the first item's text is read; a clip with no text leaves data empty, which
            // counts as nothing copied yet.
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).getText();
                if (text != null) {
                    data = text.toString();
                }
            }
            MMLogUtils.i(LOG_TAG, "ProhibitCopyingBR onReceive(), data length: " + data.length());
            if (TextUtils.isEmpty(data) || data.equals(context.getString(R.string.isecsp_no_copying)) || !receiving) {
                // The notice is already in place, so polling stops.
                if ((!TextUtils.isEmpty(data) && data.equals(context.getString(R.string.isecsp_no_copying)))) {
                    removeMessages(0);
                } else {
                    // Poll the clipboard until the copied text shows up.
                    sendEmptyMessageDelayed(0, 500);
                }
                return;
            } else {
                // Overwrites the copied text with the notice string under an empty label.
                cbm.setPrimaryClip(ClipData.newPlainText("", context.getString(R.string.isecsp_no_copying)));
                receiving = false;
                removeMessages(0);
            }
        }
    };

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        receiving = true;
        // A zero delay moves the first clipboard check onto the handler's looper instead of
        // running it inside onReceive.
        clipboardHandler.sendEmptyMessageDelayed(0, 0);
    }
}
