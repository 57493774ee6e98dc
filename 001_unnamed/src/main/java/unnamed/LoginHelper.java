/*
 * Implements login entry points behind a shared singleton. It can open a SIM-info screen,
 * fingerprint login, a web OAuth page or WeChat login. The two check methods return true when they
 * have launched a screen, and the caller then waits for the CommonCallback result.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.SpUtils;
import com.android.fingerprint.auth.ui.FingerLoginActivity;
import com.android.fingerprint.auth.utils.FingerPrintUtils;

import net.zenlevik.isecsp.auth.InputSimInfoActivity;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.WXLoginUtils;
import net.zenlevik.vpn.NativeLib;

/**
 * 登录Helper类
 */
public class LoginHelper extends OAuthLauncher implements LoginActions {
  private static LoginHelper instance = new LoginHelper();

  public static LoginHelper getInstance() {
    return LoginHelper.instance;
  }

  @Override
  public boolean checkSimInfo(final Activity mActivity, final CommonCallback listener) {
    // The screen opens only when the SIM-info feature is enabled and NativeLib.isPinKey() returns
    // -1; otherwise false is returned and the listener is never called.
    if (AppConfig.simInfoEnabled && NativeLib.isPinKey() == -1) {
      InputSimInfoActivity.start(mActivity, -1, () -> {
        if (listener != null) {
          listener.result("", 0);
        }
      });
      return true;
    }
    return false;
  }

  @Override
  public boolean tryFingerprintLogin(String userId, Activity hostActivity, CommonCallback  listener) {
    // The flag is stored per user, with the user id appended to the key, so enabling fingerprint
    // login for one user does not enable it for another.
    boolean isStartFinger = SpUtils.getInstence().getBoo("IS_START_FINGER_LOGIN" + userId);
    if (isStartFinger) {
      FingerLoginActivity.jump(hostActivity, (id, code) -> {
        if (listener == null) return;
        // Screen codes map to listener results: 0 gives 0, 102 gives 102 after the toast and
        // cancel, 103 gives 103, and 101 or any other code gives -1.
        if (code == 101) {
          listener.result("", -1);
        } else if (code == 0) {
          listener.result("", 0);
        } else if (code == 102) {
          Toast.makeText(hostActivity, hostActivity.getString(R.string.fingerprint_sensor_enable),Toast.LENGTH_SHORT).show();
          FingerPrintUtils.cancel();
          listener.result("", 102);
        } else if (code == 103) {
          listener.result("", 103);
        } else {
          listener.result("", -1);
        }

      });
      return true;
    }
    return false;
  }

  @Override
  public void startWebLogin(Activity activity, String webUrl, int port) {
    openOAuthPage(activity, webUrl, port);
  }

  @Override
  public void startWeChatLogin(Activity activity, String url, int port) {
    WXLoginUtils.getInstance().startWXLogin(activity, url, port);
  }
}
