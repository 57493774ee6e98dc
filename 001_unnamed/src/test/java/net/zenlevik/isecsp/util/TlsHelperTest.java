package net.zenlevik.isecsp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import cn.com.prironex.tls.ServerSRPParams;
import cn.com.prironex.tls.TLSUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The TLS helper MAuthUtil sets up: the trust of a PEM certificate, and the server's SRP parameters. */
@RunWith(RobolectricTestRunner.class)
public class TlsHelperTest {

    @Test
    public void srpParamsRoundTripAndRefuseATruncatedMessage() throws Exception {
        BigInteger n = BigInteger.ONE.shiftLeft(1024).subtract(BigInteger.valueOf(105));
        ServerSRPParams sent = new ServerSRPParams(n, BigInteger.valueOf(2), new byte[] {1, 2, 3, 4}, BigInteger.valueOf(123456789));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        sent.encode(out);
        byte[] wire = out.toByteArray();
        // opaque16 N (128 bytes), opaque16 g, opaque8 s, opaque16 B
        assertEquals(2 + 128 + 2 + 1 + 1 + 4 + 2 + 4, wire.length);

        ServerSRPParams read = ServerSRPParams.parse(new ByteArrayInputStream(wire));
        assertEquals(n, read.getN());
        assertEquals(BigInteger.valueOf(2), read.getG());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, read.getS());
        assertEquals(BigInteger.valueOf(123456789), read.getB());

        try {
            ServerSRPParams.parse(new ByteArrayInputStream(Arrays.copyOf(wire, wire.length - 2)));
            throw new AssertionError("a cut message was read");
        } catch (EOFException expected) {
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** keytool: a PKCS12 with a self-signed RSA key for CN=alias, and that certificate as PEM. */
    private File[] keyAndPem(String alias) throws Exception {
        File p12 = new File(tmp.getRoot(), alias + ".p12"), pem = new File(tmp.getRoot(), alias + ".pem");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-dname", "CN=" + alias,
                "-validity", "30", "-storetype", "PKCS12", "-keystore", p12.getPath(), "-storepass", "secret1")
                .inheritIO().start().waitFor());
        assertEquals(0, new ProcessBuilder(keytool, "-exportcert", "-rfc", "-alias", alias, "-keystore", p12.getPath(),
                "-storepass", "secret1", "-file", pem.getPath()).inheritIO().start().waitFor());
        return new File[] {p12, pem};
    }

    @Test
    public void sslContextTrustsOnlyTheGivenPemCertificate() throws Exception {
        File[] server = keyAndPem("server");
        File[] other = keyAndPem("other");
        String pem = new String(Files.readAllBytes(server[1].toPath()));
        X509Certificate serverCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new FileInputStream(server[1]));
        X509Certificate otherCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new FileInputStream(other[1]));

        SSLContext context = TLSUtils.createSSLContext("TLSv1.2", new String[] {pem});
        assertEquals("BCJSSE", context.getProvider().getName());
        String bare = pem.replace("-----BEGIN CERTIFICATE-----", "").replace("-----END CERTIFICATE-----", "").replaceAll("\\s", "");
        X509TrustManager trust = (X509TrustManager) TLSUtils.createTrustManager(new String[] {bare});
        trust.checkServerTrusted(new X509Certificate[] {serverCert}, "ECDHE_RSA");
        try {
            trust.checkServerTrusted(new X509Certificate[] {otherCert}, "ECDHE_RSA");
            throw new AssertionError("a certificate nobody trusts was accepted");
        } catch (CertificateException expected) {
        }
    }

    @Test
    public void socketFactoryFromAKeyFileAloneSkipsTheSecondStore() throws Exception {
        File[] client = keyAndPem("client");
        String pem = new String(Files.readAllBytes(client[1].toPath()));
        assertNotNull(TLSUtils.createSSLSocketFactory("TLSv1.2", new String[] {pem}, client[0].getPath(), "secret1", "secret1",
                null, null, null));
    }
}
