/*
 * Builds SSLContext and SSLSocketFactory objects on the BCJSSE provider whose trust store holds
 * only the caller's Base64 certificates, and which can present keys from one or two PKCS12 stores
 * or from an external credential provider. Each context builder runs the same steps: it decodes
 * each certificate into an empty in-memory BKS store, wraps that store in a PKIX trust manager,
 * sets up key managers, then inits the context with the ISECBC provider's DEFAULT SecureRandom.
 * The static block must run first, because these lookups name the ISECBC and BCJSSE providers.
 * Socket-factory overloads only delegate to a context builder.
 */
package cn.com.prironex.tls;

import cn.com.prironex.jce.provider.ISecBouncyCastleProvider;
import cn.com.prironex.jsse.provider.ProvX509KeyManagerExternal;
import cn.com.prironex.tls.crypto.impl.external.ExternalCredentialedProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.KeyStoreBuilderParameters;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider;
import org.bouncycastle.util.encoders.Base64;

import unnamed.TextHelpers;

public class TLSUtils {

    static {
        // Both providers are registered when the class loads. insertProviderAt appends a provider
        // when fewer than 99 are installed, and it adds nothing if a provider of the same name is
        // already present. The JSSE provider's string argument names ISECBC as the provider it
        // draws its cryptography from.
        Security.insertProviderAt(new ISecBouncyCastleProvider(), 99);
        Security.insertProviderAt(new BouncyCastleJsseProvider("ISECBC"), 99);
    }

    /**
     * Empty until setSessionID replaces it.
     */
    public static byte[] sessionID = new byte[0];
    public static Map<String, Object> caches = new HashMap<String, Object>();

    static {
        // Seeded once at class load; because the map is public and mutable, any code can overwrite
        // this entry.
        caches.put("PLATFORM", "Java");
    }

