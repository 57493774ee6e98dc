package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for the user name and password of an HTTP authentication challenge (host, realm).
 */
public class HttpAuthDialog {

    public interface AuthSubmitListener {
        void onSubmit(String host, String realm, String username, String password);
    }

    public interface AuthCancelListener {
        void onCancel();
    }

    private final Context context;
    private final String host;
    private final String realm;
    private final EditText usernameEdit;
    private final EditText passwordEdit;
    private AuthSubmitListener okListener;
    private AuthCancelListener cancelListener;
    private AlertDialog dialog;

    public HttpAuthDialog(Context context, String host, String realm) {
        this.context = context;
        this.host = host;
        this.realm = realm;
        usernameEdit = new EditText(context);
        passwordEdit = new EditText(context);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setOkListener(AuthSubmitListener listener) {
        okListener = listener;
    }

    public void setCancelListener(AuthCancelListener listener) {
        cancelListener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(usernameEdit);
        layout.addView(passwordEdit);
        dialog = new AlertDialog.Builder(context)
                .setTitle(host + " " + realm)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (okListener != null) {
                        okListener.onSubmit(host, realm, usernameEdit.getText().toString(), passwordEdit.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                })
                .setOnCancelListener(d -> {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                })
                .create();
        dialog.show();
    }

    /** Shows the dialog again (after a configuration change), keeping what was typed. */
    public void reshow() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (usernameEdit.getParent() != null) {
            ((LinearLayout) usernameEdit.getParent()).removeAllViews();
        }
        show();
    }
}
