/*
 * Stand-in for an Android device: the host runner that starts the program under Robolectric.
 * Not a test (it asserts nothing): it boots the Application and the LAUNCHER activity that the
 * manifest names, as Android would, prints the texts of the visible views and writes a PNG
 * screenshot of the window to the path that it prints.
 * Settings (system properties): start.sdk=33 makes the device report that SDK while the Application
 * attaches (the sandbox engine starts only below Android 14); start.login=user:password logs in from
 * the portal list as a user would, opens the main screen's sandbox page and taps its first app.
 * Run: mvn -B -Pstart process-test-classes   (README)
 */
package host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fvbox.lib.FCore;
import com.fvbox.lib.common.pm.InstalledPackage;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.LoginMultiSteps;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.PortalList;

import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AccountStore;
import unnamed.LoginMultiStepsBinding;
import unnamed.MainActivityBinding;
import unnamed.SandboxFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartRunner.Device.class)
public class StartRunner {

    /** The program's Application on a device that reports the SDK of the setting start.sdk while it attaches. */
    public static class Device extends ArrayMobileApp {
        @Override
        public void attachBaseContext(Context base) {
            int sdk = Build.VERSION.SDK_INT;
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Integer.getInteger("start.sdk", sdk));
            try {
                super.attachBaseContext(base);
            } finally {
                ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartRunner.class);
        result.getFailures().forEach(f -> System.out.println(f.getException() instanceof ClassNotFoundException
                ? "start failed: a class that the manifest names doesn't compile yet (see the pom's exclusion block): " + f.getMessage()
                : "start failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("the manifest names no LAUNCHER activity");
        String name = launch.getComponent().getClassName();
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the launcher " + name + " doesn't compile yet (see the pom's exclusion block)");
        }
        System.out.println("Launcher: " + name);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper(Duration.ofSeconds(1).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        String login = System.getProperty("start.login");
        if (login != null && !login.isEmpty()) activity = login(login.split(":", 2));
        screenshot(activity);
    }

    /** Agrees to the privacy dialog, logs in from the portal list and taps the first app of the sandbox page. */
    private static Activity login(String[] login) {
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        if (privacy != null && privacy.isShowing()) privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The site the user adds on the account form: the gateway stand-in on this machine.
        AccountStore.getInstance().createAccount("127.0.0.1", "office", "", false, "portal", "1", "443", "", "",
                0, 0, false, true, false, false, false, false, false);
        PortalList list = next(PortalList.class);
        front = list;
        ViewPager pager = find(list.getWindow().getDecorView(), ViewPager.class);
        layout(pager);
        find(pager.getChildAt(0), Button.class).performClick();
        LoginMultiSteps form = next(LoginMultiSteps.class);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        LoginMultiStepsBinding binding = DataBindingUtil.getBinding(((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0));
        binding.edtUsernameMultiLoginVal.setText(login[0]);
        binding.editText1.setText(login.length > 1 ? login[1] : "");
        find(binding.getRoot(), Button.class).performClick();
        MainActivity main;
        try {
            main = next(MainActivity.class);
        } catch (IllegalStateException e) {
            // A step that the login asks for first (a chooser, a PIN, a fingerprint): the screenshot shows it.
            System.out.println("Login waits on the user: " + e.getMessage());
            return form;
        }
        System.out.println("Logged in as " + login[0] + ": " + main.getClass().getName());
        ((MainActivityBinding) DataBindingUtil.findBinding(main.findViewById(R.id.viewPager))).standboxTab.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof SandboxFragment)) continue;
            RecyclerView grid = f.getView().findViewById(R.id.recyclerView);
            layout(grid);
            for (InstalledPackage p : FCore.get().getInstalledApplications(0)) System.out.println("Sandbox app: " + p.getPackageName());
            if (grid.getChildCount() == 0) return main;
            grid.getChildAt(0).findViewById(R.id.item_app_layout).performClick();
            Intent app = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            Activity opened = next(Activity.class);
            System.out.println("Opened from the sandbox: " + app.getComponent().getClassName());
            return opened;
        }
        return main;
    }

    /** The screen in front while the login runs (the portal list). */
    private static Activity front;

    /** A screen that runs over the front one and ends by itself (the IPsec client's): the front one comes back. */
    public static void cover(Activity front, Class<? extends Activity> screen, Intent intent) {
        Instrumentation device = new Instrumentation();
        device.callActivityOnPause(front);
        device.callActivityOnStop(front);
        Robolectric.buildActivity(screen, intent).setup();
        device.callActivityOnRestart(front);
        device.callActivityOnStart(front);
        device.callActivityOnResume(front);
    }

    /** Idles the main looper until the program starts an activity of that type, and creates it. */
    private static <T extends Activity> T next(Class<T> type) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            for (Intent i; (i = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                try {
                    Class<?> started = Class.forName(i.getComponent().getClassName());
                    if (started == org.strongswan.android.ui.MainActivity.class && front != null) {
                        cover(front, org.strongswan.android.ui.MainActivity.class, i);
                        continue;
                    }
                    if (type.isAssignableFrom(started)) return type.cast(Robolectric.buildActivity(started.asSubclass(Activity.class), i).setup().get());
                } catch (ClassNotFoundException | NullPointerException e) {
                    // not an activity of this program
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName() + " was started");
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The first view of that type, depth first (a Button is a plain button, no check box). */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && !(root instanceof CompoundButton)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static void screenshot(Activity activity) throws Exception {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1), height = Math.max(decor.getHeight(), 1);
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.WHITE);
        java.util.List<String> roots = new java.util.ArrayList<>(java.util.Arrays.asList(wm.getViewRootNames()));
        // The windows of the activities below this one are hidden by it.
        String own = activity.getPackageName() + "/";
        roots.removeIf(root -> root.startsWith(own) && !root.startsWith(own + activity.getClass().getName() + "/"));
        // The activity's window first, the dialogs above it.
        roots.sort(java.util.Comparator.comparing(root -> wm.getRootView(root) != decor));
        for (String root : roots) {
            View view = wm.getRootView(root);
            if (view == null || view.getVisibility() != View.VISIBLE) continue;
            System.out.println("Window " + root + ":");
            printTexts(view, "  ");
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            view.draw(canvas);
            canvas.restore();
        }
        File png = new File(System.getProperty("start.screenshot", "target/start-screenshot.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(indent + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}
