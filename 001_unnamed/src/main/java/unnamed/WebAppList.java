/*
 * Parses WebApp elements under an XML element into WebApp entries, each added as a child of the
 * given AppFolder, and finds them by index or url. A WebApp uses its id as its url and fills token
 * and session placeholders in that url on demand. It also caches its icon through AccountStore and
 * opens the url either inside the sandbox (SandBox attribute "1") or in the system browser.
 * Opening converts the url on a worker thread, then launches from the UI thread of the current
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.common.utils.MMLogUtils;
import com.android.common.utils.XUIThreadPool;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.download.SandDownloadActivity;
import net.zenlevik.isecsp.util.OpenLocalBrowserUtil;
import net.zenlevik.isecsp.util.SpaUtil;
import net.zenlevik.isecsp.util.ToL4UrlUtil;
import net.zenlevik.vpn.NativeLib;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebAppList {
    /**
     * Log tag returned by getTag and shared by WebAppList and its WebApp entries.
     */
    static private String webAppsTag = "WebApps";

    private List<WebApp> webApps = new ArrayList<>();


    /**
     * 解析 web 资源的 xml 结构
     */
    public WebAppList(Element element, AppFolder folder) {
        // getElementsByTagName matches descendants at any depth, not only direct children, so
        // nested WebApp elements are parsed too.
        final NodeList childNodes = element.getElementsByTagName("WebApp");
        if (childNodes == null || childNodes.getLength() == 0) {
            return;
        }

        int len = childNodes.getLength();

        for (int childIndex = 0; childIndex < len; childIndex++) {
            final Node childNode = childNodes.item(childIndex);
            if (childNode != null && childNode instanceof Element) {
                final Element childElement = (Element) childNode;
                // An element whose ID attribute equals the id of an app already parsed is skipped,
                // so the first occurrence wins.
                if (findWebApp(childElement.getAttribute("ID")) == null) {
                    WebApp app = new WebApp(childElement, folder);
                    webApps.add(app);
                }
            }
        }
    }

    /**
     * Linear scan comparing ids with equals; returns null when nothing matches.
     */
    private WebApp findWebApp(String appId) {
        if (webApps != null) {
            for (WebApp app: webApps) {
                if (app.getId().equals(appId)) {
                    return app;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * One web resource. The url starts equal to the id, and getUrl rewrites placeholders in it.
     * The opened and ready flags are set by WebAppList through url matching.
     */
    static public class  WebApp extends BookmarkNode  {
        private Drawable icon2;
        private String appId;
        private String sso;
        private String url;
        private String sandBox;
        private boolean opened = false;
        private boolean ready = false;
        private String iconUpdated;

        /**
         * The url serves as both id and url, and the description as the name. The entry adds
         * itself to folder, so folder must not be null.
         */
        public WebApp(String url, String desc, AppFolder folder) {
            this.appId = url;
            this.name = desc;
            this.path = "";
            this.parentFolder = folder;
            folder.addChild(this);
            this.sso = "";
            this.url = this.appId;
        }

        /**
         * 解析 apps 下 web 资源
         */
        public WebApp(Element element, AppFolder folder) {
            // The first descendant element's node value is tried as the id; when it is null or
            // there is none, the ID attribute is used.
            if (element.hasChildNodes()) {
                final NodeList siblingNodes = element.getElementsByTagName("*");
                if (siblingNodes != null && siblingNodes.getLength() > 0) {
                    this.appId = siblingNodes.item(0).getNodeValue();
                }
            }
            if (this.appId == null)
                this.appId = element.getAttribute("ID");

            // Desc is parsed as HTML, so entities and tags become plain text in the name.
            Spanned spanned = Html.fromHtml(element.getAttribute("Desc"));
            this.name = spanned.toString();
            this.sso = element.getAttribute("SSO");
            this.path = element.getAttribute("Folder");
            this.sandBox = element.getAttribute("SandBox");
            // The SandBox value is kept both in this class's field, which openUrl reads through
            // getSandBox, and in the base node through setSandbox.
            this.setSandbox(sandBox);
            this.iconUpdated = element.getAttribute("IconUpdated");
            this.parentFolder = folder;
            folder.addChild(this);

            this.url = this.appId;
        }

        public static String getSandBox(WebApp webApp) {
            return webApp.sandBox;
        }

        /**
         * 存在缓存时，才更新 @icon2
         * 否则始终为 null
         */

        public Drawable getIcon2() {
            // The icon is loaded lazily from the cache, keyed by the VPN host name and the app id.
            // While no cached bytes exist it stays null, and each call tries again. The lock is
            // the one cacheIcon uses, so the two cannot build the drawable at once.
            synchronized (this) {
                if (icon2 == null) {
                    byte[] pngData = AccountStore.getInstance().getCachedIcon(VpnManager.getInstance().getHostName(), appId);
                    if (pngData != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(pngData, 0, pngData.length);
                        icon2 = new BitmapDrawable(bitmap);
                    }
                }
                return icon2;
            }
        }


        public String getIconUpdated() {
            return this.iconUpdated;
        }

        public boolean isOpened() {
            return opened;
        }

        public String getSso() {
            return this.sso;
        }

        public boolean isReady() {
            return ready;
        }


        public String getUrl() {
            // Only whether the url is empty is logged, never its text, since it may carry the
            // token.
            TextHelpers.appendAndLog(TextHelpers.newBuilder("getURL: "), TextUtils.isEmpty(url) ? "empty" : "***", AppConstants.LOG_TAG);

            // The access token is fetched from NativeLib only while the shared static token is
            // empty, so all apps reuse the first non-empty value.
            if (TextUtils.isEmpty(AppConfig.netauthToken)) {
                AppConfig.netauthToken = NativeLib.getAccessToken();
                TextHelpers.appendAndLog(TextHelpers.newBuilder("MotionProConfig.anNetauthToken: "),
                        TextUtils.isEmpty(AppConfig.netauthToken) ? "empty" : "***", AppConstants.LOG_TAG);
            }

            // The placeholders are replaced in the stored url itself
            String anNetauthToken = "<an_netauth_token>";
            // Because the field is overwritten, later calls find no placeholder and keep the
            // values from the first substitution.
            if (url.contains(anNetauthToken)) {
                url = url.replace(anNetauthToken, AppConfig.netauthToken);
            }

            String an_spa_session = "<an_spa_session>";
            if (url.contains(an_spa_session)) {
                url = url.replace(an_spa_session, AppConfig.spaSession);
            }

            TextHelpers.appendAndLog(TextHelpers.newBuilder("getURL replaced: "),
                    TextUtils.isEmpty(url) ? "empty" : "***", AppConstants.LOG_TAG);
            return url;
        }

        public void viewUrl() {
            // Without a current activity there is nothing to start from, so the call only logs.
            Activity activity = ArrayMobileApp.getCurrentActivity();
            if (activity == null) {
                MMLogUtils.e("WebApps", "getCurActiveActivity null");
                return;
            }
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getUrl())));
        }

        /**
         * 应用的图标
         * 使用应用图标的时候，更新本地缓存的图标
         */
        public void cacheIcon(Bitmap bitmap) {
            // Runs under the same lock as getIcon2. A null bitmap is ignored.
            synchronized (this) {
                if (bitmap == null) {
                    return;
                }

                // Only the first bitmap is kept and cached; once icon2 is set, later bitmaps
                // neither replace it nor update the store.
                if (icon2 == null) {
                    this.icon2 = new BitmapDrawable(bitmap);

                    // 将 Bitmap 转换为字节数组
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The PNG bytes are stored together with the iconUpdated value from the XML,
                    // under the same host and id keys that getIcon2 reads.
                    boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    if (success) {
                        byte[] pngData = byteArrayOutputStream.toByteArray();
                        AccountStore.getInstance().updateCachedIcon(VpnManager.getInstance().getHostName(), appId, this.iconUpdated, pngData);
                    }
                }
            }
        }


        public void setOpened(boolean isopen) {
            this.opened = isopen;
        }

        public void setReady(boolean isready){
            this.ready = isready;
        }

        @Override
        public int getItemType() {
            // Selectable nodes draw the web icon and the others the folder icon; bindIcon uses the
            // same choice as the background.
            return isSelectable() ? R.drawable.web : R.drawable.folder;
        }

        @Override
        public String getId() {
            return appId;
        }

        @Override
        public void clearState() {
            // startSpa is called with two nulls and returns before openUrl starts its own thread.
            SpaUtil.startSpa(null, null);
            MMLogUtils.i(getTag(), "web app click.");
            //web 资源，需要先 SPA 认证
			
			openUrl();
        }

        @Override
        public void bindIcon(ImageView imageView) {
            imageView.setBackgroundResource(getItemType());
        }

        /**
         * 表明，状态良好的情况下，可以打开 web 资源
         */
        public void openUrl() {
            // The activity is captured before the worker thread starts, so the launch targets the
            // activity that was current at click time.
            final Activity activity = ArrayMobileApp.getCurrentActivity();
            if (activity == null) {
                MMLogUtils.e("WebApps", "getCurActiveActivity null");
                return;
            }

            XUIThreadPool.getInstance().executeRunnable(new Runnable() {
                @Override
                public void run() {
                    // getUrl, with its possible native token fetch, and the L4 conversion both run
                    // off the UI thread.
                    final String l4Url = ToL4UrlUtil.getInstance().getL4Url(getUrl());

                    // Starting an activity or sending the broadcast happens back on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MMLogUtils.i(AppConstants.LOG_TAG, TextHelpers.newBuilder("connectWebApp: browser open url：")
                                    .append(TextUtils.isEmpty(l4Url) ? "empty" : "***")
                                    .append(", sandbox=")
                                    .append(getSandbox())
                                    .toString());

                            // Only SandBox "1" keeps the url inside the app. For example,
                            // "…/setup.apk" opens SandDownloadActivity, while "…/index.html" is
                            // broadcast as "com.main.open.resource" with the url extra. Any other
                            // SandBox value goes to the system browser.
                            if (!TextUtils.isEmpty(WebApp.getSandBox(WebApp.this))
                                    && WebApp.getSandBox(WebApp.this).equals("1")) {
                                if (l4Url.endsWith("apk")
                                        || l4Url.endsWith("exe")
                                        || l4Url.endsWith("zip")) {
                                    Intent intent = new Intent(activity, SandDownloadActivity.class);
                                    intent.putExtra("url", l4Url);
                                    activity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent("com.main.open.resource");
                                    intent.putExtra("url", l4Url);
                                    activity.sendBroadcast(intent);
                                }
                            } else {
                                MMLogUtils.i(getTag(), "web app click, startBrowser.");
                                WebAppList.openInBrowser(activity, l4Url);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 打开外部浏览器
     */
    static public void openInBrowser(Activity activity, String urlString) {
        boolean shouldCopy;

        if (urlString.endsWith(".apk") || urlString.endsWith(".exe") || urlString.endsWith(".zip")) {
            shouldCopy = true;
        } else {
            shouldCopy = WebAppList.isFileUrl(urlString);
        }

        MMLogUtils.i(getTag(), "web app click, startBrowser, isFile: " + shouldCopy);

        MMLogUtils.i(AppConstants.LOG_TAG, "Open the system browser to download");
        OpenLocalBrowserUtil.openUrlInBrowser(activity, urlString);
    }

    /**
     * True only for a parseable URL whose protocol is exactly "file". Text that java.net.URL
     * rejects, such as "abc", gives false.
     */
    static public boolean isFileUrl(String urlString) {
        URL url = null;
        try {
            url = new URL(urlString);
            return "file".equals(url.getProtocol());
        } catch (MalformedURLException e) {
            return false;
        }
    }

    public void addWebApp(WebApp app) {
        webApps.add(app);
    }

    public List<WebApp> getWebApps() {
        return webApps;
    }

    /**
     * An index outside 0 to getCount()-1 throws IndexOutOfBoundsException.
     */
    public WebApp getWebApp(int i) {
        return webApps.get(i);
    }

    /**
     * Compares against getUrl, so placeholders are substituted before the match and the caller
     * must pass the substituted form. Only the first match is changed, and a null url does
     * nothing.
     */
    public void setWebAppOpen(String url, boolean isopen) {
        if(webApps == null || url == null)
            return;
        for (int i = 0; i < webApps.size(); i++) {
            if (url.equals(webApps.get(i).getUrl())) {
                webApps.get(i).setOpened(isopen);
                break;
            }
        }
    }

    public void setWebAppReady(String url, boolean isready){
        if(webApps == null || url == null)
            return;
        // Both sides go through UrlUtils.normalizeUrl before an exact comparison, so urls that
        // differ only in what normalizeUrl removes still match. Only the first match is updated.
        String finalUrl = UrlUtils.normalizeUrl(url);

        for (int i = 0; i < webApps.size(); i++) {
            String webUrl = UrlUtils.normalizeUrl(webApps.get(i).getUrl());
            if (finalUrl.equals(webUrl)) {
                webApps.get(i).setReady(isready);
                break;
            }
        }
    }

    public int getCount() {
        return webApps.size();
    }

    public static String getTag() {
        return webAppsTag;
    }
}
