package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.fvbox.lib.FCore;
import com.fvbox.lib.common.pm.InstallOption;
import com.fvbox.lib.system.server.pm.FPackageSettings;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sandbox's file layout, and the app directory reset when a package is installed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SandboxLayoutTest {

    @Test
    public void installEmptiesTheAppDirAndRecreatesItsLayout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FCore.get().init(RuntimeEnvironment.getApplication());
        File root = new File(context.getCacheDir().getParent(), "fv");
        File appDir = SandboxPaths.INSTANCE.appDirFor("a.b");
        assertEquals(new File(root, "data/app/a.b"), appDir);
        assertEquals(new File(root, "data/user/10/a.b"), SandboxPaths.INSTANCE.userDataDirFor("a.b", 10));
        assertTrue(SandboxPaths.INSTANCE.procPidDir(42).isDirectory());

        File nested = new File(appDir, "oat/arm64");
        assertTrue(nested.mkdirs());
        new FileOutputStream(new File(nested, "base.odex")).close();
        new FileOutputStream(new File(appDir, "base.apk")).close();

        FPackageSettings ps = new FPackageSettings();
        ps.pkg = new FPackageSettings.Pkg();
        ps.pkg.packageName = "a.b";
        assertEquals(0, new PackageDataDeleter().resolveInstallFlags(ps, new InstallOption(), 0));

        assertFalse(new File(appDir, "oat").exists());
        assertFalse(new File(appDir, "base.apk").exists());
        assertTrue(appDir.isDirectory());
        assertTrue(SandboxPaths.INSTANCE.libDirFor("a.b").isDirectory());
    }
}
