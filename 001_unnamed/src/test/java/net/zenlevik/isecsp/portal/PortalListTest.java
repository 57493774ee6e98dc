package net.zenlevik.isecsp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.common.utils.SpUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import net.zenlevik.isecsp.browser.ISecSPWebview;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.vpnview.KeyManagerAct;

import unnamed.AccountStore;
import unnamed.AddNewAccountBindingBase;
import unnamed.CryptoUtil;
import unnamed.PortalListBinding;
import unnamed.ProviderContract;
import unnamed.ServerItemViewHolder;

/** The portal list: the pager of account cards, the site list, link optimisation and the menu. */
@RunWith(RobolectricTestRunner.class)
public class PortalListTest {
    private Application app;

    @Before
    public void setUp() {
        app = AppState.fresh();
    }

    @After
    public void tearDown() {
        AppState.release();
    }

    /** An account as the add screen stores it: a CryptoUtil login record whose id is the user id. */
    private long addAccount(String host, String port, String name) {
        long id = CryptoUtil.getInstance().createAccountRecord("", host, ProviderContract.LoginType.LOGIN_USER);
        AccountStore.getInstance().createAccount(host, "", "", false, name, String.valueOf(id), port, "", "",
                1, 0, false, false, true, false, false, false, false);
        return id;
    }

