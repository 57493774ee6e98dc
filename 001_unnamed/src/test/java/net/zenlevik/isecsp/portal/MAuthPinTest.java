package net.zenlevik.isecsp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static net.zenlevik.isecsp.portal.CertListTest.dialogShows;
import static net.zenlevik.isecsp.portal.CertListTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.android.common.utils.SpUtils;
import com.android.qmui.view.IconEditText;

import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.VerifyPinActivity;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.MAuthUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountStore;
import unnamed.VpnManager;

/** The MAuth PIN of alice's certificate (MAuth stand-in, PIN 111111): changed on the sheet, and unlocked after too many misses. */
@RunWith(RobolectricTestRunner.class)
public class MAuthPinTest {
    private Activity host;
    private final List<String> results = new ArrayList<>();

    @Before
    public void registerAlice() {
        AppState.fresh();
        AccountStore.getInstance().createAccount("127.0.0.1", "lab", "alice", false, "lab", "1", "8443", "", "",
                1, 0, false, false, true, false, false, false, false);
        VpnManager.getInstance().setCurrentAccount(AccountStore.getInstance().getAccountByDesc("lab"));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        MAuthUtil mauth = MAuthUtil.getInstence();
        mauth.initImsSdk(host, "127.0.0.1:8443", (v, code) -> { }, false);
        mauth.register("alice", "code-1", "111111", host, host, (v, code) -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int field, String text) {
        ((IconEditText) activity.findViewById(field)).getEdit().setText(text);
    }

    private void verify(String pin) {
        MAuthUtil.getInstence().verifyPin(host, pin, "alice", (v, code) -> results.add(String.valueOf(code)));
    }

    @Test
    public void changePinSheetRefusesAWrongOldPinThenChangesIt() {
        ChangePinActivity.launch(host, -1);
        ChangePinActivity sheet = Robolectric.buildActivity(ChangePinActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        // The field's eye shows the PIN, and hides it again.
        IconEditText old = sheet.findViewById(R.id.change_pincode_old);
        AppState.tap(old.findViewById(R.id.img_eye));
        assertTrue(old.getEdit().getTransformationMethod() instanceof HideReturnsTransformationMethod);
        AppState.tap(old.findViewById(R.id.img_eye));
        assertTrue(old.getEdit().getTransformationMethod() instanceof PasswordTransformationMethod);
        type(sheet, R.id.change_pincode_old, "999999");
        type(sheet, R.id.change_pincode_new1, "222222");
        type(sheet, R.id.change_pincode_new2, "222222");
        AppState.tap(sheet.findViewById(R.id.sim_ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogShows(sheet.getString(R.string.pin_error)));

        type(sheet, R.id.change_pincode_old, "111111");
        AppState.tap(sheet.findViewById(R.id.sim_ok));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogShows(sheet.getString(R.string.update_pincode_success)));
        assertEquals("222222", SpUtils.getInstence().getStr("MOTIONPRO_SAVE_PINCODEalice"));
        verify("111111");
        verify("222222");
        assertEquals("[-1, 0]", results.toString());
    }

    @Test
    public void fiveMissesLockTheCertificateAndTheUnlockCodeReissuesIt() throws Exception {
        VerifyPinActivity.start(host, -1, () -> results.add("verified"), "alice");
        VerifyPinActivity screen = Robolectric.buildActivity(VerifyPinActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        View ok = screen.findViewById(R.id.verify_ok);
        for (int i = 1; i < 5; i++) {
            type(screen, R.id.edit_pincode, "00000" + i);
            AppState.tap(ok);
            waitFor(() -> dialogShows(screen.getString(R.string.pin_error)), "the wrong-PIN tip");
            ShadowDialog.getLatestDialog().dismiss();
        }
        type(screen, R.id.edit_pincode, "000005");
        AppState.tap(ok);
        waitFor(() -> dialogShows(screen.getString(R.string.mauth_tip_user_locked)), "the locked tip");
        // OK on the tip asks for the unlock code; an empty one is refused.
        AppState.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.get_unlock_code), shadowOf(ask).getTitle().toString());
        AppState.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogShows(screen.getString(R.string.please_input_unlock_code)));

        // Only the unlock code the server issued on the lock (mauth.json) unlocks.
        for (String code : new String[] {"UNLOCK-1", "UNLOCK-7"}) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            type(screen, R.id.edit_pincode, "111111");
            AppState.tap(ok);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() != null
                    && screen.getString(R.string.get_unlock_code).contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), "the unlock code prompt");
            AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(again).getView()).setText(code);
            AppState.tap(again.getButton(DialogInterface.BUTTON_POSITIVE));
            if (code.equals("UNLOCK-1")) waitFor(() -> dialogShows("Wrong unlock code"), "the refused unlock code");
        }
        waitFor(() -> screen.getString(R.string.unloack_successed).equals(ShadowToast.getTextOfLatestToast()), "the unlock");
        // The reissued certificate keeps the PIN alice had.
        assertNotNull(MAuthUtil.getInstence().getCrtInfo("alice"));
        verify("111111");
        assertEquals("[0]", results.toString());
    }
}
