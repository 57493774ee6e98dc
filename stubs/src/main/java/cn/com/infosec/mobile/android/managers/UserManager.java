// Stand-in for the MAuth SDK's user manager (cn.com.infosec.mobile.android.managers.UserManager):
// sign-up, lock state and unlocking, answered by the server stand-in (MAuthServer).
package cn.com.infosec.mobile.android.managers;

import android.content.Context;

import cn.com.infosec.mobile.android.result.Result;

public class UserManager {
    private final MAuthServer server;

    public UserManager(Context context) {
        server = new MAuthServer(context);
    }

    public void signUp(String user, String registerCode, Result.ResultListener listener) {
        listener.handleResult(server.signUp(user, registerCode));
    }

    public boolean isLocked(String user) {
        return server.isLocked(user);
    }

    public void unLockUser(String user, String unlockCode, Result.ResultListener listener) {
        listener.handleResult(server.unlock(user, unlockCode));
    }
}
