/*
 * Hosts the sandbox screen: a grid of apps installed in the FCore sandbox for user 0, and a list
 * of resources grouped by type. Tapping an app launches it with the watermark and capture settings
 * from AppFlags as intent extras. Tapping a resource asks the PairFormatter set through
 * setResourceCallback for a url, then opens it in the remote desktop package (type "1") or the
 * default browser (type "2"). Installs and uninstalls change the sandbox, then refresh the grid
 * either directly or through the handler's message 131.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.XUIThreadPool;
import com.android.qmui.utils.DialogUtils;
import com.fvbox.lib.FCore;
import com.fvbox.lib.common.pm.InstalledPackage;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zenlevik.isecsp.bean.ResourceInfo;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.sandbox.DesktopAppslistActivity;

public class SandboxFragment extends Fragment {

    private static final String TAG = "SandboxFragment";

    /**
     * Target package for type "1" resources; openUrl launches it inside the sandbox with the url
     * as its data.
     */
    private final String appPackageName = "com.microsoft.rdc.androidx";

    /**
     * Package used for type "2" resources. The grid refuses to uninstall it, and
     * setDefaultBrowserPackage can replace it.
     */
    public String defaultBrowserPackage = "mark.via";


    /**
     * Both collections are replaced wholesale by updateResources and handed to the resource
     * adapter.
     */
    private Map<String, List<ResourceInfo>> resourcesByType = new HashMap<>();
    private List<String> resourceTypes = new ArrayList<>();

    private RecyclerView resourceList;
    private RecyclerView appGrid;
    private ImageView addButton;

    private AppListAdapter appAdapter;
    private SandboxResourceAdapter resourceAdapter;
    private ImageView sandboxImage;
    /**
     * Must be set through setResourceCallback before any resource is tapped, because the resource
     * listener calls it without a null check.
     */
    private PairFormatter resourceCallback;

    /**
     * Message code the background installers and uninstallPackage post so refreshApps runs on the
     * handler's thread.
     */
    private final int refreshMessageWhat = 131;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * created the fragment. Refreshes posted from worker threads therefore touch the adapter on
     * that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshMessageWhat) {
                refreshApps();
            }
        }
    };

    /**
     * Static accessors used from the anonymous listeners to reach the callback and to open the
     * apps list.
     */
    public static PairFormatter getResourceCallback(SandboxFragment sandboxFragment) {
        return sandboxFragment.resourceCallback;
    }

    public static void openAppsList(SandboxFragment sandboxFragment) {
        sandboxFragment.startAppsListActivity();
    }

    private void initViews(Activity activity, View view) {

        initAppGrid(activity, view);

        sandboxImage = view.findViewById(R.id.main_sandbox_img);
        // Only an English default locale switches the image; other locales keep the one from the
        // layout.
        if (Locale.getDefault().getLanguage().startsWith("en")) {
            sandboxImage.setImageResource(R.drawable.sandbox_bg_en);
        }

        resourceList = view.findViewById(R.id.rv_resources);
        resourceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        SandboxResourceAdapter resourceAdapter2 = new SandboxResourceAdapter(null, null, getActivity(), new ResourceListener() {
            @Override
            public void onResourceUpdated(int pos, ResourceInfo info) {
                // The url is built from the resource id and type. The type string picks the target
                // app below: for example, type "1" opens in the remote desktop package and "2" in
                // the default browser. Any other type does nothing.
                String url = SandboxFragment.getResourceCallback(SandboxFragment.this).format(info.getId(), info.getResourceType());
                // Entries with the marker id, or for which the formatter returns an empty url, are
                // ignored.
                if (!"***##***".equals(info.getId()) && !TextUtils.isEmpty(url)) {
                    if ("1".equals(info.getResourceType())) {
                        TextHelpers.logConcat("sandbox launch app open dd, app packageName: com.microsoft.rdc.androidx, url: ", url, TAG);
                        openUrl(appPackageName, url);
                    } else if ("2".equals(info.getResourceType())) {
                        MMLogUtils.i(TAG, TextHelpers.newBuilder("sandbox launch app open web, app packageName: ").append(defaultBrowserPackage).append(", url: ").append(url).toString());
                        openUrl(defaultBrowserPackage, url);
                    }
                }
            }
        });

        resourceAdapter = resourceAdapter2;
        resourceList.setAdapter(resourceAdapter2);
    }

    private void initAppGrid(Activity activity, View view) {
        addButton = view.findViewById(R.id.add_btn);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppsList(SandboxFragment.this);
            }
        });

        appGrid = view.findViewById(R.id.recyclerView);
        appGrid.setLayoutManager(new GridLayoutManager(activity, 4));

        // The grid is filled once here from the sandbox's package list; later changes go through
        // refreshApps or onActivityResult.
        List<InstalledPackage> installedAppList = FCore.get().getInstalledApplications(0);
        appAdapter = new AppListAdapter(activity, installedAppList, new CommonCallback() {
            @Override
            public void result(String s, int i) {
                MMLogUtils.i(TAG, "sandbox launch app: " + s);


                // The first callback launches the tapped package inside the sandbox. Watermark
                // contents are sent as JSON, while the clipboard flag is sent as the string "true"
                // or "false" rather than a boolean.
                Intent launchIntent = (FCore.get().getLaunchIntentForPackage(s, 0));
                String data = new Gson().toJson(AppFlags.wmContents);
                launchIntent.putExtra("data", data);
                launchIntent.putExtra("textSize", AppFlags.wmTextSize);
                launchIntent.putExtra("textColor", AppFlags.wmFontColor);
                launchIntent.putExtra("prohibitScreenshots", AppFlags.isScreenCaptureLimited);
                launchIntent.putExtra("isClipboardRedirection", AppFlags.isClipboardRedirection ? "true" : "false");
                FCore.get().launchIntent(launchIntent, 0);
            }
        }, new CommonCallback() {
            @Override
            public void result(String s, int i) {
                // The default browser cannot be uninstalled, because type "2" resources depend on
                // it; tapping it shows a tip instead.
                if (!s.equals(defaultBrowserPackage)) {
                    confirmUninstall(s);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.ban_uninstall_tip), Toast.LENGTH_SHORT).show();
                }
            }
        });

        appGrid.setAdapter(appAdapter);
    }

    private void startAppsListActivity() {
        // Request code 232 opens the picker. Its chosen package comes back in the "pn" extra and
        // is handled by onActivityResult.
        startActivityForResult(new Intent(getActivity(), DesktopAppslistActivity.class), 232);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void openUrl(String packagename, String url) {
        MMLogUtils.i(TAG, "OpenUrl: packagename=" + packagename + ", url=" + url);
        // When the target app is missing, a dialog offers the apps list (button index 0) so the
        // user can install it, and nothing is launched.
        if (!isInstalled2(packagename)) {
            DialogUtils utils = DialogUtils.getInstence();
            String title = getString(R.string.common_tip);
            String message = getString(R.string.app_not_installed);
            String ok = "";
            String nok = "";
            utils.twoBtnDialog(getActivity(), title, message, ok, nok, new CommonCallback() {
                @Override
                public void result(String s, int i) {
                    if (i == 0) {
                        openAppsList(SandboxFragment.this);
                    }
                }
            });

            return;
        }

        // On every device model except this one, the package is stopped before relaunch; on this
        // model it is left running.
        if (!Build.MODEL.equals("LIO-AN00m")) {
            FCore.get().stopPackage(packagename, 0);
        }

        // The package's launcher intent is turned into a VIEW intent carrying the url as data,
        // plus the same watermark extras used for a plain app launch.
        Intent intent = FCore.get().getLaunchIntentForPackage(packagename, 0);

        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        Log.i(TAG, "launch: uri=" + uri);
        intent.setData(uri);
        String data = new Gson().toJson(AppFlags.wmContents);
        intent.putExtra("data", data);
        intent.putExtra("textSize", AppFlags.wmTextSize);
        intent.putExtra("textColor", AppFlags.wmFontColor);
        intent.putExtra("prohibitScreenshots", AppFlags.isScreenCaptureLimited);
        intent.putExtra("isClipboardRedirection", AppFlags.isClipboardRedirection ? "true" : "false");

        FCore.get().launchIntent(intent, 0);
    }

    /**
     * Clears the data of each package installed in the sandbox for user 0, one FCore call per
     * package. A null or empty list does nothing.
     */
    public void clearPackages(String packageName) {
        List<InstalledPackage> installedAppList = FCore.get().getInstalledApplications(0);

        if (installedAppList != null && installedAppList.size() > 0) {
            for (int j = 0; j < installedAppList.size(); ++j) {
                FCore.get().clearPackage(installedAppList.get(j).getPackageName(), 0);
            }
        }
    }

    /**
     * Installation runs on the shared thread pool. The refresh is posted afterwards, so the grid
     * is rebuilt only after installPackageAsUser returns. installFromPath does the same for a path
     * string.
     */
    public void installFromFile(File path) {
        XUIThreadPool.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                FCore.get().installPackageAsUser(path, 0);
                handler.sendEmptyMessage(refreshMessageWhat);
            }
        });
    }

    public void installFromPath(String path) {
        XUIThreadPool.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                FCore.get().installPackageAsUser(path, 0);
                handler.sendEmptyMessage(refreshMessageWhat);
            }
        });
    }

    public boolean isInstalled2(String packageName) {
        return FCore.get().isInstalled(packageName, 0);
    }

    /**
     * The held map and list are emptied, replaced by the caller's, and the adapter is redrawn in
     * full.
     */
    public void updateResources(HashMap<String, List<ResourceInfo>> resources, List<String> resourceTypes) {
        resourcesByType.clear();
        this.resourceTypes.clear();

        resourcesByType = resources;
        this.resourceTypes = resourceTypes;

        resourceAdapter.setData(resourceTypes, resources);
        resourceAdapter.notifyDataSetChanged();
    }

    public void refreshApps() {
        List<InstalledPackage> installedAppList = FCore.get().getInstalledApplications(0);
        appAdapter.updateApps(installedAppList);
    }

    public void setDefaultBrowserPackage(String browserPackage) {
        defaultBrowserPackage = browserPackage;
    }

    public void setResourceCallback(PairFormatter resourceCallback) {
        this.resourceCallback = resourceCallback;
    }


    /**
     * Runs on the calling thread and then queues a refresh. confirmUninstall instead refreshes
     * directly after the dialog's confirm.
     */
    public void uninstallPackage(String packageName) {
        FCore.get().uninstallPackageAsUser(packageName, 0);

        handler.sendEmptyMessage(refreshMessageWhat);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent with a non-empty "pn" extra is installed, whatever the request or
        // result code. A null intent or missing extra does nothing.
        String pn = data == null ? null : data.getStringExtra("pn");

        if (!TextUtils.isEmpty(pn)) {
            // Unlike installFromFile and installFromPath, this install runs on the calling thread
            // and its result is checked to choose the toast.
            boolean success = FCore.get().installPackageAsUser(pn, 0).getSuccess();
            if (success) {
                Toast.makeText(getActivity(), getString(R.string.install_success), Toast.LENGTH_SHORT).show();

                List<InstalledPackage> installedAppList = FCore.get().getInstalledApplications(0);
                appAdapter.updateApps(installedAppList);
            } else {
                Toast.makeText(getActivity(), getString(R.string.install_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment host; initViews
        // wires both lists before the view is returned.
        View view = inflater.inflate(R.layout.fragment_sandbox, container, false);
        initViews(getActivity(), view);
        return view;
    }


    /**
     * Asks for confirmation, then uninstalls the package from the sandbox and refreshes the app grid.
     */
    public void confirmUninstall(final String packageName) {
        DialogUtils instence = DialogUtils.getInstence();
        final String title = getString(R.string.common_tip);
        String msg = getString(R.string.uninstall_app_tip);

        String okStr = "";
        String cancelStr = "";
        instence.twoBtnDialog(getActivity(), title, msg, okStr, cancelStr, new CommonCallback() {
            @Override
            public void result(String s, int i) {
                // Index 0 is the confirm button of twoBtnDialog; any other index leaves the
                // package installed.
                if (i == 0) {
                    FCore.get().uninstallPackageAsUser(packageName, 0);
                    refreshApps();
                }
            }
        });
    }
}
