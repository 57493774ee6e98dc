package com.android.qmui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.android.common.interfaces.CommonCallback;

/**
 * Privacy agreement with clickable links. Agree gives code 0, refuse gives 1.
 */
public class PrivacyAgreementDialog {

    public static void privacyAgreementDialogWithLink(Activity activity, String html, String link, CommonCallback callback) {
        TextView content = new TextView(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(activity)
                .setView(content)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> callback.result(link, 0))
                .setNegativeButton(android.R.string.cancel, (d, w) -> callback.result(link, 1))
                .show();
    }
}
