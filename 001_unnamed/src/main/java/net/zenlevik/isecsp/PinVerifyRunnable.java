/*
 * Runs on a pool thread and passes the activity, the entered PIN and its user name to
 * MAuthUtil.verifyPin. The PinResultCallback it supplies links the reply back to this request.
 */
package net.zenlevik.isecsp;

import net.zenlevik.isecsp.util.MAuthUtil;

public class PinVerifyRunnable implements Runnable {
    public final PinSubmitListener submitListener;
    public final String pinCode;

    public PinVerifyRunnable(PinSubmitListener submitListener, String pinCode) {
        this.submitListener = submitListener;
        this.pinCode = pinCode;
    }

    @Override
    public void run() {
        MAuthUtil.getInstence().verifyPin(
                submitListener.pinActivity,
                pinCode,
                VerifyPinActivity.getUserName(submitListener.pinActivity),
                new PinResultCallback(this));
    }
}
