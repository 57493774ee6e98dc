/*
 * Handles the verify button by reading the trimmed PIN. When the activity has no user name, the
 * PIN is compared on the UI thread with the locally saved password. Otherwise a progress dialog is
 * shown and PinVerifyRunnable runs on XUIThreadPool, which ends in PinResultRunnable.
 */
package net.zenlevik.isecsp;

import android.text.TextUtils;
import android.view.View;

import com.android.common.utils.XUIThreadPool;
import com.android.qmui.utils.DialogUtils;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.DialogUtil;
import net.zenlevik.isecsp.util.TSnackbar;

public class PinSubmitListener implements View.OnClickListener {
    public final VerifyPinActivity pinActivity;

    public PinSubmitListener(VerifyPinActivity pinActivity) {
        this.pinActivity = pinActivity;
    }
    @Override
    public void onClick(View v) {
        String pinCode = VerifyPinActivity.getPinEditText(pinActivity).getEditText().trim();
        // An empty or whitespace-only entry only shows a snackbar and stops here.
        if (TextUtils.isEmpty(pinCode)) {
            TSnackbar.showTSnack(pinActivity.getString(R.string.please_input_pincode), pinActivity);
            return;
        }
        if (TextUtils.isEmpty(VerifyPinActivity.getUserName(pinActivity))) {
            // savedPassword is set only on the no-user-name path of initData. A null stored value
            // never equals the non-empty pinCode.
            if (pinCode.equals(VerifyPinActivity.getSavedPassword(pinActivity))) {
                pinActivity.finish();
                VerifyPinActivity.getResultCallback().onSuccess();
            } else {
                DialogUtils.getInstence().oneBtnDialog(
                        pinActivity,
                        pinActivity.getString(R.string.error),
                        pinActivity.getString(R.string.pin_code_error),
                        pinActivity.getString(R.string.ok),
                        null);
            }

        } else {
            // PinResultRunnable closes this dialog when the remote check reports back.
            DialogUtil.getInstence().showProgressDlg(pinActivity, "");
            XUIThreadPool.getInstance().executeRunnable(new PinVerifyRunnable(this, pinCode));
        }
    }
}
