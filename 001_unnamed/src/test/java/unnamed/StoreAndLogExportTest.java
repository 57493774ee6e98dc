package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import net.zenlevik.isecsp.appstore.AppStoreReceiver;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.LogActivity;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.util.ArrayExceptionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import net.zenlevik.isecsp.portal.AppState;

/**
 * The native-app store: a device app of the portal's resources downloaded from the store server
 * (here on this machine, through the isecsp.appstore.server setting), its progress and
 * notifications, the install offered from the finished notification, and the package event;
 * and the log export that mails the last crash.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAndLogExportTest {

    private static final byte[] APK = new byte[200000];
    private HttpServer store;
    /** The store sends the second half of the file once the test has seen the first half's progress. */
    private final CountDownLatch secondHalf = new CountDownLatch(1);

    @Before
    public void startStore() throws IOException {
        // Each test has its own temporary storage: the file provider forgets the previous test's roots.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The download store and the installed-app list are made for this test's Application, as at a process start.
        ReflectionHelpers.setStaticField(AppInfoDb.class, "instance", null);
        AppInfoDb.init(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(InstalledAppManager.class, "instance", null);
        InstalledAppManager.init(RuntimeEnvironment.getApplication());
        store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/store/", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK, 0, APK.length / 2);
                out.flush();
                secondHalf.await(10, TimeUnit.SECONDS);
                out.write(APK, APK.length / 2, APK.length / 2);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        store.start();
        System.setProperty("isecsp.appstore.server", "http://127.0.0.1:" + store.getAddress().getPort());
    }

    @After
    public void stopStore() {
        store.stop(0);
        System.clearProperty("isecsp.appstore.server");
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The install button of the tile of the one device app of the portal's resources. */
    private static NativeAppRegistry.NativeApp startNotesDownload() {
        // The portal's resources name one device app kept on the store server.
        ArpConfig.getInstance().loadResource("<?xml version=\"1.0\"?><Host><NativeApps>"
                + "<NativeApp ID=\"7\" Name=\"Notes\" Desc=\"Notes\" OS=\"android\">"
                + "<MobileApp Name=\"Notes\" LocationType=\"1\" AppID=\"org.example.notes\">"
                + "<Package VersionName=\"1.0\" VersionCode=\"1\" FileSize=\"" + APK.length
                + "\" FileURL=\"/store/notes.apk\"/></MobileApp></NativeApp></NativeApps></Host>");
        NativeAppRegistry.NativeApp notes = ArpConfig.getInstance().getNativeAppConfig().findByPackage("org.example.notes");
        assertTrue(notes.isMobile());
        assertEquals(NativeAppRegistry.InstallState.UnInstall, notes.getInstallState());

        // The download writes its progress each 500 ms of uptime: the device has been up a while.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        notes.toggleDownload();
        return notes;
    }

    @Test
    public void aDeviceAppIsDownloadedWithNotificationsAndInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        NativeAppRegistry.NativeApp notes = startNotesDownload();
        // Half-way: the tile's progress and the ongoing notification's bar.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> notes.getDownloadInfo() != null && notes.getDownloadInfo().getPercent() > 0
                && shadowOf(nm).getNotification((int) notes.getDownloadInfo().getDownloadId()) != null);
        assertTrue(notes.getDownloadInfo().getPercent() <= 50);
        Notification running = shadowOf(nm).getNotification((int) notes.getDownloadInfo().getDownloadId());
        assertEquals(APK.length, shadowOf(running).getMax());
        assertTrue(shadowOf(running).getProgress() > 0 && shadowOf(running).getProgress() <= APK.length / 2);
        secondHalf.countDown();
        waitFor(() -> notes.getDownloadInfo().getPercent() == 100);
        assertEquals(APK.length, NativeAppRegistry.NativeApp.DownloadInfo.getDownloadedBytes(notes.getDownloadInfo()));
        assertEquals("100%", notes.getDownloadInfo().getProgressText());

        // The finished download has its own notification; a tap asks to install the file.
        long id = notes.getDownloadInfo().getDownloadId();
        waitFor(() -> shadowOf(nm).getNotification((int) id) != null
                && app.getString(R.string.notification_download_complete).equals(
                        shadowOf(shadowOf(nm).getNotification((int) id)).getContentText().toString()));
        Notification done = shadowOf(nm).getNotification((int) id);
        assertEquals("Notes", shadowOf(done).getContentTitle().toString());
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("android.intent.action.DOWNLOAD_OPEN", tap.getAction());
        new AppStoreReceiver().onReceive(app, tap);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The system installs it: the package event marks the app installed and drops the file's row.
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.notes";
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        new AppStoreReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.notes")));
        assertEquals(NativeAppRegistry.InstallState.Installed, notes.getInstallState());
        assertNull(AppInfoDb.getInstance().getDownloadedUri("org.example.notes"));
    }

    @Test
    public void aDeviceAppWithADateOnlyCreateTimeIsListed() {
        ArpConfig.getInstance().loadResource("<?xml version=\"1.0\"?><Host><NativeApps>"
                + "<NativeApp ID=\"7\" Name=\"Notes\" Desc=\"Notes\" OS=\"android\">"
                + "<MobileApp Name=\"Notes\" LocationType=\"1\" AppID=\"org.example.notes\">"
                + "<Package VersionName=\"1.0\" VersionCode=\"1\" FileSize=\"10\" FileURL=\"/store/notes.apk\""
                + " CreateTime=\"2024-05-01\"/></MobileApp></NativeApp></NativeApps></Host>");
        NativeAppRegistry.NativeApp notes = ArpConfig.getInstance().getNativeAppConfig().findByPackage("org.example.notes");
        assertEquals("2024-05-01", notes.getCreateTime());
    }

    @Test
    public void theRunningNotificationOpensTheMainScreenAndDismissingTheDoneOneDropsTheDownload() {
        Application app = RuntimeEnvironment.getApplication();
        NativeAppRegistry.NativeApp notes = startNotesDownload();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> notes.getDownloadInfo() != null
                && shadowOf(nm).getNotification((int) notes.getDownloadInfo().getDownloadId()) != null);
        long id = notes.getDownloadInfo().getDownloadId();
        // A tap on the running download's notification (DOWNLOAD_LIST) brings the main screen.
        Intent list = shadowOf(shadowOf(nm).getNotification((int) id).contentIntent).getSavedIntent();
        new AppStoreReceiver().onReceive(app, list);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        secondHalf.countDown();
        waitFor(() -> notes.getDownloadInfo().getPercent() == 100 && shadowOf(nm).getNotification((int) id) != null
                && shadowOf(nm).getNotification((int) id).deleteIntent != null);
        assertTrue(AppInfoDb.getInstance().getDownloadedUri("org.example.notes") != null);
        // Swiping the finished notification away (DOWNLOAD_HIDE) removes it and the download's row.
        Intent hide = shadowOf(shadowOf(nm).getNotification((int) id).deleteIntent).getSavedIntent();
        new AppStoreReceiver().onReceive(app, hide);
        assertNull(shadowOf(nm).getNotification((int) id));
        assertNull(AppInfoDb.getInstance().getDownloadedUri("org.example.notes"));
    }

    @Test
    public void theLogExportMailsTheLastCrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The process's crash handler, set up at start over the platform's one.
        ArrayList<Throwable> reported = new ArrayList<>();
        Thread.UncaughtExceptionHandler platform = (t, e) -> reported.add(e);
        Thread.setDefaultUncaughtExceptionHandler(platform);
        ArrayExceptionHandler.initialize(app);
        ArrayExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File crash = new File(app.getExternalFilesDir("/Log/"), "crash.log");
        assertTrue(new String(Files.readAllBytes(crash.toPath())).contains("IllegalStateException: boom"));
        // A crash on a worker thread, which has no looper for the toast, reaches the platform's handler too.
        IllegalStateException late = new IllegalStateException("late");
        Thread worker = new Thread(() -> ArrayExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), late));
        worker.start();
        worker.join();
        assertEquals(late, reported.get(reported.size() - 1));

        // Settings > log: the send row.
        LogActivity log = Robolectric.buildActivity(LogActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) log.findViewById(android.R.id.content)).getChildAt(0);
        AppState.tap(root.getChildAt(root.getChildCount() - 1));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        File zip = new File(app.getExternalFilesDir("/Log/"), "arraylog.zip");
        try (ZipFile archive = new ZipFile(zip)) {
            assertTrue(archive.getEntry("crash.log") != null);
        }
    }
}
