/*
 * Runs the main screen shown after login: a ViewPager of resource, optional sandbox and settings
 * pages, a toolbar bound to ViewModel, and handlers for VPN status, broadcasts, QR scans and
 * logout. VPN and configuration state is shared through the static AppConfig and AppFlags and the
 * VpnManager singleton, which other classes also read and write. Lifecycle order matters: onCreate
 * registers most receivers and prepares the sandbox and watermark, onStart and onResume add the
 * reconnecting and network receivers and the VPN callback, onPause removes that callback, and
 * onDestroy unregisters everything and stops the ping loop. A background TCP check against the
 * account's detection address feeds loopPingHandler, which reconnects or logs out. Logout runs
 * partly on a pool thread and then returns to the main-thread handler through delayed messages.
 */
package net.zenlevik.isecsp.portal;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.android.common.utils.XUIThreadPool;
import com.android.qmui.utils.DialogUtils;
import com.android.qr.code.ScanQrcodeUtil;
import com.fvbox.lib.FCore;
import com.melterio.environment.check.utils.GetHostNameUtil;
import com.melterio.environment.check.utils.GetIpUtil;
import com.melterio.environment.check.utils.GetMacUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.zenlevik.isecsp.appstore.AppStoreReceiver;
import net.zenlevik.isecsp.bean.ResourceInfo;
import net.zenlevik.isecsp.bean.SandboxConfigBean;
import net.zenlevik.isecsp.bean.ScanResultBean;
import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.download.SandDownloadActivity;
import net.zenlevik.isecsp.ipsec.IPSecListData;
import net.zenlevik.isecsp.receiver.ProhibitCopyingBR;
import net.zenlevik.isecsp.util.FileUtil;
import net.zenlevik.isecsp.util.GetCommonInfoUtil;
import net.zenlevik.isecsp.util.GetConnectedTimeUtil;
import net.zenlevik.isecsp.util.GetHtmlUrl;
import net.zenlevik.isecsp.util.LoopEnvCheck;
import net.zenlevik.isecsp.util.MAuthUtil;
import net.zenlevik.isecsp.util.NetWorkStateReceiver;
import net.zenlevik.isecsp.util.OpenLocalBrowserUtil;
import net.zenlevik.isecsp.util.OtpUtils;
import net.zenlevik.isecsp.util.PingUtil;
import net.zenlevik.isecsp.util.VpnReconnectUtil;
import net.zenlevik.isecsp.util.RequestPermissions;
import net.zenlevik.isecsp.util.ResourceListSortUtil;
import net.zenlevik.isecsp.util.RestartAppUtil;
import net.zenlevik.isecsp.util.SandboxConfigUtil;
import net.zenlevik.isecsp.util.SpaUtil;
import net.zenlevik.isecsp.util.ToL4UrlUtil;
import net.zenlevik.isecsp.util.WatermarkUtils;
import net.zenlevik.vpn.NativeLib;
import net.zenlevik.vpn.NativeLibL4;

import unnamed.ActivityResultHelper;
import unnamed.AlertDialogBuilder;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppFlags;
import unnamed.ArpConfig;
import unnamed.DesktopAppsLoader;
import unnamed.LoadingDialog;
import unnamed.MainActivityBinding;
import unnamed.NetworkFailRunnable;
import unnamed.PairFormatter;
import unnamed.RdpDesktop;
import unnamed.ResourceAdapter;
import unnamed.ResourceFragment;
import unnamed.SandboxFragment;
import unnamed.SettingsFragment;
import unnamed.StatusFragment;
import unnamed.TextHelpers;
import unnamed.VpnManager;
import unnamed.VpnLoginController;
import unnamed.VpnParamsPreparer;
import unnamed.WireguardVpnController;

public class MainActivity extends FragmentActivity {
  private final String LOG_TAG = "MainActivity";

  /**
   * Page positions depend on AppConfig.isStartSandbox. With the sandbox on, the pages are
   * resources 0, sandbox 1 and settings 2. With it off, they are resources 0 and settings 1, and
   * PAGE_SANDBOX is -1, a position the pager never reports.
   */
  private static final int PAGE_RESOURCES = 0;
  private static final int PAGE_SANDBOX = AppConfig.isStartSandbox ? 1 : -1;
  private static final int PAGE_SETTINGS = AppConfig.isStartSandbox ? 2 : 1;
  private static final int PAGE_STATUS = 3;
  /**
   * The adapter serves positions 0 to PAGE_COUNT - 1, so this must match the number of pages laid
   * out above: 3 with the sandbox, 2 without.
   */
  private static final int PAGE_COUNT = AppConfig.isStartSandbox ? 3 : 2;

  /**
   * These static texts are filled by loadStringResources during onCreate so code without a Context
   * can read localized labels; until then they hold empty strings.
   */
  public static String sDesktopConnectingText = "";
  public static String sConnectedText = "";
  public static String sNotConnectedText = "";
  public static String sDisconnectingText = "";
  public static String sConnectFailedText = "";
  public static String sReconnectingText = "";

  private MainActivityBinding binding;

  private InstallAppReceiver installAppReceiver;

  private ShowDialogReceiver showDialogReceiver;

  private ResourceUpdateReceiver resourcesReceiver;

  public LoadingDialog loadingDialog;

  private ReconnectingReceiver reconnectingReceiver;

  /**
   * Set true in onResume and false in onPause; ShowDialogReceiver reads it to skip the logout
   * dialog while this screen is not in the foreground.
   */
  public static boolean sActivityVisible = true;

  private DismissDialogReceiver dismissDialogReceiver;

  private VpnStateCallback vpnCallback;

  /**
   * Stays null until the pager creates the sandbox page, which only exists when isStartSandbox is
   * true; setupSandbox, the receivers and onActivityResult use it through this field.
   */
  private SandboxFragment sandboxAppManager = null;
  private ResourceFragment resourceFragment;
  private SettingsFragment settingsFragment;
  private AppStoreReceiver appStoreReceiver;

  /**
   * Package treated as the sandbox's default browser: setupSandbox installs and selects it,
   * ScreenStateReceiver stops it and OpenResourceReceiver opens URLs in it.
   */
  private final String viaPackageName = "mark.via";

  private PageAdapter pagerAdapter = null;
  /**
   * Bound to the layout in onCreate; its setters are how every other part of the activity changes
   * the title and toolbar buttons.
   */
  private ViewModel viewModel = new ViewModel();

  /**
   * Receives permission results through onRequestPermissionsResult and passes them to whatever
   * callback was last set on it, such as the camera request in ViewModel.
   */
  public RequestPermissions requestPermissions = new RequestPermissions(this);

  /**
   * Must run before anything reads the static status texts; onCreate calls it before registering
   * receivers that could use them.
   */
  private void loadStringResources() {
    sDesktopConnectingText = getString(R.string.desktop_connecting);
    sConnectedText = getString(R.string.connected);
    sNotConnectedText = getString(R.string.l3vpn_not_conn);
    sDisconnectingText = getString(R.string.disconnecting);
    sConnectFailedText = getString(R.string.vpn_connect_failed_noti);
    sReconnectingText = getString(R.string.reconnecting);
  }

  private AlertDialog alertDialog = null;
  private AlertDialog confirmDialog = null;

