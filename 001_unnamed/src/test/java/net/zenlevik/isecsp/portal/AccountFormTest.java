package net.zenlevik.isecsp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.common.utils.SpUtils;
import com.android.qmui.activity.ListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import net.zenlevik.isecsp.bean.SpaInfoBean;
import net.zenlevik.isecsp.browser.AddCertActivity;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.MAuthUtil;
import net.zenlevik.isecsp.vpnview.KeyManagerAct;

import unnamed.AccountStore;
import unnamed.AddNewAccountBindingBase;
import unnamed.CryptoUtil;
import unnamed.ProviderContract;
import unnamed.TextHelpers;

/** Adding and editing an account: the form, the SSL-protocol picker, the site settings and the input checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormTest {
    private Application app;

    @Before
    public void setUp() {
        app = AppState.fresh();
    }

    @After
    public void tearDown() {
        AppState.release();
    }

    private AddNewAccount open(Intent intent) {
        AddNewAccount form = Robolectric.buildActivity(AddNewAccount.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    private static void fill(AddNewAccountBindingBase b, String title, String host, String port) {
        b.titleEdit.setText(title);
        b.hostInput.setText(host);
        b.portEdit.setText(port);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(AddNewAccountBindingBase b) {
        AppState.tap(b.saveButton);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String portalOf(String userId) {
        String sql = ProviderContract.UsersTable._ID + " = ?";
        try (Cursor u = app.getContentResolver().query(ProviderContract.UsersTable.CONTENT_URI,
                new String[]{ProviderContract.UsersTable.PORTAL_ID}, sql, new String[]{userId}, null)) {
            assertTrue(u.moveToFirst());
            try (Cursor p = app.getContentResolver().query(ProviderContract.PortalsTable.CONTENT_URI,
                    new String[]{ProviderContract.PortalsTable.PORTAL}, ProviderContract.PortalsTable._ID + " = ?",
                    new String[]{u.getString(0)}, null)) {
                assertTrue(p.moveToFirst());
                return p.getString(0);
            }
        }
    }

    @Test
    public void createPickingTheSslProtocolThenEditTheAccount() {
        AddNewAccount form = open(new Intent(app, AddNewAccount.class));
        AddNewAccountBindingBase b = AppState.binding(form);
        fill(b, "Office", "127.0.0.1", "8443");

        // The SSL row opens the picker; its third row comes back as result 200.
        AppState.tap(b.sslAgreementView);
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), pick.getComponent().getClassName());
        ListActivity list = Robolectric.buildActivity(ListActivity.class, pick).setup().get();
        RecyclerView rows = list.findViewById(com.android.qmui.R.id.recyclerview);
        rows.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        AppState.click(list.getWindow().getDecorView(), "SSLv3.0");
        assertTrue(list.isFinishing());
        assertEquals(200, shadowOf(list).getResultCode());
        shadowOf(form).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("SSLv3.0", b.sslAgreementView.getText().toString());

        save(b);
        assertTrue(form.isFinishing());
        AccountStore.AccountInfo[] accounts = AccountStore.getInstance().getAccounts();
        assertEquals(1, accounts.length);
        AccountStore.AccountInfo office = accounts[0];
        assertEquals("Office", office.getPortalName());
        assertEquals("127.0.0.1", office.getUrl());
        assertEquals(8443, office.getPort());
        assertEquals("127.0.0.1", portalOf(office.getUserId()));
        assertEquals(2, SpUtils.getInstence().getInt("SP_KEY_SSL_AGREEMENT127.0.0.1"));

        // Editing shows the stored account, keeps the host fixed and saves the new name.
        Intent edit = new Intent(app, AddNewAccount.class).putExtra(AddNewAccount.USER_ID_KEY, Integer.parseInt(office.getUserId()));
        form = open(edit);
        b = AppState.binding(form);
        assertEquals("127.0.0.1", b.hostInput.getText().toString());
        assertEquals("8443", b.portEdit.getText().toString());
        assertEquals("Office", b.titleEdit.getText().toString());
        assertEquals("SSLv3.0", b.sslAgreementView.getText().toString());
        assertFalse(b.hostInput.isEnabled());
        b.titleEdit.setText("Head office");
        shadowOf(Looper.getMainLooper()).idle();
        save(b);
        assertTrue(form.isFinishing());
        accounts = AccountStore.getInstance().getAccounts();
        assertEquals(1, accounts.length);
        assertEquals("Head office", accounts[0].getPortalName());
        assertEquals(office.getUserId(), accounts[0].getUserId());
    }

    @Test
    public void editingAnAccountKeepsTheLongNameTheFormShowsCutShort() {
        String name = "Head office of the northern region, building 7";
        AddNewAccount form = open(new Intent(app, AddNewAccount.class));
        fill(AppState.binding(form), name, "127.0.0.1", "8443");
        save(AppState.binding(form));
        String id = AccountStore.getInstance().getAccounts()[0].getUserId();
        form = open(new Intent(app, AddNewAccount.class).putExtra(AddNewAccount.USER_ID_KEY, Integer.parseInt(id)));
        AddNewAccountBindingBase b = AppState.binding(form);
        assertEquals(name.substring(0, 35) + "...", b.titleEdit.getText().toString());
        save(b);
        assertTrue(form.isFinishing());
        assertEquals(name, AccountStore.getInstance().getAccounts()[0].getPortalName());
    }

    @Test
    public void editingAnAccountNoLongerStoredOpensAnEmptyFormThatSavesANewOne() {
        AddNewAccount form = open(new Intent(app, AddNewAccount.class).putExtra(AddNewAccount.USER_ID_KEY, 42));
        AddNewAccountBindingBase b = AppState.binding(form);
        assertTrue(b.hostInput.isEnabled());
        fill(b, "Office", "127.0.0.1", "8443");
        save(b);
        assertTrue(form.isFinishing());
        assertEquals("Office", AccountStore.getInstance().getAccounts()[0].getPortalName());
    }

    @Test
    public void eachInputErrorTheFormChecksShowsItsMessageAndStoresNothing() {
        String[][] inputs = {
                {"A", "", "443", app.getString(R.string.need_input_ip_address)},
                {"B", "127.0.0.1", "70000", app.getString(R.string.please_yes_port)},
                {"C", "fe80::1", "443", app.getString(R.string.ipv6_ip)},
        };
        for (String[] in : inputs) {
            AddNewAccount form = open(new Intent(app, AddNewAccount.class));
            AddNewAccountBindingBase b = AppState.binding(form);
            fill(b, in[0], in[1], in[2]);
            save(b);
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(in[3], shown.isShowing());
            assertEquals(in[3], shadowOf(shown).getMessage().toString());
            assertFalse(form.isFinishing());
            shown.dismiss();
        }
        assertEquals(null, AccountStore.getInstance().getAccounts());

        // A second account on the same host and port is refused.
        AddNewAccount first = open(new Intent(app, AddNewAccount.class));
        fill(AppState.binding(first), "Office", "127.0.0.1", "8443");
        save(AppState.binding(first));
        assertTrue(first.isFinishing());
        AddNewAccount twin = open(new Intent(app, AddNewAccount.class));
        AddNewAccountBindingBase b = AppState.binding(twin);
        fill(b, "Other", "127.0.0.1", "8443");
        save(b);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(AppState.find(error.getWindow().getDecorView(), app.getString(R.string.hostexist)) != null);
        assertFalse(twin.isFinishing());
        assertEquals(1, AccountStore.getInstance().getAccounts().length);

        // So is a second account under the same name.
        fill(b, "Office", "127.0.0.1", "9443");
        save(b);
        AlertDialog named = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.custom_vsite_name_exist), shadowOf(named).getMessage().toString());
        assertFalse(twin.isFinishing());
        assertEquals(1, AccountStore.getInstance().getAccounts().length);
        try (Cursor users = app.getContentResolver().query(ProviderContract.UsersTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, users.getCount());
        }
    }

    @Test
    public void siteSettingsCheckTheSpaInputAndReturnWhatTheUserChose() {
        long id = CryptoUtil.getInstance().createAccountRecord("", "127.0.0.1", ProviderContract.LoginType.LOGIN_USER);
        AccountStore.getInstance().createAccount("127.0.0.1", "", "", false, "Office", String.valueOf(id), "8443", "", "",
                1, 0, false, false, true, false, false, false, false);
        // The portal list's "save only" opens the form, which goes straight to the site settings.
        Intent fromList = new Intent(app, AddNewAccount.class).putExtra("value", "PortalList").putExtra("url", "127.0.0.1")
                .putExtra("port", "8443").putExtra("title", "Office").putExtra(AddNewAccount.USER_ID_KEY, (int) id);
        AddNewAccount form = open(fromList);
        ShadowActivity.IntentForResult settings = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(KeyManagerAct.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(269, settings.requestCode);

        KeyManagerAct site = Robolectric.buildActivity(KeyManagerAct.class, settings.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = site.getWindow().getDecorView();
        AppState.tap(site.findViewById(R.id.switch_is_start_spa));
        AppState.click(root, "Allow");
        assertEquals(app.getString(R.string.spa_shared_pwd_null), ShadowToast.getTextOfLatestToast());
        ((EditText) site.findViewById(R.id.et_spa_shared_pwd)).setText("knock");
        ((EditText) site.findViewById(R.id.spa_edit_username)).setText("spa");
        ((EditText) site.findViewById(R.id.spa_edit_userpass)).setText("secret");
        ((EditText) site.findViewById(R.id.spa_edit_port)).setText("70000");
        AppState.click(root, "Allow");
        assertEquals(app.getString(R.string.please_yes_port), ShadowToast.getTextOfLatestToast());
        assertFalse(site.isFinishing());

        ((EditText) site.findViewById(R.id.spa_edit_port)).setText("60021");
        AppState.tap(site.findViewById(R.id.zero_sw_authentication_mode));
        ShSwitchView web = site.findViewById(R.id.zero_sw_web);
        ShSwitchView wx = site.findViewById(R.id.zero_sw_wx);
        AppState.tap(web);
        AppState.tap(wx);
        assertFalse(web.isChecked());
        AppState.tap(site.findViewById(R.id.switch_net_settings));
        ((EditText) site.findViewById(R.id.et_reconnect_time)).setText("600");
        AppState.click(root, "Allow");
        assertTrue(site.isFinishing());
        assertEquals(KeyManagerAct.RESULT_SELECTED, shadowOf(site).getResultCode());
        Intent chosen = shadowOf(site).getResultIntent();
        assertTrue(chosen.getBooleanExtra("wx", false));
        assertFalse(chosen.getBooleanExtra("web", true));
        SpaInfoBean spa = TextHelpers.fromJson2(SpUtils.getInstence().getStr("SP_KEY_SAVE_SPA_INFO127.0.0.18443"), SpaInfoBean.class);
        assertTrue(spa.isStartSPA());
        assertEquals("spa", spa.getSpa_user_name());
        assertEquals(60021, spa.getSpa_port());
        assertEquals("600", AccountStore.getInstance().getAccountByUserId(id).getReconnectTime());

        // Back on the form, the choice is stored on the account.
        shadowOf(form).receiveResult(settings.intent, KeyManagerAct.RESULT_SELECTED, chosen);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        assertTrue(AccountStore.getInstance().getAccountByUserId(id).isEnableWxLogin());

        // Deny answers 101.
        site = Robolectric.buildActivity(KeyManagerAct.class, settings.intent).setup().get();
        AppState.click(site.getWindow().getDecorView(), "Deny");
        assertEquals(KeyManagerAct.RESULT_DENY, shadowOf(site).getResultCode());
    }

    /** Types into the MAuth registration dialog (user name, registration code, PIN) and taps OK. */
    private static void register(String user, String code, String pin) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(user);
        ((EditText) fields.getChildAt(1)).setText(code);
        ((EditText) fields.getChildAt(2)).setText(pin);
        AppState.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** xSign on and no certificate yet: the certificate row registers alice with MAuth (stand-in) and the form takes her certificate. */
    @Test
    public void xsignWithoutACertificateRegistersMAuthAndTheFormTakesTheCertificate() throws Exception {
        // The MAuth SDK is a process singleton: let AddCertActivity set it up for this test's Application.
        ReflectionHelpers.setStaticField(MAuthUtil.class, "instance", null);
        AddNewAccount form = open(new Intent(app, AddNewAccount.class));
        AddNewAccountBindingBase b = AppState.binding(form);
        fill(b, "Office", "127.0.0.1", "8443");
        AppState.tap(b.sm2AuthView);
        shadowOf(Looper.getMainLooper()).idle();
        AppState.tap(b.certRight);
        ShadowActivity.IntentForResult add = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(AddCertActivity.class.getName(), add.intent.getComponent().getClassName());
        assertTrue(add.intent.getBooleanExtra("IS_XSIGN", false));
        AddCertActivity mauth = Robolectric.buildActivity(AddCertActivity.class, add.intent).setup().get();

        // The MAuth server refuses a sign-up without a registration code; the dialog asks again.
        register("alice", "", "111111");
        assertEquals("User name and registration code are required", ShadowToast.getTextOfLatestToast());
        assertFalse(mauth.isFinishing());
        register("alice", "code-1", "111111");
        assertTrue(mauth.isFinishing());
        assertEquals(100, shadowOf(mauth).getResultCode());
        shadowOf(form).receiveResult(add.intent, 100, shadowOf(mauth).getResultIntent());
        AddNewAccount.AccountForm model = ReflectionHelpers.getField(form, "formModel");
        assertEquals("alice", model.getAlias());
        assertTrue(model.isXSignEnabled());
        long end = System.currentTimeMillis() + 10000;
        while (AccountStore.getInstance().getCertCount("127.0.0.1:8443") == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, AccountStore.getInstance().getCertCount("127.0.0.1:8443"));

        // Web auth turned on stays on, and the certificate row's site settings return it.
        AppState.tap(b.webAuthSwitch);
        assertTrue(model.isWebAuthEnabled());
        AppState.tap(b.certRight);
        ShadowActivity.IntentForResult keys = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(KeyManagerAct.class.getName(), keys.intent.getComponent().getClassName());
        KeyManagerAct site = Robolectric.buildActivity(KeyManagerAct.class, keys.intent).setup().get();
        AppState.click(site.getWindow().getDecorView(), "Allow");
        shadowOf(form).receiveResult(keys.intent, shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());
        assertTrue(model.isWebAuthEnabled());
    }
}
