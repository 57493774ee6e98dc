// Stand-in for the FVBox sandbox engine's entry point (com.fvbox.lib.FCore), which no registry serves.
// It keeps the sandbox's installed apps (package names per user, taken from the host's package
// manager or from an apk file) and launches them through the host's launch intents, in the host
// process. The browser "mark.via" is the sandbox's default app, installed from the start and
// launched as this program's activity mark.via.Shell.
package com.fvbox.lib;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.ServiceManager;

import com.fvbox.lib.abs.ApplicationCallback;
import com.fvbox.lib.common.pm.InstallResult;
import com.fvbox.lib.common.pm.InstalledPackage;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class FCore {
    public static final String DEFAULT_BROWSER = "mark.via";
    private static final String BROWSER_ACTIVITY = "mark.via.Shell";

    public static final Companion Companion = new Companion();
    private static final FCore INSTANCE = new FCore();

    private Context context;
    private ApplicationCallback applicationCallback;
    private boolean allowSystemInteraction;
    private boolean disableKill;
    private boolean autoPreloadApplication;
    // activity class launched through the sandbox -> its package; the live activities of the process
    private final Map<String, String> launched = new HashMap<>();
    private final List<Activity> live = new ArrayList<>();
    private Activity front;
    // packages whose Application the callback was told of (the host's, made once per process)
    private final Set<String> created = new HashSet<>();

    public static FCore get() {
        return INSTANCE;
    }

    /** The sandboxed apps run in the host process here, so no process is a sandbox client. */
    public static boolean isClient() {
        return false;
    }

    public static int getHostUid1() {
        return INSTANCE.context != null ? INSTANCE.context.getApplicationInfo().uid : Process.myUid();
    }

    public void init(Application app) {
        context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        created.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                synchronized (live) {
                    live.add(activity);
                }
            }

            public void onActivityDestroyed(Activity activity) {
                synchronized (live) {
                    live.remove(activity);
                }
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                front = activity;
            }

            public void onActivityPaused(Activity activity) {
                if (front == activity) {
                    front = null;
                }
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    /** The engine's services live in the host process (isServer() is true): no remote binder is served. */
    public IBinder getService(String name) {
        return null;
    }

    public void setAllowSystemInteraction(boolean allow) {
        allowSystemInteraction = allow;
    }

    public void setDisableKill(boolean disable) {
        disableKill = disable;
    }

    public void setAutoPreloadApplication(boolean preload) {
        autoPreloadApplication = preload;
    }

    public void setApplicationCallback(ApplicationCallback callback) {
        applicationCallback = callback;
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("fcore_packages", Context.MODE_PRIVATE);
    }

    /** Before init (the app skips it from Android 14 on) the engine has no apps. */
    private synchronized Set<String> installed(int userId) {
        if (context == null) {
            return new TreeSet<>();
        }
        return new TreeSet<>(store().getStringSet("user_" + userId, Collections.singleton(DEFAULT_BROWSER)));
    }

    private synchronized void saveInstalled(int userId, Set<String> set) {
        store().edit().putStringSet("user_" + userId, new HashSet<>(set)).commit();
    }

    public boolean isInstalled(String packageName, int userId) {
        return packageName != null && installed(userId).contains(packageName);
    }

    /** Takes a package installed on the host, or the path of an apk file. */
    public InstallResult installPackageAsUser(String packageOrPath, int userId) {
        if (context == null) {
            return new InstallResult(false);
        }
        File file = new File(packageOrPath);
        if (file.isFile()) {
            return installPackageAsUser(file, userId);
        }
        try {
            getPackageManager().getPackageInfo(packageOrPath, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new InstallResult(false);
        }
        return addInstalled(packageOrPath, userId);
    }

    public InstallResult installPackageAsUser(File apk, int userId) {
        if (context == null) {
            return new InstallResult(false);
        }
        PackageInfo info = getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null || info.packageName == null) {
            return new InstallResult(false);
        }
        // The apk is kept by path: its package is not on the host.
        store().edit().putString("apk_" + info.packageName, apk.getAbsolutePath()).commit();
        return addInstalled(info.packageName, userId);
    }

    private InstallResult addInstalled(String packageName, int userId) {
        Set<String> set = installed(userId);
        set.add(packageName);
        saveInstalled(userId, set);
        return new InstallResult(true);
    }

    public void uninstallPackageAsUser(String packageName, int userId) {
        stopPackage(packageName, userId);
        Set<String> set = installed(userId);
        set.remove(packageName);
        saveInstalled(userId, set);
    }

    public List<InstalledPackage> getInstalledApplications(int userId) {
        List<InstalledPackage> list = new ArrayList<>();
        for (String packageName : installed(userId)) {
            ApplicationInfo info = applicationInfo(packageName);
            if (info != null) {
                list.add(new InstalledPackage(packageName, info));
            }
        }
        return list;
    }

    private ApplicationInfo applicationInfo(String packageName) {
        if (DEFAULT_BROWSER.equals(packageName)) {
            // The browser is part of this program: its entry carries the host's info under its own name.
            ApplicationInfo info = new ApplicationInfo(context.getApplicationInfo());
            info.packageName = DEFAULT_BROWSER;
            return info;
        }
        try {
            return getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            String apk = store().getString("apk_" + packageName, null);
            PackageInfo archive = apk == null ? null : getPackageManager().getPackageArchiveInfo(apk, 0);
            if (archive == null || archive.applicationInfo == null) {
                return null;
            }
            archive.applicationInfo.sourceDir = archive.applicationInfo.publicSourceDir = apk;
            return archive.applicationInfo;
        }
    }

    public Intent getLaunchIntentForPackage(String packageName, int userId) {
        if (!isInstalled(packageName, userId)) {
            return null;
        }
        if (DEFAULT_BROWSER.equals(packageName)) {
            return new Intent().setClassName(context, BROWSER_ACTIVITY);
        }
        return getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * Starts the app's activity in the host. The hosted apps share the host's process and
     * Application: at a package's first launch the application callback is told of it (before and
     * after its Application is made, which sees only the sandbox's activities), as the engine does
     * when it creates the app's process.
     */
    public void launchIntent(Intent intent, int userId) {
        ComponentName component = intent.getComponent();
        String packageName = null;
        if (component != null) {
            packageName = BROWSER_ACTIVITY.equals(component.getClassName()) ? DEFAULT_BROWSER : component.getPackageName();
            synchronized (live) {
                launched.put(component.getClassName(), packageName);
            }
        }
        boolean first = packageName != null && applicationCallback != null && created.add(packageName);
        if (first) {
            applicationCallback.beforeCreateApplication(packageName, packageName, userId);
            applicationCallback.afterCreatedApplication(sandboxApplication(), packageName, packageName, userId);
        }
        context.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private boolean sandboxed(Object activity) {
        synchronized (live) {
            return activity instanceof Activity && launched.containsKey(activity.getClass().getName());
        }
    }

    /**
     * The hosted app's Application as its callback sees it: the host's, whose activity callbacks
     * reach only the activities that the sandbox launched, and whose clipboard listeners hear only
     * while one of them is in front (as for an app of its own).
     */
    private Application sandboxApplication() {
        Application host = (Application) context;
        return new Application() {
            {
                attachBaseContext(host);
            }

            @Override
            public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
                host.registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                        ActivityLifecycleCallbacks.class.getClassLoader(), new Class<?>[] {ActivityLifecycleCallbacks.class},
                        (proxy, method, args) -> args != null && args[0] instanceof Activity && !sandboxed(args[0])
                                ? null : method.invoke(callback, args)));
            }

            @Override
            public Object getSystemService(String name) {
                Object service = super.getSystemService(name);
                if (!(service instanceof ClipboardManager)) {
                    return service;
                }
                try {
                    return new ClipboardManager(this, null) {
                        @Override
                        public void addPrimaryClipChangedListener(OnPrimaryClipChangedListener listener) {
                            ((ClipboardManager) service).addPrimaryClipChangedListener(() -> {
                                if (sandboxed(front)) {
                                    listener.onPrimaryClipChanged();
                                }
                            });
                        }
                    };
                } catch (ServiceManager.ServiceNotFoundException e) {
                    return service;
                }
            }
        };
    }

    /** Finishes the activities of the package that the sandbox started in this process. */
    public void stopPackage(String packageName, int userId) {
        synchronized (live) {
            for (Activity activity : new ArrayList<>(live)) {
                String owner = launched.get(activity.getClass().getName());
                if (owner != null && (packageName == null || owner.equals(packageName))) {
                    activity.finish();
                }
            }
        }
    }

    public void stopAllPackages() {
        stopPackage(null, 0);
    }

    /** Stops the package and deletes its sandbox data (fv/data/user/<user>/<package>). */
    public void clearPackage(String packageName, int userId) {
        stopPackage(packageName, userId);
        deleteTree(new File(context.getCacheDir().getParent(), "fv/data/user/" + userId + "/" + packageName));
    }

    private static void deleteTree(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** The Kotlin companion form of the engine's accessors. */
    public static final class Companion {
        public FCore get() {
            return INSTANCE;
        }

        /** The engine's server runs in the host process. */
        public boolean isServer() {
            return true;
        }

        public String getHostPkg() {
            return INSTANCE.context.getPackageName();
        }
    }
}
