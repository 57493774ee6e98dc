package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;

import com.fvbox.lib.FCore;
import com.fvbox.lib.common.FPermission;

import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The sandbox engine's MMKV-backed stores (ShadowMMKV keeps them in memory). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineStoresTest {

    @Test
    public void permissionStoreRoundTripsThroughItsBinderAndFallsBackToTheHost() throws Exception {
        FCore.get().init(RuntimeEnvironment.getApplication());
        IPermissionManager service = PermissionManagerService.sProvider.getInstance();
        IPermissionManager proxy = new IPermissionManager.Stub.Proxy(service.asBinder());

        FPermission permission = new FPermission();
        permission.permissions.put("android.permission.CAMERA", PackageManager.PERMISSION_GRANTED);
        permission.permissions.put("android.permission.INTERNET", PackageManager.PERMISSION_DENIED);
        proxy.setPermission(10, "a.b", permission);

        // Explicit states win; anything else is what the host package holds (it requests INTERNET).
        assertEquals(PackageManager.PERMISSION_GRANTED, proxy.checkPermission(10, "a.b", "android.permission.CAMERA"));
        assertEquals(PackageManager.PERMISSION_DENIED, proxy.checkPermission(10, "a.b", "android.permission.INTERNET"));
        assertEquals(PackageManager.PERMISSION_GRANTED, proxy.checkPermission(11, "a.b", "android.permission.INTERNET"));
        assertEquals(PackageManager.PERMISSION_DENIED, proxy.checkPermission(11, "a.b", "a.b.permission.NONE"));
        assertEquals(Integer.valueOf(PackageManager.PERMISSION_GRANTED),
                proxy.getPermission(10, "a.b").getPermission("android.permission.CAMERA"));
        // Stored as a marshalled Parcel under the task id plus package.
        assertTrue(DeviceStore.storage.getBytes("_f_permission_10a.b", null).length > 0);
    }

    /** The engine seen from a sandbox client process, where the permission service lives elsewhere. */
    @Implements(FCore.Companion.class)
    public static class ShadowClientSide {
        @Implementation
        protected boolean isServer() {
            return false;
        }
    }

    @Test
    @Config(instrumentedPackages = "com.fvbox.lib", shadows = ShadowClientSide.class)
    public void aClientWithoutThePermissionServiceGetsNoManager() {
        FCore.get().init(RuntimeEnvironment.getApplication());
        PermissionManagerService.sService = null;
        // No "permission_manager" binder is served: null, not an endless retry.
        assertNull(PermissionManagerService.sProvider.getInstance());
    }

    @Test
    public void recentLaunchesAreCountedAndRanked() {
        LaunchCounter.launchStore.encode("launch_count", "5#b@3#a@3#a@7#c@3#a@5#b");
        List<Pair<String, Integer>> recent = LaunchCounter.INSTANCE.getRecentLaunches(2);
        assertEquals(Arrays.asList(new Pair<>("a", 3), new Pair<>("b", 5)), recent);

        LaunchCounter.INSTANCE.removeLaunch("a", 3);
        assertEquals("5#b@7#c@5#b", LaunchCounter.launchStore.decodeString("launch_count"));
    }

    @Test
    public void ipcFlagIsSetOnlyByAStoredOne() {
        IpcFlagCache.mmkv.encode("hook-1", "1");
        IpcFlagCache.mmkv.encode("hook-2", "0");
        assertTrue(IpcFlagCache.INSTANCE.getFlag("hook", 1));
        assertFalse(IpcFlagCache.INSTANCE.getFlag("hook", 2));
        assertFalse(IpcFlagCache.INSTANCE.getFlag("other", 1));
    }

    @Test
    public void jobsAreSavedAndNullClearsThem() {
        JobStore.INSTANCE.saveJobs(new byte[]{1, 2, 3});
        assertEquals(3, JobStore.jobStore.getBytes("jobs", null).length);
        JobStore.INSTANCE.saveJobs(null);
        assertNull(JobStore.jobStore.getBytes("jobs", null));
    }
}