  /**
   * Non-cancelable warning whose only button stops every sandboxed package and restarts the app,
   * so the user cannot return to this screen from it. Any open confirm or alert dialog is closed
   * first so only this one is showing.
   */
  private void alertAndQuit(String desc) {
    MMLogUtils.i(AppConstants.LOG_TAG, "MainActivity, show alertAndQuit dialog.");

    dismissDialogs();
    alertDialog = new AlertDialogBuilder(this)
        .setTitle(R.string.warning)
        .setMessage(desc)
        .setCancelable(false)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface arg0, int arg1) {
            MMLogUtils.i(AppConstants.LOG_TAG, "MainActivity, show alertAndQuit dialog, click reStart app.");
            FCore.get().stopAllPackages();
            RestartAppUtil.restart();
          }
        })
        .show();
  }

  /**
   * The portal-list navigation is queued through handler before finish() is requested, so it runs
   * on a later main-loop pass.
   */
  public void quitActivity() {
    openPortalList();
    finish();
  }

  /**
   * The dialog is created on the first call. Later calls update the message and show it again only
   * when it is hidden; while it is already visible, the new message is ignored.
   */
  public void showLoading(String message) {
    if (loadingDialog == null) {
      loadingDialog = LoadingDialog.create(this, message, true, false, null);
    } else if (!loadingDialog.isShowing()) {
      loadingDialog.updateMessage(message);
      loadingDialog.show();
    }
  }

  /**
   * The dialog is cancelled but the instance is kept, so the next showLoading reuses it instead of
   * creating another.
   */
  public void hideLoading() {
    if (null != loadingDialog) {
      loadingDialog.cancel();
    }
  }

  /**
   * Message codes for handler below. They only need to be distinct within that handler;
   * loopPingHandler uses its own 0 and 1 independently.
   */
  private final int WHAT_GET_CONFIG_FAILED = 1022;
  private final int WHAT_LOGOUT = 1021;
  private final int WHAT_RESTART = 1035;
  private final int WHAT_TO_PORTAL_LIST = 0;
  private final int WHAT_SHOW_DIALOG = 1;

  // 重连状态变化时更新状态图标
  public class ReconnectingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A value of "0" switches the status icon to the reconnecting image and "1" restores the
      // normal one; any other value leaves the icon unchanged.
      String value = intent.getStringExtra("value");
      if (value.equals("0")) {
        binding.mainVpnStatusImage.setImageResource(R.drawable.zero_icon_main_state_reconnecting);
      } else if (value.equals("1")) {
        binding.mainVpnStatusImage.setImageResource(R.drawable.zero_icon_main_state);
      }
    }
  }

  /**
   * Created on the main thread during construction, so every case below runs on the UI thread even
   * when a pool thread sends the message.
   */
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case WHAT_TO_PORTAL_LIST:
          MMLogUtils.i(AppConstants.LOG_TAG, "MainActivity, oHandler: HANDLER_WHAT_TO_PORTAL_LIST");
          try {
            if (MainActivity.this == null) {
              return;
            }
            Intent intent = new Intent(MainActivity.this, PortalList.class);
            // REORDER_TO_FRONT with SINGLE_TOP brings an existing portal-list instance forward
            // instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
          break;
        case WHAT_SHOW_DIALOG:
          MMLogUtils.i(AppConstants.LOG_TAG, "vpn reconnecting time > 30s, show dialog tip disconnected, isReconnecting: " + AppConfig.isReconnecting);
          // Posted 30 s ahead from onResume, so reconnection is checked again on delivery; if it
          // finished meanwhile, no dialog appears.
          if(AppConfig.isReconnecting){
            showLogoutConfirm(MainActivity.this, getString(R.string.vpn_disconnected_hint));
          }
          break;
        // Sent 500 ms after logoutAndStopSpa's worker has stopped SPA and, for a valid IPsec list,
        // called the native logout. The IPsec test below is the same as the worker's: a non-empty
        // list that is not "[]" and contains no 404 response text. For example, a list of "[]"
        // skips the restart.
        case WHAT_LOGOUT:
          MMLogUtils.i(AppConstants.LOG_TAG, "MainActivity, oHandler: HANDLER_WHAT_LOGOUT");
          // IPSec 已开启且列表有效时，重启APP
          if (AppConfig.useIpsec
              && !TextUtils.isEmpty(IPSecListData.ipsecListData)
              && !IPSecListData.ipsecListData.equals("[]")
              && !IPSecListData.ipsecListData.contains("HTTP/1.1 404 Not Found")) {
            RestartAppUtil.restart();
          }

          // 沙箱
          if (AppConfig.isStartSandbox) {
            FCore.get().stopAllPackages();
          }

          NativeLib.disableIgnoreTag();

          if (AppConfig.useWireguard) {
            // The stopped flag is raised before stopVpn so it is already visible to whatever runs
            // while WireGuard shuts down.
            VpnParamsPreparer.isStopped = true;
            WireguardVpnController.getInstance().stopVpn();
          }

          // The stop is marked as manual before stopL3Vpn is called, so the flag is in place when
          // the L3 VPN goes down.
          VpnManager.getInstance().setDisconnectManually(true);
          VpnManager.getInstance().stopL3Vpn();
          break;
        case WHAT_GET_CONFIG_FAILED:
          MMLogUtils.i(AppConstants.LOG_TAG, "MainActivity, oHandler: HANDLER_WHAT_GET_CONFIG_FAILED");
          // Scheduled from onCreate 3 s after start when AppConfig.isGetL3ConfigFailed is true.
          NativeLib.disableIgnoreTag();
          break;
        case WHAT_RESTART:
          MMLogUtils.i(AppConstants.LOG_TAG, "MainActivity, oHandler: HANDLER_WHAT_RESATRT");
          // Queued 5 s after logout begins, independently of the worker thread, so a restart
          // follows whether or not the WHAT_LOGOUT path finishes first.
          RestartAppUtil.restart();
          break;
      }
    }
  };

  /**
   * Shows a two-button confirm dialog kept in confirmDialog so dismissDialogs can close it later.
   * OK dismisses it and runs the full logout; Cancel has no listener and only closes it. Nothing
   * is shown when the activity is null or already finishing.
   */
  public void showLogoutConfirm(final Activity activity, String message) {
    MMLogUtils.i(AppConstants.LOG_TAG, "MainActivity, show confirmAndLogout dialog.");

    if (activity == null || activity.isFinishing()) {
      MMLogUtils.i(AppConstants.LOG_TAG, "MainActivity, show confirmAndLogout dialog, but activity == null || activity.isFinishing() return.");
      return;
    }

    dismissDialogs();
    confirmDialog = new AlertDialogBuilder(activity)
        .setMessage(message)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            logoutAndStopSpa();
          }
        })
        .setNegativeButton(R.string.cancel, null)
        .show();
  }

  /**
   * Number of failed-ping reports (message 1) since the last successful ping. Reports that bring
   * it to 1 and 2 trigger a reconnect, and the one that brings it to exactly 3 logs out; a
   * successful ping resets it to 0.
   */
  public int reconnectCount = 0;
  /**
   * Drives the reachability loop: message 0 runs one ping on a pool thread, and message 1 is one
   * failure report that either reconnects or, on the third, logs out.
   */
  public Handler loopPingHandler = new Handler() {
    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:
          // The TCP probe does network I/O, so it runs on the pool instead of the main thread that
          // delivers this message.
          XUIThreadPool.getInstance().executeRunnable(() -> pingLoop());
          break;
        case 1:
          if (++reconnectCount == 3) {
            logoutFromActivity(MainActivity.this);
          } else {
            // The flag is set before reconnect so the reconnect code can see that this loop
            // requested it.
            VpnManager.loopPingReconnect = true;
            VpnReconnectUtil.reconnect();
          }
          break;
      }
    }

    // Runs on a pool thread. It reschedules itself every 10 s whether or not the VPN is
    // reconnecting, so the loop runs until the activity is destroyed. During a reconnect it only logs.
    private void pingLoop() {
      if (!AppConfig.isReconnecting) {
        String server = VpnManager.getInstance().getCurrentAccount().getDetectionAddress();
        MMLogUtils.i("MainActivity", "loop start ping: " + server);

        String host = "";
        int port = 80;
        if (server.contains("::")) {
          if (server.contains("]:")) {
            String[] serverArray = server.split("]:");
            host = serverArray[0].replace("[", "");
            port = Integer.parseInt(serverArray[1]);
          } else {
            host = server.replace("[", "").replace("]", "");
          }
        } else {
          String[] serverArray = server.split(":");
          host = serverArray[0];
          if (serverArray.length > 1) {
            port = Integer.parseInt(serverArray[1]);
          }
        }

        // One TCP attempt with the final flag false; a result number of zero or less is treated as
        // the network not working.
        PingUtil.PingResult pingResult = PingUtil.getTCPPingResult(host, port, 1, false);
        MMLogUtils.i("MainActivity", "loop ping result: " + pingResult.toString());
        if (pingResult.number <= 0) {
          MMLogUtils.i("MainActivity", "loop ping result: network not working.");
          // The failure handler is handed this Handler and posted to the UI thread, since the loop
          // itself runs on a pool thread.
          runOnUiThread(new NetworkFailRunnable(this));
        } else {
          reconnectCount = 0;
        }
      } else {
        MMLogUtils.i("MainActivity", "VPN is not running, stop loop.");
      }

      // The next ping is scheduled 10 s later only while the activity is alive; onDestroy also
      // clears pending messages, so the loop ends there.
      if (!MainActivity.this.isDestroyed()) {
        loopPingHandler.sendEmptyMessageDelayed(0, 10000);
      }
    }

    // Both this and requestReconnectCheck queue message 1, which counts as one failed check in
    // handleMessage.
    private void sendReconnectCheck() {
      sendEmptyMessage(1);
    }

    public void requestReconnectCheck() {
      sendEmptyMessage(1);
    }
  };

  /**
   * Returns true for request code 2025 whatever the outcome, including an empty result, so
   * onActivityResult stops there; any other code returns false. A result starting with "http"
   * (which also covers "https") opens in a viewer, a desktop-login code is authorized natively,
   * and anything else goes to MAuthUtil.scanLogin.
   */
  private boolean handleScanResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 2025) {
      MMLogUtils.i("MainActivity", "scanResult");
      String scanResult = ScanQrcodeUtil.onScanQrcodeResultRaw(this, resultCode, data);
      MMLogUtils.i("MainActivity", "scanResult content: " + scanResult);
      if (TextUtils.isEmpty(scanResult)) {
        return true;
      }

      if (scanResult.startsWith("http")) {
        MMLogUtils.i("MainActivity", "scanResult content is url, to browsers.");
        Intent intent_weburl = new Intent();
        intent_weburl.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(scanResult);
        intent_weburl.setData(content_url);
        startActivity(intent_weburl);
      } else {
        // start spa
        SpaUtil.startSpa(null, this);

        // A desktop-login code must contain "source" and either "NetAuth" or "NetIAG"; all other
        // non-URL codes go to MAuthUtil.
        if (scanResult.contains("source") && (scanResult.contains("NetAuth") || scanResult.contains("NetIAG"))) {
          // CS二维码, windows下二维码登录
          MMLogUtils.i("MainActivity", "scanResult content is iSecSP login, to login.");
          // The name from commonInfoBean takes priority over the VPN user name whenever it is
          // non-empty.
          String username = VpnManager.getInstance().getUserName();
          if (!TextUtils.isEmpty(GetCommonInfoUtil.commonInfoBean.getUsername())) {
            username = GetCommonInfoUtil.commonInfoBean.getUsername();
          }

          // Without loginInfo there are no tokens to send, so a desktop-login scan does nothing
          // further and shows no dialog.
          if (VpnManager.getInstance().loginInfo != null) {
            MMLogUtils.i("MainActivity", "scanResult, to login Windows iSecSP, token exist.");

            String twodimenToken = VpnManager.getInstance().loginInfo.getAaa_twodimen_token();
            String accessToken = VpnManager.getInstance().loginInfo.getAccess_token();

            // 去除scanResult的{}
            scanResult = scanResult.replace("{", "").replace("}", "");

            int resultCode2 = 0;
            String resultStr = "";
            MMLogUtils.i("MainActivity", "scanResult, start login Windows iSecSP.");
            // The call, its status and its result text all come from the same native library,
            // chosen by l4Enabled. The result getters are read only after getAuthMessage returns.
            if (AppConfig.l4Enabled) {
              NativeLibL4.getAuthMessage(username, 2, twodimenToken, accessToken, scanResult, "", 1);
              resultCode2 = NativeLibL4.getAuthMessageStatus();
              resultStr = NativeLibL4.getScanResult();
            } else {
              NativeLib.getAuthMessage(username, 2, twodimenToken, accessToken, scanResult, "", 1);
              resultCode2 = NativeLib.getAuthMessageStatus();
              resultStr = NativeLib.getScanResult();
            }
            MMLogUtils.i("MainActivity", "scanResult, login Windows iSecSP result code: " + resultCode2);
            // A null result becomes an empty string before it is logged and parsed.
            resultStr = TextUtils.isEmpty(resultStr) ? "" : resultStr;
            ScanResultBean resultBean = (ScanResultBean) TextHelpers.parseObject(resultStr, ScanResultBean.class);
            MMLogUtils.i("MainActivity", "scanResult, login Windows iSecSP result content: " + resultStr);

            // Success needs a positive status, a parsed bean and code "I00000"; its message falls
            // back to the login_success text when the server sends none.
            if (resultCode2 > 0 && resultBean != null && resultBean.getCode().equals("I00000")) {
              String message = resultBean.getMsg();
              if (TextUtils.isEmpty(message)) {
                message = getString(R.string.login_success);
              }
              DialogUtils.getInstence().oneBtnDialog(this, getString(R.string.dialog_title_tip), message, "", null);

            } else {
              // On failure the default text is replaced by the server's message only when the
              // parsed bean carries a non-empty one.
              String message = getString(R.string.authorize_failed_msg);
              if (resultBean != null && !TextUtils.isEmpty(resultBean.getMsg())) {
                message = resultBean.getMsg();
              }
              DialogUtils.getInstence().oneBtnDialog(this, getString(R.string.dialog_title_tip), message, "", null);
            }
          }
        } else {
          MAuthUtil.getInstence().scanLogin(scanResult, this);
        }
      }
      return true;
    }
    return false;
  }

  public static void launch(Context cxt) {
    launchMainActivity(cxt, false);
  }

  /**
   * Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity context,
   * so callers pass bNewStack true in that case; SINGLE_TOP with REORDER_TO_FRONT reuses a running
   * instance.
   */
  public static void launchMainActivity(Context cxt, boolean bNewStack) {
    Intent intent = new Intent(cxt, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    if (bNewStack) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    cxt.startActivity(intent);
  }

  /**
   * Runs at most once per process: isPortalOpened is set before any other work, so even when the
   * launch flag is not "1" and nothing opens, later calls return early. The access token is
   * fetched only if none is stored yet.
   */
  private void launchPortalUrl() {
    if (AppConfig.isPortalOpened) {
      MMLogUtils.i(AppConstants.LOG_TAG, "The portal has already been opened.");
      return;
    }

    AppConfig.isPortalOpened = true;

    if (TextUtils.isEmpty(AppConfig.netauthToken)) {
      AppConfig.netauthToken = NativeLib.getAccessToken();
      MMLogUtils.i(AppConstants.LOG_TAG, "MotionProConfig.anNetauthToken obtained: " + !TextUtils.isEmpty(AppConfig.netauthToken));
    }

    String luncherUrlFlag = NativeLib.getValue(7, "", 512);
    MMLogUtils.i("MainActivity -- luncherUrlFlag：" + luncherUrlFlag);
    if (luncherUrlFlag.equals("1")) {
      // A one-element array lets the Runnable reassign the captured URL, since Java lambdas and
      // inner classes can only capture effectively final locals.
      final String[] luncherUrl = {NativeLib.getValue(8, "", 512)};
      if (!TextUtils.isEmpty(luncherUrl[0])) {
        binding.viewPager.postDelayed(new Runnable() {
          @Override
          public void run() {
            // Quotes are stripped inside the delayed task and the URL is checked again, because
            // stripping can leave it empty: a value of "\"\"" becomes "".
            luncherUrl[0] = luncherUrl[0].replace("\"", "");
            AppConfig.mpToken = NativeLib.getValue(1, "", 512);
            if (!TextUtils.isEmpty(luncherUrl[0])) {
              luncherUrl[0] = GetHtmlUrl.getURL(luncherUrl[0]);

              MMLogUtils.i("MainActivity -- MP_GET_LAUNCHURL：" + luncherUrl[0]);

              OpenLocalBrowserUtil.openUrlInBrowser(MainActivity.this, luncherUrl[0]);
            }
          }
        }, 1000);
      } else {
        binding.viewPager.postDelayed(new Runnable() {
          @Override
          public void run() {
            AppConfig.mpToken = NativeLib.getValue(1, "", 512);
            // The MP token is read inside the task, one second after onCreate, then placed in a
            // redirect URL built from the account host and redirect parameters.
            String luncherUrl = "https://" + VpnManager.getInstance().getCurrentAccount().getUrl() + "/prx/000/http/localhost/mp_redirect?" + VpnManager.getInstance().getRedirectParams() + "&MPtoken=" + AppConfig.mpToken + "&RedirectURL=/prx/000/http/localhost/welcome";
            MMLogUtils.i("MainActivity -- luncherUrl host：" + VpnManager.getInstance().getCurrentAccount().getUrl());

            OpenLocalBrowserUtil.openUrlInBrowser(MainActivity.this, luncherUrl);
          }
        }, 1000);
      }
    }
  }

  /**
   * Toolbar button flags that fragments hand back to decide which buttons show on their page.
   */
  public static class ViewState {
    public boolean showBackButton;
    public boolean showConfirmButton;
  }

  /**
   * Copies both flags into the view model, which notifies the binding so the buttons update.
   */
  private void applyViewState(ViewState state) {
    viewModel.setBackBtnVisible(state.showBackButton);
    viewModel.setConfirmBtnVisible(state.showConfirmButton);
  }

  /**
   * Observable backing for the layout's title and buttons. Each setter passes a different
   * data-binding property id to notifyPropertyChanged so only the matching bound views refresh.
   */
  public class ViewModel extends BaseObservable {
    private String title = "";
    private boolean backBtnVisible = false;
    private boolean confirmBtnVisible = false;

    @Bindable
    public String getTitle() {
      return title;
    }

    @Bindable
    public boolean isBackBtnVisible() {
      return backBtnVisible;
    }

    @Bindable
    public boolean isConfirmBtnVisible() {
      return confirmBtnVisible;
    }

    public void setTitle(String title) {
      this.title = title;
      notifyPropertyChanged(14);
    }

    public void setBackBtnVisible(boolean backBtnVisible) {
      this.backBtnVisible = backBtnVisible;
      notifyPropertyChanged(7);
    }

    public void setConfirmBtnVisible(boolean confirmBtnVisible) {
      this.confirmBtnVisible = confirmBtnVisible;
      notifyPropertyChanged(12);
    }

    /**
     * The logout button opens StatusActivity; it does not call logoutAndStopSpa itself.
     */
    public void onLogoutClick() {
      MMLogUtils.i(AppConstants.LOG_TAG, "MainActivity logout.");
      StatusActivity.start(MainActivity.this);
    }

    public void onSaveClick() {
      MMLogUtils.i("MainActivity", "click main save button.");
      int pagePosition = binding.viewPager.getCurrentItem();
      MMLogUtils.i("MainActivity", "current tab page position: " + pagePosition);

      // The action depends on the page currently shown; the fragment references used here are set
      // in PageAdapter.instantiateItem.
      if (pagePosition == PAGE_RESOURCES) {
        MMLogUtils.i("MainActivity", "to resource fragment, startSPA().");
        resourceFragment.clickSaveStartSpa();
      } else if (pagePosition == PAGE_SETTINGS) {
        MMLogUtils.i("MainActivity", "to settings fragment, confirm().");
        settingsFragment.restoreAudioMode();
      }
      settingsFragment.restoreAudioMode();
    }

    /**
     * On the resources page Confirm applies the access-mode change; on the settings page it stores
     * the audio mode.
     */
    public void onConfirmClick() {
      int pagePosition = binding.viewPager.getCurrentItem();
      if (pagePosition == PAGE_RESOURCES) {
        resourceFragment.onAccessModeClick();
      } else if (pagePosition == PAGE_SETTINGS) {
        settingsFragment.rememberAudioMode();
      }
    }

    /**
     * Without the camera permission, a one-button dialog explains why it is needed, and its button
     * starts the request; with it, the scanner opens with request code 2025, which
     * handleScanResult matches.
     */
    public void onScanClick() {
      if (ContextCompat.checkSelfPermission(MainActivity.this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
        DialogUtils.getInstence().oneBtnDialog(MainActivity.this, getString(R.string.dialog_title_tip), getString(R.string.request_camera_permission), getString(R.string.ok), this::requestCameraPermission);
      } else {
        ScanQrcodeUtil.scanQrcode(MainActivity.this, 2025);
      }
    }

    /**
     * The callback is registered right after the request is sent; the result arrives
     * asynchronously through onRequestPermissionsResult, so it is in place by then.
     */
    private void requestCameraPermission(String dialogName, int dialogId) {
      ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 4);
      requestPermissions.setCallback(this::handleCameraPermissionResult);
    }

    private void handleCameraPermissionResult(String permission, int grantResult) {
      // A result of 0 equals PackageManager.PERMISSION_GRANTED; any other value shows the denial
      // explanation instead of the scanner.
      if (grantResult == 0) {
        ScanQrcodeUtil.scanQrcode(MainActivity.this, 2025);
      } else {
        RequestPermissions.showDenyPermissionDialog(MainActivity.this, getString(R.string.permission_camera_deny_info));
      }
    }

    /**
     * These switch pages without the smooth-scroll animation; onPageSelected then updates tabs,
     * title and buttons.
     */
    public void showResourcesPage() {
      binding.viewPager.setCurrentItem(PAGE_RESOURCES, false);
    }

    public void showSettingsPage() {
      binding.viewPager.setCurrentItem(PAGE_SETTINGS, false);
    }

    public void showSandboxPage() {
      binding.viewPager.setCurrentItem(PAGE_SANDBOX, false);
    }

    public void showStatusPage() {
      binding.viewPager.setCurrentItem(PAGE_STATUS, false);
    }
  }

  private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    public void hideNavigationBar() {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    // Hides the status bar, lets content extend under it and, on Android P and later, draws into
    // short-edge display cutouts. Null activities or windows are ignored.
    public void setFullScreen(Activity activity) {
      if (activity == null) {
        return;
      }
      Window window = activity.getWindow();
      if (window == null) {
        return;
      }
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
      WindowManager.LayoutParams attributes = window.getAttributes();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      }
      window.setAttributes(attributes);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
      // The resources page shows the save area, title and toolbar action, then asks the fragment
      // for its current access-mode state so the buttons match it after a page switch.
      if (position == PAGE_RESOURCES) {
        binding.saveViewPararent.setVisibility(View.VISIBLE);
        binding.pageTitle.setVisibility(View.VISIBLE);
        binding.toolbarActionHudle.setVisibility(View.VISIBLE);

        binding.resourcesTab.setSelected(true);
        binding.statusTab.setSelected(false);
        binding.settingsTab.setSelected(false);
        binding.standboxTab.setSelected(false);

        viewModel.setTitle(getString(R.string.resources));

        if (resourceFragment != null) {
          ViewState vs = resourceFragment.getAccessModeState();
          applyViewState(vs);
        }
      } else if (position == PAGE_STATUS) {
        binding.statusTab.setSelected(true);
        binding.resourcesTab.setSelected(false);
        binding.settingsTab.setSelected(false);
        binding.standboxTab.setSelected(false);

        viewModel.setTitle(getString(R.string.status));

        // The status page always hides both toolbar buttons.
        ViewState vs = new ViewState();
        vs.showBackButton = false;
        vs.showConfirmButton = false;
        applyViewState(vs);
      } else if (position == PAGE_SETTINGS) {
        // The settings page hides the save area and takes its button state from the fragment's
        // audio mode.
        binding.saveViewPararent.setVisibility(View.GONE);

        binding.settingsTab.setSelected(true);
        binding.resourcesTab.setSelected(false);
        binding.statusTab.setSelected(false);
        binding.standboxTab.setSelected(false);
        if (settingsFragment != null) {
          ViewState vs = settingsFragment.getAudioModeState();
          applyViewState(vs);
        }

        // 更换fragment后，刷新视图
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        binding.mainBgLl.setBackgroundColor(Color.parseColor("#ffffff"));
      } else if (position == PAGE_SANDBOX) {
        binding.saveViewPararent.setVisibility(View.VISIBLE);
        binding.pageTitle.setVisibility(View.GONE);
        binding.toolbarActionHudle.setVisibility(View.GONE);

        binding.standboxTab.setSelected(true);
        binding.settingsTab.setSelected(false);
        binding.resourcesTab.setSelected(false);
        binding.statusTab.setSelected(false);

        viewModel.setTitle(getString(R.string.sandbox));
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
  };

  /**
   * FragmentStatePagerAdapter can restore fragments from saved state without calling getItem, so
   * the activity's fragment references and listeners are wired in instantiateItem, which sees the
   * instance actually attached.
   */
  public class PageAdapter extends FragmentStatePagerAdapter {
    public PageAdapter(FragmentManager fm) {
      super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
      if (position == PAGE_RESOURCES) {
        return new ResourceFragment();
      } else if (position == PAGE_STATUS) {
        return new StatusFragment();
      } else if (position == PAGE_SANDBOX) {
        // The sandbox callback is set here for new fragments and again in instantiateItem for
        // restored ones.
        sandboxAppManager = new SandboxFragment();
        sandboxAppManager.setResourceCallback(sandboxResourceCallback);
        return sandboxAppManager;
      } else if (position == PAGE_SETTINGS) {
        return new SettingsFragment();
      }
      return null;
    }

    /**
     * Turns a sandbox resource click into a URL, or null when a download activity opened instead.
     * Type "2" is converted by ToL4UrlUtil. Any other type marks sandboxResourceRequested and
     * connects the first session whose resource id equals url. "***##***" returns l4ResourceUrl at
     * once; otherwise the calling thread sleeps one second before l4ResourceUrl is read.
     */
    private final PairFormatter sandboxResourceCallback = new PairFormatter() {
          @Override
          public String format(String url, String type) {
            MMLogUtils.i(AppConstants.LOG_TAG, "VA getL4Url, resourceUrl: " + url + ", type: " + type);

            if (type.equals("2")) {
              String resourceUrl = ToL4UrlUtil.getInstance().getL4Url(url);

              if (tryOpenSandboxFile(resourceUrl)) {
                MMLogUtils.i(AppConstants.LOG_TAG,"open sandbox web resource, start sandbox downloader activity.");
                return null;
              }

              return resourceUrl;
            } else {
              AppConfig.sandboxResourceRequested = true;

              // Only the first session whose resource id matches is connected, then the loop
              // stops.
              for (int i = 0; i < AppConfig.resourceSessions.size(); i++) {
                if (AppConfig.resourceSessions.get(i).resource.getId().equals(url)) {
                  AppConfig.resourceSessions.get(i).connect();
                  break;
                }
              }

              if (url.equals("***##***")) {
                MMLogUtils.i(AppConstants.LOG_TAG, "getL4Url, is my desktop.");
                return AppConfig.l4ResourceUrl;
              }

              try {
                Thread.sleep(1000);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }

              if (tryOpenSandboxFile(AppConfig.l4ResourceUrl)) {
                MMLogUtils.i(AppConstants.LOG_TAG,"open sandbox dd resource, start sandbox downloader activity.");
                return null;
              }

              return AppConfig.l4ResourceUrl;
            }
          }
        };

    /**
     * Runs for both new and restored fragments, so the fields below always point at the fragments
     * the pager is showing.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      Fragment fragment = (Fragment) super.instantiateItem(container, position);

      if (position == PAGE_RESOURCES) {
        resourceFragment = (ResourceFragment) fragment;
        resourceFragment.setResourceStateListener(accessModeListener);
      } else if (position == PAGE_SETTINGS) {
        settingsFragment = (SettingsFragment) fragment;
        settingsFragment.setSettingsChangeListener(audioModeListener);
      } else if (position == PAGE_SANDBOX) {
        sandboxAppManager = (SandboxFragment) fragment;
        sandboxAppManager.setResourceCallback(sandboxResourceCallback);
      }

      return fragment;
    }

    @Override
    public int getCount() {
      return PAGE_COUNT;
    }
  }

  /**
   * Entering access-mode change shows both Confirm and Back; leaving it hides both. At the root
   * folder Back is hidden, and it shows in any subfolder.
   */
  private ResourceAdapter.FolderListener accessModeListener = new ResourceAdapter.FolderListener() {
    @Override
    public void onFolderChanged(boolean isChangeAccessMode) {
      if (isChangeAccessMode) {
        viewModel.setConfirmBtnVisible(true);
        viewModel.setBackBtnVisible(true);
      } else {
        viewModel.setConfirmBtnVisible(false);
        viewModel.setBackBtnVisible(false);
      }
    }

    @Override
    public void onRootFolderChanged(boolean isRoot) {
      ViewModel vm = viewModel;
      vm.setBackBtnVisible(!isRoot);
    }
  };

  /**
   * An audio-mode change shows Confirm and Back together, and ending it hides both.
   */
  private SettingsFragment.SettingsChangeListener audioModeListener = new SettingsFragment.SettingsChangeListener() {
    @Override
    public void onAudioModeChanged(boolean isChangeAudioMode) {
      if (isChangeAudioMode) {
        viewModel.setConfirmBtnVisible(true);
        viewModel.setBackBtnVisible(true);
      } else {
        viewModel.setConfirmBtnVisible(false);
        viewModel.setBackBtnVisible(false);
      }
    }
  };

  /**
   * Registered with VpnManager in onResume and removed in onPause, so it only acts while this
   * screen is in the foreground. A VPN close shows an empty loading dialog, which the next status
   * notification hides.
   */
  public class VpnStateCallback extends VpnLoginController {

    public VpnStateCallback(Activity activity) {
      super(activity);
    }

    @Override
    public void onVpnClose() throws RemoteException {
      super.onVpnClose();
      MainActivity.this.showLoading("");
    }

    @Override
    public void notifyStatus(int status) throws RemoteException {
      super.notifyStatus(status);

      hideLoading();

      // After a successful reconnect the screen closes to the portal list unless a logout is
      // running. A drop after at least one connection, outside L4 mode, shows the fatal restart
      // alert instead.
      if (VpnManager.getInstance().isReconnected()) {
        // 重连成功
        if (!AppConfig.isLoggingOut) {
          quitActivity();
        }
      } else if (VpnManager.getInstance().connectedOnce && !AppConfig.l4Enabled) {
        alertAndQuit(getString(R.string.vpn_disconnected_hint));
      }
    }
  }

  private void initView() {
    // The sandbox tab is only visible when the sandbox page exists in the pager.
    binding.standboxTab.setVisibility(AppConfig.isStartSandbox ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MMLogUtils.i(AppConstants.LOG_TAG, "Mainactivity onCreate().");

    // Devices matching the listed model or brand strings keep free rotation; all others are locked
    // to portrait.
    if(Build.MODEL.contains("PGU110") || Build.BRAND.contains("OPPO")) {
      MMLogUtils.i(AppConstants.LOG_TAG, "is oppo fold phone.");
    } else {
      MMLogUtils.i(AppConstants.LOG_TAG, "not is oppo fold phone.");
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // Both flags are cleared at creation; onResume only runs its VPN check when needCheckOnResume
    // is set true again afterwards.
    AppFlags.mainPageFlag = false;
    VpnManager.getInstance().needCheckOnResume = false;

    binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
    binding.setViewModel(viewModel);

    binding.viewPager.addOnPageChangeListener(pageChangeListener);
    pagerAdapter = new PageAdapter(getSupportFragmentManager());
    binding.viewPager.setAdapter(pagerAdapter);
    // Two offscreen pages on each side keep all three pages alive even with the sandbox enabled,
    // so the fragment fields set in instantiateItem stay valid while the user switches tabs.
    binding.viewPager.setOffscreenPageLimit(2);

    // ViewPager does not report the first page as selected, so the initial tab, title and button
    // state are applied by hand.
    pageChangeListener.onPageSelected(0);

    // Created here so onResume can register it; it must exist before the first onResume.
    vpnCallback = new VpnStateCallback(this);

    AppConfig.vpnType = ArpConfig.getInstance().getVpnType();

    loadStringResources();
    registerBroadcastReceivers();

    // 打开门户网站
    launchPortalUrl();

    // 环境检测
    scheduleEnvCheck();

    // 获取L3配置失败时，3秒后处理
    if (AppConfig.isGetL3ConfigFailed) {
      MMLogUtils.i(AppConstants.LOG_TAG, "MainActivity onCreate, isGetL3ConfigFailed: " + AppConfig.isGetL3ConfigFailed);
      handler.sendEmptyMessageDelayed(WHAT_GET_CONFIG_FAILED, 3000);
    }

    initView();

    setupSandbox();

    openResourceReceiver = new OpenResourceReceiver();
    IntentFilter openResourceFilter = new IntentFilter("com.main.open.resource");
    // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from this app; the same flag is
    // used for every custom action registered here.
    registerReceiver(openResourceReceiver, openResourceFilter, Context.RECEIVER_NOT_EXPORTED);

    registerScreenReceiver();

    registerRestartReceiver();

    registerProhibitCopyReceiver();

    OtpUtils.isecspOtpRegister(this);

    // The loop only starts when the account has a portal name and a non-empty detection address;
    // the first ping runs 10 s after creation.
    if(!TextUtils.isEmpty(VpnManager.getInstance().getCurrentAccount().getPortalName()) && !VpnManager.getInstance().getCurrentAccount().getDetectionAddress().isEmpty()) {
      MMLogUtils.i(AppConstants.LOG_TAG, "start loop ping.");
      loopPingHandler.sendEmptyMessageDelayed(0, 10000);
    } else {
      MMLogUtils.i(AppConstants.LOG_TAG, "no start loop ping.");
    }
  }

  // 资源地址为安装包或压缩文件时，交由沙箱下载页面处理
  private boolean tryOpenSandboxFile(String url) {
    MMLogUtils.i(AppConstants.LOG_TAG, "sandbox resource url is file: " + url);
    // The check is case-sensitive and applies to the end of the whole URL: ".../setup.apk" opens
    // the downloader, while ".../setup.APK" or ".../setup.apk?x=1" returns false and is left to
    // the caller.
    if (!url.endsWith("apk") && !url.endsWith("exe") && !url.endsWith("zip")) {
      MMLogUtils.i(AppConstants.LOG_TAG, "sandbox resource url not is file.");
      return false;
    }
    MMLogUtils.i(AppConstants.LOG_TAG, "sandbox resource url is file.");
    Intent intent = new Intent(this, SandDownloadActivity.class);
    intent.putExtra("url", url);
    startActivity(intent);
    return true;
  }

  /**
   * Reads the burn-after-reading value stored on the previous run and, if it is set, clears that
   * package's sandbox data. It then stores the current config value, so each run acts on the
   * setting saved by the run before.
   */
  private void clearSandboxCache() {
    boolean isSnapChat = SpUtils.getInstence().getBoo("SANDBOX_IS_SNAPCHAT");
    MMLogUtils.i(AppConstants.LOG_TAG, "clear sandbox cache, isSnapChat: " + isSnapChat);
    if (isSnapChat) {
      sandboxAppManager.clearPackages("com.tencent.mtt");
    }
    SpUtils.getInstence().saveBoo("SANDBOX_IS_SNAPCHAT", SandboxConfigUtil.getSandboxConfigBean().isBurnafterReading());
  }

  private void scheduleEnvCheck() {
    // Started one second after creation, on the main thread through the pager's message queue.
    binding.viewPager.postDelayed(new Runnable() {
      @Override
      public void run() {
        LoopEnvCheck.startLoopCheck();
      }
    }, 1000);
  }

  /**
   * Only does sandbox work when it is enabled. It then registers the resource-list receiver and
   * schedules the resource and app setup at 500 ms, before the cache clear at 1 s. Watermark
   * fields are computed in the same call, and desktop apps load on a pool thread whether or not
   * the sandbox is enabled.
   */
  private void setupSandbox() {
    MMLogUtils.i("MainActivity", "isStartSandbox=" + AppConfig.isStartSandbox);
    if (AppConfig.isStartSandbox) {
      resourcesReceiver = new ResourceUpdateReceiver();
      IntentFilter resourceFilter = new IntentFilter();
      ArpConfig.getInstance();
      resourceFilter.addAction("action_resources");
      registerReceiver(resourcesReceiver, resourceFilter, Context.RECEIVER_NOT_EXPORTED);

      binding.viewPager.postDelayed(new Runnable() {
        @Override
        public void run() {
          MMLogUtils.i("MainActivity", "MainActivity, clearSandboxCache()");
          clearSandboxCache();
        }
      }, 1000);

      // will load assets, so delay time
      binding.viewPager.postDelayed(new Runnable() {
        @Override
        public void run() {
          final ArrayList<ResourceInfo> resourceList = ArpConfig.getInstance().resourceInfos;
          HashMap<String, List<ResourceInfo>> map = new HashMap<>();
          ArrayList<String> resourceTagNames = new ArrayList<>();
          // Resources are grouped by tag, with untagged ones under "", and tag names are recorded
          // in order of first appearance before sorting. For example, tags A, "", A, B give A with
          // two items, "" and B with one each, and the name list A, "", B.
          for (int i = 0; i < resourceList.size(); i++) {
            if (!TextUtils.isEmpty(resourceList.get(i).getResourceTag())) {
              List<ResourceInfo> resourceInfoList = map.get(resourceList.get(i).getResourceTag());
              if (resourceInfoList == null) {
                resourceInfoList = new ArrayList<>();
                resourceTagNames.add(resourceList.get(i).getResourceTag());
              }
              resourceInfoList.add(resourceList.get(i));
              map.put(resourceList.get(i).getResourceTag(), resourceInfoList);
            } else {
              List<ResourceInfo> resourceInfoList = map.get("");
              if (resourceInfoList == null) {
                resourceInfoList = new ArrayList<>();
                resourceTagNames.add("");
              }
              resourceInfoList.add(resourceList.get(i));
              map.put("", resourceInfoList);
            }
          }
          final List<String> sortedNames = ResourceListSortUtil.resourceListSort(resourceTagNames);
          sandboxAppManager.updateResources(map, sortedNames);

          SandboxConfigBean sandboxConfigBean = SandboxConfigUtil.getSandboxConfigBean();
          final List<SandboxConfigBean.AppDto> list2 = sandboxConfigBean.getApplications();
          if (list2 != null && list2.size() > 0) {
            // Each configured app with permission 0 that is already installed in the sandbox is
            // uninstalled; the remote-desktop package name is rewritten before that check.
            for (int i = 0; i < list2.size(); i++) {
              // 替换成微软远程桌面包名
              if (list2.get(i).getName().equals(RdpDesktop.rdcPackageName)) {
                list2.get(i).setName("com.microsoft.rdc.androidx");
              }

              // 判断系统配置如果应用权限是不可用时，然后在沙箱中进行检查，只有沙箱中已安装，
              // 则需要调用沙箱的卸载功能进行该应用的卸载操作
              if (list2.get(i).getPermission() == 0) {
                if (sandboxAppManager.isInstalled2(list2.get(i).getName())) {
                  sandboxAppManager.uninstallPackage(list2.get(i).getName());
                }
              }
            }
          } else {
            // 如果数据为空，则判断是否有安装浏览器应用，如果有，就进行卸载操作
            if (sandboxAppManager.isInstalled2(viaPackageName)) {
              sandboxAppManager.uninstallPackage(viaPackageName);
            }
          }

          // 配置默认浏览器类型
          sandboxAppManager.setDefaultBrowserPackage(viaPackageName);

          // When the default browser is already installed, the asset copy and install step below
          // is skipped.
          if (sandboxAppManager.isInstalled2("mark.via")) {
            // via浏览器已安装
            MMLogUtils.i(AppConstants.LOG_TAG, "initSandbox, via installed.");
            return;
          }

          MMLogUtils.i(AppConstants.LOG_TAG, "initSandbox, start copy RD and via apk file.");
          // Assets are copied first and installation happens only in onSuccess. The browser APK is
          // installed when the config lists it with non-zero permission, or when no apps are
          // configured and the config version is 1.
          FileUtil.getInstance(MainActivity.this).copyAssetsToSD("", "iSecSP/apks").setFileOperateCallback(new FileUtil.FileOperateCallback() {
            @Override
            public void onSuccess() {
              MMLogUtils.i(AppConstants.LOG_TAG, "initSandbox, start install RD and via apk.");
              if (sandboxConfigBean != null) {
                if (list2 != null && list2.size() > 0) {
                  // 判断数据集合，如果有选中application,就进行安装
                  for (int i = 0; i < list2.size(); i++) {
                    if (list2.get(i).getPermission() != 0) {
                      if (list2.get(i).getName().equals("mark.via")) {
                        if (!sandboxAppManager.isInstalled2("mark.via")) {
                          File via_file = new File(getFilesDir().getAbsolutePath(), "iSecSP/apks/via.apk");
                          sandboxAppManager.installFromFile(via_file);
                          // 配置默认浏览器类型
                          sandboxAppManager.setDefaultBrowserPackage(viaPackageName);
                        }
                      }
                    }
                  }
                } else if (sandboxConfigBean.getVersion() == 1) {
                  MMLogUtils.i(AppConstants.LOG_TAG, "initSandbox, sandboxConfigBean.getVersion() == 1.");
                  if (!sandboxAppManager.isInstalled2("mark.via")) {
                    MMLogUtils.i(AppConstants.LOG_TAG, "initSandbox, sandboxConfigBean.getVersion() == 1, install via");
                    File via_file = new File(getFilesDir().getAbsolutePath(), "iSecSP/apks/via.apk");
                    sandboxAppManager.installFromFile(via_file);
                    // 配置默认浏览器类型
                    sandboxAppManager.setDefaultBrowserPackage(viaPackageName);
                  }
                }
              }
            }

            @Override
            public void onFailed(String msg) {
              MMLogUtils.i(AppConstants.LOG_TAG, "initSandbox, copy RD and via apk file failed.");
            }
          });
        }
      }, 500);
    }

    // Watermark settings are stored in AppFlags so other screens can draw the same marks.
    if (AppConfig.isStartSandbox) {
      AppFlags.wmContent = WatermarkUtils.getContent(this);
      AppFlags.wmTextSize = WatermarkUtils.getTextSize();
      AppFlags.wmFontColor = WatermarkUtils.getFontColor();

      AppFlags.isScreenCaptureLimited = SandboxConfigUtil.getSandboxConfigBean() != null && (SandboxConfigUtil.getSandboxConfigBean().isScreenshots() || SandboxConfigUtil.getSandboxConfigBean().isScreenrecording());
      AppFlags.isClipboardRedirection = SandboxConfigUtil.getSandboxConfigBean() != null && SandboxConfigUtil.getSandboxConfigBean().isClipboardRedirection();

      SandboxConfigBean sandBean = SandboxConfigUtil.getSandboxConfigBean();
      if (sandBean != null) {
        // The fields of an earlier main screen are cleared before this one's are set.
        AppFlags.wmHostName = AppFlags.wmIp = AppFlags.wmMac = AppFlags.wmUser = AppFlags.wmTime = "";
        if (sandBean.isWmShowHostname()) {
          MMLogUtils.i("MainActivity", "wm content show host name.");
          AppFlags.wmHostName = GetHostNameUtil.getInstance().getHostName();
        }

        if (sandBean.isWmShowIp()) {
          MMLogUtils.i("MainActivity", "wm content show ip.");
          // An account URL with more than two colon-separated parts is treated as IPv6:
          // "vpn.example.com:443" has 2 parts and uses the IPv4 lookup, while "[2001:db8::1]:443"
          // has 5 and uses the IPv6 one.
          if (VpnManager.getInstance().getCurrentAccount().getUrl().split(":").length > 2) {
            AppFlags.wmIp = PingUtil.getIPV6Address();
          } else {
            AppFlags.wmIp = GetIpUtil.getInstance().getIp(this);
          }
        }

        if (sandBean.isWmShowMac()) {
          MMLogUtils.i("MainActivity", "wm content show mac.");
          AppFlags.wmMac = GetMacUtil.getInstance().getNewMac();
        }

        if (sandBean.isWmShowTel()) {
          MMLogUtils.i("MainActivity", "wm content show mobile number.");
          AppFlags.wmUser = GetCommonInfoUtil.commonInfoBean.getAn_mobile();
          // Only the last four characters of a number longer than four are kept: "5550001234"
          // becomes "1234".
          if (!TextUtils.isEmpty(AppFlags.wmUser) && AppFlags.wmUser.trim().length() > 4) {
            AppFlags.wmUser = AppFlags.wmUser.substring(AppFlags.wmUser.length() - 4, AppFlags.wmUser.length());
          }
        }

        if (sandBean.isWmShowUname()) {
          String sandUname = VpnManager.getInstance().getUserName();
          if (!TextUtils.isEmpty(GetCommonInfoUtil.commonInfoBean.getUsername())) {
            sandUname = GetCommonInfoUtil.commonInfoBean.getUsername();
          }
          // With both options on, the user mark becomes name@digits, for example "user@1234";
          // otherwise it is just the name.
          if (!TextUtils.isEmpty(AppFlags.wmUser)) {
            AppFlags.wmUser = sandUname + "@" + AppFlags.wmUser;
          } else {
            AppFlags.wmUser = sandUname;
          }
        }

        if (sandBean.isWmShowTime()) {
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          AppFlags.wmTime = sdf.format(new Date());
        }

        // add watermark content
        AppFlags.wmContents.clear();
        if (!TextUtils.isEmpty(AppFlags.wmContent)) {
          AppFlags.wmContents.add(AppFlags.wmContent);
        }
        if (!TextUtils.isEmpty(AppFlags.wmHostName)) {
          AppFlags.wmContents.add(AppFlags.wmHostName);
        }
        if (!TextUtils.isEmpty(AppFlags.wmIp)) {
          AppFlags.wmContents.add(AppFlags.wmIp);
        }
        if (!TextUtils.isEmpty(AppFlags.wmMac)) {
          AppFlags.wmContents.add(AppFlags.wmMac);
        }
        if (!TextUtils.isEmpty(AppFlags.wmUser)) {
          AppFlags.wmContents.add(AppFlags.wmUser);
        }
        if (!TextUtils.isEmpty(AppFlags.wmTime)) {
          AppFlags.wmContents.add(AppFlags.wmTime);
        }
      }
    }

    XUIThreadPool.getInstance().executeRunnable(new Runnable() {
      @Override
      public void run() {
        DesktopAppsLoader.loadDesktopApps(MainActivity.this);
      }
    });
  }

  /**
   * Closes whichever of the two tracked dialogs is showing; both callers that show a new dialog
   * run this first so they never stack.
   */
  private void dismissDialogs() {
    if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
      this.confirmDialog.dismiss();
    }
    if (this.alertDialog != null && this.alertDialog.isShowing()) {
      this.alertDialog.dismiss();
    }
  }

  /**
   * networkStateReceiver stays null until the first onResume, which registers it once; the others
   * are set during onCreate.
   */
  private NetWorkStateReceiver networkStateReceiver = null;
  private ProhibitCopyingBR prohibitCopyReceiver = null;
  private RestartAppReceiver restartAppReceiver = null;
  private ScreenStateReceiver screenStateReceiver = null;

  private void registerBroadcastReceivers() {
    appStoreReceiver = new AppStoreReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
    intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
    // Package add, change, remove and replace broadcasts carry a package: URI, so the filter needs
    // this data scheme to match them.
    intentFilter.addDataScheme("package");
    registerReceiver(appStoreReceiver, intentFilter);

    // 关闭弹出对话框的广播
    dismissDialogReceiver = new DismissDialogReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.isecsp.main.diss.dialog");
    registerReceiver(dismissDialogReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

    showDialogReceiver = new ShowDialogReceiver();
    IntentFilter filterShow = new IntentFilter();
    filterShow.addAction("com.isecsp.main.show.dialog");
    registerReceiver(showDialogReceiver, filterShow, Context.RECEIVER_NOT_EXPORTED);

    installAppReceiver = new InstallAppReceiver();
    IntentFilter filterInstallApp = new IntentFilter();
    filterInstallApp.addAction("com.isecsp.main.install.app");
    registerReceiver(installAppReceiver, filterInstallApp, Context.RECEIVER_NOT_EXPORTED);
  }

  private void registerProhibitCopyReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.isecsp.main.prohibit.copy");
    prohibitCopyReceiver = new ProhibitCopyingBR();
    registerReceiver(prohibitCopyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
  }

  private void registerRestartReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.isecsp.main.restart.app");
    restartAppReceiver = new RestartAppReceiver();
    registerReceiver(restartAppReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
  }

  private void registerScreenReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    // Screen on and off broadcasts are only delivered to receivers registered at runtime, which is
    // why this is registered in code.
    filter.addAction(Intent.ACTION_SCREEN_OFF);

    screenStateReceiver = new ScreenStateReceiver();
    registerReceiver(screenStateReceiver, filter);
  }

  private static SandboxFragment getSandboxFragment(MainActivity activity) {
    return activity.sandboxAppManager;
  }

  public class RestartAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      MMLogUtils.i(AppConstants.LOG_TAG, "showReStartAppDialogBR receive, restart app .");
      // The dialog's one button restarts the app; its callback arguments are ignored.
      DialogUtils.getInstence().oneBtnDialog(MainActivity.this, getString(R.string.error), getString(R.string.ipsec_failed), getString(R.string.ok), new CommonCallback() {
        @Override
        public void result(String s, int i) {
          RestartAppUtil.restart();
        }
      });
    }
  }

  public class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (Intent.ACTION_SCREEN_ON.equals(action)) {
        screenOn = true;
        MMLogUtils.i("MainActivity", "receive br -- ACTION_SCREEN_ON");
      } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
        screenOn = false;
        MMLogUtils.i("MainActivity", "receive br -- ACTION_SCREEN_OFF");
        // Sixty seconds after the screen turns off, the sandbox browser is stopped only if the
        // screen is still off. For example, off at 0 s and on again at 30 s leaves it running.
        binding.viewPager.postDelayed(new Runnable() {
          @Override
          public void run() {
            MMLogUtils.i("MainActivity", "receive br -- ACTION_SCREEN_OFF, finish via.");
            if (!screenOn) {
              FCore.get().stopPackage(viaPackageName, 0);
            }
          }
        }, 60 * 1000);
      }
    }
  }

  public class InstallAppReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The "filename" extra is a file path that is installed into the sandbox before the pager
      // switches to the sandbox page.
      String filename = intent.getStringExtra("filename");
      MMLogUtils.i(AppConstants.LOG_TAG, "install app in sand, file: " + filename);
      File file = new File(filename);

      MMLogUtils.i(AppConstants.LOG_TAG, "file size: " + file.length());

      sandboxAppManager.installFromFile(file);

      // 切换到沙箱页面
      binding.viewPager.setCurrentItem(PAGE_SANDBOX, false);

      // Both toasts run on fixed timers of 0.5 s and 2 s after the broadcast; they are not tied to
      // an install result.
      binding.viewPager.postDelayed(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(MainActivity.this, R.string.installing, Toast.LENGTH_SHORT).show();
        }
      }, 500);

      binding.viewPager.postDelayed(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(MainActivity.this, R.string.installed_successfully, Toast.LENGTH_SHORT).show();
        }
      }, 2000);
    }
  }

  public class DismissDialogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      MMLogUtils.i(AppConstants.LOG_TAG, "receive, dismiss dialog broadcast .");
      dismissDialogs();
    }
  }

  // 显示对话框的广播
  public class ShowDialogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      MMLogUtils.i(AppConstants.LOG_TAG, "reconnecting failed, disconnected, show logout dialog.");
      // Open dialogs are closed even when the screen is hidden, but the logout dialog only appears
      // while sActivityVisible is true.
      dismissDialogs();

      if (!sActivityVisible) {
        MMLogUtils.i(AppConstants.LOG_TAG, "ShowDialogBR onReceive, show logout dialog, but main no show, return");
        return;
      }

      showLogoutConfirm(MainActivity.this, getString(R.string.vpn_disconnected_hint));
    }
  }

  public class ResourceUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Registered only when the sandbox is enabled. It rebuilds the tag grouping the same way
      // setupSandbox does from the current ArpConfig list and passes it to the sandbox page.
      MMLogUtils.i("MainActivity", "onReceive: update sandbox resource list, resources size: " + ArpConfig.getInstance().resourceInfos.size());

      final ArrayList<ResourceInfo> resourceList = ArpConfig.getInstance().resourceInfos;
      HashMap<String, List<ResourceInfo>> map = new HashMap<>();
      ArrayList<String> resourceTagNames = new ArrayList<>();
      for (int i = 0; i < resourceList.size(); i++) {
        if (!TextUtils.isEmpty(resourceList.get(i).getResourceTag())) {
          List<ResourceInfo> resourceInfoList = map.get(resourceList.get(i).getResourceTag());
          if (resourceInfoList == null) {
            resourceInfoList = new ArrayList<>();
            resourceTagNames.add(resourceList.get(i).getResourceTag());
          }
          resourceInfoList.add(resourceList.get(i));
          map.put(resourceList.get(i).getResourceTag(), resourceInfoList);
        } else {
          List<ResourceInfo> resourceInfoList = map.get("");
          if (resourceInfoList == null) {
            resourceInfoList = new ArrayList<>();
            resourceTagNames.add("");
          }
          resourceInfoList.add(resourceList.get(i));
          map.put("", resourceInfoList);
        }
      }
      final List<String> sortedNames = ResourceListSortUtil.resourceListSort(resourceTagNames);
      sandboxAppManager.updateResources(map, sortedNames);
    }
  }

  public class OpenResourceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String packageName = intent.getStringExtra("packageName");
      String url = intent.getStringExtra("url");
      MMLogUtils.i(AppConstants.LOG_TAG, "onReceive: in sandbox open resource, packageName=" + packageName + ", url=" + url);

      // in sandbox
      if (!TextUtils.isEmpty(viaPackageName) && TextUtils.isEmpty(packageName)) {
        sandboxAppManager.openUrl(viaPackageName, url);
      } else if (!TextUtils.isEmpty(packageName) && packageName.equals("com.microsoft.rdc.androidx")) {
        sandboxAppManager.openUrl("com.microsoft.rdc.androidx", url);
      } else {
        sandboxAppManager.openUrl(packageName, url);
      }
    }
  }

  private OpenResourceReceiver openResourceReceiver = null;
  /**
   * Results are checked in order: code 232 belongs to the sandbox page, then QR scans, then
   * ActivityResultHelper, and only a result none of them claims reaches the settings fragment.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 232) {
      sandboxAppManager.onActivityResult(requestCode, resultCode, data);
      return;
    }

    if (handleScanResult(requestCode, resultCode, data)) {
      return;
    }

    if (ActivityResultHelper.getInstance().handleActivityResult(requestCode, resultCode)) {
      return;
    }

    settingsFragment.onActivityResult(requestCode,resultCode,data);
  }

  @Override
  public void onDestroy() {
    // Every receiver registered in onCreate, onStart or onResume is removed here.
    // resourcesReceiver is checked because it is only registered when the sandbox is enabled.
    unregisterReceiver(appStoreReceiver);
    unregisterReceiver(reconnectingReceiver);
    unregisterReceiver(dismissDialogReceiver);
    unregisterReceiver(showDialogReceiver);
    unregisterReceiver(networkStateReceiver);
    unregisterReceiver(openResourceReceiver);
    unregisterReceiver(installAppReceiver);
    unregisterReceiver(prohibitCopyReceiver);
    unregisterReceiver(restartAppReceiver);
    unregisterReceiver(screenStateReceiver);
    // Clearing pending messages stops the ping loop, since each round only reschedules itself
    // through this handler.
    loopPingHandler.removeCallbacksAndMessages(null);
    if (resourcesReceiver != null) {
      unregisterReceiver(resourcesReceiver);
    }
    reconnectingReceiver = null;
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // When the main background is hidden, Back shows it again and consumes the press; otherwise
    // the default behaviour runs.
    if (!binding.mainBgLl.isShown()) {
      binding.mainBgLl.setVisibility(View.VISIBLE);
    } else{
      super.onBackPressed();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    MMLogUtils.i("MainActivity", "onPause()");
    // Both visibility flags go false and the callback is removed, so VPN events while paused are
    // not delivered here; onResume re-reads the status.
    VpnManager.getInstance().isMainVisible = false;
    sActivityVisible = false;
    ArrayMobileApp.getCurrentActivity();
    VpnManager.getInstance().unregisterCallback(vpnCallback);
  }

  @Override
  public void onResume() {
    super.onResume();
    MMLogUtils.i("MainActivity", "onResume()");
    VpnManager.getInstance().pickUpIpsecFd(binding.mainBgLl);
    // The network receiver is registered only on the first resume and kept until onDestroy.
    if (networkStateReceiver == null) {
      networkStateReceiver = new NetWorkStateReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      registerReceiver(networkStateReceiver, intentFilter);
    }

    sActivityVisible = true;
    VpnManager.getInstance().isMainVisible = true;

    ArrayMobileApp.setCurrentActivity(this);
    VpnManager.getInstance().registerCallback(vpnCallback);
    // The current status is pushed at once so changes that happened while paused are reflected.
    vpnCallback.onVpnStatusChanged(VpnManager.getInstance().getVpnStatus());


    // needCheckOnResume stays set only for accounts with auto-reconnect. When it is set, the L3
    // VPN is stopped as a manual disconnect, and the screen closes if the state still reads
    // connected outside L4 mode.
    if(VpnManager.getInstance().needCheckOnResume) {
        if(!VpnManager.getInstance().getCurrentAccount().isAutoReconnect()) {
            VpnManager.getInstance().needCheckOnResume = false;
        }

        VpnManager.getInstance().setDisconnectManually(true);
        VpnManager.getInstance().stopL3Vpn();

        // 当前状态是已连接，且非L4，退出
        if (VpnManager.getInstance().isConnectedState() && !AppConfig.l4Enabled) {
            quitActivity();
        }
    }
    // 重连时间超过30秒时，延迟显示断开提示
    if(GetConnectedTimeUtil.getReconnectionTime_s() > 30 && AppConfig.isReconnecting){
      MMLogUtils.i(AppConstants.LOG_TAG, "vpn reconnecting time > 30s, delay 3s show dialog tip disconnected.");
      handler.sendEmptyMessageDelayed(WHAT_SHOW_DIALOG, 30000);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The null check prevents a second registration across stop and start cycles; onDestroy
    // unregisters it and sets it back to null.
    if (reconnectingReceiver == null) {
      reconnectingReceiver = new ReconnectingReceiver();
      IntentFilter intentFilterm = new IntentFilter();
      intentFilterm.addAction("net.zenlevik.isecsp.config.VPN_RECONNECTING_BROAD_KEY");
      registerReceiver(reconnectingReceiver, intentFilterm, Context.RECEIVER_NOT_EXPORTED);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    // Results are forwarded to RequestPermissions, which hands them to the callback set by the
    // camera request.
    requestPermissions.onRequestPermissionsResult2(requestCode,permissions,grantResults);
  }

  /**
   * Static entry point so loopPingHandler and other code holding only the activity can start the
   * full logout.
   */
  public static void logoutFromActivity(MainActivity activity) {
    activity.logoutAndStopSpa();
  }

  /**
   * The flags are set first so status callbacks during shutdown can see a logout is running. The
   * timeline runs as follows. At 0 s the auto-login preference is cleared and a restart is queued
   * for 5 s. A pool thread then stops SPA, calls the native logout when the IPsec list is valid,
   * and queues WHAT_LOGOUT 500 ms after it finishes.
   */
  private void logoutAndStopSpa() {
    AppConfig.isLoggingOut = true;
    AppConfig.isUserLogout = true;

    // 当用户登出时，取消用户登录后记住账号密码
    SpUtils.getInstence().saveBoo("SESSION_TIMEOUT_AUTO_LOGIN", false);
    handler.sendEmptyMessageDelayed(WHAT_RESTART, 5000);
    XUIThreadPool.getInstance().executeRunnable(new Runnable() {
      @Override
      public void run() {
        // ******sub thread start******
        MMLogUtils.i(AppConstants.LOG_TAG, "Log out and initiate SPA");
        SpaUtil.stopSpa(0, 1);
        MMLogUtils.i(AppConstants.LOG_TAG, "Log out and initiate SPA....002");
        // 发送原生logout请求
        if (AppConfig.useIpsec
            && !TextUtils.isEmpty(IPSecListData.ipsecListData)
            && !IPSecListData.ipsecListData.equals("[]")
            && !IPSecListData.ipsecListData.contains("HTTP/1.1 404 Not Found")) {
          // The native ignore tag is set before logout; WHAT_LOGOUT later calls disableIgnoreTag.
          NativeLib.setIgnoreTag(0);
          MMLogUtils.i(AppConstants.LOG_TAG, "logout result " + NativeLib.logout());
        }

        handler.sendEmptyMessageDelayed(WHAT_LOGOUT, 500);
      }
    });
  }

  /**
   * Updated by ScreenStateReceiver and read by its delayed task to decide whether the screen
   * stayed off.
   */
  public boolean screenOn = false;

  /**
   * A zero delay still goes through the message queue, so navigation runs after the current
   * callback returns, such as after quitActivity has called finish().
   */
  public void openPortalList() {
    handler.sendEmptyMessageDelayed(WHAT_TO_PORTAL_LIST, 0);
  }
}
