package net.zenlevik.isecsp.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActivityOtp1Binding;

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
}
