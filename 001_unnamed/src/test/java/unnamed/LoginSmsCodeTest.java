package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import host.Gateway;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.SmsInputDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The SMS step after the password, for carol (gateway.json: her code is 314159). */
@RunWith(RobolectricTestRunner.class)
public class LoginSmsCodeTest {

    @Before
    public void setUp() {
        LoginDriver.freshApp();
    }

    @After
    public void tearDown() {
        Gateway.reset();
    }

    private static SmsInputDialog smsDialog() {
        Intent intent = LoginDriver.nextActivity(SmsInputDialog.class);
        return Robolectric.buildActivity(SmsInputDialog.class, intent).setup().get();
    }

    private static void enter(SmsInputDialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.edtCode)).setText(code);
        dialog.clickLogin(null);
    }

    @Test
    public void wrongCodeIsAskedAgainThenTheRightOneConnects() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "carol", "carol-pass-3");
        enter(smsDialog(), "000000");
        SmsInputDialog again = smsDialog();
        assertEquals(again.getString(R.string.wrong_code), ((TextView) again.findViewById(R.id.txtSmsHint)).getText().toString());
        again.clickResend(null);
        assertEquals(again.getString(R.string.resend_wait_sms), ((TextView) again.findViewById(R.id.txtSmsHint)).getText().toString());
        enter(again, "314159");
        LoginDriver.nextActivity(MainActivity.class);
        assertEquals(VpnManager.STATUS_CONNECTED, VpnManager.getInstance().getVpnStatus());
    }

    @Test
    public void closingTheDialogStopsItsKeepAliveService() {
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "carol", "carol-pass-3");
        ActivityController<SmsInputDialog> dialog = Robolectric.buildActivity(SmsInputDialog.class,
                LoginDriver.nextActivity(SmsInputDialog.class)).setup();
        enter(dialog.get(), "314159");
        dialog.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(i -> "net.zenlevik.isecsp.portal.action.SMS_KEEP_ALIVE_STOP".equals(i.getAction())));
        LoginDriver.nextActivity(MainActivity.class);
    }

    @Test
    public void theCodeIsResentThreeTimesAtMost() {
        VpnManager.vpnConnectState = 0;
        LoginDriver.clickLogin(LoginDriver.openPortalList());
        LoginDriver.submit(LoginDriver.loginForm(), "carol", "carol-pass-3");
        SmsInputDialog dialog = smsDialog();
        for (int i = 0; i < SmsInputDialog.MAX_RESEND_COUNT + 1; i++) dialog.clickResend(null);
        LoginDriver.waitFor(() -> "+++".equals(Gateway.get().answer("smsResend")), "three resends");
        assertEquals(dialog.getString(R.string.tip_resend_expired), ((TextView) dialog.findViewById(R.id.txtSmsHint)).getText().toString());
        enter(dialog, "314159");
        LoginDriver.nextActivity(MainActivity.class);
        assertEquals("+++", Gateway.get().answer("smsResend"));
    }
}
