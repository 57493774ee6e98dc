package unnamed;

import com.android.common.utils.MMLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Checks the gateway's TLS certificate: a handshake with host:port, trusting the site's saved server
 * certificate if it has one, else the system CAs. 0 = trusted.
 */
public class CaDownloader {
    private SSLSocket socket;

    public int checkServerCert(String host, int port) {
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            KeyStore saved = savedServerCert();
            tmf.init(saved);
            ssl.init(null, tmf.getTrustManagers(), null);
            synchronized (this) {
                socket = (SSLSocket) ssl.getSocketFactory().createSocket(host, port);
            }
            socket.setSoTimeout(10000);
            socket.startHandshake();
            if (saved == null && !HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
                MMLogUtils.e("CaDownloader", "checkServerCert " + host + ":" + port + ": host name mismatch");
                return 1;
            }
            return 0;
        } catch (Exception e) {
            MMLogUtils.e("CaDownloader", "checkServerCert " + host + ":" + port + ": " + e.getMessage());
            return 1;
        } finally {
            release();
        }
    }

    /** The key store with the current site's server certificate, or null for the system CAs. */
    private KeyStore savedServerCert() throws Exception {
        AccountStore.AccountInfo account = VpnManager.getInstance().getCurrentAccount();
        String alias = account == null ? null : account.getServerCertAlias();
        if (alias == null || alias.isEmpty()) return null;
        File file = new File(AccountStore.getInstance().getFilesDirPath() + "/Certs/"
                + AccountStore.getInstance().getCertFileName(alias));
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            store.setCertificateEntry(alias, cert);
            return store;
        }
    }

    /** Closes a connection still open (also from another thread, to abort a check). */
    public synchronized void release() {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
                // already closed
            }
            socket = null;
        }
    }
}
