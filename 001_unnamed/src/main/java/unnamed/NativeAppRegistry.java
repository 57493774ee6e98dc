/*
 * Parses NativeApp elements from an XML tree into an in-memory registry of apps, and tracks each
 * app's install and download state for display. The registry constructor walks the elements, skips
 * IDs already present, and builds each app through the inner NativeApp constructor. That
 * constructor parses only Android entries and adds them to both the shared apps list and the given
 * folder. Lookups and refreshes then run over that list, checking installed packages through
 * InstalledAppManager, while download, install and removal calls go to AppInfoDb. Server-relative
 * icon, file and description paths are joined onto one base URL, and SizeFormat turns byte counts
 * into progress text.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.android.common.utils.MMLogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.AndroidCompatibleMethods;
import net.zenlevik.isecsp.util.SpaUtil;
import net.zenlevik.isecsp.util.StringUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NativeAppRegistry {
    private static final String TAG_NATIVE_APPS = "NativeApps";
    /**
     * Created only by the XML constructor; it stays null with the no-argument constructor, as does
     * apps.
     */
    private BitmapLoader iconLoader;
    private static final String DESC_URL = ":65200/motionpro/postlogin/getDesc/";
    /**
     * Filled by NativeApp's XML constructor, which appends itself; while null, every lookup below
     * returns early or returns null.
     */
    private List<NativeApp> apps;
    /**
     * Set when a newly added app has third-party type; only Android entries get a type, so other
     * OS values cannot set it.
     */
    private boolean hasThirdPartyApp = false;

    // The setting isecsp.appstore.server points the app store elsewhere (tests: this machine).
    private static String baseUrl() {
        return System.getProperty("isecsp.appstore.server", "http://203.0.113.249");
    }

    /**
     * Static accessors read the given registry's fields directly; NativeApp uses getIconLoader to
     * reach its outer registry's loader.
     */
    public static List getAppList(
            NativeAppRegistry ql) {
        return ql.apps;
    }

    public static BitmapLoader getIconLoader(
            NativeAppRegistry ql) {
        return ql.iconLoader;
    }

    /**
     * Linear search by getId, which is the HTML-decoded ID attribute; returns the first match, or
     * null when the list is unset or nothing matches.
     */
    private NativeAppRegistry.NativeApp findById(String id) {
        if (apps == null) return null;

        for (NativeAppRegistry.NativeApp app : apps) {
            if (app.getId().equals(id)) {
                return app;
            }
        }

        return null;
    }

    public List<NativeApp> getApps() {
        return apps;
    }

    public boolean hasThirdPartyAppFlag() {
        return hasThirdPartyApp;
    }

    /**
     * Returns the first app whose non-empty package name equals p; apps without a package name are
     * skipped, so an empty p never matches.
     */
    public NativeApp findByPackage(String p) {
        if (apps == null) return null;

        for (NativeApp app : apps) {
            String pPackage = app.getPackageName();
            if (pPackage == null || pPackage.length() <= 0) continue;
            if (pPackage.equals(p)) return app;
        }

        return null;
    }

    /**
     * Acts on the first app with a matching package only. Its icon is reloaded from the installed
     * package only when no server icon URL was given, so server icons are kept; install state is
     * then recomputed.
     */
    public void refreshPackage(String p) {
        if (apps == null) return;

        for (NativeApp app : apps) {
            String pPackage = app.getPackageName();
            if (pPackage == null || pPackage.length() <= 0) continue;
            if (pPackage.equals(p)) {
                if (StringUtils.isEmpty(NativeApp.getIconUrlOf(app))) {
                    app.icon = InstalledAppManager
                            .getInstance().getAppIcon(null, p);
                }
                app.refreshInstallState();
                break;
            }
        }
    }

    /**
     * Recomputes install state for every registered app against the packages currently on the
     * device.
     */
    public void refreshAll() {
        if (apps == null) return;

        for (NativeApp app : apps) {
            app.refreshInstallState();
        }
    }

    /**
     * Binary units: each step is 1024 times the one before.
     */
    public static class SizeFormat {
        public static final long KB_BYTES = 1024;
        public static final long MB_BYTES = KB_BYTES * 1024;
        public static final long GB_BYTES = MB_BYTES * 1024;

        /**
         * Picks the unit by range and keeps up to two decimals. Example: 1536 bytes falls in the
         * KB range, 1536/1024 = 1.5, giving 1.5K; 500 gives 500B; exactly three GB gives 3G.
         * Negative counts fall into the byte branch.
         */
        public static String formatSize(long bytes) {
            String size = "";
            double tmp = bytes;
            DecimalFormat df = new DecimalFormat("#.##");
            if (bytes >= KB_BYTES && bytes < MB_BYTES) {
                size = df.format(tmp / 1024) + "K";
            } else if (bytes < KB_BYTES) {
                size = String.valueOf(bytes) + "B";
            } else if (bytes >= MB_BYTES && bytes < GB_BYTES) {
                size = df.format(tmp / (1024 * 1024)) + "M";
            } else if (bytes >= GB_BYTES) {
                size = df.format(tmp / (1024 * 1024 * 1024)) + "G";
            }
            return size;
        }

        /**
         * Same ranges as formatSize, but the number and a two-letter unit are joined by a comma,
         * e.g. 1536 bytes gives 1.5,KB, leaving value and unit separable at the comma.
         */
        public static String formatSizeWithUnit(long bytes) {
            String size = "";
            double tmp = bytes;
            DecimalFormat df = new DecimalFormat("#.##");
            if (bytes >= KB_BYTES && bytes < MB_BYTES) {
                size = df.format(tmp / 1024) + ",KB";
            } else if (bytes < KB_BYTES) {
                size = String.valueOf(bytes) + ",B";
            } else if (bytes >= MB_BYTES && bytes < GB_BYTES) {
                size = df.format(tmp / (1024 * 1024)) + ",MB";
            } else if (bytes >= GB_BYTES) {
                size = df.format(tmp / (1024 * 1024 * 1024)) + ",GB";
            }
            return size;
        }
    }

    /**
     * One app entry. As an inner class it reaches the registry's apps list, icon loader and base
     * URL, so it must be created through a registry instance.
     */
    public class NativeApp extends BookmarkNode {
        public static final int TYPE_BUILT_IN = 1;
        public static final int TYPE_THIRD_PARTY = 2;
        public static final int LOCATION_LOCAL = 1;
        public static final int LOCATION_REMOTE = 2;
        public static final String OS_ANDROID = "android";
        private static final String VALUE_BUILT_IN = "built-in app";
        private static final String VALUE_THIRD_PARTY = "third party app";
        private Uri downloadUri;
        private InstallState installState;
        private String os;
        private String iconUrl;
        private String mobileIconUrl;
        private String category;
        /**
         * A missing or non-numeric LocationType keeps this local default.
         */
        private int locationType = LOCATION_LOCAL;
        /**
         * Stays zero unless the Type attribute matches one of the two known values.
         */
        private int appType;
        private String para;
        private boolean enabled;
        private String createTime;
        private String iconUpdated;
        private String iconLastUpdate;
        /**
         * Raw name used for launching and as the display fallback; overwritten by the MobileApp
         * Name when that child exists.
         */
        private String name2;
        private String detailDesc;
        private String fileUrl;
        private long fileSize;
        private String packageName;
        private String versionName;
        /**
         * -1 means no valid VersionCode was parsed; computeMobileFlag then treats the entry as not
         * mobile, and any installed version counts as Installed against it.
         */
        private int versionCode = -1;
        private long sizeBytes;
        private boolean mobile = false;
        private String localizedName;
        private DownloadInfo downloadInfo;
        private IconCache handler;
        public String appId;

        private String getXmlAttribute(Element e, String attr) {
            return e.getAttribute(attr);
        }

        public NativeApp() {
        }

        /**
         * Builds an entry directly from a package and a server-relative path, which is joined onto
         * the base URL; nothing is added to the registry list.
         */
        public NativeApp(String packageName, String url) {
            this.packageName = packageName;
            String httpUrl = baseUrl();
            this.fileUrl = TextHelpers.concat(httpUrl, url);
        }

        @Override
        public void bindIcon(ImageView view) {
            bindIcon2(view);
        }
        
        /**
         * Prefers a drawable already held in icon. Otherwise it shows the item-type placeholder
         * and, if either icon URL is set, asks the outer registry's loader to fill the view.
         */
        private void bindIcon2(ImageView iv) {
            if (icon != null) {
                AndroidCompatibleMethods.ImageView_setBackGroundDrawable(iv, icon);
            } else if (!StringUtils.isEmpty(getIconUrl())
                    || !StringUtils.isEmpty(getMobileIconUrl())) {
                iv.setBackgroundResource(getItemType());
                getIconLoader(
                        NativeAppRegistry.this).display(iv, this);
            } else {
                iv.setBackgroundResource(getItemType());
            }
        }

        public static String getIconUrlOf(NativeApp app) {
            return app.iconUrl;
        }

        /**
         * Only entries whose OS equals android, ignoring case, are parsed and registered in both
         * the apps list and the folder. Any other entry is built but not registered, with its
         * parsed fields left unset.
         */
        public NativeApp(Element appEl, AppFolder appFolder) {
            String os = this.getXmlAttribute(appEl, "OS");
            this.os = os;
            boolean xeAndroid = (os != null) && (os.toLowerCase().equals(OS_ANDROID));
            if (xeAndroid) {
                parseNativeApp(appEl);
                apps.add(this);
                appFolder.addChild(this);
            }
            // Entries without a MobileApp AppID use their app ID as the package name.
            if (StringUtils.isEmpty(packageName)) {
                packageName = this.appId;
            }
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getDetailDesc() {
            return detailDesc;
        }

        /**
         * Every attribute except IconUpdated is HTML-decoded before use. The MobileApp child is
         * parsed before computeMobileFlag, which needs its location, version and file URL, and the
         * mobile flag then decides how the label and icon are looked up.
         */
        private void parseNativeApp(Element napp) {
            String appId = android.text.Html.fromHtml(napp.getAttribute("ID")).toString();
            this.appId = appId;
            String n = android.text.Html.fromHtml(napp.getAttribute("Name")).toString();
            // Name fills both the base name and name2; name2 may later be replaced by the
            // MobileApp Name.
            this.name2 = name = n;
            String d = android.text.Html.fromHtml(napp.getAttribute("Desc")).toString();
            this.description = d;
            String p = android.text.Html.fromHtml(napp.getAttribute("Para")).toString();
            this.para = p;
            String t = android.text.Html.fromHtml(napp.getAttribute("Type")).toString();
            if (t.equals(VALUE_BUILT_IN)) appType = TYPE_BUILT_IN;
            else if (t.equals(VALUE_THIRD_PARTY)) appType = TYPE_THIRD_PARTY;
            iconUpdated = napp.getAttribute("IconUpdated");
            String os = android.text.Html.fromHtml(napp.getAttribute("OS")).toString();
            this.os = os;

            String iconUrl = android.text.Html.fromHtml(napp.getAttribute("Icon")).toString();

            if (!StringUtils.isEmpty(iconUrl)) {
                // A server-relative icon path is appended to the base URL; an empty value stays
                // empty, so bindIcon2 falls back to the placeholder or the local icon.
                iconUrl = TextHelpers.newBuilder(baseUrl()).append(iconUrl).toString();
            }

            this.iconUrl = iconUrl;
            String iconLastUpdate = android.text.Html.fromHtml(napp.getAttribute("IconLastUpdate")).toString();
            this.iconLastUpdate = iconLastUpdate;
            NodeList nlMobileApp = napp.getElementsByTagName(
                    "MobileApp");
            // Only the first MobileApp descendant is read.
            if (nlMobileApp != null && nlMobileApp.getLength() > 0) {
                Element mApp = (Element) nlMobileApp.item(0);
                parseMobileApp(mApp);
            }
            computeMobileFlag();

            // Mobile entries resolve label and icon by package name, while others pass name2 for
            // both lookup arguments. A device icon is fetched only when the server gave no icon
            // URL.
            if (mobile) {
                this.localizedName = InstalledAppManager
                        .getInstance().findAppLabel(null, packageName);
                if (StringUtils.isEmpty(this.iconUrl)) {
                    this.icon = InstalledAppManager
                            .getInstance().getAppIcon(null, packageName);
                }
            } else {
                this.localizedName = InstalledAppManager.getInstance()
                        .findAppLabel(name2, name2);
                if (StringUtils.isEmpty(this.iconUrl)) {
                    icon = InstalledAppManager
                            .getInstance().getAppIcon(name2, name2);
                }
            }

            // For the entry named default_browser, the server description becomes the display name
            // and the description is replaced by the localized browser string; without an
            // application context both stay as parsed.
            if ("default_browser".equalsIgnoreCase(name)) {
                Context appContext = ArrayMobileApp.getAppContext();
                if (appContext != null) {
                    this.localizedName = description;
                    description = appContext
                            .getString(R.string.browser);
                } else {
                    MMLogUtils.e(TAG_NATIVE_APPS,
                            "parseNativeApp application context not found!");
                }
            }
        }

        /**
         * Reads the mobile-specific attributes. A failed LocationType parse is logged and leaves
         * the local default, so the file URL below is still prefixed.
         */
        private void parseMobileApp(Element mapp) {
            String n = this.getXmlAttribute(mapp, "Name");
            this.name2 = n;

            String lt = this.getXmlAttribute(mapp, "LocationType");
            try {
                this.locationType = Integer.parseInt(lt);
            } catch (NumberFormatException e) {
                MMLogUtils.e(TAG_NATIVE_APPS,
                        TextHelpers.newBuilder("parseMobileApp ")
                                .append(e.getMessage()).toString());
            }
            String c = this.getXmlAttribute(mapp, "Category");
            this.category = c;

            String p = this.getXmlAttribute(mapp, "AppID");
            // AppID is the package name used for install checks and launching.
            this.packageName = p;

            String mi = this.getXmlAttribute(mapp, "IconURL");
            if (!StringUtils.isEmpty(mi)) {
                mi = TextHelpers.newBuilder(baseUrl()).append(mi).toString();
            }
            this.mobileIconUrl = mi;

            NodeList nlPack = mapp.getElementsByTagName(
                    "Package");
            if (nlPack != null && nlPack.getLength() > 0) {
                // Only the first Package descendant is read; it supplies versionCode and fileUrl,
                // so it must be parsed before refreshInstallState below.
                this.parsePackage((Element) nlPack.item(0));
            }

            // Uses the versionCode just parsed; without a Package element it stays -1.
            refreshInstallState();
        }

        /**
         * Prefers the device label, or the name set for the browser entry; falls back to name2
         * when that is null or empty.
         */
        public String getDisplayDesc() {
            if (localizedName == null || localizedName.length() == 0)
                return name2;
            else
                return localizedName;
        }

        /**
         * Failed numeric parses are logged and leave versionCode at -1 and fileSize at 0.
         */
        private void parsePackage(Element p) {
            String vn = this.getXmlAttribute(p, "VersionName");
            this.versionName = vn;

            String vc = this.getXmlAttribute(p, "VersionCode");
            try {
                this.versionCode = Integer.parseInt(vc);
            } catch (NumberFormatException e) {
                MMLogUtils.e(TAG_NATIVE_APPS,
                        TextHelpers.newBuilder("version code invalid: ")
                                .append(e.getMessage()).toString());
            }

            String fs = this.getXmlAttribute(p, "FileSize");
            try {
                fileSize = Long.parseLong(fs);
            } catch (NumberFormatException e) {
                MMLogUtils.e(TAG_NATIVE_APPS,
                        TextHelpers.newBuilder("file size invalid: ")
                                .append(e.getMessage()).toString());
            }

            fileUrl = this.getXmlAttribute(p, "FileURL");
            // Local packages are served from the base URL, so the relative FileURL is prefixed;
            // remote ones keep the URL as given, and clearState passes it on.
            if (LOCATION_LOCAL == locationType) {
                fileUrl = TextHelpers.newBuilder(baseUrl())
                        .append(fileUrl).toString();
            }

            createTime = this.getXmlAttribute(p, "CreateTime");
            if (!StringUtils.isEmpty(createTime)) {
                // Keeps at most the first 19 characters, e.g. a 23-character timestamp loses its
                // last 4, while a shorter value is kept whole. It then stands in for an empty
                // iconLastUpdate.
                createTime = createTime.substring(0, Math.min(19, createTime.length()));

                if (android.text.TextUtils.isEmpty(
                        this.iconLastUpdate)) {
                    this.iconLastUpdate = createTime;
                }
            }
        }

        public String getCreateTime() {
            return createTime;
        }

        public IconCache getHandler() {
            return handler;
        }

        /**
         * Joins the base URL, the fixed description path and the URI-encoded display name, so
         * spaces and reserved characters in the name are escaped.
         */
        public String getDescUrl() {
            return TextHelpers.newBuilder(baseUrl() + DESC_URL).append(Uri.encode(getName())).toString();
        }

        /**
         * Synchronized with setDownloadInfo, so a reader on another thread sees the latest
         * progress object.
         */
        public synchronized DownloadInfo getDownloadInfo() {
            return downloadInfo;
        }

        public Uri getDownloadUri() {
            return downloadUri;
        }

        public long getFileSize() {
            return fileSize;
        }

        public String getIconUpdated() {
            return iconUpdated;
        }

        public String getMobileIconUrl() {
            return mobileIconUrl;
        }

        public InstallState getInstallState() {
            return installState;
        }

        /**
         * False when there is no download, when the downloaded bytes equal the total, or when the
         * status is a failure; true otherwise. Example: 100 of 200 bytes with a non-failed status
         * counts as downloading.
         */
        public boolean isDownloading() {
            if (downloadInfo == null) return false;

            if ((DownloadInfo.getDownloadedBytes(downloadInfo) ==
                    DownloadInfo.getTotalBytes(downloadInfo))) {
                return false;
            }

            return !DownloadStatusUtil.Status.isFailed(
                    DownloadInfo.getStatus(downloadInfo));
        }

        public int getLocationType() {
            return locationType;
        }

        public String getIconLastUpdate() {
            return iconLastUpdate;
        }

        public void setDetailDesc(String detailDesc) {
            this.detailDesc = detailDesc;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getOs() {
            return os;
        }

        @Override
        public String getId() {
            return this.appId;
        }

        public String getPara() {
            return para;
        }

        public String getName2() {
            return name2;
        }

        @Override
        public String getName() {
            return getDisplayDesc();
        }

        public int getAppType() {
            return appType;
        }

        /**
         * Selectable entries show the app drawable and others the folder drawable; bindIcon2 also
         * uses this as its placeholder.
         */
        @Override
        public int getItemType() {
            if (isSelectable())
                return R.drawable.app;
            else
                return R.drawable.folder;
        }

        public boolean isMobile() {
            return mobile;
        }

        public long getSizeBytes() {
            return sizeBytes;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getCategory() {
            return category;
        }

        public void setHandler(IconCache handler) {
            this.handler = handler;
        }

        /**
         * Wraps a bitmap from the icon loader as the drawable that bindIcon2 then uses directly.
         */
        public void setIconBitmap(Bitmap b) {
            this.icon = new BitmapDrawable(b);
        }

        /**
         * An active download is cancelled by its id. Otherwise a file already downloaded for this
         * package is installed, and a new download starts only when none exists.
         */
        public void toggleDownload() {
            if (this.isDownloading()) {
                NativeAppRegistry.NativeApp.DownloadInfo info = getDownloadInfo();
                if (info != null) {
                    AppInfoDb.getInstance().cancelDownload(getPackageName(),
                            info.getDownloadId());
                }
            } else {
                Uri u = AppInfoDb.getInstance().getDownloadedUri(this.getPackageName());
                if (u == null) {
                    AppInfoDb.getInstance().startDownload(this);
                } else {
                    this.setDownloadUri(u);
                    AppInfoDb.getInstance().installApp(this);
                }
            }
        }

        public synchronized void setDownloadInfo(NativeAppRegistry.NativeApp.DownloadInfo info) {
            this.downloadInfo = info;
        }

        public void setDownloadUri(Uri u) {
            this.downloadUri = u;
        }

        /**
         * Compares the installed package with the advertised versionCode: not installed gives
         * UnInstall, an older installed version gives NeedUpdate, and an equal or newer one gives
         * Installed. Example: installed 5 against advertised 7 gives NeedUpdate; with versionCode
         * left at -1, any installed copy is Installed.
         */
        public void refreshInstallState() {
            InstalledAppManager im = InstalledAppManager.getInstance();
            PackageInfo pi = im.getPackageInfo2(packageName);
            if (pi == null) {
                installState = InstallState.UnInstall;
            } else if (pi.versionCode < versionCode) {
                installState = InstallState.NeedUpdate;
            } else {
                installState = InstallState.Installed;
            }
        }

        public void setMobile(boolean mobile) {
            this.mobile = mobile;
        }

        /**
         * An entry counts as mobile only when it is local, has a parsed version code, and has a
         * non-empty package name and file URL, so this never marks a remote entry mobile.
         */
        private void computeMobileFlag() {
            this.mobile = LOCATION_LOCAL == this.locationType
                    && this.versionCode > -1
                    && packageName != null && packageName.length() > 0
                    && fileUrl != null && fileUrl.length() > 0;
        }

        /**
         * Launches the entry through InstalledAppManager. Mobile entries pass the package name and
         * no display name, while others pass name2 as both. Only remote entries pass their file
         * URL, and the launch parameter and a fixed last argument go along.
         */
        @Override
        public void clearState() {
            SpaUtil.startSpa(null, null);
            String displayDesc = getName2();
            String packageName = null;
            if (this.isMobile()) {
                packageName = getPackageName();
                displayDesc = null;
            } else {
                packageName = displayDesc;
            }

            String fileUrl = null;
            if (NativeAppRegistry
                    .NativeApp.LOCATION_REMOTE == getLocationType()) {
                fileUrl = getFileUrl();
            }

            InstalledAppManager.getInstance().launchApp(
                    displayDesc, packageName, getPara(), fileUrl, "0");
        }

        /**
         * Maps state to the install button: downloading shows cancel, NeedUpdate shows update,
         * Installed hides it, and UnInstall shows install; a null state leaves the button as it
         * was.
         */
        private void updateViewModelState(
                ResourceAdapter.ResourceItem viewModel,
                final NativeApp nativeApp) {
            if (nativeApp.isDownloading()) {
                viewModel.setShowInstallButton(true);
                viewModel.setInstallBtnText(ResourceAdapter.cancelLabel);
            } else if (NativeAppRegistry.InstallState.NeedUpdate
                    == nativeApp.getInstallState()) {
                viewModel.setShowInstallButton(true);
                viewModel.setInstallBtnText(ResourceAdapter.updateLabel);
            } else if (NativeAppRegistry.InstallState.Installed
                    == nativeApp.getInstallState()) {
                viewModel.setShowInstallButton(false);
            } else if (NativeAppRegistry.InstallState.UnInstall
                    == nativeApp.getInstallState()) {
                viewModel.setShowInstallButton(true);
                viewModel.setInstallBtnText(ResourceAdapter.installLabel);
            }
        }

        /**
         * Failure and completion both clear the progress view and recompute install state. Below
         * 100 percent the size and percent texts are shown. At 100 or more the download info is
         * dropped before installation starts, so a later refresh without new info does not install
         * again.
         */
        private void updateDownloadViewModel(
                ResourceAdapter.ResourceItem viewModel,
                final NativeApp nativeApp) {
            NativeAppRegistry.NativeApp.DownloadInfo info = nativeApp.getDownloadInfo();
            if (info == null) {
                viewModel.setInProgress(false);
            } else if (DownloadStatusUtil.Status.isFailed(info.getStatusCode())) {
                nativeApp.refreshInstallState();
                viewModel.setDownloadFailed(true);
                viewModel.setInProgress(false);
            } else {
                viewModel.setDownloadFailed(false);
                if (100 > info.getPercent()) {
                    viewModel.setInProgress(true);
                    viewModel.setFileSize(info.getSizeText());
                    viewModel.setPercentage(info.getProgressText());
                } else {
                    nativeApp.setDownloadInfo(null);
                    nativeApp.refreshInstallState();
                    viewModel.setInProgress(false);
                    AppInfoDb.getInstance().installApp(nativeApp);
                }
            }
        }

        /**
         * Runs the download step first, because a finished download there clears downloadInfo and
         * refreshes install state, which the button step then reads. Non-mobile entries have their
         * install button hidden.
         */
        public void updateViewModel() {
            if (isMobile()) {
                updateDownloadViewModel(viewModel, this);
                updateViewModelState(viewModel, this);
            } else {
                viewModel.setShowInstallButton(false);
            }
        }

        /**
         * Only entries that are installed or need an update are handed to removeApp.
         */
        public void removeFromQueue() {
            if (getInstallState() != InstallState.UnInstall) {
                AppInfoDb.getInstance().removeApp(this);
            }
        }

        /**
         * Progress of one download, keyed by its download id; percent and the two texts are
         * recomputed together in updateProgress.
         */
        public class DownloadInfo {
            private long downloadedBytes = 0l;
            private long totalBytes = 0l;
            private String sizeText;
            private String progressText;
            private double percent;
            private int status;
            private boolean completed = false;
            private long downloadId;

            public DownloadInfo(long downloadId, long totalSize) {

                this.downloadId = downloadId;
                this.totalBytes = totalSize;
            }

            public synchronized long getDownloaded() {
                return downloadedBytes;
            }

            public synchronized long getDownloadId() {
                return downloadId;
            }

            public long getTotalSize() {
                return totalBytes;
            }

            public String getSizeText() {
                return sizeText;
            }

            /**
             * Truncates, so 99.9 percent reports 99 and the view keeps showing progress.
             */
            public int getPercent() {
                return (int) percent;
            }

            public static long getTotalBytes(
                    NativeAppRegistry.NativeApp.DownloadInfo downloadInfo) {
                return downloadInfo.totalBytes;
            }

            public static long getDownloadedBytes(
                    NativeAppRegistry.NativeApp.DownloadInfo downloadInfo) {
                return downloadInfo.downloadedBytes;
            }

            public static int getStatus(
                    NativeAppRegistry.NativeApp.DownloadInfo downloadInfo) {
                return downloadInfo.status;
            }

            public String getProgressText() {
                return progressText;
            }

            public int getStatusCode() {
                return status;
            }

            /**
             * Example: 512 of 2048 bytes gives percent 25.0, progress text 25% and size text
             * 512B/2K. The format rounds to a whole percent, while getPercent truncates.
             */
            public synchronized void updateProgress(final long downloadSoFar) {
                this.downloadedBytes = downloadSoFar;
                String f = "%1$.0f%%";
                double p = (double) downloadSoFar / totalBytes;
                this.percent = p * 100;
                this.progressText = String.format(f, this.percent);
                this.sizeText = NativeAppRegistry
                        .SizeFormat.formatSize(this.downloadedBytes)
                        + "/" + NativeAppRegistry
                        .SizeFormat.formatSize(this.totalBytes);
            }

            public void setTotalSize(long totalSize) {
                this.totalBytes = totalSize;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }

    public enum InstallState {
        Installed, NeedUpdate, UnInstall,
    }

    /**
     * Special entry that starts the L3 VPN instead of launching a package; its name and
     * description come from string resources, each prefixed with a space.
     */
    public class L3VpnApp extends NativeApp {
        public L3VpnApp() {
            super();
            // reserved ID of the L3 VPN entry
            this.appId = "***##***";
            // Requires an application context, since the resource lookups below use it directly.
            Context context = ArrayMobileApp.getAppContext();
            this.name = TextHelpers.newBuilder(" ")
                    .append(context.getString(R.string.start_l3_vpn)).toString();

            this.description = TextHelpers.newBuilder(" ")
                    .append(context.getString(R.string.press_start_l3vpn)).toString();
        }

        /**
         * Shows the resource name rather than a label looked up on the device.
         */
        @Override
        public String getDisplayDesc() {
            return name;
        }

        @Override
        public void clearState() {
            // Does nothing when no activity is current.
            Activity activity = ArrayMobileApp.getCurrentActivity();
            if (activity != null)
                ActivityResultHelper.getInstance().startVpn(activity);
        }
    }

    public NativeAppRegistry() {

    }

    /**
     * Resets the flag and creates a fresh loader and list, then adds each NativeApp element once,
     * skipping non-element nodes and IDs already registered. With no such elements it returns
     * early, leaving the list set but empty.
     */
    public NativeAppRegistry(Element appsEl, AppFolder appFolder) {
        hasThirdPartyApp = false;
        iconLoader = new BitmapLoader();
        apps = new ArrayList<>();
        NodeList nl = appsEl.getElementsByTagName("NativeApp");

        if (nl == null || nl.getLength() == 0) return;

        int len = nl.getLength();
        for (int i = 0; i < len; i++) {
            Node n = nl.item(i);
            if (n == null || !(n instanceof Element)) continue;
            Element appEl = (Element) n;
            String id = appEl.getAttribute("ID");
            NativeApp na = this.findById(id);
            if (na == null) {
                NativeApp napp = new NativeApp(appEl, appFolder);
                // Once true the flag stays true; it becomes true only from a newly added entry of
                // third-party type.
                if (this.hasThirdPartyApp ||
                        napp.getAppType() == NativeApp.TYPE_THIRD_PARTY)
                    this.hasThirdPartyApp = true;
            }
        }
    }
}
