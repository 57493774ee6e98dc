/*
 * Keeps a cache of installed apps as two parallel lists, labels and package names, and uses it to
 * resolve an app by label or package name, fetch its icon and launch it. init must run once with a
 * context before getInstance returns anything. The cache starts empty, so lookups return "" until
 * reloadAllPackages fills it. launchApp resolves a package and then does one of three things: it
 * starts the app's launch intent, optionally with a data URI; it broadcasts an open-resource
 * request when sandbox is "1"; or, when the app is missing, it shows a dialog that opens a store
 * link.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.android.common.utils.MMLogUtils;

import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.StringUtils;

public class InstalledAppManager {
    private Context context;
    /**
     * Index i of appLabels and index i of packageNames describe the same package, so the two lists
     * are always appended and cleared together.
     */
    private ArrayList<String> appLabels = new ArrayList();
    private ArrayList<String> packageNames = new ArrayList();
    private static InstalledAppManager instance;
    private static final String PLAY_STORE_SEARCH_URL = "https://play.google.com/store/search?q=";
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    public static final String INSTALLED_APPS_TAG = "InstalledApps";

    private InstalledAppManager(Context appContext) {
        context = appContext;
    }

    /**
     * Appends without clearing one label and package pair per installed package, skipping packages
     * with FLAG_SYSTEM set unless isShowSystem is true.
     */
    private void loadPackages(boolean isShowSystem) {
        PackageManager pm=context.getPackageManager();
        List<PackageInfo> packInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packInfos.size(); i++) {
            PackageInfo pinfo = packInfos.get(i);
            if (isShowSystem || (pinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                String appLabel = pinfo.applicationInfo.loadLabel(pm).toString();
                appLabels.add(appLabel);
                packageNames.add(pinfo.packageName);
            }
        }
    }

    public static InstalledAppManager getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance, and later contexts are ignored; until then
     * getInstance returns null.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new InstalledAppManager(context);
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void showAppNotFoundDialog(String appName, String marketUrl, final String nameSearch, final Activity activity) {
        String targetUrl = marketUrl;
        if (targetUrl == null || targetUrl.length() == 0) {
            targetUrl = PLAY_STORE_SEARCH_URL + nameSearch;
        } else {
            String lowerCased = targetUrl.toLowerCase();
            if (!lowerCased.startsWith(HTTP_PREFIX) && !lowerCased.startsWith(HTTPS_PREFIX)) {
                targetUrl = HTTP_PREFIX + targetUrl;
            }
        }

        final String finalTargetUrl = targetUrl;
        final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity);
        dialogBuilder.setTitle(R.string.hint);
        dialogBuilder.setMessage(String.format(context.getString(R.string.app_not_found), appName));
        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalTargetUrl));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MMLogUtils.e(INSTALLED_APPS_TAG, "startApp Cannot find browser!");
                }
                dialog.dismiss();
            }
        });
        // Showing is posted to the UI thread so callers on a background thread work too; on the UI
        // thread runOnUiThread runs it at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogBuilder.setNegativeButton(R.string.cancel, null);
                dialogBuilder.show();
            }
        });
    }

    public static final String DEFAULT_BROWSER_KEY = "default_browser";

    /**
     * Checks four known browser packages in fixed order and returns the first that has a launch
     * intent. Otherwise it falls back to the cache, where a label or package name equal to
     * "browser" in any case matches, and returns "" when nothing does.
     */
    public String findDefaultBrowser() {
        if (context.getPackageManager().getLaunchIntentForPackage("com.android.browser") != null) {
            return "com.android.browser";
        }

        if (context.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.sbrowser") != null) {
            return "com.sec.android.app.sbrowser";
        }

        if (context.getPackageManager().getLaunchIntentForPackage("com.android.chrome") != null) {
            return "com.android.chrome";
        }

        if (context.getPackageManager().getLaunchIntentForPackage("com.google.android.browser") != null) {
            return "com.google.android.browser";
        }

        return findPackageName("browser", "browser");
    }

    /**
     * The label "default_browser" in any case selects the detected browser, and any other label is
     * searched in the cache. An unresolved app gives an empty name and so null, and a failed icon
     * lookup is logged and also gives null.
     */
    public Drawable getAppIcon(String appLabel, String packName) {
        String packageName;
        if (DEFAULT_BROWSER_KEY.equalsIgnoreCase(appLabel))
            packageName = findDefaultBrowser();
        else
            packageName = findPackageName(appLabel, packName);
        if (!packageName.isEmpty()) {
            try {
                return context.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                MMLogUtils.i(INSTALLED_APPS_TAG, "getDrawable" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * A label match wins over a package match, and both compare in lowercase. The result is the
     * cached spelling, so "mail" returns "Mail". With duplicate labels the first wins, and ""
     * means no match.
     */
    public String findAppLabel(String appLabel, String packName) {
        if (appLabel != null && !appLabel.isEmpty()) {
            for (String label : appLabels) {
                if (label.toLowerCase().equals(appLabel.toLowerCase())) {
                    return label;
                }
            }
        }
        if (packName != null && !packName.isEmpty()) {
            for (int i = 0; i < packageNames.size(); i++) {
                if (packageNames.get(i).toLowerCase().equals(packName.toLowerCase())) {
                    return appLabels.get(i);
                }
            }
        }
        return "";
    }

    /**
     * Asks PackageManager directly rather than the cache, so it works before reloadAllPackages; it
     * returns null when the package is unknown.
     */
    public PackageInfo getPackageInfo2(String name) {
        PackageInfo pak = null;
        try {
            pak = context.getPackageManager().getPackageInfo(name, 0);
        } catch (PackageManager.NameNotFoundException e) {
            MMLogUtils.i(INSTALLED_APPS_TAG, "getPackageInfo " + e.getMessage());
            return null;
        }
        return pak;
    }

    /**
     * Uses the same order as findAppLabel, but the matched label's index picks the entry in
     * packageNames. It returns "" and never null on no match, which callers test with isEmpty.
     */
    public String findPackageName(String appLabel, String packName) {
        if (appLabel != null && !appLabel.isEmpty()) {
            for (int i = 0; i < appLabels.size(); i++) {
                if (appLabels.get(i).toLowerCase().equals(appLabel.toLowerCase())) {
                    return packageNames.get(i);
                }
            }
        }
        if (packName != null && !packName.isEmpty()) {
            for (String packageName : packageNames) {
                if (packageName.toLowerCase().equals(packName.toLowerCase())) {
                    return packageName;
                }
            }
        }
        return "";
    }

    /**
     * Clearing first keeps the lists aligned and free of duplicates, and system packages are
     * included.
     */
    public void reloadAllPackages() {
        appLabels.clear();
        packageNames.clear();
        loadPackages(true);
    }

    public void launchApp(String appLabel, String packageName, String actionParam, String marketUrl, String sandbox) {
        String targetPackage;

        if (DEFAULT_BROWSER_KEY.equalsIgnoreCase(appLabel))
            targetPackage = findDefaultBrowser();
        else
            targetPackage = findPackageName(appLabel, packageName);

        // A null intent means the resolved package has no launchable activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(targetPackage);
        if (intent == null) {
            // Without a current activity no dialog can be shown, so nothing happens.
            final Activity activity = ArrayMobileApp.getCurrentActivity();
            if (activity != null) {
                // With a label or market URL the user is offered a link; otherwise only a generic
                // not-installed notice appears.
                if (appLabel != null || marketUrl != null) {

                    // When sandbox is "1", actionParam and the fixed package name are broadcast to
                    // the receiver for com.main.open.resource instead of showing the dialog.
                    if(!TextUtils.isEmpty(sandbox) && sandbox.equals("1")){
                        Intent resourceIntent = new Intent( "com.main.open.resource");
                        resourceIntent.putExtra("url", actionParam);
                        resourceIntent.putExtra("packageName", "com.microsoft.rdc.androidx");
                        context.sendBroadcast(resourceIntent);

                    }
                    else {
                        // The label serves both as the name in the message and as the store search
                        // term.
                        showAppNotFoundDialog(appLabel, marketUrl, appLabel, activity);
                    }

                } else {
                    activity.runOnUiThread( new Runnable() {
                        public void run() {
                            new AlertDialogBuilder(activity).setTitle(R.string.hint).setMessage(R.string.app_not_install)
                                                        .setPositiveButton(R.string.ok, null).show();
                        }
                    });
                }
            }
        } else {
            final String rdpPackageName = "com.microsoft.rdc.androidx";

            // The same broadcast path is taken even when the app is installed, and in that case
            // the app is not started.
            if(!TextUtils.isEmpty(sandbox) && sandbox.equals("1")){
                Intent resourceIntent = new Intent( "com.main.open.resource");
                resourceIntent.putExtra("url", actionParam);
                resourceIntent.putExtra("packageName", rdpPackageName);
                context.sendBroadcast(resourceIntent);
            }
            else{
            // startActivity is called on the stored context, which need not be an Activity, and
            // starting from a non-Activity context requires NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (actionParam != null && !actionParam.isEmpty()) {
                // This package takes the parameter as its data unchanged
                if (rdpPackageName.equals(intent.getPackage())) {
                    intent.setData(Uri.parse(actionParam));
                } else {
                    // VIEW is set only for the default browser or a URL-like parameter; any other
                    // app keeps its launcher action but still receives the data.
                    if (DEFAULT_BROWSER_KEY.equalsIgnoreCase(appLabel) || StringUtils.isURL(actionParam))
                        intent.setAction(Intent.ACTION_VIEW);
                    if (!actionParam.toLowerCase().startsWith(HTTP_PREFIX) && !actionParam.toLowerCase().startsWith(HTTPS_PREFIX))
                        actionParam = HTTP_PREFIX + actionParam;
                    intent.setData(Uri.parse(actionParam));
                }
            }
            context.startActivity(intent);
        }
        }
    }
}
