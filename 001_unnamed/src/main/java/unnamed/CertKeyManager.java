package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import net.zenlevik.isecsp.browser.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * The certificate manager: certificate files live in files/Certs/, their records (alias, file,
 * DNs, password) in AccountStore's certificate table.
 */
public class CertKeyManager {
    private static final CertKeyManager instance = new CertKeyManager();

    /** Answers a password prompt: the typed password, or null when cancelled. */
    public interface PasswordCallback {
        void onPasswordEntered(String password);
    }

    public static CertKeyManager getInstance() {
        return instance;
    }

    public String getCertDir() {
        return AccountStore.getInstance().getFilesDirPath() + "/Certs/";
    }

    /** The file of the alias's certificate, or null when there is no such certificate file. */
    public static String getCertPath(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) {
            return null;
        }
        String fileName = AccountStore.getInstance().getCertFileName(alias);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(instance.getCertDir(), fileName);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    public String getStoredPassword(String alias) {
        return AccountStore.getInstance().getCertPassword(alias);
    }

    public void promptPassword(Activity activity, String alias, final PasswordCallback callback) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity)
                .setTitle(alias)
                .setMessage(R.string.please_input_pass)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> callback.onPasswordEntered(input.getText().toString()))
                .setNegativeButton(R.string.cancel, (dialog, which) -> callback.onPasswordEntered(null))
                .show();
    }

    /** Reads a PKCS12 file with the password, or else a PEM/DER certificate file. */
    public CertInfo loadCertificate(String file, String password) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password == null ? null : password.toCharArray());
            for (Enumeration<String> e = ks.aliases(); e.hasMoreElements(); ) {
                String alias = e.nextElement();
                if (ks.getCertificate(alias) instanceof X509Certificate) {
                    return new CertInfo(alias, (X509Certificate) ks.getCertificate(alias));
                }
            }
        } catch (java.io.IOException e) {
            if (e.getCause() instanceof java.security.UnrecoverableKeyException) {
                throw e;
            }
        }
        try (InputStream in = new FileInputStream(file)) {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            return new CertInfo(AccountStore.getInstance().getCertAlias(new File(file).getName()), cert);
        }
    }

    public void deleteCert(String alias) {
        String fileName = AccountStore.getInstance().getCertFileName(alias);
        if (!TextUtils.isEmpty(fileName)) {
            new File(getCertDir(), fileName).delete();
        }
        AccountStore.getInstance().deleteCertificate(alias);
    }

    /** Drops the record of an alias whose file is gone; returns true when it did so. */
    public boolean deleteIfCertMissing(String alias) {
        if (TextUtils.isEmpty(alias) || AccountStore.getInstance().getCertFileName(alias) == null
                || getCertPath(null, alias) != null) {
            return false;
        }
        AccountStore.getInstance().deleteCertificate(alias);
        return true;
    }

    /** Copies the certificate file at path into the certificate folder and records it. */
    public void saveCertificate(CertInfo info, String path, boolean savePassword, String siteIp, String type,
                                String password, String fileName) throws Exception {
        File source = new File(path);
        if (TextUtils.isEmpty(fileName)) {
            fileName = source.getName();
        }
        File dir = new File(getCertDir());
        dir.mkdirs();
        File target = new File(dir, fileName);
        if (!source.getCanonicalPath().equals(target.getCanonicalPath())) {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        AccountStore.getInstance().addCertificate(info.getAlias(), fileName, info.getSubjectDN(), info.getIssuerDN(),
                info.getNotAfter(), savePassword, password, type, siteIp == null ? "" : siteIp);
    }

    /** Stores a PEM certificate text as &lt;alias&gt;.cer and records it for the site. */
    public void importCertificate(CertInfo info, String pem, boolean savePassword, String password, String type,
                                  String siteIp, boolean unused) throws Exception {
        File dir = new File(getCertDir());
        dir.mkdirs();
        String fileName = info.getAlias() + ".cer";
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(pem.getBytes(StandardCharsets.UTF_8));
        }
        saveCertificate(info, new File(dir, fileName).getPath(), savePassword, siteIp, type, password, fileName);
    }
}
