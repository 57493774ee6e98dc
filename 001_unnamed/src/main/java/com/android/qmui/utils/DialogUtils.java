package com.android.qmui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.common.interfaces.CommonCallback;

/**
 * The app's common dialogs. An empty button text means the default label. Result codes: one-button
 * 0; two-button OK 0 / cancel 1; upgrade and warning confirm 1 / cancel 0; edit OK 0 with the text.
 */
public class DialogUtils {
    private static DialogUtils instance;
    private AlertDialog dialog;

    public interface Edit2Callback {
        void result(String value1, String value2);
    }

    public static synchronized DialogUtils getInstence() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    private static String label(Context context, String text, int def) {
        return TextUtils.isEmpty(text) ? context.getString(def) : text;
    }

    private static void post(CommonCallback callback, String data, int code) {
        if (callback != null) {
            callback.result(data, code);
        }
    }

    private AlertDialog show(AlertDialog.Builder builder) {
        cancel();
        dialog = builder.setCancelable(false).create();
        dialog.show();
        return dialog;
    }

    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void oneBtnDialog(Context context, String title, String msg, String btn, CommonCallback callback) {
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(label(context, btn, android.R.string.ok), (d, w) -> post(callback, "", 0)));
    }

    public void oneBtnDialog2(Context context, String title, java.util.List<String> lines, String btn, CommonCallback callback) {
        show(new AlertDialog.Builder(context).setTitle(title).setItems(lines.toArray(new String[0]), null)
                .setPositiveButton(label(context, btn, android.R.string.ok), (d, w) -> post(callback, "", 0)));
    }

    public void twoBtnDialog(Context context, String title, String msg, String ok, String cancel, CommonCallback callback) {
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(label(context, ok, android.R.string.ok), (d, w) -> post(callback, "", 0))
                .setNegativeButton(label(context, cancel, android.R.string.cancel), (d, w) -> post(callback, "", 1)));
    }

    public void warningDialog(Activity activity, String title, String msg, CommonCallback callback) {
        show(new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, (d, w) -> post(callback, "", 1))
                .setNegativeButton(android.R.string.cancel, (d, w) -> post(callback, "", 0)));
    }

    public void upgradeDialog(Activity activity, String version, CommonCallback callback) {
        show(new AlertDialog.Builder(activity).setTitle(version).setMessage(version)
                .setPositiveButton(android.R.string.ok, (d, w) -> post(callback, version, 1))
                .setNegativeButton(android.R.string.cancel, (d, w) -> post(callback, version, 0)));
    }

    public void editDialog(Activity activity, String title, String hint, String text, CommonCallback callback) {
        EditText edit = new EditText(activity);
        edit.setHint(hint);
        edit.setText(text);
        show(new AlertDialog.Builder(activity).setTitle(title).setView(edit)
                .setPositiveButton(android.R.string.ok, (d, w) -> post(callback, edit.getText().toString().trim(), 0))
                .setNegativeButton(android.R.string.cancel, null));
    }

    public void edit2Dialog(Activity activity, String title, String hint1, String hint2, String ok, Edit2Callback callback) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText edit1 = new EditText(activity);
        edit1.setHint(hint1);
        EditText edit2 = new EditText(activity);
        edit2.setHint(hint2);
        edit2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(edit1);
        layout.addView(edit2);
        show(new AlertDialog.Builder(activity).setTitle(title).setView(layout)
                .setPositiveButton(label(activity, ok, android.R.string.ok), (d, w) -> {
                    if (callback != null) {
                        callback.result(edit1.getText().toString().trim(), edit2.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null));
    }

    /**
     * Shows the best-address search result; confirming passes the address on with code 0.
     */
    public void bestIPDialog(Activity activity, String protocol, String ip, String rtt, String result, CommonCallback callback) {
        String msg = protocol + "\n" + ip + "\n" + rtt + "\n" + result;
        show(new AlertDialog.Builder(activity).setMessage(msg)
                .setPositiveButton(android.R.string.ok, (d, w) -> post(callback, ip, 0))
                .setNegativeButton(android.R.string.cancel, null));
    }

    public void waitingDialog(Activity activity) {
        show(new AlertDialog.Builder(activity).setView(new ProgressBar(activity)));
    }
}
