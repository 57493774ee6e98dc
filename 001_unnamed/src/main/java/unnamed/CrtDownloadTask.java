/*
 * Runnable that carries one certificate download request: an MAuthUtil instance, the certificate
 * URL and password, a context and a completion callback. All of these are captured as final fields
 * at construction. run passes them unchanged to downloadCrt on whatever thread runs the task, and
 * the callback receives the outcome.
 */
package unnamed;

import android.content.Context;

import com.android.common.interfaces.CommonCallback;

import net.zenlevik.isecsp.util.MAuthUtil;

public final class CrtDownloadTask implements Runnable {
    public final MAuthUtil listener;
    public final String crtUrl;
    public final String crtPassword;
    public final Context context;
    public final CommonCallback callback;

    @Override
    public final void run() {
        MAuthUtil listener = this.listener;
        String crtUrl = this.crtUrl;
        String crtPassword = this.crtPassword;
        Context context = this.context;
        CommonCallback callback = this.callback;
        // The download is done by the MAuthUtil instance, so listener must not be null.
        listener.downloadCrt(crtUrl, crtPassword, context, callback);
    }

    public CrtDownloadTask(MAuthUtil listener, String crtUrl, String crtPassword, Context context, CommonCallback callback) {
        this.listener = listener;
        this.crtUrl = crtUrl;
        this.crtPassword = crtPassword;
        this.context = context;
        this.callback = callback;
    }
}
