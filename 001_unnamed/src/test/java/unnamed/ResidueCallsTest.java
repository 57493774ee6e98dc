package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.fvbox.lib.FCore;
import com.google.gson.Gson;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zenlevik.isecsp.bean.AppInfo;
import net.zenlevik.isecsp.bean.SandboxConfigBean;
import net.zenlevik.isecsp.util.SandboxConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Public calls of area E that no screen reaches: settings, desktop apps, the monitor binder, xLog's error text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResidueCallsTest {

    @Test
    public void systemSettingsFallBackToTheirDefaultsUntilStored() {
        assertEquals(Build.VERSION.SDK_INT, SystemConfig.getLastLevel2());
        SystemConfig.setLastLevel(21);
        assertEquals(21, SystemConfig.getLastLevel2());

        assertTrue(SystemConfig.getKillPackageAndRemoveTask2());
        SystemConfig.setKillPackageAndRemoveTask(false);
        assertFalse(SystemConfig.getKillPackageAndRemoveTask2());
        assertFalse(SystemConfig.mmkv.decodeBool("_kill_package_and_remove_task", true));
    }

    private static void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg.toUpperCase();
        info.applicationInfo.sourceDir = "/nonexistent/" + pkg + ".apk";
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void desktopAppsAreTheAllowedUserAppsNotYetInTheSandbox() {
        Application app = RuntimeEnvironment.getApplication();
        FCore.get().init(app);
        install("a.b", 0);
        install("c.d", 0);
        install("e.f", 0);
        install("g.h", ApplicationInfo.FLAG_SYSTEM);
        install("i.j", 0);
        FCore.get().installPackageAsUser("e.f", 0);
        SandboxConfigUtil.setSandboxConfigBean(new Gson().fromJson("{\"version\":2,\"applications\":["
                + "{\"name\":\"a.b\",\"permission\":1},{\"name\":\"e.f\",\"permission\":1},"
                + "{\"name\":\"g.h\",\"permission\":1},{\"name\":\"i.j\",\"permission\":0}]}", SandboxConfigBean.class));

        List<AppInfo> apps = DesktopAppsLoader.loadDesktopApps(app);

        assertEquals(1, apps.size());
        assertEquals("a.b", apps.get(0).getPackageName());
        assertEquals("A.B", apps.get(0).getName());
        assertTrue(apps.get(0).getSuSystem());
    }

    @Test
    public void monitorEventCrossesTheBinderInOrder() throws Exception {
        List<String> events = new ArrayList<>();
        SystemMonitor.Stub monitor = new SystemMonitor.Stub() {
            @Override
            public void notifyEvent(String type, String msg) {
                events.add(type + ":" + msg);
            }
        };
        new SystemMonitor.Stub.Proxy(monitor.asBinder()).notifyEvent("crash", "a.b");
        assertEquals(Collections.singletonList("crash:a.b"), events);
    }

    @Test
    public void stackTraceTextIsEmptyForAnUnknownHost() {
        assertEquals("", ErrorUtils.getStackTraceString(new RuntimeException(new UnknownHostException("x"))));
        assertTrue(ErrorUtils.getStackTraceString(new IllegalStateException("boom"))
                .startsWith("java.lang.IllegalStateException: boom"));
    }
}