    /**
     * The returned verifier fetches HttpsURLConnection's default verifier on every call, so a
     * default set later with setDefaultHostnameVerifier still applies.
     */
    public static HostnameVerifier createDefaultHostNameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        };
    }

    /**
     * Both managers wrap the same credential provider and differ only in the boolean flag.
     */
    private static KeyManager[] createExternalKeyManagers(ExternalCredentialedProvider credentialedProvider)
            throws GeneralSecurityException {
        return new KeyManager[]{
                new ProvX509KeyManagerExternal(credentialedProvider, false),
                new ProvX509KeyManagerExternal(credentialedProvider, true)};
    }

    /**
     * Re-initialises the factory from two KeyStore builders and replaces the single-store init the
     * callers did first, so its key managers can pick keys from either store. Both passwords must
     * be non-null. InvalidAlgorithmParameterException is rethrown as KeyStoreException to fit the
     * callers' throws clauses.
     */
    private static void initKeyManagers(KeyManagerFactory keyManagerFactory, KeyStore store1, String pass1,
                                        KeyStore store2, String pass2) throws KeyStoreException {
        try {
            keyManagerFactory.init(new KeyStoreBuilderParameters(Arrays.asList(
                    KeyStore.Builder.newInstance(store1, new KeyStore.PasswordProtection(pass1.toCharArray())),
                    KeyStore.Builder.newInstance(store2, new KeyStore.PasswordProtection(pass2.toCharArray())))));
        } catch (InvalidAlgorithmParameterException e) {
            throw new KeyStoreException(e);
        }
    }

    public static SSLContext createSSLContext(String protocol, String[] trustCerts) throws GeneralSecurityException,
            IOException {
        // Without a credential provider no key managers are built.
        return createSSLContext(protocol, trustCerts, (ExternalCredentialedProvider) null);
    }

    public static SSLSocketFactory createSSLSocketFactory(String protocol, String[] trustCerts)
            throws GeneralSecurityException, IOException {
        return createSSLSocketFactory(protocol, trustCerts, (ExternalCredentialedProvider) null);
    }


    /**
     * Performs only the trust-side steps, but it does not call filterCerts, so each string must
     * already be bare Base64 with no PEM marker lines. The caller's array is left unchanged.
     */
    public static TrustManager createTrustManager(String[] trustCerts) throws GeneralSecurityException, IOException {
        CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509", "ISECBC");
        KeyStore trustKeyStore = KeyStore.getInstance("BKS");
        trustKeyStore.load(null, null);

        if (trustCerts != null && trustCerts.length > 0) {
            for (int i = 0; i < trustCerts.length; ++i) {
                Certificate cert = certificatefactory
                        .generateCertificate(new ByteArrayInputStream(Base64.decode(trustCerts[i])));
                // Aliases follow position (ca0, ca1, ...), so every certificate gets its own
                // entry, even a duplicate.
                trustKeyStore.setCertificateEntry("ca" + i, cert);
            }
        }

        // trustManagerFactory.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("PKIX", "BCJSSE");
        trustManagerFactory.init(trustKeyStore);

        // Only the first manager in the factory's array is returned.
        return trustManagerFactory.getTrustManagers()[0];
    }

    /**
     * Edits the caller's array in place: it strips the PEM BEGIN and END markers and every
     * newline, leaving Base64 that Base64.decode accepts.
     */
    private static void filterCerts(String[] trustCerts) {
        for (int i = 0; i < trustCerts.length; i++) {
            trustCerts[i] = trustCerts[i].replace("-----BEGIN CERTIFICATE-----", "")
                    .replace("-----END CERTIFICATE-----", "").replace("\n", "");
        }
    }

    /**
     * Keeps the caller's array itself, not a copy.
     */
    public static void setSessionID(byte[] ID) {
        sessionID = ID;
    }

    public static SSLContext createSSLContext(String protocol, String[] trustCerts,
                                              ExternalCredentialedProvider credentialedProvider)
            throws IOException, GeneralSecurityException {

        CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509", "ISECBC");
        KeyStore trustKeyStore = KeyStore.getInstance("BKS");
        KeyManager[] keyManagers = null;
        // Loading with a null stream initialises an empty store; without this step,
        // setCertificateEntry would throw.
        trustKeyStore.load(null, null);
        if (trustCerts != null && trustCerts.length > 0) {
            // trustCerts is rewritten in place before decoding, and callers see the stripped
            // strings afterwards. When trustCerts is null or empty, the store stays empty.
            filterCerts(trustCerts);
            for (int i = 0; i < trustCerts.length; ++i) {
                Certificate cert = certificatefactory
                        .generateCertificate(new ByteArrayInputStream(Base64.decode(trustCerts[i])));
                trustKeyStore.setCertificateEntry("ca" + i, cert);
            }
        }

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("PKIX", "BCJSSE");
        trustManagerFactory.init(trustKeyStore);

        if (credentialedProvider != null) {
            keyManagers = createExternalKeyManagers(credentialedProvider);
        }

        SSLContext context = SSLContext.getInstance(protocol, "BCJSSE");
        // When keyManagers is null, SSLContext.init looks up the highest-priority installed
        // KeyManagerFactory instead. The protocol, for example TLSv1.2, must be one BCJSSE offers,
        // or getInstance throws NoSuchAlgorithmException.
        context.init(keyManagers, trustManagerFactory.getTrustManagers(),
                SecureRandom.getInstance("DEFAULT", "ISECBC"));

        return context;
    }

    public static SSLSocketFactory createSSLSocketFactory(String protocol, String[] trustCerts,
                                                          ExternalCredentialedProvider credentialedProvider)
            throws GeneralSecurityException, IOException {
        return createSSLContext(protocol, trustCerts, credentialedProvider).getSocketFactory();
    }

    public static SSLSocketFactory createSSLSocketFactory(String protocol, String[] trustCerts,
                                                          String fileName1, String storePassword1, String certPassword1,
                                                          String fileName2, String storePassword2, String certPassword2)
            throws GeneralSecurityException, IOException {
        // Only the first file is required, and a missing one fails here with its name. A null or
        // missing second file passes a null stream, which the stream overload treats as no second
        // store.
        File f1 = new File(fileName1);
        if (!f1.exists()) {
            throw new IOException(TextHelpers.concat("file not exist:", fileName1));
        }
        InputStream ins1 = new FileInputStream(f1);
        InputStream ins2 = null;
        try {
            File f2 = fileName2 == null ? null : new File(fileName2);
            if (f2 != null && f2.exists()) {
                ins2 = new FileInputStream(f2);
            }
            return createSSLSocketFactory(protocol, trustCerts, ins1, storePassword1, certPassword1, ins2,
                    storePassword2, certPassword2);
        } finally {
            // The streams can close here because the builder has already loaded both stores
            // completely.
            ins1.close();
            if (ins2 != null) {
                ins2.close();
            }
        }
    }

    public static SSLSocketFactory createSSLSocketFactory(String protocol, String[] trustCerts,
                                                          InputStream key1InputStream, String keystore1Pass,
                                                          String key1Pass, InputStream key2InputStream,
                                                          String keystore2Pass, String key2Pass)
            throws GeneralSecurityException, IOException {
        return createSSLContext(protocol, trustCerts, key1InputStream, keystore1Pass, key1Pass, key2InputStream,
                keystore2Pass, key2Pass).getSocketFactory();
    }

    /**
     * Loads the first PKCS12 store with keystore1Pass and reads its keys with key1Pass; both must
     * be non-null. The caller owns both streams and must close them.
     */
    public static SSLContext createSSLContext(String protocol, String[] trustCerts,
                                              InputStream key1InputStream, String keystore1Pass,
                                              String key1Pass, InputStream key2InputStream,
                                              String keystore2Pass, String key2Pass)
            throws CertificateException, NoSuchProviderException, KeyStoreException,
            IOException, NoSuchAlgorithmException, UnrecoverableKeyException, KeyManagementException {
        CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509", "ISECBC");
        KeyStore trustKeyStore = KeyStore.getInstance("BKS");

        // start from an empty trust store
        trustKeyStore.load(null, null);

        if (trustCerts != null && trustCerts.length > 0) {
            filterCerts(trustCerts);
            for (int i = 0; i < trustCerts.length; ++i) {
                Certificate cert = certificatefactory
                        .generateCertificate(new ByteArrayInputStream(Base64.decode(trustCerts[i])));
                trustKeyStore.setCertificateEntry("ca" + i, cert);
            }
        }

        // trustManagerFactory.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("PKIX", "BCJSSE");

        trustManagerFactory.init(trustKeyStore);

        // key1InputStream and key2InputStream must be pfx format
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("PKIX", "BCJSSE");
        // A fresh provider instance is passed directly, so this lookup works whether or not ISECBC
        // is registered.
        KeyStore ks = KeyStore.getInstance("PKCS12", new ISecBouncyCastleProvider());

        // A null key1InputStream yields an empty store, not an error.
        ks.load(key1InputStream, keystore1Pass.toCharArray());
        keyManagerFactory.init(ks, key1Pass.toCharArray());

        // The second store is added only when its stream and both of its passwords are non-null;
        // otherwise the single-store init stays in effect. initKeyManagers receives the key
        // passwords, not the store passwords.
        if (key2InputStream != null && keystore2Pass != null && key2Pass != null) {

            KeyStore bouncyCastleStore = KeyStore.getInstance("PKCS12", new ISecBouncyCastleProvider());
            bouncyCastleStore.load(key2InputStream, keystore2Pass.toCharArray());
            initKeyManagers(keyManagerFactory, ks, key1Pass, bouncyCastleStore, key2Pass);
        }

        // SSLContext.
        SSLContext context = SSLContext.getInstance(protocol, "BCJSSE");
        context.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(),
                SecureRandom.getInstance("DEFAULT", "ISECBC"));


        return context;
    }

    /**
     * Follows the stream overload but opens each file itself and closes it right after loading.
     * There is no existence check, so a missing fileName1 raises FileNotFoundException. A named
     * but missing fileName2 also raises it when both of its passwords are given, whereas the
     * socket-factory file overload skips that file.
     */
    public static SSLContext createSSLContext(String protocol, String[] trustCerts,
                                              String fileName1, String storePassword1, String certPassword1,
                                              String fileName2, String storePassword2, String certPassword2)
            throws CertificateException, NoSuchProviderException, KeyStoreException,
            IOException, NoSuchAlgorithmException, UnrecoverableKeyException, KeyManagementException {
        CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509", "ISECBC");
        KeyStore trustKeyStore = KeyStore.getInstance("BKS");

        // start from an empty trust store
        trustKeyStore.load(null, null);

        if (trustCerts != null && trustCerts.length > 0) {
            filterCerts(trustCerts);
            for (int i = 0; i < trustCerts.length; ++i) {
                Certificate cert = certificatefactory
                        .generateCertificate(new ByteArrayInputStream(Base64.decode(trustCerts[i])));
                trustKeyStore.setCertificateEntry("ca" + i, cert);
            }
        }

        // trustManagerFactory.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("PKIX", "BCJSSE");

        trustManagerFactory.init(trustKeyStore);

        // fileName1 and fileName2 must be pfx format
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("PKIX", "BCJSSE");
        KeyStore ks = KeyStore.getInstance("PKCS12", new ISecBouncyCastleProvider());

        InputStream ins1 = new FileInputStream(fileName1);
        try {
            ks.load(ins1, storePassword1.toCharArray());
        } finally {
            ins1.close();
        }
        keyManagerFactory.init(ks, certPassword1.toCharArray());

        // A null among fileName2 and its two passwords skips the second store.
        if (fileName2 != null && storePassword2 != null && certPassword2 != null) {

            KeyStore bouncyCastleStore = KeyStore.getInstance("PKCS12", new ISecBouncyCastleProvider());
            InputStream ins2 = new FileInputStream(fileName2);
            try {
                bouncyCastleStore.load(ins2, storePassword2.toCharArray());
            } finally {
                ins2.close();
            }
            initKeyManagers(keyManagerFactory, ks, certPassword1, bouncyCastleStore, certPassword2);
        }

        // SSLContext.
        SSLContext context = SSLContext.getInstance(protocol, "BCJSSE");
        context.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(),
                SecureRandom.getInstance("DEFAULT", "ISECBC"));


        return context;
    }


    public static String getVersionName() {
        return "2.0.0.0";
    }

}
