/*
 * Receives the PIN check result from MAuthUtil.verifyPin and passes its message and code to
 * PinResultRunnable on the activity's UI thread.
 */
package net.zenlevik.isecsp;

import com.android.common.interfaces.CommonCallback;

public class PinResultCallback implements CommonCallback {
    public final PinVerifyRunnable verifyRunnable;

    public PinResultCallback(PinVerifyRunnable verifyRunnable) {
        this.verifyRunnable = verifyRunnable;
    }

    @Override
    public void result(String msg, int code) {
        verifyRunnable.submitListener.pinActivity.runOnUiThread(new PinResultRunnable(this, code, msg));
    }
}
