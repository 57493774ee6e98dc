package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.AttributionSource;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.fvbox.lib.FCore;
import com.fvbox.lib.common.ProcessRecord;
import com.fvbox.lib.system.proxy.FIActivityManager;
import com.fvbox.lib.system.binder.FInvocationHandler;
import com.fvbox.lib.system.proxy.hook.ProxyMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

/** The sandbox engine's binder protocols, its binder-hook registry and its binder wrappers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineBindersTest {

    private static ProcessRecord record(String processName, String packageName, int userId, int vpid, int pid) {
        Parcel p = Parcel.obtain();
        p.writeString(processName);
        p.writeString(packageName);
        p.writeInt(userId);
        p.writeInt(vpid);
        p.writeInt(pid);
        p.setDataPosition(0);
        ProcessRecord r = ProcessRecord.CREATOR.createFromParcel(p);
        p.recycle();
        return r;
    }

    /** A process manager that records each call it receives. */
    static final class RecordingManager extends IProcessManager.Stub {
        final List<String> calls = new ArrayList<>();
        IBinder attached;

        public void attachClient(IBinder client) { attached = client; calls.add("attach"); }
        public void detachClient(IBinder client) { calls.add("detach:" + (client == attached)); }
        public ProcessRecord getRecord(int pid) { return pid == 0 ? null : record("p", "pkg", 0, 1, pid); }
        public List<ProcessRecord> getProcessesByPackage(String pkg, int userId) {
            return Arrays.asList(record(pkg + ":a", pkg, userId, 1, 11), record(pkg + ":b", pkg, userId, 2, 12));
        }
        public int getStatus(int pid) { return pid * 2; }
        public String getCurrentProcess() { return "current"; }
        public ProcessRecord findProcess(String name, String pkg, int userId) { return record(name, pkg, userId, 0, 0); }
        public void killProcess(String name, String pkg, int userId) { calls.add("kill:" + name + "/" + pkg + "/" + userId); }
        public void stopProcess(String pkg, int userId) { calls.add("stop:" + pkg + "/" + userId); }
        public ProcessRecord startProcess(String name, String pkg, int userId, int vpid, int pid) { return record(name, pkg, userId, vpid, pid); }
        public void stopAll() { calls.add("stopAll"); }
        public void removePackage(String pkg) { calls.add("remove:" + pkg); }
    }

    @Test
    public void processManagerProxyAndStubAgreeOnEveryCall() throws Exception {
        RecordingManager service = new RecordingManager();
        IProcessManager proxy = new IProcessManager.Stub.Proxy(service);
        IBinder client = new Binder();

        ProcessRecord started = proxy.startProcess("a:p", "a", 10, 3, 1234);
        assertEquals("a:p", started.processName);
        assertEquals(10, started.userId);
        assertEquals(3, started.vpid);
        assertEquals(1234, started.pid);
        assertEquals("b", proxy.findProcess("b:p", "b", 0).packageName);
        assertNull(proxy.getRecord(0));
        assertEquals(77, proxy.getRecord(77).pid);
        assertEquals(14, proxy.getStatus(7));
        assertEquals("current", proxy.getCurrentProcess());
        List<ProcessRecord> list = proxy.getProcessesByPackage("c", 5);
        assertEquals(2, list.size());
        assertEquals("c:b", list.get(1).processName);
        assertEquals(5, list.get(1).userId);

        proxy.attachClient(client);
        proxy.killProcess("a:p", "a", 10);
        proxy.stopProcess("a", 10);
        proxy.removePackage("a");
        proxy.stopAll();
        proxy.detachClient(client);
        assertSame(client, service.attached);
        assertEquals(Arrays.asList("attach", "kill:a:p/a/10", "stop:a/10", "remove:a", "stopAll", "detach:true"), service.calls);
    }

    /** A binder proxy with one hooked method. */
    public static class TestProxy extends ProxyManager {
        @ProxyMethod("getStatus")
        public static class StatusHook implements MethodHook {
            @Override
            public Object hook(FInvocationHandler.UserSpace userSpace, Method method, Object[] args, MethodCallBack callBack) {
                return "hooked:" + args[0];
            }
        }
    }

    @Test
    public void proxyManagerDispatchesToHooksAndElseToTheOriginal() throws Exception {
        TestProxy proxy = new TestProxy();
        MethodCallBack original = (userSpace, method, args) -> "original:" + method.getName();
        FInvocationHandler.UserSpace space = new FInvocationHandler.UserSpace();
        Method getStatus = IProcessManager.class.getMethod("getStatus", int.class);
        Method stopAll = IProcessManager.class.getMethod("stopAll");

        assertTrue(proxy.hasHook(getStatus));
        assertEquals("hooked:7", proxy.dispatch(space, getStatus, new Object[]{7}, original));
        assertEquals("original:stopAll", proxy.dispatch(space, stopAll, null, original));
    }

    @Test
    public void bindManagerCachesANewProxyOfTheNamedServiceForEachBinderPair() {
        IBinder real = new Binder();
        IBinder client = new Binder();
        ProxyManager.Companion.bindManager(real, client, "activity");
        ProxyManager.Companion.bindManager(client, real, "no_such_service");

        assertTrue(ProxyManager.binderManagers.get(android.util.Pair.create(real, client)) instanceof FIActivityManager);
        assertNull(ProxyManager.binderManagers.get(android.util.Pair.create(client, real)));
    }

    /** Robolectric's service manager lists no services; this one lists a short list. */
    @Implements(value = android.os.ServiceManager.class, isInAndroidSdk = false)
    public static class ShadowShortServiceList extends ShadowServiceManager {
        @Implementation
        protected static String[] listServices() {
            return new String[]{"activity", "package", "activity"};
        }
    }

    @Test
    @Config(shadows = ShadowShortServiceList.class)
    public void aShortServiceListIsCompletedFromContextAndTheBuiltInNames() {
        Set<String> names = ServiceManagerCompat.INSTANCE.getServiceNames();
        assertTrue(names.containsAll(Arrays.asList("activity", "package")));
        // Fewer than 30 names: the built-in list is added.
        assertTrue(names.contains("vpn_management"));
        assertEquals(new HashSet<>(names).size(), names.size());
    }

    /** A content-provider call that carries an AttributionSource. */
    public interface SourceQuery {
        String query(AttributionSource source, String name);
    }

    @Test
    public void attributionSourceArgumentsAreRewrittenToTheHostUidBeforeForwarding() throws Exception {
        FCore.get().init(RuntimeEnvironment.getApplication());
        AttributionSourceInvocationHandler handler = new AttributionSourceInvocationHandler(new FInvocationHandler.UserSpace());
        SourceQuery real = (source, name) -> source.getUid() + ":" + name;
        ReflectionHelpers.setField(handler, "mCaller", real);
        AttributionSource source = new AttributionSource.Builder(98765).setPackageName("a.b").build();

        Object result = handler.invoke(new FInvocationHandler.UserSpace(),
                SourceQuery.class.getMethod("query", AttributionSource.class, String.class), new Object[]{source, "x"});

        assertEquals(FCore.getHostUid1() + ":x", result);
        assertEquals(FCore.getHostUid1(), source.getUid());
    }

    @Test
    public void intentReceiverProxyDeliversTheBroadcastToTheWrappedReceiver() throws Exception {
        final List<String> received = new ArrayList<>();
        IIntentReceiver receiver = new IIntentReceiver.Stub() {
            @Override
            public void performReceive(Intent intent, int resultCode, String data, Bundle extras,
                                       boolean ordered, boolean sticky, int sendingUser) {
                received.add(intent.getAction() + "/" + resultCode + "/" + data);
            }
        };

        new IntentReceiverProxy(receiver).performReceive(new Intent("a.b.PING"), 3, "d", null, false, false, 0);

        assertEquals(Arrays.asList("a.b.PING/3/d"), received);
    }
}
