/*
 * Keeps one shared loading dialog for the app. showProgressDlg first dismisses any current dialog
 * and then creates a new one, and cancelProgressDlg closes the dialog and drops the reference.
 */
package net.zenlevik.isecsp.util;

import android.content.Context;

import com.android.common.utils.MMLogUtils;

import unnamed.LoadingDialog;

public class DialogUtil {
    /**
     * volatile lets the double-checked lock in getInstence publish a fully built instance to other
     * threads.
     */
    private static volatile DialogUtil instance;
    private LoadingDialog mProgressHUD;

    public static DialogUtil getInstence() {
        if (instance == null) {
            synchronized (DialogUtil.class) {
                if (instance == null) {
                    instance = new DialogUtil();
                }
            }
        }
        return instance;
    }

    public void cancelProgressDlg() {
        MMLogUtils.i("DialogUtil", "cancelProgressDlg");
        try {
            if (mProgressHUD != null) {
                // If cancel throws, the exception is printed and the field keeps its old dialog,
                // because the null assignment is skipped.
                mProgressHUD.cancel();
                mProgressHUD = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressDlg(Context context, String content) {
        cancelProgressDlg();
        MMLogUtils.i("DialogUtil", "showProgressDlg");
        if (mProgressHUD == null) {
            mProgressHUD = LoadingDialog.create(context, content, true, false, null);
        } else if (!mProgressHUD.isShowing()) {
            mProgressHUD.setMessage(content);
            mProgressHUD.show();
        }

    }
}
