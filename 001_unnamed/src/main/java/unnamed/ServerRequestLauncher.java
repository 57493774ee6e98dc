/*
 * Imports a server certificate on a new thread so the caller returns at once. It builds a CertInfo
 * carrying the given subject DN and alias and hands it, with the certificate and extra value, to
 * the CertKeyManager singleton as type CRT_TYPE_SERVER.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class ServerRequestLauncher {

    public static void sendInBackground(final String certificate, final String subjectDn, final String alias,
                                        final String extra, final Context context) {
        new Thread(new Runnable() {

            public void run() {
                CertInfo certInfo = new CertInfo("", null);
                certInfo.setSubjectDN(subjectDn);
                certInfo.setAlias(alias);
                // Any exception from the import is logged.
                try {
                    // Any exception, including one from getInstance, is caught and logged with its
                    // stack trace. The caller is never told whether the import succeeded.
                    CertKeyManager.getInstance().importCertificate(certInfo, certificate, false, "", "CRT_TYPE_SERVER", extra, false);
                    return;
                } catch (Exception ex) {
                    // failures are logged
                    Log.e("ServerRequestLauncher", "Server certificate import failed", ex);
                    return;
                }
            }
        }).start();
    }
}