    private PortalList launch() {
        PortalList list = Robolectric.buildActivity(PortalList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static View first(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void withNoAccountTheEmptyCardLeadsToAddNewAccount() {
        PortalList list = launch();
        PortalListBinding binding = AppState.binding(list);
        assertEquals(1, binding.viewPager.getAdapter().getCount());
        assertEquals(app.getString(R.string.add_vsite), binding.selectPortalButton.getText().toString());
        assertEquals(View.VISIBLE, binding.addVsiteLayout.getVisibility());

        AppState.tap(first(binding.viewPager.getChildAt(0), ImageButton.class));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AddNewAccount.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void accountsGetACardEachAndTheSiteListSelectsEditsAndDeletes() {
        addAccount("127.0.0.1", "8443", "Office");
        long homeId = addAccount("localhost", "443", "Home");
        PortalList list = launch();
        PortalListBinding binding = AppState.binding(list);
        assertEquals(2, binding.viewPager.getAdapter().getCount());
        String[][] cards = {{"Office", "127.0.0.1", "8443"}, {"Home", "localhost", "443"}};
        for (int i = 0; i < cards.length; i++) {
            List<String> card = new ArrayList<>();
            texts(binding.viewPager.getChildAt(i), card);
            assertTrue(card.toString(), card.containsAll(List.of(cards[i])));
            assertTrue(card.contains(app.getString(R.string.last_access)));
        }
        assertEquals(app.getString(R.string.select_portal), binding.selectPortalButton.getText().toString());

        // Tapping a site makes it the default.
        RecyclerView sites = binding.vsiteRecyclerView;
        assertEquals(2, sites.getChildCount());
        ServerItemViewHolder office = (ServerItemViewHolder) sites.getChildViewHolder(sites.getChildAt(0));
        AppState.tap(office.itemLayout);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.1:8443", binding.selectedHostText.getText().toString());
        assertEquals("Office", binding.selectedNameText.getText().toString());
        assertEquals("127.0.0.1,8443,Office", SpUtils.getInstence().getStr("SP_KEY_DEFAULT_IP"));
        assertEquals(View.VISIBLE, binding.defaultIpLayout.getVisibility());

        // The select button opens the list for editing: edit opens the form of that account.
        AppState.tap(binding.selectPortalButton);
        shadowOf(Looper.getMainLooper()).idle();
        ServerItemViewHolder home = (ServerItemViewHolder) sites.getChildViewHolder(sites.getChildAt(1));
        assertTrue(home.editLayout.isShown());
        AppState.tap(home.editLayout);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(AddNewAccount.class.getName(), edit.getComponent().getClassName());
        assertEquals(homeId, edit.getIntExtra(AddNewAccount.USER_ID_KEY, -1));

        // Delete asks first; OK removes the account, its card, its login record and its portal key.
        AppState.tap(home.deleteLayout);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        AppState.click(confirm.getWindow().getDecorView(), app.getString(R.string.ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AccountStore.getInstance().getAccounts().length);
        assertEquals("Office", AccountStore.getInstance().getAccounts()[0].getPortalName());
        assertEquals(1, binding.viewPager.getAdapter().getCount());
        try (Cursor c = app.getContentResolver().query(ProviderContract.UsersTable.CONTENT_URI, null,
                ProviderContract.UsersTable._ID + " = ?", new String[]{String.valueOf(homeId)}, null)) {
            assertEquals(0, c.getCount());
        }
        try (Cursor c = app.getContentResolver().query(ProviderContract.PortalsTable.CONTENT_URI, null,
                ProviderContract.PortalsTable.PORTAL + " = ?", new String[]{"localhost"}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void theMenuOpensAboutDiagnosticsAndLog() {
        addAccount("127.0.0.1", "8443", "Office");
        PortalList list = launch();
        PortalListBinding binding = AppState.binding(list);
        binding.hostInput.setText("127.0.0.1");
        binding.portInput.setText("8443");
        View menuButton = ((ViewGroup) list.findViewById(R.id.header_bar)).getChildAt(0);
        String[] rows = {"About", "Diagnostics", "Log"};
        Class<?>[] screens = {AboutActivity.class, DiagnosticsToolsActivity.class, LogActivity.class};
        for (int i = 0; i < rows.length; i++) {
            AppState.tap(menuButton);
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            AppState.click(menu.getContentView(), rows[i]);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (screens[i] == DiagnosticsToolsActivity.class) {
                assertEquals("127.0.0.1", next.getStringExtra("host"));
                assertEquals("8443", next.getStringExtra("port"));
            }
            menu.dismiss();
        }
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());
    }

    @Test
    public void linkOptimizationProbesTheListAndKeepsTheAddressThatAnswers() throws Exception {
        ServerSocket gone = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        String closed = "127.0.0.1:" + gone.getLocalPort();
        gone.close();
        try (ServerSocket gateway = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            String list = closed + ";127.0.0.1:" + gateway.getLocalPort();
            PortalList page = launch();
            PortalListBinding binding = AppState.binding(page);
            binding.hostInput.setText(list);
            assertEquals(View.VISIBLE, binding.linkOptimizationLayout.getVisibility());
            assertEquals(View.GONE, binding.normalHostLayout.getVisibility());

            // Save: each address is probed on this machine; the one that answers becomes the account.
            AppState.tap(((ViewGroup) binding.linkOptimizationLayout).getChildAt(0));
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(page).getNextStartedActivity();
            }
            assertEquals(AddNewAccount.class.getName(), next.getComponent().getClassName());
            assertEquals("127.0.0.1", next.getStringExtra("url"));
            assertEquals(String.valueOf(gateway.getLocalPort()), next.getStringExtra("port"));
            AccountStore.AccountInfo account = AccountStore.getInstance().getAccounts()[0];
            assertEquals("127.0.0.1", account.getUrl());
            assertEquals(gateway.getLocalPort(), account.getPort());
            assertEquals(list, account.getDesc());
            assertEquals(list + "," + gateway.getLocalPort() + ",", SpUtils.getInstence().getStr("SP_KEY_DEFAULT_IP"));

            // The form names the site once the site settings are allowed; the next start shows the list.
            AddNewAccount form = Robolectric.buildActivity(AddNewAccount.class, next).setup().get();
            ((AddNewAccountBindingBase) AppState.binding(form)).titleEdit.setText("Branch");
            Intent settings = shadowOf(form).getNextStartedActivityForResult().intent;
            KeyManagerAct site = Robolectric.buildActivity(KeyManagerAct.class, settings).setup().get();
            AppState.click(site.getWindow().getDecorView(), "Allow");
            shadowOf(form).receiveResult(settings, shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());
            assertEquals("Branch", AccountStore.getInstance().getAccounts()[0].getPortalName());
            assertEquals(list, ((PortalListBinding) AppState.binding(launch())).selectedHostText.getText().toString());
        }
    }

    /** The login button of the pager's first card (a plain button, no switch). */
    private static void clickLogin(PortalListBinding binding) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> buttons = new ArrayList<>();
        collect(binding.viewPager.getChildAt(0), buttons);
        AppState.tap(buttons.get(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View v, List<View> out) {
        if (v instanceof android.widget.Button && !(v instanceof android.widget.CompoundButton)) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The first started activity the condition picks (others are passed over), waiting for the login's worker. */
    private Intent next(PortalList list, java.util.function.Predicate<Intent> wanted) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            for (Intent i; (i = shadowOf(list).getNextStartedActivity()) != null; ) {
                if (wanted.test(i)) {
                    return i;
                }
            }
        }
        return null;
    }

    /** An account that signs in with WeCom: without the WeCom app its store page opens; with it, WeCom's code goes to the portal's OAuth page. */
    @Test
    public void weComLoginOpensTheStoreWithoutTheAppThenThePortalsOauthPage() throws Exception {
        long id = CryptoUtil.getInstance().createAccountRecord("", "127.0.0.1", ProviderContract.LoginType.LOGIN_USER);
        AccountStore.getInstance().createAccount("127.0.0.1", "", "", false, "Office", String.valueOf(id), "8443", "", "",
                1, 0, false, false, true, false, true, false, false);
        PortalList list = launch();
        PortalListBinding binding = AppState.binding(list);
        clickLogin(binding);
        Intent store = next(list, i -> i.getData() != null);
        assertEquals("market://details?id=com.tencent.wework", store.getDataString());

        android.content.pm.PackageInfo wecom = new android.content.pm.PackageInfo();
        wecom.packageName = "com.tencent.wework";
        shadowOf(app.getPackageManager()).installPackage(wecom);
        clickLogin(binding);
        Intent oauth = next(list, i -> i.getComponent() != null && ISecSPWebview.class.getName().equals(i.getComponent().getClassName()));
        assertTrue(oauth.getStringExtra("load_url").matches("https://127\\.0\\.0\\.1:8443/prx/000/http/localh/oauth_wechat_qy_code\\?code=[0-9a-f]{32}"));
    }
}
