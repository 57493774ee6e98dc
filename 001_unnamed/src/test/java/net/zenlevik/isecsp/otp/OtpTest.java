package net.zenlevik.isecsp.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Intent;

import com.android.common.utils.SpUtils;

import net.zenlevik.isecsp.portal.AppState;
import net.zenlevik.isecsp.util.OtpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActivityOtp1Binding;
import unnamed.ByteEncoder;

/** The one-time password page the local-unlock chain ends on (PortalList → OTPActivity). */
@RunWith(RobolectricTestRunner.class)
public class OtpTest {

    @Test
    public void unregisteredPortalShowsTheTipAndNoCode() {
        Intent intent = new Intent().putExtra("host", "127.0.0.1").putExtra("port", "8443");
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
        ActivityOtp1Binding binding = org.robolectric.util.ReflectionHelpers.getField(otp, "binding");
        assertEquals("OTP is not registered for 127.0.0.1:8443", binding.tvTip.getText().toString());
        assertFalse(binding.btnCopy.isEnabled());
        assertFalse(binding.btnSync.isEnabled());
    }

    @Test
    public void copyPutsTheShownCodeOnTheClipboardAndTheTitleGoesBack() {
        // Registered as the main screen's registration stores it: the seed and the flag.
        SpUtils.getInstence().saveStr("ISECSP_OTP_SAVE_RANDOM_KEY127.0.0.1:9443", ByteEncoder.encode(new byte[20]));
        OtpUtils.updateOTPStatus("127.0.0.1", 9443, true);
        Intent intent = new Intent().putExtra("host", "127.0.0.1").putExtra("port", "9443");
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
        ActivityOtp1Binding binding = org.robolectric.util.ReflectionHelpers.getField(otp, "binding");
        AppState.tap(binding.btnCopy);
        assertTrue(binding.timeOtpArea.getCode().matches("\\d+") && binding.tvTimeLeft.getHeight() > 0);
        ClipboardManager clipboard = otp.getSystemService(ClipboardManager.class);
        assertEquals(binding.timeOtpArea.getCode(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        AppState.tap(binding.titleLayout);
        assertTrue(otp.isFinishing());
    }
}
