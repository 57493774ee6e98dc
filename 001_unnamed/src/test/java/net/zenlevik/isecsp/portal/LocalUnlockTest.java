package net.zenlevik.isecsp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.view.MotionEvent;

import com.android.fingerprint.auth.utils.FingerPrintUtils;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** Local unlock as the portal list asks for it: the gesture pattern and the fingerprint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalUnlockTest {
    private final List<String> results = new ArrayList<>();

    private GestureLoginActivity openGesture(String type, String oldPs) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GestureLoginActivity.jump(host, (data, code, ctx) -> results.add(data + "|" + code), type, oldPs, "no match", null);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(GestureLoginActivity.class, started).setup().get();
    }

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

    @Test
    public void gesturePatternIsSetThenVerifiedWithTheMissCount() {
        GestureLoginActivity set = openGesture(GestureLoginConstant.GESTURE_OPERATIon_TYPE_SET, null);
        draw(set, 0, 1, 2);
        assertEquals(set.getString(R.string.at_least_4_points), ShadowToast.getTextOfLatestToast());
        draw(set, 0, 3, 6, 7);
        draw(set, 0, 3, 6, 7);
        assertTrue(set.isFinishing());
        String saved = results.get(0).split("\\|")[0];
        assertEquals(saved + "|0", results.get(0));

        GestureLoginActivity verify = openGesture(GestureLoginConstant.GESTURE_OPERATIon_TYPE_VERIFY, saved);
        draw(verify, 2, 5, 8, 7);
        assertEquals(GestureLoginConstant.GESTURE_VERIFY_ERROR_NUMBER + "|9", results.get(1));
        draw(verify, 0, 3, 6, 7);
        assertEquals("|0", results.get(2));
        assertTrue(verify.isFinishing());
    }

    @Test
    public void fingerprintChecksTheSensorThenAuthenticates() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fm = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(false);
        FingerPrintUtils.OnCallBackListener listener = new FingerPrintUtils.OnCallBackListener() {
            public void onAuthenticationStart() { results.add("start"); }
            public void onAuthenticationError(int id, CharSequence s) { results.add("error"); }
            public void onAuthenticationHelp(int id, CharSequence s) { results.add("help"); }
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult r) { results.add("ok:" + (r.getCryptoObject().getCipher() != null)); }
            public void onAuthenticationFailed() { results.add("failed"); }
            public void onSupportFailed() { results.add("no sensor"); }
            public void onInsecurity() { results.add("no lock"); }
            public void onEnrollFailed() { results.add("no finger"); }
        };
        FingerPrintUtils.callFingerPrint(context, listener);

        fm.setIsHardwareDetected(true);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        fm.setDefaultFingerprints(1);
        Security.addProvider(new FakeAndroidKeyStore());
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        FingerPrintUtils.callFingerPrint(context, listener);
        fm.authenticationFails();
        fm.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[no sensor, start, failed, ok:true]", results.toString());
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
