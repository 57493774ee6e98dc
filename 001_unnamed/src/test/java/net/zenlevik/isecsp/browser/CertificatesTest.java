package net.zenlevik.isecsp.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.zenlevik.isecsp.util.MAuthUtil;

import unnamed.AccountStore;
import unnamed.CertKeyManager;
import net.zenlevik.isecsp.portal.AppState;

/** Client certificates: a PKCS12 file imported from the file picker (AddCertActivity), and the MAuth certificate. */
@RunWith(RobolectricTestRunner.class)
public class CertificatesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A PKCS12 with one RSA key and its self-signed certificate, made by the JDK's keytool. */
    private byte[] pkcs12(String alias, String password) throws Exception {
        File file = new File(tmp.getRoot(), alias + ".p12");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", alias,
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + alias, "-validity", "30", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", password).inheritIO().start();
        assertEquals(0, p.waitFor());
        return Files.readAllBytes(file.toPath());
    }

    private static void answer(String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        AppState.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pkcs12IsImportedUnderItsAliasAfterTheRightPassword() throws Exception {
        byte[] p12 = pkcs12("client", "secret1");
        Uri picked = Uri.parse("content://files.test/client.p12");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(p12));
        Intent intent = new Intent().putExtra("SITE_IP", "127.0.0.1").putExtra("SITE_PORT", "8443");
        ActivityController<AddCertActivity> controller = Robolectric.buildActivity(AddCertActivity.class, intent).setup();
        AddCertActivity add = controller.get();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Turned while the password is asked: the new screen asks again for the same file.
        add = controller.recreate().get();

        answer("wrong");
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
        answer("secret1");
        assertEquals(100, shadowOf(add).getResultCode());
        assertEquals("client", shadowOf(add).getResultIntent().getStringExtra("alias"));

        String path = CertKeyManager.getCertPath(add, "client");
        assertNotNull(path);
        assertEquals("secret1", CertKeyManager.getInstance().getStoredPassword("client"));
        X509Certificate cert = (X509Certificate) CertKeyManager.getInstance().loadCertificate(path, "secret1").getCertificate();
        assertEquals("CN=client", cert.getSubjectX500Principal().getName());
        assertEquals(1, AccountStore.getInstance().getCertCount("127.0.0.1:8443"));
    }

    @Test
    public void mauthCertificateIsRegisteredDownloadedReadAndItsPinVerified() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        MAuthUtil mauth = MAuthUtil.getInstence();
        mauth.initImsSdk(activity, "127.0.0.1:8443", (v, code) -> results.add("init " + code), false);
        assertEquals("127.0.0.1:8443", mauth.getIphost());

        mauth.register("alice", "", "111111", activity, activity, (v, code) -> results.add("register " + code));
        mauth.register("alice", "code-1", "111111", activity, activity, (v, code) -> results.add("cert " + code + " " + v));
        shadowOf(Looper.getMainLooper()).idle();
        String cer = activity.getFilesDir() + "/alice.cer";
        assertEquals("[init 0, register -1, cert 0 " + cer + "]", results.toString());
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new FileInputStream(cer));
        assertTrue(cert.getSubjectX500Principal().getName().contains("alice"));
        assertTrue(mauth.getCrtInfo("alice").getMauth_dn().contains("alice"));

        results.clear();
        mauth.verifyPin(activity, "000000", "alice", (v, code) -> results.add("pin " + code));
        mauth.verifyPin(activity, "111111", "alice", (v, code) -> results.add("pin " + code));
        assertEquals("[pin -1, pin 0]", results.toString());
    }
}
