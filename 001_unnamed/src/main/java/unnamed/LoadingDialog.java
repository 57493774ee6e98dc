package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A progress dialog with a message, shown as soon as it is created. */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog create(Context context, String message, boolean indeterminate, boolean cancelable,
                                       DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    public void updateMessage(String message) {
        setMessage(message);
    }
}
