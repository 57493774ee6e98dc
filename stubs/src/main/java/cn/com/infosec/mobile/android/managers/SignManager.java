// Stand-in for the MAuth SDK's signing manager (cn.com.infosec.mobile.android.managers.SignManager):
// signs data with the user's certificate key, answered by the server stand-in (MAuthServer) on the
// calling thread.
package cn.com.infosec.mobile.android.managers;

import android.content.Context;

import cn.com.infosec.mobile.android.result.Result;

public class SignManager {
    private final MAuthServer server;

    public SignManager(Context context) {
        server = new MAuthServer(context);
    }

    /** On success the result's description is the signature in Base64. */
    public void sign(String user, String pin, byte[] data, int type, Result.ResultListener listener) {
        listener.handleResult(server.sign(user, pin, data));
    }
}
