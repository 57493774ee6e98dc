package cn.com.prironex.tls.crypto.impl.external;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * Client credentials kept outside this library (handed in by the caller): an SM2 signing pair and
 * an SM2 encryption pair, each a certificate chain with its private key.
 */
public interface ExternalCredentialedProvider {
    X509Certificate[] getCertificateChain(boolean encryption);

    PrivateKey getPrivateKey(boolean encryption);
}
