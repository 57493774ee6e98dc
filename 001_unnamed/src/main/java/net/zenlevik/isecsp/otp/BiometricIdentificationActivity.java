package net.zenlevik.isecsp.otp;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.android.common.utils.SpUtils;
import com.android.fingerprint.auth.ui.FingerLoginActivity;

import unnamed.VpnManager;

/**
 * OTP 注册成功后弹出：询问是否用指纹保护动态口令。验证通过后开启该账号的指纹解锁
 * （PortalList 查看 OTP 前按 "IS_START_FINGER_LOGIN" + 用户 id 读取）。
 */
public class BiometricIdentificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage("OTP registered. Protect it with your fingerprint?")
                .setCancelable(false)
                .setNegativeButton(net.zenlevik.isecsp.browser.R.string.cancel, (d, w) -> finish())
                .setPositiveButton(net.zenlevik.isecsp.browser.R.string.ok, (d, w) ->
                        FingerLoginActivity.jump(this, (text, code) -> {
                            if (code == 0) {
                                SpUtils.getInstence().saveBoo("IS_START_FINGER_LOGIN"
                                        + VpnManager.getInstance().getCurrentAccount().getUserId(), true);
                            }
                            finish();
                        }))
                .show();
    }
}
