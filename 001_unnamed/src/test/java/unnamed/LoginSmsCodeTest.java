package unnamed;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.annotation.Config;

/** The SMS step after the password, for carol (gateway.json: her code is 314159). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TunnelL3Test.ShadowTunBuilder.class)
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
        enter(again, "314159");
        LoginDriver.nextActivity(MainActivity.class);
        assertEquals(VpnManager.STATUS_CONNECTED, VpnManager.getInstance().getVpnStatus());
    }
}
