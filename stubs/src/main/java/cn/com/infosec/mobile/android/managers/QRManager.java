// Stand-in for the MAuth SDK's QR-code login (cn.com.infosec.mobile.android.managers.QRManager): the
// server stand-in accepts the scanned data when the user's PIN checks out.
package cn.com.infosec.mobile.android.managers;

import android.content.Context;

import cn.com.infosec.mobile.android.result.Result;

public class QRManager {
    private final MAuthServer server;

    public QRManager(Context context) {
        server = new MAuthServer(context);
    }

    public void qrLoginByCert(String user, String pin, String qrData, int type, Result.ResultListener listener) {
        if (qrData == null || qrData.isEmpty()) {
            listener.handleResult(new Result(Result.FAILED, "No QR code data"));
            return;
        }
        listener.handleResult(server.checkPin(user, pin));
    }
}
