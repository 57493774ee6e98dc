// Stand-in for the MAuth SDK's certificate manager (cn.com.infosec.mobile.android.managers.CertManager):
// each call is answered by the server stand-in (MAuthServer) on the calling thread.
package cn.com.infosec.mobile.android.managers;

import android.content.Context;

import cn.com.infosec.mobile.android.result.Result;

public class CertManager {
    private final MAuthServer server;

    public CertManager(Context context) {
        server = new MAuthServer(context);
    }

    public void requestCert(String user, String pin, Result.ResultListener listener) {
        listener.handleResult(server.requestCert(user, pin));
    }

    public void updateCert(String user, String pin, Result.ResultListener listener) {
        listener.handleResult(server.updateCert(user, pin));
    }

    public void verifyPIN(String user, String pin, Result.ResultListener listener) {
        listener.handleResult(server.checkPin(user, pin));
    }

    public void changePIN(String user, String oldPin, String newPin, Result.ResultListener listener) {
        listener.handleResult(server.changePin(user, oldPin, newPin));
    }

    /** The user's certificate, DER in Base64 without the PEM lines. */
    public String getCert(String user) {
        return server.getCert(user);
    }

    public String getCertField(String user, int field) {
        return server.getCertField(user, field);
    }
}
