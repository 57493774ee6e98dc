package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.fvbox.lib.FCore;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import net.zenlevik.isecsp.bean.AppInfo;
import net.zenlevik.isecsp.bean.SandboxConfigBean;
import net.zenlevik.isecsp.util.SandboxConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Document;

/** Public calls of area E that no screen reaches: settings, desktop apps, the monitor binder, xLog's error text, AES, SSO autofill, the
 * server-certificate import, the download queue, the sandbox's account clone,
 * the web-app icon cache. */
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

    @Test
    public void aesCipherRoundTripsThroughHexAndLeavesEmptyTextAlone() {
        String hex = AesCipher.encrypt("p\u00e4ss:word");
        // 10 UTF-8 bytes pad to one AES block, two hex digits each.
        assertTrue(hex, hex.matches("[0-9a-f]{32}"));
        assertNotEquals(hex, AesCipher.encrypt("p\u00e4ss:wore"));
        assertEquals("p\u00e4ss:word", AesCipher.decrypt(hex));
        assertEquals("", AesCipher.encrypt(""));
        assertEquals("", AesCipher.decrypt(null));
    }

    @Test
    public void autoLoginFillsTheFormsOfEachWebAppDomainAndSubmitsUntilEnabled() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                ("<Host><WebApps><WebApp ID=\"http://127.0.0.1:8080/mail\" Desc=\"Mail\"/>"
                        + "<WebApp ID=\"intranet.test/home\" Desc=\"Home\"/></WebApps></Host>").getBytes(StandardCharsets.UTF_8)));
        ArpConfig.getInstance().parseMpResource(doc, doc.getDocumentElement());
        AutoLoginHelper helper = AutoLoginHelper.getInstance();
        helper.loadDomains();

        assertTrue(helper.hasDomain("127.0.0.1"));
        assertTrue(helper.hasDomain("intranet.test"));
        assertFalse(helper.hasDomain("other.test"));
        String script = helper.getFillScript("127.0.0.1");
        assertTrue(script.startsWith("javascript: "));
        assertTrue(script.contains("window.JSInterfaceSSO.getSSOResult(\"127.0.0.1\")"));
        // An enabled domain is only filled, not submitted.
        helper.enableDomain("127.0.0.1");
        assertFalse(helper.getFillScript("127.0.0.1").contains("JSInterfaceSSO"));
    }

    @Test
    public void serverCertificateIsImportedInTheBackgroundForItsSite() throws Exception {
        freshAccountStore();
        String pem = "-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----\n";

        ServerRequestLauncher.sendInBackground(pem, "CN=127.0.0.1", "srv", "127.0.0.1:8443", RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 10000;
        while (AccountStore.getInstance().getCertFileName("srv") == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }

        assertEquals("srv.cer", AccountStore.getInstance().getCertFileName("srv"));
        assertEquals(pem, new String(Files.readAllBytes(new File(CertKeyManager.getInstance().getCertDir(), "srv.cer").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void downloadQueueRunsTenAtOnceAndStartsTheNextWhenOneFinishes() {
        DownloadQueue queue = new DownloadQueue();
        final List<Long> started = new ArrayList<>();
        for (long id = 1; id <= 12; id++) {
            DownloadInfo info = new DownloadInfo(RuntimeEnvironment.getApplication()) {
                @Override
                public void start() {
                    started.add(this.id);
                }
            };
            info.id = id;
            queue.enqueue(info);
        }
        assertEquals(10, started.size());
        assertTrue(queue.isQueued(12));

        queue.onTaskFinished(3);
        assertEquals(Long.valueOf(11), started.get(10));
        assertFalse(queue.isQueued(3));
        assertTrue(queue.isQueued(12));
    }

    @Test
    public void anAccountIsClonedFromTheCredentialsItsAuthenticatorGives() {
        AccountManagerService service = new AccountManagerService(RuntimeEnvironment.getApplication());
        Account account = new Account("alice", "test.type");
        service.getUserAccounts(0).accounts.add(account);
        final List<String> calls = new ArrayList<>();
        service.authenticators.put("test.type", (IAccountAuthenticator) Proxy.newProxyInstance(
                IAccountAuthenticator.class.getClassLoader(), new Class<?>[] {IAccountAuthenticator.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("getAccountCredentialsForCloning")) {
                        Bundle credentials = new Bundle();
                        credentials.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
                        credentials.putString("token", "t1");
                        ((IAccountAuthenticatorResponse) args[0]).onResult(credentials);
                    } else if (method.getName().equals("addAccountFromCredentials")) {
                        calls.add(((Account) args[1]).name + "/" + ((Bundle) args[2]).getString("token"));
                    }
                    return null;
                }));

        new CloneCredentialsResponse(service, service.getUserAccounts(10), null, account,
                service.getUserAccounts(0), 0, account.type, account.name).start();

        assertEquals(Arrays.asList("getAccountCredentialsForCloning", "addAccountFromCredentials", "alice/t1"), calls);
    }

    @Test
    public void aWebAppIconIsCachedForTheConnectedGatewayAndReadBackByAnotherEntry() {
        freshAccountStore();
        VpnManager vpn = VpnManager.getInstance(RuntimeEnvironment.getApplication(), null);
        vpn.setHostName("127.0.0.1");
        vpn.setPort(8443);
        AppFolder folder = new AppFolder("web");

        new WebAppList.WebApp("http://127.0.0.1/mail", "Mail", folder).cacheIcon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        assertNotNull(AccountStore.getInstance().getCachedIcon("127.0.0.1", "http://127.0.0.1/mail"));
        assertNotNull(new WebAppList.WebApp("http://127.0.0.1/mail", "Mail", folder).getIcon2());
        assertNull(new WebAppList.WebApp("http://127.0.0.1/chat", "Chat", folder).getIcon2());
    }

    /** The store is a process singleton: bind it to this test's Application. */
    private static void freshAccountStore() {
        ReflectionHelpers.setStaticField(AccountStore.class, "INSTANCE", null);
        AccountStore.init(RuntimeEnvironment.getApplication());
    }
}
