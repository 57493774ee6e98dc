/*
 * Runs on the UI thread after a remote PIN check. It closes the progress dialog opened by
 * PinSubmitListener and picks an outcome from the result code and message. Code 0 stores the PIN,
 * closes the activity and reports success. Code 206 clears the field, and any other code shows a
 * one-button dialog.
 */
package net.zenlevik.isecsp;

import android.text.TextUtils;

import com.android.qmui.utils.DialogUtils;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.DialogUtil;
import net.zenlevik.isecsp.util.MAuthUtil;
import net.zenlevik.isecsp.util.NumberUtils;

public class PinResultRunnable implements Runnable {
    public final PinResultCallback resultCallback;
    public final int code;
    public final String msg;

    public PinResultRunnable(PinResultCallback resultCallback, int code, String msg) {
        this.resultCallback = resultCallback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        DialogUtil.getInstence().cancelProgressDlg();
        // Code 206 only empties the PIN field and shows no dialog.
        if (code == 206) {
            VerifyPinActivity.getPinEditText(resultCallback.verifyRunnable.submitListener.pinActivity).getEdit().setText("");
        } else if (code == 0) {
            // The accepted PIN goes into the static MAuthUtil.inputPin before the activity
            // finishes and the success callback runs.
            MAuthUtil.inputPin = resultCallback.verifyRunnable.pinCode;
            resultCallback.verifyRunnable.submitListener.pinActivity.finish();
            VerifyPinActivity.getResultCallback().onSuccess();
        } else if (!TextUtils.isEmpty(msg)
                && (msg.contains("Exception")
                || msg.contains(resultCallback.verifyRunnable.submitListener.pinActivity.getString(R.string.pin_code_error))
                || msg.contains(resultCallback.verifyRunnable.submitListener.pinActivity.getString(R.string.pin_error))
                || !NumberUtils.isNumericzidai(msg))) {
            // A non-empty message that names an exception or either PIN error text, or that fails
            // NumberUtils.isNumericzidai, gets the generic pin_error text.
            DialogUtils.getInstence().oneBtnDialog(
                    resultCallback.verifyRunnable.submitListener.pinActivity,
                    resultCallback.verifyRunnable.submitListener.pinActivity.getString(R.string.dialog_title_tip),
                    resultCallback.verifyRunnable.submitListener.pinActivity.getString(R.string.pin_error),
                    "", null);
        } else {
            // Reached with an empty message, or one that passes isNumericzidai and contains none
            // of the three texts. The raw message is formatted into pincode_failed.
            DialogUtils.getInstence().oneBtnDialog(
                    resultCallback.verifyRunnable.submitListener.pinActivity,
                    resultCallback.verifyRunnable.submitListener.pinActivity.getString(R.string.dialog_title_tip),
                    resultCallback.verifyRunnable.submitListener.pinActivity.getString(R.string.pincode_failed, msg),
                    "", null);
        }
    }
}
