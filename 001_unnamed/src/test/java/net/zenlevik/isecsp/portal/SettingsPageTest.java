package net.zenlevik.isecsp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.android.common.utils.SpUtils;
import com.google.gson.Gson;
import com.melterio.environment.check.bean.EnvCheckConfigBean;
import com.melterio.environment.check.env.EnvironmentalCheckActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import net.zenlevik.isecsp.bean.DiagnosticsBean;
import net.zenlevik.isecsp.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AccountStore;
import unnamed.CryptoUtil;
import unnamed.FragmentSettingsBinding;
import unnamed.ProviderContract;
import unnamed.SettingsFragment;
import unnamed.VpnManager;

/** The settings page of an account (127.0.0.1:8443, alice), hosted as MainActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {
    private FragmentActivity main;
    private SettingsFragment settings;
    private FragmentSettingsBinding binding;
    /** A MAuth (SM2) account: only its page shows the change-PIN row. */
    private boolean mauth;

    private void open(String envConfig) {
        AppState.fresh();
        long id = CryptoUtil.getInstance().createAccountRecord("", "127.0.0.1", ProviderContract.LoginType.LOGIN_USER);
        AccountStore.getInstance().createAccount("127.0.0.1", "lab", "alice", false, "lab", String.valueOf(id), "8443", "", "",
                1, 0, false, false, true, false, false, mauth, false);
        VpnManager.getInstance().setCurrentAccount(AccountStore.getInstance().getAccountByUserId(id));
        VpnManager.getInstance().envCheckConfig = envConfig == null ? null : new Gson().fromJson(envConfig, EnvCheckConfigBean.class);
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        settings = new SettingsFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        binding = DataBindingUtil.getBinding(settings.getView());
    }

    /** A row of the page's scrolled list, by its place in fragment_settings. */
    private View row(int index) {
        return ((ViewGroup) ((ViewGroup) ((ViewGroup) binding.getRoot()).getChildAt(6)).getChildAt(0)).getChildAt(index);
    }

    /** The picked image is decoded for real (the legacy graphics shadows decode no file). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headerImagePickedIsKeptForTheAccountAndAnEmptyPickChangesNothing() throws Exception {
        open(null);
        String key = "SP_KEY_SAVE_HEADER_IMG_URI" + VpnManager.getInstance().getCurrentAccount().getUrl()
                + VpnManager.getInstance().getCurrentAccount().getPortalName() + VpnManager.getInstance().getUserName();
        AppState.tap(binding.headerRela);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("", SpUtils.getInstence().getStr(key));

        File photo = new File(main.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppState.tap(binding.headerRela);
        pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        String saved = SpUtils.getInstence().getStr(key);
        assertTrue(saved.endsWith(".jpg") && new File(saved).length() > 0);
        assertNotNull(binding.headerImg.getDrawable());

        // A pick that cannot be opened, or is no image, keeps the saved header.
        File note = new File(main.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write("no image".getBytes());
        }
        for (File picked : new File[] {new File(main.getCacheDir(), "gone.png"), note}) {
            AppState.tap(binding.headerRela);
            pick = shadowOf(main).getNextStartedActivityForResult();
            shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            assertEquals(saved, SpUtils.getInstence().getStr(key));
        }
    }

    @Test
    public void userNameAndDeviceIdAreShownAndTheIdRowCopiesIt() {
        // The start screen sets up the device id.
        AppState.fresh();
        Robolectric.buildActivity(PortalList.class).setup();
        open(null);
        assertEquals(VpnManager.getInstance().getUserName(), ((TextView) ((ViewGroup) binding.getRoot()).getChildAt(2)).getText().toString());
        ViewGroup idRow = (ViewGroup) row(9);
        assertFalse(VpnManager.getInstance().getDeviceId().isEmpty());
        assertEquals(VpnManager.getInstance().getDeviceId(), ((TextView) idRow.getChildAt(0)).getText().toString());
        AppState.tap(idRow);
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        assertEquals(VpnManager.getInstance().getDeviceId(), String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        assertEquals(main.getString(R.string.devid_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordWithoutAChangeableLoginShowsTheTipAndChangePinOpensTheSheet() {
        mauth = true;
        open(null);
        AppState.tap(row(5));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AppState.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.not_supported_motify_password)));

        AppState.tap(binding.rlChangePin);
        assertEquals(ChangePinActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void environmentCheckGetsThePortalsPolicy() {
        // The page shows the check row only under AppFlags.showEnvironmentCheck, which no code of the program sets yet.
        unnamed.AppFlags.showEnvironmentCheck = true;
        try {
            open("{\"checkotp\":true,\"networkdiagnostics\":{\"enable\":true}}");
        } finally {
            unnamed.AppFlags.showEnvironmentCheck = false;
        }
        AppState.tap(binding.envCheckRela);
        Intent check = shadowOf(main).getNextStartedActivity();
        assertEquals(EnvironmentalCheckActivity.class.getName(), check.getComponent().getClassName());
        EnvCheckConfigBean sent = (EnvCheckConfigBean) check.getSerializableExtra("config");
        assertTrue(sent.isCheckotp());
    }

    /** The portal's diagnostics list: an open and a closed TCP port on this machine; the manual check needs an address, then probes it. */
    @Test
    public void networkDiagnosticsProbesThePortalsListAndTheManualEntry() throws Exception {
        int openPort;
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        try (ServerSocket listening = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"))) {
            openPort = listening.getLocalPort();
            open("{\"networkdiagnostics\":{\"enable\":true,\"details\":[{\"protocol\":6,\"host\":\"localhost\",\"port\":" + openPort
                    + ",\"tunnel\":0},{\"protocol\":6,\"host\":\"127.0.0.1\",\"port\":" + closed + ",\"tunnel\":0}]}}");
            AppState.tap(binding.envCheckNetwork);
            NetworkDiagnosticsActivity diagnostics = Robolectric.buildActivity(NetworkDiagnosticsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            List<DiagnosticsBean> rows = ReflectionHelpers.getField(diagnostics, "networkResults");
            TextView title = diagnostics.findViewById(R.id.tv_title);
            long end = System.currentTimeMillis() + 20000;
            while (!title.getText().toString().equals(diagnostics.getString(R.string.net_result)) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertEquals("2", rows.get(0).getStatus());
            assertEquals("3", rows.get(1).getStatus());

            diagnostics.startManualDiagnostics(null);
            assertEquals(diagnostics.getString(R.string.domain_or_ip_null), ShadowToast.getTextOfLatestToast());
            // A port that is no number is refused with the hint.
            ((EditText) diagnostics.findViewById(R.id.et_manual_address)).setText("localhost:http");
            diagnostics.startManualDiagnostics(null);
            assertEquals(diagnostics.getString(R.string.domain_or_ip_port), ShadowToast.getTextOfLatestToast());
            // A typed address, by the spinner's first protocol (TCP).
            ((EditText) diagnostics.findViewById(R.id.et_manual_address)).setText("localhost:" + openPort);
            diagnostics.startManualDiagnostics(null);
            List<DiagnosticsBean> manual = ReflectionHelpers.getField(diagnostics, "manualResults");
            end = System.currentTimeMillis() + 20000;
            while (!"2".equals(manual.get(0).getStatus()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertEquals("2", manual.get(0).getStatus());
        }
    }

    @Test
    public void audioModeListPicksAndTheConfirmStoresIt() {
        open(null);
        AccountStore.getInstance().setAudioMode(0);
        AppState.tap(row(7));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = binding.audioModeList;
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        AppState.tap(list.getChildAt(2));
        // Nothing is stored until MainActivity's confirm button calls restoreAudioMode.
        assertEquals(0, AccountStore.getInstance().getAudioMode());
        settings.restoreAudioMode();
        assertEquals(2, AccountStore.getInstance().getAudioMode());
    }

    @Test
    public void logoutAsksFirstAndCancelKeepsTheSession() {
        open(null);
        AppState.tap(row(11));
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(AppState.find(dialog, main.getString(R.string.query_logout)));
        AppState.click(dialog, main.getString(R.string.cancel));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
