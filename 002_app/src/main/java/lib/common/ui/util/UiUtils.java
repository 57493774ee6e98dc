package lib.common.ui.util;

import android.content.Context;
import android.widget.Toast;

import lib.kit.ui.dialog.DialogBuilder;

public class UiUtils {

    public static void toast(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    /** Asks before an action; OK runs the listener, Cancel closes the dialog. */
    public static void confirm(Context context, int titleId, String message,
                               DialogBuilder.OnButtonClickListener listener) {
        DialogBuilder.with(context)
                .setTitle(titleId)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showText(Context context, int titleId, String text) {
        DialogBuilder.with(context)
                .setTitle(titleId)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
