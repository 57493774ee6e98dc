package unnamed;

import android.content.Context;

import com.android.common.utils.MMLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/** Keeps a downloaded CA file as the server certificate of a site (files/Certs plus the certificate table). */
public class CertFileStore {

    public static void save(String path, String fileName, String alias, String host, Context context) {
        File source = new File(path);
        try (InputStream in = new FileInputStream(source)) {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            File dir = new File(AccountStore.getInstance().getFilesDirPath() + "/Certs/");
            dir.mkdirs();
            Files.copy(source.toPath(), new File(dir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            AccountStore.getInstance().addCertificate(alias, fileName, cert.getSubjectDN().getName(),
                    cert.getIssuerDN().getName(), String.valueOf(cert.getNotAfter().getTime()), false, "",
                    AccountStore.CERT_TYPE_SERVER, host);
        } catch (Exception e) {
            MMLogUtils.e("CertFileStore", "save " + path + ": " + e.getMessage());
        }
    }
}
