package net.zenlevik.isecsp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.view.MotionEvent;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.android.common.utils.SpUtils;
import com.android.fingerprint.auth.ui.FingerLoginActivity;
import com.android.gesture.auth.constant.GestureLoginConstant;
import com.android.gesture.auth.ui.GestureLoginActivity;
import com.android.gesture.auth.ui.LockPatternView;
import com.android.gesture.authentication.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import net.zenlevik.isecsp.otp.OTPActivity;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountStore;
import unnamed.CryptoUtil;
import unnamed.FragmentSettingsBinding;
import unnamed.ProviderContract;
import unnamed.SettingsFragment;
import unnamed.VpnManager;

/** Local unlock as the portal list asks for it: the gesture pattern and the fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class LocalUnlockTest {
    /** Draws through the cells (row*3+column) on a 300x300 grid, as a finger would. */
    private static void draw(GestureLoginActivity activity, int... cells) {
        LockPatternView view = activity.findViewById(R.id.lock_pattern);
        view.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(t, t, action, cells[i] % 3 * 100 + 50, cells[i] / 3 * 100 + 50, 0));
        }
        int last = cells[cells.length - 1];
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, last % 3 * 100 + 50, last / 3 * 100 + 50, 0));
    }

    private FragmentActivity main;

    /** The settings page of a logged-in account 127.0.0.1:8443, hosted as MainActivity hosts it. */
    private FragmentSettingsBinding openSettings() {
        AppState.fresh();
        long id = CryptoUtil.getInstance().createAccountRecord("", "127.0.0.1", ProviderContract.LoginType.LOGIN_USER);
        AccountStore.getInstance().createAccount("127.0.0.1", "", "alice", false, "lab", String.valueOf(id), "8443", "", "",
                1, 0, false, false, true, false, false, false, false);
        VpnManager.getInstance().setCurrentAccount(AccountStore.getInstance().getAccountByUserId(id));
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return DataBindingUtil.getBinding(settings.getView());
    }

    /** The key PortalList reads the local-unlock flags under. */
    private static String portalKey(String flag) {
        return flag + AccountStore.getInstance().getAccountUserId("127.0.0.1:8443");
    }

    @Test
    public void settingsGestureSwitchEnrolsThenTheVerifyCountsMisses() {
        FragmentSettingsBinding binding = openSettings();
        AppState.tap(binding.settingSwitchGesture);
        GestureLoginActivity set = Robolectric.buildActivity(GestureLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        draw(set, 0, 1, 2);
        assertEquals(set.getString(R.string.at_least_4_points), ShadowToast.getTextOfLatestToast());
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        assertTrue(set.isFinishing());
        assertTrue(SpUtils.getInstence().getBoo(portalKey("IS_START_GESTURE_LOGIN")));
        String saved = SpUtils.getInstence().getStr(portalKey("GESTURE_LOGIN_LOCAL_PS"));
        assertFalse(saved.isEmpty());

        // The portal list's local unlock of its default site then asks for it (no fingerprint enrolled):
        // a miss counts down from 10, the saved pattern opens the OTP page.
        PortalList list = Robolectric.buildActivity(PortalList.class).setup().get();
        SpUtils.getInstence().saveStr("SP_KEY_DEFAULT_IP", "127.0.0.1,8443,lab");
        PortalList.getLoginController(list).checkAuthMode();
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(list).getNextStartedActivity();
        assertEquals(saved, asked.getStringExtra(GestureLoginConstant.GESTURE_OLD_PASSWORD));
        GestureLoginActivity verify = Robolectric.buildActivity(GestureLoginActivity.class, asked).setup().get();
        draw(verify, 2, 5, 8, 7);
        assertNotNull(AppState.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(com.android.gesture.authentication.R.string.verify_ps_erro_number, "9")));
        draw(verify, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
        Intent otp = shadowOf(list).getNextStartedActivity();
        assertEquals(OTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("8443", otp.getStringExtra("port"));
    }

    @Test
    public void settingsFingerSwitchEnrolsOnlyAfterAMatch() {
        FragmentSettingsBinding binding = openSettings();
        Context context = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fm = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(false);
        AppState.tap(binding.settingSwitchFinger);
        FingerLoginActivity noSensor = Robolectric.buildActivity(FingerLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(noSensor.isFinishing());
        assertFalse(SpUtils.getInstence().getBoo(portalKey("IS_START_FINGER_LOGIN")));
        AppState.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(binding.settingSwitchFinger.isChecked());

        fm.setIsHardwareDetected(true);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        fm.setDefaultFingerprints(1);
        Security.addProvider(new FakeAndroidKeyStore());
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        AppState.tap(binding.settingSwitchFinger);
        FingerLoginActivity finger = Robolectric.buildActivity(FingerLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        fm.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(finger.getString(com.android.fingerprint.identification.R.string.fingerprint_recognition_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(finger.isFinishing());
        fm.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finger.isFinishing());
        assertTrue(SpUtils.getInstence().getBoo(portalKey("IS_START_FINGER_LOGIN")));
    }

    @Test
    public void fingerSwitchOnADeviceWithoutTheFingerprintServiceIsRefused() {
        FragmentSettingsBinding binding = openSettings();
        ShadowServiceManager.setServiceAvailability(Context.FINGERPRINT_SERVICE, false);
        AppState.tap(binding.settingSwitchFinger);
        FingerLoginActivity noService = Robolectric.buildActivity(FingerLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(noService.isFinishing());
        assertFalse(SpUtils.getInstence().getBoo(portalKey("IS_START_FINGER_LOGIN")));
    }

    /** The device's key store, which the JVM lacks: keeps the generated AES keys by alias. */
    public static class FakeAndroidKeyStore extends Provider {
        static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

        public FakeAndroidKeyStore() {
            super("AndroidKeyStore", "1.0", "test key store");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static class Generator extends KeyGeneratorSpi {
            private String alias;
            protected void engineInit(SecureRandom random) { }
            protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) { alias = ((KeyGenParameterSpec) spec).getKeystoreAlias(); }
            protected void engineInit(int size, SecureRandom random) { }
            protected SecretKey engineGenerateKey() {
                byte[] raw = new byte[16];
                new SecureRandom().nextBytes(raw);
                SecretKey key = new SecretKeySpec(raw, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static class Store extends KeyStoreSpi {
            public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            public Certificate[] engineGetCertificateChain(String alias) { return null; }
            public Certificate engineGetCertificate(String alias) { return null; }
            public Date engineGetCreationDate(String alias) { return null; }
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
            public void engineSetCertificateEntry(String alias, Certificate cert) { }
            public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            public int engineSize() { return KEYS.size(); }
            public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            public boolean engineIsCertificateEntry(String alias) { return false; }
            public String engineGetCertificateAlias(Certificate cert) { return null; }
            public void engineStore(OutputStream stream, char[] password) { }
            public void engineLoad(InputStream stream, char[] password) { }
        }
    }
}
