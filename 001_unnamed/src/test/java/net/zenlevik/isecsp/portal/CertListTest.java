package net.zenlevik.isecsp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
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
import org.robolectric.util.ReflectionHelpers;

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
        AppState.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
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
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppState.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    /** alice registered with MAuth (stand-in, PIN 111111) and her certificate stored for 127.0.0.1:8443. */
    private static MAuthUtil installAlice() throws InterruptedException {
        AppState.fresh();
        // The SDK is a process singleton: set it up again for this test's Application and site.
        ReflectionHelpers.setStaticField(MAuthUtil.class, "instance", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MAuthUtil mauth = MAuthUtil.getInstence();
        mauth.initImsSdk(host, "127.0.0.1:8443", (v, code) -> { }, false);
        String[] cer = new String[1];
        mauth.register("alice", "code-1", "111111", host, host, (v, code) -> cer[0] = v);
        shadowOf(Looper.getMainLooper()).idle();
        MauthCertWriteLocal.installMAuth(cer[0], "alice", host);
        waitFor(() -> !new File(cer[0]).exists(), "the MAuth certificate to be stored");
        return mauth;
    }

    /** alice's MAuth certificate (MAuth stand-in, PIN 111111) is listed first; its row opens the details and renews it by PIN. */
    @Test
    public void mauthCertificateRowOpensItsDetailsAndIsRenewedByItsPin() throws Exception {
        MAuthUtil mauth = installAlice();
        Intent intent = new Intent().putExtra(KeyManagerAct.EXTRA_SITE_IP, "127.0.0.1").putExtra(KeyManagerAct.EXTRA_SITE_PORT, "8443");
        KeyManagerAct keys = Robolectric.buildActivity(KeyManagerAct.class, intent).setup().get();
        ListView list = shownList(keys);
        View row = list.getChildAt(0);
        assertEquals("alice", ((TextView) row.findViewById(R.id.txtAlias)).getText().toString());

        AppState.tap(row.findViewById(R.id.txtSubjectValue));
        Intent details = shadowOf(keys).getNextStartedActivity();
        assertEquals(CertDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("alice", details.getStringExtra("username"));
        CertDetailsActivity shown = Robolectric.buildActivity(CertDetailsActivity.class, details).setup().get();
        assertEquals(mauth.getCrtInfo("alice").getMauth_start_time(), ((TextView) shown.findViewById(R.id.tv_effective_time)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.tv_dn)).getText().toString().contains("alice"));

        AppState.tap(row.findViewById(R.id.swipe_update_tv));
        answer("999999");
        waitFor(() -> dialogShows(keys.getString(R.string.pin_error)), "the wrong-PIN tip");
        String before = mauth.getCrtInfo("alice").getMauth_start_time();
        Thread.sleep(1100);
        AppState.tap(row.findViewById(R.id.swipe_update_tv));
        answer("111111");
        waitFor(() -> dialogShows(keys.getString(R.string.update_cert_success)), "the renewal");
        waitFor(() -> !new File(keys.getFilesDir(), "alice.cer").exists(), "the renewed certificate to be stored");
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
        View row = list.getChildAt(0);

        AppState.tap(row.findViewById(R.id.txtAlias));
        keys.clickAllow(null);
        assertEquals(KeyManagerAct.RESULT_SELECTED, shadowOf(keys).getResultCode());
        assertEquals("pemuser", shadowOf(keys).getResultIntent().getStringExtra(KeyManagerAct.EXTRA_ALIAS));

        // A long press opens the file with the stored password: the certificate's details.
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("pemuser", ((TextView) details.findViewById(R.id.to_common)).getText().toString());

        // A password changed to one the file does not have: the next long press shows the error.
        AppState.tap(row.findViewById(R.id.swipe_edit_tv));
        answer("new-pass");
        assertEquals("new-pass", CertKeyManager.getInstance().getStoredPassword("pemuser"));
        Thread.sleep(900);
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogShows(keys.getString(R.string.error)));

        AppState.tap(row.findViewById(R.id.swipe_delete_tv));
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppState.find(confirm, keys.getString(R.string.confirm_remove)));
        AppState.click(confirm, keys.getString(R.string.ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter.getCount());
        assertTrue(AccountStore.getInstance().getCertCount("127.0.0.1:8443") == 0);
    }

    /** The row's re-apply action registers alice again with MAuth and her new certificate replaces the old one. */
    @Test
    public void reapplyRegistersAgainAndReplacesTheMAuthCertificate() throws Exception {
        MAuthUtil mauth = installAlice();
        Intent intent = new Intent().putExtra(KeyManagerAct.EXTRA_SITE_IP, "127.0.0.1").putExtra(KeyManagerAct.EXTRA_SITE_PORT, "8443");
        KeyManagerAct keys = Robolectric.buildActivity(KeyManagerAct.class, intent).setup().get();
        ListView list = shownList(keys);
        String before = mauth.getCrtInfo("alice").getMauth_start_time();
        Thread.sleep(1100);
        AppState.tap(list.getChildAt(0).findViewById(R.id.swipe_reapply));
        Intent reapply = shadowOf(keys).getNextStartedActivity();
        assertEquals(2, reapply.getIntExtra("IS_REGISTERED_MAUTH", 0));
        // Turned at once: the new screen asks for the MAuth details again.
        AddCertActivity add = Robolectric.buildActivity(AddCertActivity.class, reapply).setup().recreate().get();

        // User name, registration code and PIN; without a PIN nothing is sent and the dialog asks again.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("alice");
        ((EditText) fields.getChildAt(1)).setText("code-2");
        AppState.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(keys.getString(R.string.please_input_pincode), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        dialog = ShadowAlertDialog.getLatestAlertDialog();
        fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("alice");
        ((EditText) fields.getChildAt(1)).setText("code-2");
        ((EditText) fields.getChildAt(2)).setText("333333");
        AppState.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());
        // MAuthUtil.getCrtInfo fills one shared bean: read it after the pool thread's save.
        waitFor(() -> !new File(add.getFilesDir(), "alice.cer").exists(), "the new certificate to be stored");
        assertTrue(!before.equals(mauth.getCrtInfo("alice").getMauth_start_time()));
        assertEquals(1, AccountStore.getInstance().getCertCount("127.0.0.1:8443"));
        List<String> pins = new ArrayList<>();
        mauth.verifyPin(keys, "333333", "alice", (v, code) -> pins.add(String.valueOf(code)));
        assertEquals("[0]", pins.toString());
    }

    /** The next AddCertActivity started (the system's permission screen is passed over). */
    private static Intent startedAddCert(Activity activity) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && AddCertActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Add certificate asks for the storage permission (request 3): refused, the deny tip; given, the import page for the site. */
    @Test
    public void addCertificateAsksForStorageThenOpensTheImport() {
        AppState.fresh();
        Intent intent = new Intent().putExtra(KeyManagerAct.EXTRA_SITE_IP, "127.0.0.1").putExtra(KeyManagerAct.EXTRA_SITE_PORT, "8443");
        KeyManagerAct keys = Robolectric.buildActivity(KeyManagerAct.class, intent).setup().get();
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        AppState.click(keys.getWindow().getDecorView(), "+");
        assertEquals(storage[0], shadowOf(keys).getLastRequestedPermission().requestedPermissions[0]);
        keys.onRequestPermissionsResult(3, storage, new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogShows(keys.getString(R.string.permission_deny_info)));
        assertNull(startedAddCert(keys));
        // A cancelled prompt gives empty results: refused too.
        keys.onRequestPermissionsResult(3, new String[0], new int[0]);
        assertNull(startedAddCert(keys));

        // Asked again on a new visit, and given.
        keys = Robolectric.buildActivity(KeyManagerAct.class, intent).setup().get();
        AppState.click(keys.getWindow().getDecorView(), "+");
        keys.onRequestPermissionsResult(3, storage, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        Intent add = startedAddCert(keys);
        assertEquals(AddCertActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("127.0.0.1", add.getStringExtra("SITE_IP"));
        assertEquals(0, add.getIntExtra("IS_REGISTERED_MAUTH", -1));
    }
}
