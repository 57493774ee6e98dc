package net.zenlevik.isecsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.download.SandDownloadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.FileDownloadTask;
import net.zenlevik.isecsp.portal.AppState;

/** Downloads from a file server on this machine: FileDownloadTask, and the sandbox download screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest {

    private HttpServer server;
    private final byte[] body = new byte[120000];

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    @Test
    public void fileDownloadTaskSavesTheFileAndReportsIt() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "task.bin");
        File[] reported = new File[1];
        FileDownloadTask task = new FileDownloadTask(new FileDownloadTask.DownloadCallback() {
            public void onFileDownloaded(String url, File file) {
                reported[0] = file;
            }

            public void onStreamDownloaded(String url, OutputStream outputStream) {
            }
        });
        task.targetFile = target;
        task.execute(url("task.bin")).get(10, TimeUnit.SECONDS);
        waitFor(() -> reported[0] != null);

        assertTrue(task.success);
        assertEquals(target, reported[0]);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aTaskWithNoTargetFileHandsOverTheDownloadedBytes() throws Exception {
        byte[][] reported = new byte[1][];
        FileDownloadTask task = new FileDownloadTask(new FileDownloadTask.DownloadCallback() {
            public void onFileDownloaded(String url, File file) {
            }

            public void onStreamDownloaded(String url, OutputStream outputStream) {
                reported[0] = ((ByteArrayOutputStream) outputStream).toByteArray();
            }
        });
        task.execute(url("stream.bin")).get(10, TimeUnit.SECONDS);
        waitFor(() -> reported[0] != null);
        assertArrayEquals(body, reported[0]);
    }

    /** An apk of the sandbox's browser package (com.tencent.mtt), made with aapt as the build makes its resources. */
    static File sandboxBrowserApk() throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.tencent.mtt\"><application/></manifest>");
        // An asset of 3000 bytes that do not compress, so the download screen counts kilobytes of progress.
        File assets = new File(dir, "assets");
        assets.mkdir();
        byte[] filler = new byte[3000];
        new java.util.Random(1).nextBytes(filler);
        Files.write(new File(assets, "filler.bin").toPath(), filler);
        File apk = new File(dir, "mtt.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-A", assets.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    @Test
    public void aDownloadedSandboxBrowserIsOfferedAndHandedToTheSandboxInstaller() throws Exception {
        byte[] apk = Files.readAllBytes(sandboxBrowserApk().toPath());
        server.createContext("/apk/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SandDownloadActivity.class)
                .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/apk/browser.apk");
        SandDownloadActivity activity = Robolectric.buildActivity(SandDownloadActivity.class, intent).setup().get();
        // The last kilobyte's progress can come before the file's end is written: the screen is run once it is.
        File saved = new File(activity.getFilesDir(), "browser.apk");
        for (long end = System.currentTimeMillis() + 10000; saved.length() < apk.length && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.install_in_sandbox) + "browser.apk", shadowOf(offer).getMessage().toString());
        AppState.tap(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.isecsp.main.install.app", install.getAction());
        assertEquals(saved.getAbsolutePath(), install.getStringExtra("filename"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDownloadedApkThatIsNoPackageShowsTheDoneDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SandDownloadActivity.class).putExtra("url", url("tool.apk"));
        SandDownloadActivity activity = Robolectric.buildActivity(SandDownloadActivity.class, intent).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.download_completed_programs),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aSandboxDownloadTheServerRefusesShowsTheFailedDialog() throws Exception {
        server.createContext("/missing/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SandDownloadActivity.class)
                .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/missing/tool.apk");
        SandDownloadActivity activity = Robolectric.buildActivity(SandDownloadActivity.class, intent).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.notification_download_failed), shadowOf(dialog).getMessage().toString());
        AppState.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** A file under a kilobyte gives no progress on the way; its end still shows the done dialog. */
    @Test
    public void aSmallSandboxDownloadShowsTheDoneDialog() throws Exception {
        server.createContext("/small/", exchange -> {
            exchange.sendResponseHeaders(200, 500);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, 0, 500);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SandDownloadActivity.class)
                .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/small/notes.txt").putExtra("flag", 20050);
        SandDownloadActivity activity = Robolectric.buildActivity(SandDownloadActivity.class, intent).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        File saved = new File(activity.getFilesDir(), "notes.txt");
        assertEquals(activity.getString(R.string.download_completed, saved.getAbsolutePath()),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(500, saved.length());
    }

    @Test
    public void sandboxDownloadRunsToMaxAndShowsTheDoneDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SandDownloadActivity.class)
                .putExtra("url", url("tools.zip")).putExtra("flag", 20050);
        SandDownloadActivity activity = Robolectric.buildActivity(SandDownloadActivity.class, intent).setup().get();

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(120, activity.progress);
        File saved = new File(activity.getFilesDir(), "tools.zip");
        assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.download_completed, saved.getAbsolutePath()),
                shadowOf(dialog).getMessage().toString());
        AppState.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
