package unnamed;

import android.app.Activity;

import com.android.common.interfaces.CommonCallback;

/** The login steps before the native login: SIM/SKF check, fingerprint, web and WeCom login. */
public interface LoginActions {
    boolean checkSimInfo(Activity activity, CommonCallback listener);

    boolean tryFingerprintLogin(String userId, Activity hostActivity, CommonCallback listener);

    void startWebLogin(Activity activity, String webUrl, int port);

    void startWeChatLogin(Activity activity, String url, int port);
}
