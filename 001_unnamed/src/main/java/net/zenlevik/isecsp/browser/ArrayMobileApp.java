/*
 * Application class that sets up the sandbox, VPN back ends and app-wide services. On Android
 * versions below 14, attachBaseContext initialises the sandbox core and installs AppCallback.
 * onCreate then runs initApp, which performs full service setup only on Android 14 and above or
 * outside a sandbox client process. Static fields hold the context, the current activity and the
 * WireGuard back end, and the instance fields hold the watermark settings that ActivityWatcher
 * reads and writes.
 */
package net.zenlevik.isecsp.browser;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;

import com.android.common.utils.CommonInit;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.fvbox.lib.FCore;
import com.wireguard.android.backend.Backend;
import com.wireguard.android.backend.GoBackend;

import java.util.ArrayList;
import java.util.List;

import net.zenlevik.isecsp.activity.GlobalDialogActivity;
import net.zenlevik.isecsp.portal.ScreenBroadcastReceiver;
import net.zenlevik.isecsp.util.ArrayExceptionHandler;
import net.zenlevik.isecsp.util.CrashHandler;
import net.zenlevik.isecsp.util.ThreadPool;
import net.zenlevik.isecsp.util.WXLoginUtils;

import org.strongswan.android.logic.StrongSwanApplication;

import unnamed.ActivityResultHelper;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppInfoDb;
import unnamed.AccountStore;
import unnamed.AppIntentHandler;
import unnamed.CrashCallbacks;
import unnamed.CryptoUtil;
import unnamed.InstalledAppManager;
import unnamed.StorageInfo;
import unnamed.VpnManager;

public class ArrayMobileApp extends Application {
    private static final String TAG = "ArrayMobileApp";
    public static Application application;
    private static Context appContext;
    private static Activity currentActivity;
    private static Backend vpnBackend;
    /**
     * Written by ActivityWatcher from intent extras and read back for every created activity.
     */
    public String[] watermarkTexts;
    public int watermarkTextSize;
    public String watermarkTextColor;

    public static final boolean DEBUG = false;
    public static final boolean ENABLED = true;

    /**
     * Must run from attachBaseContext, before onCreate, so that the callback is in place before
     * hosted applications are created.
     */
    private void initFvbox(){
        FCore.get().init(this);
        FCore.get().setAllowSystemInteraction(false);
        FCore.get().setDisableKill(true);
        FCore.get().setAutoPreloadApplication(true);
        FCore.get().setApplicationCallback(new AppCallback(this));
    }

    /**
     * These defaults are what ActivityWatcher uses when no intent has supplied watermark settings:
     * no text, size 16 and colour "#000000".
     */
    public ArrayMobileApp() {
        watermarkTexts = new String[0];
        watermarkTextSize = 16;
        watermarkTextColor = "#000000";
    }

    public static List collectViews(ArrayMobileApp app, View view) {
        return app.collectChildViews(view);
    }

    private static void initCrashHandler(Application app) {
        CrashHandler.getInstance().init(app, Environment.getExternalStorageDirectory().getAbsolutePath() + "/isecsp/crash/", false);
    }

    /** Collects all descendant views of the given view, depth first. */
    private List<View> collectChildViews(View view) {
        // Pre-order walk that leaves out the root. For example, a root with children A (holding
        // A1) and B gives [A, A1, B]; a view that is not a ViewGroup gives an empty list.
        List views = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                View child = ((ViewGroup) view).getChildAt(i);
                views.add(child);
                views.addAll(collectChildViews(child));
            }
        }

        return views;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Backend getVpnBackend() {
        return vpnBackend;
    }

    /**
     * Paired with the synchronized setter, so reads and writes from different threads see a
     * consistent value; it is null until someone sets it.
     */
    public static synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Full setup runs on API 34 and above, or on any version when this process is not a sandbox
     * client. On older versions inside a sandbox client, only the static application field is set.
     */
    public static void initApp(Application app) {
        application = app;
        // Android 14 corresponds to API level 34
        if( Build.VERSION.SDK_INT >= 34 || !FCore.isClient()){
            initCrashHandler(app);
            appContext = app;
            CommonInit.init(app);
            CommonInit.setLogOpen(SpUtils.getInstence().getBoo(AppConstants.LOG_SWITCH_KEY, true));
            ArrayExceptionHandler.initialize(appContext);
            // initialize must come first so that getInstance returns a ready handler when it is
            // installed.
            Thread.setDefaultUncaughtExceptionHandler(ArrayExceptionHandler.getInstance());
            AccountStore.init(appContext);
            ThreadPool.initThreadPool(0);
            StorageInfo.init(app.getContentResolver(), app.getPackageName());
            AppInfoDb.init(appContext);
            // StorageInfo.init must have run first, because its instance is passed in here.
            VpnManager.getInstance(appContext, StorageInfo.getInstance());
            InstalledAppManager.init(appContext);
            ActivityResultHelper.init(appContext);
            CryptoUtil.init(app);
            CookieSyncManager.createInstance(app);
            AppIntentHandler.createInstance();
            WXLoginUtils.getInstance().initWXLogin(app);
            ScreenBroadcastReceiver receiver = new ScreenBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("android.intent.action.SCREEN_ON");
            app.registerReceiver(receiver, filter);
            initWireGuard(app);
            // Crash reports are posted to the main thread for logging, and any failure while
            // logging is swallowed so that it cannot raise a second crash.
            CrashCallbacks.register(new CrashCallbacks.Listener() {
                @Override
                public void onCrash(final Thread thread, final Throwable throwable) {
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                MMLogUtils.i("Cockroach AndroidRuntime Exception Happend\n" + thread + "\n" + throwable.toString());
                            } catch (Throwable e) {
                            }
                        }
                    });
                }
            });
            // The IPsec stack starts only when the config switch is on; otherwise only a log line
            // is written.
            if (AppConfig.useIpsec) {
                MMLogUtils.i(AppConstants.LOG_TAG, "IPSEC init SDK, ArrayMobileApp onCreate().");
                StrongSwanApplication.onCreate(app);
            } else {
                MMLogUtils.i(AppConstants.LOG_TAG, "IPSEC switch not turned on, ArrayMobileApp onCreate().");
            }
        }
    }

    public static synchronized void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void startGlobalDialog(Context context) {
        Intent intent = new Intent(context, GlobalDialogActivity.class);
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    /**
     * When WireGuard is off, vpnBackend stays null and getVpnBackend returns null. StrictMode here
     * only logs violations.
     */
    private static void initWireGuard(Application app) {
        if (AppConfig.useWireguard) {
            vpnBackend = new GoBackend(app);
            StrictMode.setVmPolicy((new StrictMode.VmPolicy.Builder()).detectAll().penaltyLog().build());
            StrictMode.setThreadPolicy((new StrictMode.ThreadPolicy.Builder()).detectAll().penaltyLog().build());

        }

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i(TAG, "attachBaseContext()");
        // Android 14 corresponds to API level 34
        if(Build.VERSION.SDK_INT < 34){
            Log.i(TAG, "Android versions below 14 can support sandbox operation.");
            initFvbox();
        }else{
            Log.i(TAG, "Android version 14 and above do not support sandbox operation.");
        }
    }

    /**
     * initApp runs after super.onCreate, so the base Application setup is already done.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        initApp(this);
    }

}
