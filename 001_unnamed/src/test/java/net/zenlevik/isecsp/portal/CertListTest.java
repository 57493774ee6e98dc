package net.zenlevik.isecsp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import net.zenlevik.isecsp.browser.AddCertActivity;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.MAuthUtil;
import net.zenlevik.isecsp.util.MauthCertWriteLocal;
import net.zenlevik.isecsp.vpnview.CertDetailsActivity;
import net.zenlevik.isecsp.vpnview.KeyManagerAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountStore;
import unnamed.CertKeyManager;

/** Client certificates of 127.0.0.1:8443: a PEM imported, then chosen, opened, re-passworded and deleted in the list; the MAuth certificate's row. */
@RunWith(RobolectricTestRunner.class)
public class CertListTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The certificate and PKCS#8 key of a keytool-made RSA pair, as PEM text. */
    private String pem(String name, boolean withKey) throws Exception {
        File p12 = new File(tmp.getRoot(), name + ".p12");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", name,
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + name, "-validity", "30", "-storetype", "PKCS12",
                "-keystore", p12.getPath(), "-storepass", "made-here").inheritIO().start();
        assertEquals(0, p.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(p12)) {
            ks.load(in, "made-here".toCharArray());
        }
        Base64.Encoder b64 = Base64.getMimeEncoder();
        String text = "-----BEGIN CERTIFICATE-----\n" + b64.encodeToString(ks.getCertificate(name).getEncoded()) + "\n-----END CERTIFICATE-----\n";
        if (withKey) {
            text += "-----BEGIN PRIVATE KEY-----\n" + b64.encodeToString(ks.getKey(name, "made-here".toCharArray()).getEncoded()) + "\n-----END PRIVATE KEY-----\n";
        }
        return text;
    }

    private static void answer(String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AddCertActivity importFrom(String uri, String text) {
        Uri picked = Uri.parse(uri);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)));
        Intent intent = new Intent().putExtra("SITE_IP", "127.0.0.1").putExtra("SITE_PORT", "8443");
        AddCertActivity add = Robolectric.buildActivity(AddCertActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return add;
    }

    @Test
    public void pemWithoutItsKeyIsRefusedAndWithItIsImported() throws Exception {
        AppState.fresh();
        AddCertActivity refused = importFrom("content://files.test/bare.pem", pem("bare", false));
        answer("pem-pass");
        assertEquals("PEM needs a certificate and a private key", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());

        AddCertActivity add = importFrom("content://files.test/pemuser.pem", pem("pemuser", true));
        answer("pem-pass");
        assertEquals(100, shadowOf(add).getResultCode());
        assertEquals("pemuser", shadowOf(add).getResultIntent().getStringExtra("alias"));
        String path = CertKeyManager.getCertPath(add, "pemuser");
        assertEquals("CN=pemuser", CertKeyManager.getInstance().loadCertificate(path, "pem-pass").getCertificate().getSubjectX500Principal().getName());
        assertEquals(1, AccountStore.getInstance().getCertCount("127.0.0.1:8443"));
    }

    private static ListView shownList(KeyManagerAct keys) throws InterruptedException {
        ListView list = keys.findViewById(R.id.listCerts);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return list;
    }

    private static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppState.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    /** alice's MAuth certificate (MAuth stand-in, PIN 111111) is listed first; its row opens the details and renews it by PIN. */
    @Test
    public void mauthCertificateRowOpensItsDetailsAndIsRenewedByItsPin() throws Exception {
        AppState.fresh();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MAuthUtil mauth = MAuthUtil.getInstence();
        mauth.initImsSdk(host, "127.0.0.1:8443", (v, code) -> { }, false);
        String[] cer = new String[1];
        mauth.register("alice", "code-1", "111111", host, host, (v, code) -> cer[0] = v);
        shadowOf(Looper.getMainLooper()).idle();
        MauthCertWriteLocal.installMAuth(cer[0], "alice", host);
        waitFor(() -> !new File(cer[0]).exists(), "the MAuth certificate to be stored");

        Intent intent = new Intent().putExtra(KeyManagerAct.EXTRA_SITE_IP, "127.0.0.1").putExtra(KeyManagerAct.EXTRA_SITE_PORT, "8443");
        KeyManagerAct keys = Robolectric.buildActivity(KeyManagerAct.class, intent).setup().get();
        ListView list = shownList(keys);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("alice", ((TextView) row.findViewById(R.id.txtAlias)).getText().toString());

        row.findViewById(R.id.txtSubjectValue).performClick();
        Intent details = shadowOf(keys).getNextStartedActivity();
        assertEquals(CertDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("alice", details.getStringExtra("username"));

        row.findViewById(R.id.swipe_update_tv).performClick();
        answer("999999");
        waitFor(() -> dialogShows(keys.getString(R.string.pin_error)), "the wrong-PIN tip");
        String before = mauth.getCrtInfo("alice").getMauth_start_time();
        Thread.sleep(1100);
        row.findViewById(R.id.swipe_update_tv).performClick();
        answer("111111");
        waitFor(() -> dialogShows(keys.getString(R.string.update_cert_success)), "the renewal");
        assertTrue(!before.equals(mauth.getCrtInfo("alice").getMauth_start_time()));
    }

    @Test
    public void listSelectsOpensChangesThePasswordOfAndDeletesACertificate() throws Exception {
        AppState.fresh();
        importFrom("content://files.test/pemuser.pem", pem("pemuser", true));
        answer("pem-pass");
        Intent intent = new Intent().putExtra(KeyManagerAct.EXTRA_SITE_IP, "127.0.0.1").putExtra(KeyManagerAct.EXTRA_SITE_PORT, "8443")
                .putExtra(KeyManagerAct.EXTRA_USER_ID, -1);
        KeyManagerAct keys = Robolectric.buildActivity(KeyManagerAct.class, intent).setup().get();
        ListView list = shownList(keys);
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, list);

        row.findViewById(R.id.txtAlias).performClick();
        keys.clickAllow(null);
        assertEquals(KeyManagerAct.RESULT_SELECTED, shadowOf(keys).getResultCode());
        assertEquals("pemuser", shadowOf(keys).getResultIntent().getStringExtra(KeyManagerAct.EXTRA_ALIAS));

        // A long press opens the file with the stored password: the certificate's details.
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("pemuser", ((TextView) details.findViewById(R.id.to_common)).getText().toString());

        // A password changed to one the file does not have: the next long press shows the error.
        row.findViewById(R.id.swipe_edit_tv).performClick();
        answer("new-pass");
        assertEquals("new-pass", CertKeyManager.getInstance().getStoredPassword("pemuser"));
        Thread.sleep(900);
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogShows(keys.getString(R.string.error)));

        row.findViewById(R.id.swipe_delete_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppState.find(confirm, keys.getString(R.string.confirm_remove)));
        AppState.click(confirm, keys.getString(R.string.ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getCount());
        assertTrue(AccountStore.getInstance().getCertCount("127.0.0.1:8443") == 0);
    }
}
