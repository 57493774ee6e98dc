package net.zenlevik.isecsp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.RestartAppUtil;

/**
 * 重连次数用尽（VpnManager.onVpnReconnecting）后弹出的全局提示，确认后重启应用重新登录。
 */
public class GlobalDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.vpn_disconnected_hint)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    finish();
                    RestartAppUtil.restart();
                })
                .show();
    }
}
