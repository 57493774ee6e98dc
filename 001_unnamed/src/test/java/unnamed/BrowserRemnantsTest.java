package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import net.zenlevik.isecsp.browser.BrowserPreferencesPage;
import net.zenlevik.isecsp.browser.BrowserWebView;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.browser.provider.ArraySnapshotProvider;
import net.zenlevik.isecsp.downloader.ui.DownloadList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.w3c.dom.Element;
import net.zenlevik.isecsp.portal.AppState;

/** The browser remnants nothing creates yet, and the hex DES cipher, each run from its entry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserRemnantsTest {
    private static final long MB = AppCacheQuotaManager.MEGABYTE;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hexDesCipherRoundTripsThroughHex() {
        HexDesCipher cipher = new HexDesCipher("k3y-for-test");
        String hex = cipher.encrypt("user:secret");
        // 11 bytes pad to two DES blocks, two hex digits each.
        assertTrue(hex, hex.matches("[0-9a-f]{32}"));
        assertEquals("user:secret", cipher.decrypt(hex));
        assertNotEquals("user:secret", new HexDesCipher("other").decrypt(hex));
    }

    @Test
    public void bookmarkListParsesTheHeaderAndEachEntry() {
        BookmarkList list = BookmarkList.parse("{\"bookmark_num\":3,\"bookmark_info\":["
                + "{\"username\":\"u\",\"description\":\"Intranet\",\"id\":7,\"url\":\"http://127.0.0.1/\",\"type\":1},"
                + "{\"username\":\"v\"}]}");
        assertEquals(3, list.getBookmarkNum());
        assertEquals(2, list.size());
        assertEquals("http://127.0.0.1/", list.getBookmark(0).getUrl());
        assertEquals(7, list.getBookmark(0).getId());
        assertEquals("v", list.getBookmark(1).getUsername());
        assertEquals(0, BookmarkList.parse("not json").size());
    }

    @Test
    public void appCacheQuotaManagerGrantsQuotaFromDiskSpaceAndWarnsWhenFull() {
        AppCacheQuotaManager quota = new AppCacheQuotaManager(context, new AppCacheQuotaManager.DiskInfo() {
            public long getTotalBytes() { return 16384 * MB; }
            public long getAvailableBytes() { return 2048 * MB; }
        }, () -> 0L);
        // 16 GB with 2 GB free gives a 512 MB total, a quarter of it reserved.
        assertEquals(128 * MB, quota.getReservedSize());
        final long[] granted = {-1};
        WebStorage.QuotaUpdater updater = q -> granted[0] = q;
        quota.onExceededQuota("http://127.0.0.1", "db", 0, 10 * MB, 0, updater);
        assertEquals(10 * MB, granted[0]);
        quota.onExceededQuota("http://127.0.0.1", "db", 10 * MB, 0, 10 * MB, updater);
        assertEquals(11 * MB, granted[0]);
        quota.onDatabaseQuotaRequest(MB, 11 * MB, updater);
        assertEquals(128 * MB + MB + MB / 2, granted[0]);

        quota.onExceededQuota("http://127.0.0.1", "db", 11 * MB, MB, 512 * MB, updater);
        assertEquals(11 * MB, granted[0]);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(BrowserPreferencesPage.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void browserStateRecoveryWritesTheStateAndHandsItBackOnRestore() {
        final Bundle state = new Bundle();
        state.putString("url", "http://127.0.0.1/page");
        final Bundle[] restored = new Bundle[1];
        BrowserStateRecovery recovery = BrowserStateRecovery.create(new BrowserController() {
            public Context getContext() { return context; }
            public WebView getCurrentWebView() { return null; }
            public TabManager getTabManager() { return null; }
            public void onAuthCanceled(BaseTab tab) { }
            public Bundle createSaveState() { return state; }
            public void startWithState(Bundle saved, Intent intent) { restored[0] = saved; }
        });
        recovery.scheduleSave();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        recovery.requestSave();
        recovery.restore(new Intent());

        assertTrue(new File(context.getCacheDir(), BrowserStateRecovery.STATE_FILE_NAME).exists());
        assertEquals("http://127.0.0.1/page", restored[0].getString("url"));
    }

    @Test
    public void snapshotTabLoadsItsSavedRowAndHandsTheTabBack() {
        final MatrixCursor row = new MatrixCursor(SnapshotTab.ViewStateLoader.PROJECTION);
        row.addRow(new Object[] {5L, "http://127.0.0.1/s", "Saved", null, new byte[0], 0, 1234L, null});
        final List<Uri> asked = new ArrayList<>();
        ShadowContentResolver.registerProviderInternal(ArraySnapshotProvider.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { asked.add(uri); return row; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        final List<BaseTab> restoredTabs = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SnapshotTab tab = new SnapshotTab(new WebViewController() {
            public Context getContext() { return context; }
            public WebViewProvider getViewProvider() {
                return new WebViewProvider() {
                    public WebView getPrimaryWebView(boolean b) { return new WebView(context); }
                    public WebView getSecondaryWebView(boolean b) { return new WebView(context); }
                };
            }
            public void restoreTab(BaseTab t) { restoredTabs.add(t); }
            public void closeTab(BaseTab t) { }
        }, 5L);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(Uri.parse("content://" + ArraySnapshotProvider.AUTHORITY + "/snapshots/5")), asked);
        assertEquals(Collections.singletonList(tab), restoredTabs);
        assertEquals("Saved", tab.getTitle());
        assertEquals("http://127.0.0.1/s", tab.getUrl());
        assertEquals(1234L, tab.getDateCreated());
    }

    @Test
    public void sslDialogControllerListsTheErrorsAndCancelsOnOk() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SslCertificate cert = new SslCertificate("CN=127.0.0.1, O=Test", "CN=Test CA", "20260101000000", "20270101000000");
        SslError error = new SslError(SslError.SSL_IDMISMATCH, cert, "https://127.0.0.1/");
        error.addError(SslError.SSL_EXPIRED);
        final boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() { cancelled[0] = true; }
        };

        new SslDialogController(activity, null).showSslErrorDialog(null, handler, error);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        LinearLayout rows = shadowOf(dialog).getView().findViewById(R.id.placeholder);
        assertEquals(2, rows.getChildCount());
        assertEquals(activity.getString(R.string.ssl_mismatch), ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.ssl_expired), ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) shadowOf(dialog).getView().findViewById(R.id.to_common)).getText().toString());
        AppState.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }

    @Test
    public void toolbarScrollListenerShowsTheBarOnAPullDownAndSchedulesItsHide() {
        final List<String> calls = new ArrayList<>();
        final boolean[] showing = {false};
        ToolbarScrollListener listener = new ToolbarScrollListener(new BrowserUi() {
            public Context getContext() { return context; }
            public void onScrollToTop() { calls.add("top"); }
            public boolean isTitleBarShowing() { return showing[0]; }
            public void scheduleHideTitleBar(long delayMs) { calls.add("hide " + delayMs); }
            public void onTitleBarGestureEnd() { calls.add("end"); }
            public void showTitleBar() { showing[0] = true; calls.add("show"); }
        });
        BrowserWebView webView = new BrowserWebView(context, null, 0, false);
        listener.setWebView(webView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        long now = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 55, 150, 0));
        webView.scrollTo(0, 40);
        webView.scrollTo(0, 0);
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 55, 150, 0));

        assertEquals(Arrays.asList("show", "hide 1500", "top", "end"), calls);
    }

    @Test
    public void historyItemViewShowsAShortenedTitleAndTheDisplayUrl() {
        HistoryItemView item = new HistoryItemView(context);
        String title = new String(new char[100]).replace('\0', 't');
        item.setTitle(title);
        item.setUrl("http://127.0.0.1/page/");
        item.setFavicon(null);
        assertEquals(80, item.titleView.getText().length());
        assertEquals(title, item.getTitle());
        assertEquals("127.0.0.1/page", item.urlView.getText().toString());
        assertNotNull(item.faviconView.getDrawable());

        HistoryItemView copy = new HistoryItemView(context);
        item.copyContentTo(copy);
        assertEquals("127.0.0.1/page", copy.urlView.getText().toString());
    }

    @Test
    public void bookmarkThumbnailAdapterBindsTitlesFromTheCursor() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "package", "title", "c3", "thumbnail", "c5", "folder", "c7", "c8", "type"});
        cursor.addRow(new Object[] {1L, "a.pkg", "Intranet", null, null, null, 0, null, null, 1});
        cursor.addRow(new Object[] {2L, "b.pkg", "unused", null, null, null, 1, null, null, 4});
        BookmarkThumbnailAdapter adapter = new BookmarkThumbnailAdapter(context);
        adapter.changeCursor(cursor);
        FrameLayout parent = new FrameLayout(context);

        assertEquals(2L, adapter.getItemId(1));
        assertEquals("Intranet", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.label)).getText().toString());
        assertEquals(context.getString(R.string.other_bookmarks),
                ((TextView) adapter.getView(1, null, parent).findViewById(R.id.label)).getText().toString());
    }

    @Test
    public void downloadExpandableAdapterGroupsByDayAndShowsEachDownload() {
        DownloadList list = Robolectric.buildActivity(DownloadList.class).setup().get();
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", DownloadManager.COLUMN_TITLE,
                DownloadManager.COLUMN_STATUS, "last_modified_timestamp"});
        long day = DateUtils.DAY_IN_MILLIS;
        cursor.addRow(new Object[] {1, "a.apk", DownloadManager.STATUS_SUCCESSFUL, 3 * day + 20});
        cursor.addRow(new Object[] {2, "b.apk", DownloadManager.STATUS_RUNNING, 3 * day + 10});
        cursor.addRow(new Object[] {3, "c.apk", DownloadManager.STATUS_FAILED, 2 * day});
        DownloadExpandableAdapter adapter = new DownloadExpandableAdapter(list, cursor);
        list.setListAdapter(adapter);
        list.getExpandableListView().expandGroup(0);
        list.getExpandableListView().expandGroup(1);

        assertEquals(2, adapter.getGroupCount());
        View row = adapter.getChildView(1, 0, true, null, list.getExpandableListView());
        assertEquals("c.apk (" + DownloadManager.STATUS_FAILED + ")",
                ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void touchIconLoaderStoresTheIconOnEveryMatchingRowOrRepliesWithIt() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        // The app's provider keeps a row per url key; only the page's row gets the icon.
        ContentResolver resolver = context.getContentResolver();
        for (String key : new String[] {"http://127.0.0.1/a", "http://127.0.0.1/b"}) {
            ContentValues row = new ContentValues();
            row.put("url_key", key);
            row.put("touch_icon", new byte[0]);
            resolver.update(ProviderContract.TouchIcons.CONTENT_URI, row, null, null);
        }
        Message reply = Message.obtain(new Handler(Looper.getMainLooper()));
        try {
            String icon = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
            new TouchIconLoader(context, context.getContentResolver(), "http://127.0.0.1/a").execute(icon).get(10, TimeUnit.SECONDS);
            new TouchIconLoader(context, reply, "test").execute(icon).get(10, TimeUnit.SECONDS);
        } finally {
            server.stop(0);
        }

        try (Cursor icons = resolver.query(ProviderContract.TouchIcons.CONTENT_URI, new String[] {"url_key", "touch_icon"},
                null, null, "url_key")) {
            assertTrue(icons.moveToFirst());
            assertTrue(icons.getBlob(1).length > 0);
            assertTrue(icons.moveToNext());
            assertEquals(0, icons.getBlob(1).length);
        }
        assertNotNull(reply.getData().getParcelable("touch_icon"));
    }

    @Test
    public void bookmarkNodeSplitsTheFolderPathOfAWebApp() throws Exception {
        Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                "<WebApp ID=\"7\" Desc=\"Mail\" Folder=\"Office////Mail\"/>".getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        AppFolder folder = new AppFolder("root");
        WebAppList.WebApp app = new WebAppList.WebApp(element, folder);

        assertEquals(2, app.getChildCount());
        assertEquals("Office", app.getPathSegment(0));
        assertEquals("Mail", app.getPathSegment(1));
        AppFolder office = (AppFolder) folder.getItem(0);
        assertEquals("Office", office.getName());
        assertSame(app, ((AppFolder) office.getItem(0)).getItem(0));
        assertEquals("Mail", app.getParentFolder().getName());
        assertEquals(0, BookmarkNode.createWithName("bare").getChildCount());
    }

    @Test
    public void starredItemAddsThePageToTheBookmarksAndRemovesIt() {
        StarredItem item = new StarredItem(context);
        item.setTitle("Intranet");
        item.setUrl("http://127.0.0.1/");
        SharedPreferences bookmarks = context.getSharedPreferences(BookmarkDatabase.PREFS, Context.MODE_PRIVATE);

        item.onCheckedChanged(new CheckBox(context), true);
        assertEquals("Intranet", bookmarks.getString("http://127.0.0.1/", null));
        item.onCheckedChanged(new CheckBox(context), false);
        assertFalse(bookmarks.contains("http://127.0.0.1/"));
    }

    @Test
    public void browserWebViewFactoryBuildsConfiguredBrowserWebViews() {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
        WebView view = new BrowserWebViewFactory(context).getPrimaryWebView(false);

        assertTrue(view instanceof BrowserWebView);
        assertEquals(View.SCROLLBARS_OUTSIDE_OVERLAY, view.getScrollBarStyle());
        assertTrue(view.getSettings().getBuiltInZoomControls());
        // Multitouch: no on-screen zoom buttons.
        assertFalse(view.getSettings().getDisplayZoomControls());
        assertTrue(view.getSettings().getJavaScriptEnabled());
    }
}
