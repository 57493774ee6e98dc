package unnamed;

import android.net.http.SslCertificate;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;

/**
 * Serial number and digest fingerprints of a certificate, as colon-separated upper-case hex.
 */
public class CertFingerprinter {
    private final X509Certificate certificate;

    public CertFingerprinter(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public CertFingerprinter(SslCertificate certificate) {
        this(certificate.getX509Certificate());
    }

    public String getSerialNumber() {
        return certificate == null ? "" : hex(certificate.getSerialNumber().toByteArray());
    }

    /** algorithm is "SHA256" or "SHA1"; "" when the certificate or the digest is unavailable. */
    public String getFingerprint(String algorithm) {
        try {
            String name = algorithm.startsWith("SHA") && !algorithm.contains("-") ? "SHA-" + algorithm.substring(3) : algorithm;
            return hex(MessageDigest.getInstance(name).digest(certificate.getEncoded()));
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
