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

import com.android.common.utils.SpUtils;
import com.android.qmui.activity.ListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import net.zenlevik.isecsp.browser.R;

import unnamed.AccountStore;
import unnamed.AddNewAccountBindingBase;
import unnamed.ProviderContract;

/** Adding and editing an account on AddNewAccount, with the SSL-protocol picker and the input checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormTest {
    private Application app;

    @Before
    public void setUp() {
        app = AppState.fresh();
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
        b.saveButton.performClick();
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
        b.getViewModel().openServerList();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), pick.getComponent().getClassName());
        ListActivity list = Robolectric.buildActivity(ListActivity.class, pick).setup().get();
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
    public void eachInputErrorShowsItsMessageAndStoresNothing() {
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
    }
}
