/*
 * Shows the saved gateway accounts as ViewPager pages next to a chosen default site, and drives
 * login to that site. getHostAndPort takes host and port either from the default-site row or from
 * the manual host and port inputs. saveAccount turns that result into a stored account and a
 * default entry, sometimes running a best-address search through LinkOptimizationUtil first.
 * loginWithHostAndPort then either logs in at once or first runs SpaUtil.startSpa on a worker
 * thread, and those threads reach the UI only through the LoginController handlers on the main
 * thread. Shared state lives in singletons (AccountStore, VpnManager, AppConfig, SpaUtil) and in
 * the "SP_KEY_DEFAULT_IP" preference, which holds host, port and name joined by commas.
 */
package net.zenlevik.isecsp.portal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import cn.com.infosec.mobile.android.util.Util;

import com.android.common.constant.CommonConfig;
import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.ActivityUtils;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.android.fingerprint.auth.ui.FingerLoginActivity;
import com.android.fingerprint.auth.utils.FingerPrintUtils;
import com.android.gesture.auth.GestureCommonCallback;
import com.android.gesture.auth.ui.GestureLoginActivity;
import com.android.qmui.utils.DialogUtils;
import com.google.gson.Gson;
import com.melterio.environment.check.utils.SetOtpRegisterResultUtils;

import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.util.Date;

import net.zenlevik.isecsp.VerifyPinActivity;
import net.zenlevik.isecsp.bean.SpaInfoBean;
import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.otp.OTPActivity;
import net.zenlevik.isecsp.util.DeletePortalUtil;
import net.zenlevik.isecsp.util.DialogUtil;
import net.zenlevik.isecsp.util.GetCommonInfoUtil;
import net.zenlevik.isecsp.util.GetSimInfoUtil;
import net.zenlevik.isecsp.util.IsVsiteNameAvailableUtil;
import net.zenlevik.isecsp.util.LinkOptimizationUtil;
import net.zenlevik.isecsp.util.OtpUtils;
import net.zenlevik.isecsp.util.RequestPermissions;
import net.zenlevik.isecsp.util.SaveDefaultVSiteUtil;
import net.zenlevik.isecsp.util.SpaUtil;
import net.zenlevik.isecsp.util.StringUtils;
import net.zenlevik.isecsp.util.ThreadPool;
import net.zenlevik.vpn.NativeLib;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PortalListAdapter;
import unnamed.ActivityResultHelper;
import unnamed.MainMenuBinding;
import unnamed.ResourceFragment;
import unnamed.TextHelpers;
import unnamed.PortalListBinding;
import unnamed.VerifySuccessCallback;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AccountStore;
import unnamed.ProviderContract;
import unnamed.CryptoUtil;
import unnamed.LoginRequest;
import unnamed.ItemClickListener;
import unnamed.IconCache;
import unnamed.VsiteListAdapter;
import unnamed.VpnManager;
import unnamed.InstalledAppManager;

/**
 * Inner classes and anonymous listeners reach private state through the static accessors further
 * down. onCreate must have run before any LoginController method, because it creates both adapters
 * the controller uses.
 */
public class PortalList extends Activity {
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    /**
     * Tag for this screen's MMLogUtils calls; the handlers read it through getLogTag.
     */
    private String logTag;
    private ShSwitchView switchView;
    private PortalListBinding binding;
    private PopupWindow popupWindow;
    /**
     * Holds the same AccountStore singleton, cached in onCreate; saveAccount reaches it through
     * getVsiteManager.
     */
    private AccountStore vsiteManager;
    private PortalListAdapter portalAdapter;
    /**
     * True from onStart until onStop, and cleared again in onDestroy; isActivityForeground reports
     * it.
     */
    public boolean isForeground = false;
    public RequestPermissions requestPermissions;
    private LoginController loginController;
    /**
     * Page count as last seen; onAccountChanged compares it with the new count to detect an added
     * account and jump to the new last page.
     */
    private int pageCount;
    /**
     * Set while the vsite list is in edit mode (onAddVsiteClicked) and cleared by hideVsiteList;
     * dismissVsiteList acts only when it is true.
     */
    public boolean isVsiteListShown;
    private boolean isSpaFinished;
    /**
     * Wall-clock time of the latest onResume. Both login paths postpone loginByUrl by 500 ms when
     * a login comes within 1000 ms of this time.
     */
    private long lastResumeTime;
    private VsiteListAdapter vsiteListAdapter;
    private ReloginReceiver reloginReceiver;
    /**
     * Has the same value as the message id the SPA threads post to spaResultHandler to open the
     * delayed progress dialog.
     */
    private final int spaStartMsg = 13140;
    /**
     * Index of the selected page, mirrored into AccountStore as the current portal so onCreate can
     * restore it.
     */
    private int currentPage;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Keeps updateVsiteList from attaching a second TextWatcher to hostInput when it runs again
     * after an account change.
     */
    private boolean hostWatcherAdded = false;

    public PortalList() {
        this.logTag = "PortalList2";
        this.requestPermissions = new RequestPermissions(this);
        this.loginController = new PortalList.LoginController();
        this.pageCount = 0;
        this.isVsiteListShown = false;
        this.isSpaFinished = false;
        this.lastResumeTime = 0L;
        this.reloginReceiver = null;
        // onCreate and onAccountChanged also call this listener directly, so the adapter
        // highlight, currentPage and the stored current portal agree even when no swipe took
        // place.
        this.pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The adapter is updated first, then the field, and the stored value is read back
                // from the field, so all three hold the same index.
                PortalList.getPortalAdapter(PortalList.this).selectItem(position);
                PortalList.setCurrentPage(PortalList.this, position);
                AccountStore.getInstance().setCurrentPortal(PortalList.getCurrentPage(PortalList.this));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        };
    }

    /**
     * The three flags are the platform's REORDER_TO_FRONT, NO_ANIMATION and SINGLE_TOP values, so
     * an existing MainActivity is brought forward without animation. Finishing this activity
     * afterwards means pressing back in MainActivity does not land here.
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(131072);
        intent.addFlags(65536);
        intent.addFlags(536870912);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Only VPN statuses 2 and 4 cause the switch. The method returns true once it has started
     * MainActivity and finished this screen.
     */
    private boolean redirectIfModeSet() {
        int mode = VpnManager.getInstance().getVpnStatus();
        if (2 == mode || 4 == mode) {
            this.startMainActivity();
            return true;
        }
        return false;
    }

    /**
     * Shows a one-button dialog from string resources, with no click listener, so pressing OK only
     * dismisses it.
     */
    private void showOneButtonDialog(int titleId, int msgId) {
        DialogUtils.getInstence().oneBtnDialog(this, this.getString(titleId), this.getString(msgId), this.getString(R.string.ok), null);
    }

    private String stripScheme(String host) {
        String scheme = null;
        if (host.startsWith(PortalList.HTTP_PREFIX)) {
            scheme = PortalList.HTTP_PREFIX;
        } else if (host.startsWith(PortalList.HTTPS_PREFIX)) {
            scheme = PortalList.HTTPS_PREFIX;
        }
        return scheme != null ? host.substring(scheme.length(), host.length()) : host;
    }

    /**
     * Returns {host, port} when no ';' address list is involved. With a list it returns {host,
     * port, list}, plus a fourth best-address element when the list came from a saved account.
     * saveAccount branches on this length.
     */
    private String[] getHostAndPort() {
        String host2;
        String host3;
        String port = "443";
        String ipAndPort = "";
        String bestAddress;
        // Visibility 0 means the default-site row is showing, so host and port come from the saved
        // default rather than from the manual inputs.
        if (((PortalListBinding) this.binding).defaultIpLayout.getVisibility() == 0) {
            host2 = TextHelpers.getTrimmedText(this.binding.selectedHostText);
            // A ';' means the row holds an address list that was saved as an account's desc, so
            // the real host and port are read from that account.
            if (host2.contains(";")) {
                AccountStore.AccountInfo account = AccountStore.getInstance().getAccountByDescExact(host2);

                host3 = account.getUrl();
                port = "" + account.getPort();
                // Drops the port that is stuck to a bracketed IPv6 url. For example "[a::1]:443"
                // becomes "[a::1]", and the port comes from getPort instead.
                if (host3.contains("]:")) {
                    host3 = TextHelpers.appendTwo(new StringBuilder(), host3.split("]:")[0], "]");
                }
                ipAndPort = TextHelpers.concat3(host3, ":", port);
            }
            else
            {
                // A plain "host:port" entry is split at the last colon. "gw:8443" gives "gw" and
                // "8443", and "[a::1]:8443" gives "[a::1]" and "8443".
                host3 = host2.substring(0, host2.lastIndexOf(":"));
                port = host2.substring(host2.lastIndexOf(":") + 1);
            }
            // the stored address list goes third, the account's own address fourth
            bestAddress = ipAndPort;
            ipAndPort = host2;
        } else {
            // Manual-entry path. bestAddress stays empty here, so at most three elements come
            // back.
            host2 = TextHelpers.getTrimmedText(this.binding.hostInput);
            host3 = host2;
            String inputPort = TextHelpers.getTrimmedText(this.binding.portInput);
            bestAddress = "";
            // Only the first list entry is parsed for host and port; the port stays "443" if that
            // entry has none.
            if (host2.contains(";")) {
                String host = host2.split(";")[0];
                // For an IPv6 list the brackets are stripped from the host. "[a::1]:8443;..."
                // gives "a::1" and "8443", while "[a::1];..." gives "a::1" and keeps port 443.
                if (host2.contains("::")) {    // ipv6
                    if (host.contains("]:")) {
                        host3 = host.split("]:")[0].replace("[", "");
                        port = host.split("]:")[1];
                    } else {
                        host3 = host.replace("[", "").replace("]", "");
                    }
                } else {
                    // A hostname or IPv4 entry such as "gw:8443" is split at its last colon; a
                    // bare "gw" keeps the default port 443.
                    if (host.contains(":")) {
                        port = host.substring(host.lastIndexOf(":") + 1);
                        host = host.substring(0, host.lastIndexOf(":"));
                    }
                    host3 = host;
                }
                ipAndPort = host2;
            } else {
                // Without a list, the port is whatever the port field holds, possibly empty;
                // saveAccount checks it later through isInputValid.
                port = inputPort;
            }
        }
        // Only a ';' in ipAndPort adds the extra elements. A default-site entry without ';' still
        // returns two elements, even though ipAndPort was set to the row text.
        if (ipAndPort.contains(";")) {
            MMLogUtils.i(this.logTag, "getHostFromEdit host=" + host3 + ", port=" + port + ", server=" + ipAndPort);
            if (bestAddress.isEmpty()) {
                return new String[]{host3, port, ipAndPort};
            } else {
                return new String[]{host3, port, ipAndPort, bestAddress};
            }
        } else {
            MMLogUtils.i(this.logTag, "getHostFromEdit host=" + host3 + ", port=" + port);
            return new String[]{host3, port};
        }
    }

    /**
     * Sets the button text from whether any accounts exist; onAddVsiteClicked compares that text
     * with add_vsite to choose between adding an account and opening the list. With no accounts
     * the default-site preference is cleared and the manual-entry layout is shown.
     */
    private void updateVsiteList() {
        AccountStore.AccountInfo[] accounts = AccountStore.getInstance().getAccounts();
        if (accounts != null && accounts.length > 0) {
            ((PortalListBinding) binding).selectPortalButton.setText(getString(R.string.select_portal));
        } else {
            ((PortalListBinding) this.binding).selectPortalButton.setText(this.getString(R.string.add_vsite));
            SpUtils.getInstence().saveStr("SP_KEY_DEFAULT_IP", "");
            ((PortalListBinding) this.binding).defaultIpLayout.setVisibility(8);
            ((PortalListBinding) this.binding).addVsiteLayout.setVisibility(0);
            // The watcher switches between the normal host layout and the link-optimization layout
            // as the user types or removes a ';'.
            if (!this.hostWatcherAdded) { this.hostWatcherAdded = true; binding.hostInput.addTextChangedListener(new TextWatcher() {

                                                         @Override
                                                         public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                             // Enters link-optimization mode when the text has a
                                                             // ';' and the layout is GONE, and leaves it when the
                                                             // ';' is gone and the layout is VISIBLE. Any other
                                                             // combination changes nothing.
                                                             if (!s.toString().contains(";") || PortalList.this.binding.linkOptimizationLayout.getVisibility() != View.GONE) {
                                                                 if (!s.toString().contains(";") && PortalList.this.binding.linkOptimizationLayout.getVisibility() == View.VISIBLE) {
                                                                     MMLogUtils.i(PortalList.this.logTag, "exit link optimization mode");
                                                                     PortalList.this.binding.linkOptimizationLayout.setVisibility(View.GONE);
                                                                     PortalList.this.binding.normalHostLayout.setVisibility(View.VISIBLE);
                                                                     ((PortalListBinding) PortalList.this.binding).linkTipView.setVisibility(View.VISIBLE);
                                                                 }
                                                             } else {
                                                                 MMLogUtils.i(PortalList.this.logTag, "switch to link optimization mode");
                                                                 PortalList.this.binding.linkOptimizationLayout.setVisibility(View.VISIBLE);
                                                                 PortalList.this.binding.normalHostLayout.setVisibility(View.GONE);
                                                                 ((PortalListBinding) PortalList.this.binding).linkTipView.setVisibility(View.GONE);
                                                                 // Moves the port field into the host text. With port
                                                                 // "8443", typing "gw;" becomes "gw:8443;" with the
                                                                 // cursor at the end. setText triggers this callback
                                                                 // again, but the new text contains ':', so the
                                                                 // rewrite does not repeat; the length check leaves a
                                                                 // lone ";" alone.
                                                                 if (!PortalList.this.binding.portInput.getText().toString().isEmpty()
                                                                         && !s.toString().contains(":")
                                                                         && s.length() > 1) {
                                                                     PortalList.this.binding.hostInput.setText(s.subSequence(0, s.length() - 1) + ":"
                                                                             + PortalList.this.binding.portInput.getText().toString() + ";");
                                                                     PortalList.this.binding.hostInput.setSelection(PortalList.this.binding.hostInput.getText().length());
                                                                 }
                                                             }
                                                         }

                                                         @Override
                                                         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                                         }

                                                         @Override
                                                         public void afterTextChanged(Editable s) {
                                                         }
                                                     }); }
        }
    }

    /**
     * Does housekeeping on the ThreadPool, in order: log level, package reload, log-data clear,
     * then removal of expired icons using today's date string as the cutoff. Any exception is
     * printed and the remaining steps are skipped.
     */
    public static void persistSessionAsync(final Activity activity) {
        ThreadPool.go(new Runnable() {
            @Override
            public void run() {
                try {
                    VpnManager.getInstance().setLogLevel(AccountStore.getInstance().loadLogSettings(), 0);
                    InstalledAppManager.getInstance().reloadAllPackages();
                    AccountStore.getInstance().clearLogData();
                    IconCache.getInstance(activity).deleteExpired(StringUtils.Date2Str(new Date()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Writes the installed versionName to the log; if the package cannot be found, only the stack
     * trace is printed.
     */
    private void logAppVersion() {
        PackageInfo packageInfo;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 16384);
            MMLogUtils.i(AppConstants.LOG_TAG, "iSecSP version name: " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies a raw resource into an app-private file (mode 0 overwrites it) in 8 KB chunks until
     * read returns no more bytes. Any exception ends the copy silently, possibly leaving a partial
     * file. onCreate uses it on every launch for "cs.p12".
     */
    private void copyRawToFile(int resId, String filename) {
        DataInputStream dataInputStream = new DataInputStream(this.getResources().openRawResource(resId));
        try {
            FileOutputStream fileOutputStream = this.openFileOutput(filename, 0);
            byte[] buffer = new byte[8192];

            while (true) {
                int length = dataInputStream.read(buffer);
                if (length <= 0) {
                    fileOutputStream.close();
                    dataInputStream.close();
                    return;
                }

                fileOutputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cleared first, so only the cancel branch below leaves it true; onResume reads it to
        // reset the VPN status to 0.
        VpnManager.getInstance().envCheckReturned = false;
        // Request code 2023 is used for the environment-check screen. A result code of 2023
        // carries the check result as a "result" string extra.
        if (requestCode == 2023 && resultCode == 2023) {
            String result = intent.getStringExtra("result");
            VpnManager.getInstance().setEnvCheckResult(result);
        } else if (requestCode == 2023 && resultCode == 0) {
            VpnManager.getInstance().envCheckReturned = true;
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setPassiveLogin(true);
            VpnManager.getInstance().setLoginAuthInput(loginRequest);
            VpnManager.getInstance().notifyWaiters();
        } else {
            // Every other request is handed to ActivityResultHelper along with its codes.
            ActivityResultHelper.getInstance().handleActivityResult(requestCode, resultCode);
        }
    }

    @Override
    public void onBackPressed() {
        // vsiteListContainer is GONE while the list is in edit mode, so back first leaves edit
        // mode through hideVsiteList; only when the container shows does back close the activity.
        if (this.binding.vsiteListContainer.isShown()) {
            super.onBackPressed();
        } else {
            this.loginController.hideVsiteList();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 32 is SOFT_INPUT_ADJUST_PAN and 1 is FEATURE_NO_TITLE, which has to be requested before
        // setContentView.
        this.getWindow().setSoftInputMode(32);
        this.requestWindowFeature(1);
        // 9216 combines LAYOUT_FULLSCREEN with LIGHT_STATUS_BAR. Content therefore draws under the
        // status bar, which is why the two top views below get a top margin equal to its height.
        this.getWindow().getDecorView().setSystemUiVisibility(9216);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_portallist);
        MMLogUtils.i(AppConstants.LOG_TAG, TextHelpers.newBuilder("Android SDK info, Build.VERSION.RELEASE: ").append(Build.VERSION.RELEASE).append(", Build.VERSION.SDK_INT: ").append(Build.VERSION.SDK_INT).append(", Build.VERSION.MODEL: ").append(Build.MODEL).toString());
        LinearLayout linearLayout = this.findViewById(com.melterio.environment.check.R.id.lin);
        RelativeLayout relativeLayout = this.findViewById(R.id.header_bar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        layoutParams.topMargin = ActivityUtils.getStatusBarHeight(this);
        layoutParams1.topMargin = ActivityUtils.getStatusBarHeight(this);
        linearLayout.setLayoutParams(layoutParams);
        relativeLayout.setLayoutParams(layoutParams1);
        // The VPN status is reset to 0 before redirectIfModeSet reads it back.
        VpnManager.getInstance().setVpnStatus(0);
        this.redirectIfModeSet();
        this.vsiteManager = AccountStore.getInstance();
        // VpnManager is re-initialised only when AccountStore reports a change.
        if (this.vsiteManager.hasChanged) {
            VpnManager.getInstance().initMotionPro();
        }

        this.binding.setLoginController(this.loginController);
        this.portalAdapter = new PortalListAdapter(this, this.binding.viewPager);
        // The page indicator is shown only when there is more than one account page.
        this.loginController.setShowIndicator(this.portalAdapter.getCount() > 1);
        this.binding.viewPager.addOnPageChangeListener(this.pageChangeListener);
        this.pageCount = this.portalAdapter.getCount();
        this.binding.viewPager.setAdapter(this.portalAdapter);
        this.currentPage = AccountStore.getInstance().getCurrentPortal();
        // A stored index outside the pages falls back to 0. For example, a stored 5 with 3 pages
        // selects page 0.
        if (this.currentPage < 0 || this.currentPage >= this.portalAdapter.getCount()) {
            this.currentPage = 0;
        }

        this.binding.viewPager.setCurrentItem(this.currentPage);
        this.pageChangeListener.onPageSelected(this.currentPage);
        this.binding.switchView.setupWithViewPager(this.binding.viewPager, true);
        // Runs after any account add, edit or delete, and brings both adapters, the pager and the
        // default row up to date.
        this.vsiteManager.setAccountListener(new AccountStore.AccountChangeListener() {

                                                       @Override
                                                       public void onAccountChanged() {
                                                           PortalList.this.portalAdapter.loadAccounts();
                                                           PortalList.this.portalAdapter.notifyDataSetChanged();
                                                           // The account array is read before
                                                           // notifyDataSetChanged, and the pendingDefaultSelect
                                                           // step below uses its last element.
                                                           AccountStore.AccountInfo[] accounts = PortalList.this.vsiteListAdapter.getAccounts();
                                                           PortalList.this.vsiteListAdapter.notifyDataSetChanged();
                                                           int newPageCount = PortalList.this.portalAdapter.getCount();
                                                           // A larger count means an account was added, so the
                                                           // pager jumps to it. For example, 2 pages before and
                                                           // 3 now selects index 2; otherwise the current page
                                                           // is selected again.
                                                           if (PortalList.this.pageCount < newPageCount) {
                                                               PortalList.this.binding.viewPager.setCurrentItem(newPageCount - 1);
                                                               PortalList.this.pageChangeListener.onPageSelected(newPageCount - 1);
                                                           } else {
                                                               PortalList.this.pageChangeListener.onPageSelected(PortalList.this.binding.viewPager.getCurrentItem());
                                                           }

                                                           PortalList.this.pageCount = newPageCount;
                                                           PortalList.this.loginController.setShowIndicator(PortalList.this.pageCount > 1);
                                                           PortalList.updateVsiteStatus(PortalList.this);
                                                           // One-shot flag. The newest account (the last
                                                           // element) becomes the shown default and the list
                                                           // selection; the default preference itself is not
                                                           // written here.
                                                           if (AppConfig.pendingDefaultSelect && accounts != null && accounts.length > 0) {
                                                               AppConfig.pendingDefaultSelect = false;
                                                               PortalList.this.binding.defaultIpLayout.setVisibility(View.VISIBLE);
                                                               PortalList.this.binding.addVsiteLayout.setVisibility(View.GONE);
                                                               PortalList.this.binding.selectedHostText.setText(accounts[accounts.length - 1].getUrl() + ":" + accounts[accounts.length - 1].getPort());
                                                               PortalList.this.binding.selectedNameText.setText(accounts[accounts.length - 1].getPortalName());
                                                               PortalList.this.vsiteListAdapter.selectByName(accounts[accounts.length - 1].getPortalName());
                                                               PortalList.this.vsiteListAdapter.notifyDataSetChanged();
                                                           }

                                                       }
                                                   }
        );
        // Starts the background housekeeping without waiting for it.
        persistSessionAsync(this);

        // The device identifier, device id and hardware id are set before any login path below can
        // run.
        AppConfig.deviceIdentifier = Util.getIdentifier(this);
        requestPermissions.createDeviceId();
        CommonConfig.HW_ID = VpnManager.getInstance().getHardwareId();
        if (AppConfig.simInfoEnabled) {
            GetSimInfoUtil.getSimInfo();
        }

        // The certificate file is copied from raw resources on every launch.
        this.copyRawToFile(R.raw.cs, "cs.p12");
        // The first listener closes the list when an item is clicked. The second and third edit or
        // delete the page whose host is "url:port".
        this.vsiteListAdapter = new VsiteListAdapter(new ItemClickListener() {
            @Override
            public void onItemClick(Object v, int position) {
                PortalList.this.loginController.hideVsiteList();
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(Object v, int position) {
                AccountStore.AccountInfo accountInfo = (AccountStore.AccountInfo) v;
                PortalList.this.portalAdapter.editItemByHost(accountInfo.getUrl() + ":" + accountInfo.getPort());
            }
        }, new ItemClickListener() {
            @Override
            public void onItemClick(Object v, int position) {
                AccountStore.AccountInfo accountInfo = (AccountStore.AccountInfo) v;
                PortalList.this.portalAdapter.confirmDeleteByHost(accountInfo.getUrl() + ":" + accountInfo.getPort());
                // split without a limit drops trailing empty fields, so a default with an empty
                // name such as "gw,443," gives two parts and the name check is skipped.
                String str = SpUtils.getInstence().getStr("SP_KEY_DEFAULT_IP");
                String[] defHostAndPort = str.split(",");
                if (defHostAndPort.length == 3 && defHostAndPort[2].equals(accountInfo.getPortalName())) {
                    PortalList.this.binding.selectedNameText.setText("");
                }

            }
        }
        );
        this.binding.vsiteRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.binding.vsiteRecyclerView.setAdapter(this.vsiteListAdapter);
        // Restores the default row from the preference. split(",", -1) keeps trailing empty
        // fields, so "gw,443," still yields three parts and index 2 is safe to read.
        String str = SpUtils.getInstence().getStr("SP_KEY_DEFAULT_IP");
        String[] defHostAndPort;
        if (TextUtils.isEmpty(str)) {
            ((PortalListBinding) this.binding).defaultIpLayout.setVisibility(8);
            ((PortalListBinding) this.binding).addVsiteLayout.setVisibility(0);
        } else {
            ((PortalListBinding) this.binding).defaultIpLayout.setVisibility(0);
            ((PortalListBinding) this.binding).addVsiteLayout.setVisibility(8);
            defHostAndPort = str.split(",", -1);
            // "gw,8443,Office" shows "gw:8443", while an address list such as
            // "a:443;b:443;,443,Office" is shown as stored, without the port appended.
            String host = defHostAndPort[0].contains(";") ? defHostAndPort[0] : defHostAndPort[0]
                    + ":" + defHostAndPort[1];
            this.binding.selectedHostText.setText(host);
            this.binding.selectedNameText.setText(defHostAndPort[2]);
            // The OTP icons reflect whether OTP is registered for this host and numeric port.
            boolean otpRegister = OtpUtils.isRegister(defHostAndPort[0], Integer.parseInt(defHostAndPort[1]));
            this.binding.otpRegisteredIcon.setVisibility(otpRegister ? 0 : 8);
            this.binding.otpUnregisteredIcon.setVisibility(otpRegister ? 8 : 0);
        }
        // Runs after the restore, so when no accounts exist it overrides the restored row and
        // clears the default preference.
        updateVsiteList();
        logAppVersion();
        // The receiver is registered non-exported, so only this app's own "com.passerror.relogin"
        // broadcasts trigger relogin; onDestroy unregisters it.
        this.reloginReceiver = new ReloginReceiver();
        IntentFilter reloginFilter = new IntentFilter("com.passerror.relogin");
        registerReceiver(this.reloginReceiver, reloginFilter, Context.RECEIVER_NOT_EXPORTED);
        // After an error disconnect on an auto-reconnect account, the flag is cleared first so the
        // next onCreate does not repeat the restart, and the VPN restarts from its saved config.
        if (VpnManager.getInstance().disconnectedByError && VpnManager.getInstance().getCurrentAccount().isAutoReconnect()) {
            VpnManager.getInstance().disconnectedByError = false;
            NativeLib.startFromSavedConfig();
        } else {
            Log.i("smlllllll","onCreate: ..........001...");
            // Automatic login is considered only when a default site exists.
            if (!TextUtils.isEmpty(str)) {
                Log.i("smlllllll","onCreate: ..........002...");
                boolean sesion_timeout_auto_login = SpUtils.getInstence().getBoo("SESSION_TIMEOUT_AUTO_LOGIN");
                // Because && binds tighter than ||, this reads (auto-connect, default true, and
                // not restart) or login-again. For example, restart true and login-again false
                // falls through to the session-timeout check.
                if (SpUtils.getInstence().getBoo("SP_KEY_AUTO_CONNECT", true)
                        && !SpUtils.getInstence().getBoo("SP_KEY_RESTART", false) || SpUtils.getInstence().getBoo("SP_KEY_LOGIN_AGAIN", false)) {
                    Log.i("smlllllll","onCreate: ..........003...");
                    SpUtils.getInstence().saveBoo("SP_KEY_RESTART", false);
                    SpUtils.getInstence().saveBoo("SP_KEY_LOGIN_AGAIN", false);
                    this.loginController.relogin();
                    return;
                } else if (sesion_timeout_auto_login) {
                    Log.i("smlllllll","onCreate: ..........004...");
                    this.loginController.relogin();
                    return;
                }
            }
            Log.i("smlllllll","onCreate: ..........005...");
            // When no automatic login happens, both one-shot flags are cleared so the next launch
            // starts clean.
            SpUtils.getInstence().saveBoo("SP_KEY_RESTART", false);
            SpUtils.getInstence().saveBoo("SP_KEY_LOGIN_AGAIN", false);
        }

    }

    @Override
    public void onDestroy() {
        // Cleared here as well as in onStop, and the receiver is unregistered only if onCreate got
        // far enough to create it.
        this.isForeground = false;
        if (this.reloginReceiver != null) {
            this.unregisterReceiver(this.reloginReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        // The progress dialog is dismissed before pausing so it does not outlive this screen. The
        // adapter's callback is registered after super.onPause.
        DialogUtil.getInstence().cancelProgressDlg();
        super.onPause();
        this.portalAdapter.registerCallback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A login's strongSwan screen comes back here.
        VpnManager.getInstance().pickUpIpsecFd(binding.getRoot());
        if (AppConfig.hideLinkOptimization) {
            binding.linkOptimizationLayout.setVisibility(View.GONE);
        }
        // This time feeds the 1000 ms login-delay check in login and spaResultHandler.
        long resumeTime = System.currentTimeMillis();
        PortalList.this.lastResumeTime = resumeTime;
        // While the certificate dialog is showing, the rest of the refresh is skipped.
        if (VpnManager.getInstance().certDialogShowing) {
            return;
        }
        ResourceFragment.accessModeChanged = false;
        // skipResume works as a one-shot: when it is set, this resume clears it and skips the
        // refresh once.
        if (ScreenBroadcastReceiver.skipResume) {
            ScreenBroadcastReceiver.skipResume = !ScreenBroadcastReceiver.skipResume;
        } else {
            // After the environment-check screen was cancelled, the VPN status is reset to 0
            // before the adapter reads it.
            if (VpnManager.getInstance().envCheckReturned) {
                VpnManager.getInstance().setVpnStatus(0);
            }

            Log.i("smllllllllll","onResume: ........" + VpnManager.getInstance().getVpnStatus() );
            // The adapter is refreshed with the current status, and then the screen switches to
            // MainActivity for status 2 or 4.
            this.portalAdapter.unregisterAndNotify(VpnManager.getInstance().getVpnStatus());
            this.redirectIfModeSet();
            AppConfig.lastLoginHostPort = "";

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The current activity registered here is the one FingerLoginActivity is launched from in
        // authResultHandler.
        this.isForeground = true;
        ArrayMobileApp.setCurrentActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isForeground = false;
        // The new activity's onStart runs before this onStop, so the shared reference is cleared
        // only if it still points at this screen.
        if (ArrayMobileApp.getCurrentActivity() == this) {
            ArrayMobileApp.setCurrentActivity((Activity) null);
        }

    }

    public boolean isActivityForeground() {
        return this.isForeground;
    }

    /**
     * Loads the SPA settings stored for this host and port and mirrors the start flag and share
     * password into SpaUtil's static fields. It then sets spa_ip to "host:port" (for example
     * "gw:8443") and saves the bean back. Without stored settings SPA is turned off and a fresh
     * bean with start false is saved.
     */
    public void saveSpaInfo(String host, String port) {
        String spaInfoKey = TextHelpers.concat3("SP_KEY_SAVE_SPA_INFO", host, port);
        String spaInfoJson = SpUtils.getInstence().getStr(spaInfoKey);
        SpaInfoBean bean;
        if (TextUtils.isEmpty(spaInfoJson)) {
            SpaUtil.isStartSpa = false;
            SpaUtil.spaSharePass = "";
            bean = new SpaInfoBean();
            bean.setStartSPA(false);
        } else {
            bean = (SpaInfoBean) TextHelpers.fromJson2(spaInfoJson, SpaInfoBean.class);
            SpaUtil.isStartSpa = bean.isStartSPA();
            SpaUtil.spaSharePass = bean.getShare_pass();
        }

        bean.setSpa_ip(host + ":" + port);
        SpUtils.getInstence().saveStr(spaInfoKey, (new Gson()).toJson(bean));
        MMLogUtils.i(AppConstants.LOG_TAG, TextHelpers.newBuilder("saveSpaInfo, isStartSpa: ").append(SpaUtil.isStartSpa).append(",").append(bean.toString()).toString());
    }

    /**
     * Static accessors let the inner classes and listeners read and write this activity's private
     * fields and methods; the setters return the value they stored.
     */
    public static PortalListBinding getBinding(PortalList portalList) {
        return portalList.binding;
    }

    public static PopupWindow getPopupWindow(PortalList portalList) {
        return portalList.popupWindow;
    }

    public static long getLastResumeTime(PortalList portalList) {
        return portalList.lastResumeTime;
    }

    public static PopupWindow setPopupWindow(PortalList portalList, PopupWindow popupWindow) {
        portalList.popupWindow = popupWindow;
        return popupWindow;
    }

    public static int getPageCount(PortalList portalList) {
        return portalList.pageCount;
    }

    public static int setPageCount(PortalList portalList, int pageCount) {
        portalList.pageCount = pageCount;
        return pageCount;
    }

    public static ViewPager.OnPageChangeListener getPageChangeListener(PortalList portalList) {
        return portalList.pageChangeListener;
    }

    public static PortalList.LoginController getLoginController(PortalList portalList) {
        return portalList.loginController;
    }

    public static void updateVsiteStatus(PortalList portalList) {
        portalList.updateVsiteList();
    }

    public static int getCurrentPage(PortalList portalList) {
        return portalList.currentPage;
    }

    public static int setCurrentPage(PortalList portalList, int currentPage) {
        portalList.currentPage = currentPage;
        return currentPage;
    }

    public static String[] getHostAndPort(PortalList portalList) {
        return portalList.getHostAndPort();
    }

    public static VsiteListAdapter getVsiteListAdapter(PortalList portalList) {
        return portalList.vsiteListAdapter;
    }

    public static PortalListAdapter getPortalAdapter(PortalList portalList) {
        return portalList.portalAdapter;
    }

    public static String getLogTag(PortalList portalList) {
        return portalList.logTag;
    }

    public static String stripSchemeOf(PortalList portalList, String url) {
        return portalList.stripScheme(url);
    }

    public static AccountStore getVsiteManager(PortalList portalList) {
        return portalList.vsiteManager;
    }

    /**
     * Starts a fresh relogin on the "com.passerror.relogin" broadcast registered in onCreate.
     */
    public class ReloginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MMLogUtils.i(AppConstants.LOG_TAG, "ReloginBroadcast onReceive");
            PortalList.this.loginController.relogin();
        }
    }

    /**
     * Bound to the layout through setLoginController. Its handlers are created with the thread's
     * looper when PortalList is constructed, so worker threads hand results to the main thread
     * through them.
     */
    public class LoginController extends BaseObservable {
        /**
         * Backs the bindable getShowIndicator; setShowIndicator notifies the binding when it
         * changes.
         */
        private boolean showIndicator = true;
        /**
         * Steps through fingerprint (0), gesture (1) and PIN (2) checks. A step that is not
         * enabled for this user, or that fails, sends the next one, and any success opens the OTP
         * screen.
         */
        public Handler authResultHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Without a default site there is no user to check, so the message is ignored.
                String str = SpUtils.getInstence().getStr("SP_KEY_DEFAULT_IP");
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                String[] splits = str.split(",");
                // The user id comes from the default "host:port", and the fingerprint and gesture
                // preference keys carry it as a suffix.
                String userId = AccountStore.getInstance().getAccountUserId(splits[0] + ":" + splits[1]);
                switch (msg.what) {
                    case 0:
                        if (!SpUtils.getInstence().getBoo("IS_START_FINGER_LOGIN" + userId)) {
                            this.sendEmptyMessage(1);
                            return;
                        }

                        FingerLoginActivity.jump(ArrayMobileApp.getCurrentActivity(), new CommonCallback() {
                            @Override
                            @SuppressLint("HandlerLeak")
                            public void result(String logText, int code) {
                                // 101 (device error), 102 (sensor off, after a toast and cancel)
                                // and 103 (cancelled) fall back to gesture; 0 opens OTP; 104
                                // (back) does nothing, so the user stays on this screen.
                                if (code == 101) {
                                    MMLogUtils.i(AppConstants.LOG_TAG, "FingerLogin, ERROR_CODE_DEVICE");
                                    sendEmptyMessage(1);
                                } else if (code == 0) {
                                    MMLogUtils.i(AppConstants.LOG_TAG, "FingerLogin, COMMON_CONSTANT_SUCCESS");
                                    LoginController.this.openOtp();
                                } else if (code == 102) {
                                    MMLogUtils.i(AppConstants.LOG_TAG, "FingerLogin, FINGERPRINT_SENSOR_ENABLE");
                                    if (ArrayMobileApp.getCurrentActivity() != null) {
                                        Toast.makeText(ArrayMobileApp.getCurrentActivity(), ArrayMobileApp.getCurrentActivity().getString(R.string.fingerprint_sensor_enable), Toast.LENGTH_SHORT).show();
                                    }

                                    FingerPrintUtils.cancel();
                                    sendEmptyMessage(1);
                                } else if (code == 103) {
                                    MMLogUtils.i(AppConstants.LOG_TAG, "FingerLogin, FINGERPRINT_CANCEL_LOGIN");
                                    sendEmptyMessage(1);
                                } else if (code == 104) {
                                    MMLogUtils.i(AppConstants.LOG_TAG, "FingerLogin, FINGERPRINT_CLICK_BACK");
                                } else {
                                    TextHelpers.logInt("FingerLogin, other error.", code, AppConstants.LOG_TAG);
                                }

                            }
                        });
                        break;
                    case 1:
                        if (!SpUtils.getInstence().getBoo("IS_START_GESTURE_LOGIN" + userId)) {
                            this.sendEmptyMessage(2);
                            return;
                        }

                        GestureLoginActivity.jump(PortalList.this, new GestureCommonCallback() {
                            @Override
                            public void result(String controlType, int errorCount, Context context) {
                                // Too many wrong gestures shows a dialog with the error count and
                                // stops without falling back.
                                if (controlType.equals("GESTURE_VERIFY_ERROR_NUMBER")) {
                                    DialogUtils.getInstence().oneBtnDialog(context, context.getString(R.string.common_tip), context.getString(R.string.verify_ps_erro_number, "" + errorCount), "", null);
                                    return;
                                }

                                // An errorCount of 0 means the gesture matched; any other count
                                // falls back to the PIN step.
                                if (errorCount == 0) {
                                    LoginController.this.openOtp();
                                    return;
                                }

                                sendEmptyMessage(2);
                            }
                        }, "GESTURE_OPERATIon_TYPE_VERIFY", SpUtils.getInstence().getStr("GESTURE_LOGIN_LOCAL_PS" + userId), "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendEmptyMessage(2);
                            }
                        });
                        break;
                    case 2:
                        // The PIN screen gets the default host and port, and its success callback
                        // opens OTP.
                        VerifyPinActivity.startWithHostPort(PortalList.this, -1, new VerifySuccessCallback() {
                            @Override
                            public void onSuccess() {
                                LoginController.this.openOtp();
                            }
                        }, null, splits[0], splits[1]);
                }

            }
        };
        /**
         * Set once any SPA result reaches spaResultHandler, so a late progress message is ignored;
         * reset to false when a new SPA start begins.
         */
        private boolean isLoginPending = false;
        /**
         * Handles three kinds of message: 3360 carries a best-address search result, 13140 is the
         * delayed progress notice, and any other what is an SPA result code with the "host:port"
         * string in obj.
         */
        public Handler spaResultHandler = new Handler() {
            // The host and flag chosen in the dialog are not used; the JSON tag alone decides
            // between saveAccount with saveOnly true (1) or false (2), and 0 does nothing.
            private void handleBestIpChoice(int type, String protocol, String host, int flag) {
                if (type != 0) {
                    if (type == 1) {
                        LoginController.this.saveAccount(true, protocol);
                    } else if (type == 2) {
                        LoginController.this.saveAccount(false, protocol);
                    }
                }
            }

            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                int what = msg.what;
                // result of the best IP search
                if (what == 3360) {
                    DialogUtil.getInstence().cancelProgressDlg();
                    // The JSON carries protocol, ip, rtt, result and tag; the protocol string is
                    // handed to saveAccount as its defaultBestip.
                    JSONObject spaLog = (JSONObject) msg.obj;
                    try {
                        String protocol = spaLog.getString("protocol");
                        String ip = spaLog.getString("ip");
                        String rtt = spaLog.getString("rtt");
                        String result = spaLog.getString("result");
                        int type = spaLog.getInt("tag");
                        // With arg1 equal to 1 the user confirms in bestIPDialog first; otherwise
                        // the tag is acted on at once.
                        if (msg.arg1 == 1) {
                            DialogUtils.getInstence().bestIPDialog(PortalList.this, protocol, ip, rtt, result,
                                    (host, flag) -> handleBestIpChoice(type, protocol, host, flag));
                        } else if (type != 0) {
                            if (type == 1) {
                                LoginController.this.saveAccount(true, protocol);
                            } else if (type == 2) {
                                LoginController.this.saveAccount(false, protocol);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // delayed notice that SPA has started
                if (what == 13140) {
                    // The progress dialog opens only if no SPA result arrived within 500 ms and no
                    // error dialog was shown. For example, an SPA failure after 200 ms sets
                    // isSpaProgressShown, so this message does nothing.
                    if (!LoginController.this.isLoginPending && !LoginController.this.isSpaProgressShown) {
                        MMLogUtils.i(PortalList.getLogTag(PortalList.this), "start spa, show ProgressDalog.");
                        DialogUtil.getInstence().showProgressDlg(PortalList.this, "");
                    }
                    return;
                }
                // Marks that a result arrived before its code is acted on, so a pending 13140
                // message will not open a progress dialog.
                LoginController.this.isLoginPending = true;
                final String hostAndPort = (String) msg.obj;
                // Codes 0 and below close the progress dialog: 0 logs in directly without SPA, -1
                // and -2 show network or DNS dialogs, and other values are ignored.
                if (msg.what <= 0) {
                    DialogUtil.getInstence().cancelProgressDlg();
                    switch (msg.what) {
                        case 0:
                            MMLogUtils.i(PortalList.getLogTag(PortalList.this), "Failed to connect to spa, establish TCP connection directly.");
                            login(hostAndPort);
                            return;
                        case -2:
                            MMLogUtils.i(PortalList.getLogTag(PortalList.this), "spa dns error");
                            DialogUtils.getInstence().oneBtnDialog(PortalList.this, PortalList.this.getString(R.string.dialog_title_tip), PortalList.this.getString(R.string.spa_dns_error), "", null);
                            return;
                        case -1:
                            MMLogUtils.i(PortalList.getLogTag(PortalList.this), "spa network error");
                            DialogUtils.getInstence().oneBtnDialog(PortalList.this, PortalList.this.getString(R.string.dialog_title_tip), PortalList.this.getString(R.string.spa_network_error), "", null);
                            return;
                        default:
                            return;
                    }
                } else if (AppConfig.loginDelayPending && System.currentTimeMillis() - PortalList.getLastResumeTime(PortalList.this) < 1000L) {
                    MMLogUtils.i(PortalList.getLogTag(PortalList.this), "Login - delay 1000ms login2.");
                    PortalList.getBinding(PortalList.this).selectedHostText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MMLogUtils.i(PortalList.getLogTag(PortalList.this), "started spa, delay 500ms login.");
                            PortalList.getPortalAdapter(PortalList.this).loginByUrl(hostAndPort);
                        }
                    }, 500L);
                } else {
                    AppConfig.loginDelayPending = false;
                    PortalList.getPortalAdapter(PortalList.this).loginByUrl(hostAndPort);
                }
            }
        };
        /**
         * Shows the SPA error dialog for each failure code the worker threads send. Setting
         * isSpaProgressShown keeps the delayed 13140 message from opening a progress dialog over
         * it.
         */
        public Handler spaErrorHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                LoginController.this.isSpaProgressShown = true;
                DialogUtil.getInstence().cancelProgressDlg();
                String msgStr = "";
                switch (msg.what) {
                    case -1:
                        msgStr = PortalList.this.getString(R.string.SPA_ERROR_NETWORK_SEND__1);
                        break;
                    case -2:
                        msgStr = PortalList.this.getString(R.string.SPA_ERROR_NETWORK_DNS__2);
                        break;
                    case 1:
                        msgStr = PortalList.this.getString(R.string.SPA_ERROR_RESP_SERVER_ERR_1);
                        break;
                    case 2:
                        msgStr = PortalList.this.getString(R.string.SPA_ERROR_RESP_DECRYPT_FAIL_2);
                        break;
                    case 3:
                        msgStr = PortalList.this.getString(R.string.SPA_ERROR_RESP_PACK_ILLEGAL_3);
                        break;
                    case 4:
                        msgStr = PortalList.this.getString(R.string.SPA_ERROR_RESP_TIMEOUT_4);
                        break;
                    case 5:
                        msgStr = PortalList.this.getString(R.string.SPA_ERROR_RESP_VERSION_NOSUPPORT_5);
                        break;
                    case 6:
                        msgStr = PortalList.this.getString(R.string.SPA_ERROR_RESP_AUTH_REJECT_6);
                        break;
                    case 7:
                        msgStr = PortalList.this.getString(R.string.SPA_ERROR_RESP_SESS_CONFLICT_7);
                        break;
                    case 8:
                        msgStr = PortalList.this.getString(R.string.SPA_ERROR_RESP_DECRYPT_PASSWORD_FAIL_8);
                        break;
                    case 9:
                        msgStr = PortalList.this.getString(R.string.SPA_ERROR_RESP_SERVER_NO_AAA_9);
                }

                // A code missing from the switch leaves an empty message string in the dialog.
                DialogUtils.getInstence().oneBtnDialog(PortalList.this, PortalList.this.getString(R.string.dialog_title_tip), msgStr, "", null);
            }
        };
        /**
         * True after an SPA error dialog; reset to false each time a new SPA start begins.
         */
        public boolean isSpaProgressShown = false;

        /**
         * Opens the add-account screen with the host, port, user id and the default row's name as
         * its title.
         */
        private void openAddAccount(String url, String port, int userId) {
            String name = PortalList.getBinding(PortalList.this).selectedNameText.getText().toString();
            Intent intent = new Intent(PortalList.this, AddNewAccount.class);
            intent.putExtra("value", "PortalList");
            intent.putExtra("url", url);
            intent.putExtra("port", port);
            intent.putExtra("title", name);
            intent.putExtra("user_id", userId);
            PortalList.this.startActivity(intent);
        }

        /**
         * Runs SpaUtil.startSpa on a new thread with credentials the user typed, because the
         * stored ones were empty.
         */
        private void startSpaThread(final SpaInfoBean spaInfoBean, final int spaPort, final String spaIp, final String host, final String hostAndPort, final String userName, final String userPass) {
            (new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The progress notice is posted for 500 ms later, so a fast result or error
                    // suppresses it through the two flags.
                    LoginController.this.spaResultHandler.sendEmptyMessageDelayed(13140, 500L);
                    int spaErrorCode = SpaUtil.startSpa(userName, userPass, VpnManager.getInstance().getDeviceId(), spaInfoBean.getSpa_port(), spaPort, spaIp, host, spaInfoBean.getShare_pass(), spaInfoBean.getSpa_timeout(), 2);
                    // -2, -1 and 1 to 9 go to spaErrorHandler. Any other code, including 0, goes
                    // to spaResultHandler together with hostAndPort.
                    switch (spaErrorCode) {
                        case -2:
                        case -1:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            LoginController.this.spaErrorHandler.sendEmptyMessage(spaErrorCode);
                            return;
                        default:
                            MMLogUtils.i(AppConstants.LOG_TAG, "SPA start result : " + spaErrorCode);
                            Message msg = Message.obtain();
                            msg.what = spaErrorCode;
                            msg.obj = hostAndPort;
                            LoginController.this.spaResultHandler.sendMessage(msg);
                    }
                }
            }).start();
        }

        /**
         * Runs when startLogin is called. It validates the name and host, publishes host and port
         * to the globals and VpnManager, and calls saveSpaInfo before startLinkOptimization,
         * because saveSpaInfo sets the SpaUtil.isStartSpa flag that startLinkOptimization reads.
         */
        private void saveAndStartSpa() {
            MMLogUtils.i(PortalList.getLogTag(PortalList.this), "link optimization and start SPA.");
            String vsiteName = PortalList.getBinding(PortalList.this).selectedNameText.getText().toString();
            String[] hostAndPort = PortalList.getHostAndPort(PortalList.this);
            String host = hostAndPort[0];
            String port = hostAndPort[1];
            AppConfig.selectedHost = host;
            AppConfig.selectedPort = port;
            // selectedHost keeps the text as returned, scheme included, while currentHost and
            // curDomainAddress get the stripped host.
            host = PortalList.stripSchemeOf(PortalList.this, host);
            if (!StringUtils.isInputValid(PortalList.this, vsiteName, host, port)) {
                MMLogUtils.i(AppConstants.LOG_TAG, "saveAccount, vsite is invalid.");
            } else {
                VpnManager.getInstance().curDomainAddress = host;
                VpnManager.getInstance().setPort(Integer.parseInt(port));
                AppConfig.currentHost = host;
                AppConfig.currentPort = port;
                MMLogUtils.i(AppConstants.LOG_TAG, "saveAccount, vsite host: " + host + ", port: " + port);
                PortalList.this.saveSpaInfo(host, port);
                startLinkOptimization(host, port);
            }

        }

        /**
         * With SPA enabled this first runs startSpa on a worker thread with the stored credentials
         * and starts the best-address search only if that succeeds; without SPA it starts the
         * search at once.
         */
        private void startLinkOptimization(final String host, final String port) {
            if (SpaUtil.isStartSpa) {
                String spaInfoKey = TextHelpers.concat3("SP_KEY_SAVE_SPA_INFO", host, port);
                final SpaInfoBean spaInfoBean = (SpaInfoBean) TextHelpers.fromJson2(SpUtils.getInstence().getStr(spaInfoKey), SpaInfoBean.class);
                VpnManager.getInstance().defaultReconnectCount = spaInfoBean.getSpa_try_number();
                this.isLoginPending = false;
                this.isSpaProgressShown = false;
                String spaInfo = spaInfoBean.getSpa_ip();
                // spa_ip is split at its last colon, so "gw:60001" gives ip "gw" and port 60001.
                final String spaIp = spaInfo.substring(0, spaInfo.lastIndexOf(":"));
                final int spaPort = Integer.parseInt(spaInfo.substring(spaInfo.lastIndexOf(":") + 1));
                if (!TextUtils.isEmpty(spaInfoBean.getSpa_user_name()) && !TextUtils.isEmpty(spaInfoBean.getSpa_user_pass())) {
                    (new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            LoginController.this.spaResultHandler.sendEmptyMessageDelayed(13140, 500L);
                            int spaErrorCode = SpaUtil.startSpa(spaInfoBean.getSpa_user_name(), spaInfoBean.getSpa_user_pass(), VpnManager.getInstance().getDeviceId(), spaInfoBean.getSpa_port(), spaPort, spaIp, host, spaInfoBean.getShare_pass(), spaInfoBean.getSpa_timeout(), 2);
                            switch (spaErrorCode) {
                                case -2:
                                case -1:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                    LoginController.this.spaErrorHandler.sendEmptyMessage(spaErrorCode);
                                    return;
                                default:
                                    TextHelpers.logInt("SPA start result : ", spaErrorCode, AppConstants.LOG_TAG);
                                    PortalList.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The search runs on the UI thread with the raw
                                            // hostInput text, and its result comes back to
                                            // spaResultHandler as a 3360 message.
                                            LinkOptimizationUtil.getBestIP(PortalList.this, PortalList.getBinding(PortalList.this).hostInput.getText().toString(), LoginController.this.spaResultHandler, 0, 1, null);
                                        }
                                    });
                            }
                        }
                    }).start();
                } else {
                    // Without stored SPA credentials only a toast is shown and nothing is started.
                    Toast.makeText(PortalList.this, PortalList.this.getString(R.string.please_spa_info), Toast.LENGTH_SHORT).show();
                }
            } else {
                LinkOptimizationUtil.getBestIP(PortalList.this, PortalList.getBinding(PortalList.this).hostInput.getText().toString(), this.spaResultHandler, 0, 1, null);
            }

        }

        /**
         * Calls loginByUrl at once, or 500 ms later if loginDelayPending is set and the last
         * resume was under 1000 ms ago. For example, resume at t and login at t+300 ms runs
         * loginByUrl at t+800 ms. Only the immediate branch clears loginDelayPending.
         */
        private void login(final String hostAndPort) {
            AppConfig.loginInProgress = false;
            if (AppConfig.loginDelayPending && System.currentTimeMillis() - PortalList.getLastResumeTime(PortalList.this) < 1000L) {
                MMLogUtils.i(AppConstants.LOG_TAG, "Login - delay 1000ms login.");
                PortalList.getBinding(PortalList.this).selectedHostText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PortalList.getPortalAdapter(PortalList.this).loginByUrl(hostAndPort);
                    }
                }, 500L);
            } else {
                AppConfig.loginDelayPending = false;
                TextHelpers.logConcat("Login - delay 0ms login: ", hostAndPort, AppConstants.LOG_TAG);
                PortalList.getPortalAdapter(PortalList.this).loginByUrl(hostAndPort);
            }

        }

        /**
         * Acts only while the list is in edit mode, and then opens the add-account screen through
         * the adapter.
         */
        public void dismissVsiteList() {
            if (PortalList.this.isVsiteListShown) {
                PortalList.getPortalAdapter(PortalList.this).openAddAccount();
            }

        }

        /**
         * Preselects the row named by the default site, then either opens the add-account screen
         * (when the button reads add_vsite) or enters list edit mode by hiding vsiteListContainer.
         */
        public void onAddVsiteClicked(View anchor) {
            String nameText = PortalList.getBinding(PortalList.this).selectedNameText.getText().toString();
            String hostText = PortalList.getBinding(PortalList.this).selectedHostText.getText().toString();
            if (!TextUtils.isEmpty(nameText) && !TextUtils.isEmpty(hostText)) {
                PortalList.getVsiteListAdapter(PortalList.this).selectByName(nameText);
                PortalList.getVsiteListAdapter(PortalList.this).notifyDataSetChanged();
            }

            String addVsiteButtonText = ((PortalListBinding) PortalList.getBinding(PortalList.this)).selectPortalButton.getText().toString();
            if (addVsiteButtonText.equals(PortalList.this.getString(R.string.add_vsite))) {
                PortalList.getPortalAdapter(PortalList.this).openAddAccount();
            } else {
                PortalList.this.isVsiteListShown = true;
                PortalList.getVsiteListAdapter(PortalList.this).setEditing(true);
                PortalList.getBinding(PortalList.this).vsiteListEditIcon.setVisibility(0);
                ((PortalListBinding) PortalList.getBinding(PortalList.this)).vsiteListContainer.setVisibility(8);
            }

        }

        /**
         * Leaves edit mode and makes the list's selected account the default. Its host text,
         * default preference and SPA settings are updated, or cleared when nothing is selected
         * (-1).
         */
        public void hideVsiteList() {
            PortalList.this.isVsiteListShown = false;
            PortalList.getVsiteListAdapter(PortalList.this).setEditing(false);
            PortalList.getBinding(PortalList.this).vsiteListEditIcon.setVisibility(8);
            ((PortalListBinding) PortalList.getBinding(PortalList.this)).vsiteListContainer.setVisibility(0);
            AccountStore.AccountInfo[] allAccounts = PortalList.getVsiteListAdapter(PortalList.this).getAccounts();
            // The selected position must fall within the account array before it is used as an
            // index.
            if (allAccounts != null && allAccounts.length > 0 && PortalList.getVsiteListAdapter(PortalList.this).getSelectedPosition() < allAccounts.length) {
                if (PortalList.getVsiteListAdapter(PortalList.this).getSelectedPosition() != -1) {
                    AccountStore.AccountInfo account = allAccounts[PortalList.getVsiteListAdapter(PortalList.this).getSelectedPosition()];
                    PortalList.getBinding(PortalList.this).selectedNameText.setText(account.getPortalName());
                    // Accounts with a ';' desc are shown and saved by their address list rather
                    // than by url and port.
                    if (!account.getDesc().isEmpty() && account.getDesc().contains(";")) {
                        PortalList.getBinding(PortalList.this).selectedHostText.setText(account.getDesc());
                        SaveDefaultVSiteUtil.saveDefaultSite(account.getDesc(), "" + account.getPort(), account.getPortalName());
                    } else {
                        // A url with its port attached is cut back to the bracketed address, for
                        // example "[a::1]:443" to "[a::1]". setUrl stores this on the account
                        // object itself.
                        if (!TextUtils.isEmpty(account.getUrl()) && account.getUrl().contains("]:")) {
                            account.setUrl(account.getUrl().split("]:")[0] + "]");
                        }

                        PortalList.getBinding(PortalList.this).selectedHostText.setText(account.getUrl() + ":" + account.getPort());
                        SaveDefaultVSiteUtil.saveDefaultSite(account.getUrl(), "" + account.getPort(), account.getPortalName());
                    }

                    // Reloads the SPA flags in SpaUtil for the newly chosen default.
                    PortalList.this.saveSpaInfo(account.getUrl(), "" + account.getPort());
                } else {
                    PortalList.getBinding(PortalList.this).selectedNameText.setText("");
                    PortalList.getBinding(PortalList.this).selectedHostText.setText("");
                    SpUtils.getInstence().saveStr("SP_KEY_DEFAULT_IP", "");
                }

                ((PortalListBinding) PortalList.getBinding(PortalList.this)).defaultIpLayout.setVisibility(View.VISIBLE);
                ((PortalListBinding) PortalList.getBinding(PortalList.this)).addVsiteLayout.setVisibility(View.GONE);
            }

        }

        /**
         * Bound by the layout to decide whether the page indicator is shown.
         */
        @Bindable
        public boolean getShowIndicator() {
            return this.showIndicator;
        }

        /**
         * Entry point for the link-optimization login button; see saveAndStartSpa.
         */
        public void startLogin() {
            this.saveAndStartSpa();
        }

        /**
         * Records whether OTP is registered for this host and port (1 or 0), then logs in either
         * through SPA or directly. This is the same SPA flow as startLinkOptimization, except that
         * success goes to spaResultHandler with hostAndPort instead of starting a search.
         */
        public void loginWithHostAndPort(final String hostAndPort, String host, String port) {
            MMLogUtils.i(AppConstants.LOG_TAG, "start login, hostAndPort: " + hostAndPort);
            SetOtpRegisterResultUtils.registerOtpStatus = OtpUtils.isRegister(host, Integer.parseInt(port)) ? 1 : 0;
            if (SpaUtil.isStartSpa) {
                String spaInfoKey = TextHelpers.concat3("SP_KEY_SAVE_SPA_INFO", host, port);
                final SpaInfoBean spaInfoBean = (SpaInfoBean) TextHelpers.fromJson2(SpUtils.getInstence().getStr(spaInfoKey), SpaInfoBean.class);
                // The stored SPA retry count becomes VpnManager's default reconnect count.
                VpnManager.getInstance().defaultReconnectCount = spaInfoBean.getSpa_try_number();
                this.isLoginPending = false;
                this.isSpaProgressShown = false;
                String spaInfo = spaInfoBean.getSpa_ip();
                final String spaIp = spaInfo.substring(0, spaInfo.lastIndexOf(":"));
                final int spaPort = Integer.parseInt(spaInfo.substring(spaInfo.lastIndexOf(":") + 1));
                if (!TextUtils.isEmpty(spaInfoBean.getSpa_user_name()) && !TextUtils.isEmpty(spaInfoBean.getSpa_user_pass())) {
                    (new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            LoginController.this.spaResultHandler.sendEmptyMessageDelayed(13140, 500L);
                            int spaErrorCode = SpaUtil.startSpa(spaInfoBean.getSpa_user_name(), spaInfoBean.getSpa_user_pass(), VpnManager.getInstance().getDeviceId(), spaInfoBean.getSpa_port(), spaPort, spaIp, host, spaInfoBean.getShare_pass(), spaInfoBean.getSpa_timeout(), 2);
                            switch (spaErrorCode) {
                                case -2:
                                case -1:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                    LoginController.this.spaErrorHandler.sendEmptyMessage(spaErrorCode);
                                    break;
                                default:
                                    MMLogUtils.i(AppConstants.LOG_TAG, "SPA start result : " + spaErrorCode);
                                    Message msg = Message.obtain();
                                    msg.what = spaErrorCode;
                                    msg.obj = hostAndPort;
                                    LoginController.this.spaResultHandler.sendMessage(msg);
                            }

                        }
                    }).start();
                } else {
                    // Without stored credentials the user is asked for a name and password, and
                    // startSpaThread runs with what they enter.
                    DialogUtils.getInstence().edit2Dialog(PortalList.this, PortalList.this.getString(R.string.spa_input_title), PortalList.this.getString(R.string.spa_username), PortalList.this.getString(R.string.spa_pass), PortalList.this.getString(R.string.ok),
                            (value1, value2) -> startSpaThread(spaInfoBean, spaPort, spaIp, host, hostAndPort, value1, value2));
                }
            } else {
                this.login(hostAndPort);
            }

        }

        /**
         * Publishes the current host and port for the About screen. This needs a popup made
         * earlier by showMenu, which it dismisses.
         */
        public void onAboutClicked() {
            String[] hostAndPort = PortalList.getHostAndPort(PortalList.this);
            AppConfig.selectedHost = hostAndPort[0];
            AppConfig.selectedPort = hostAndPort[1];
            AboutActivity.start2(PortalList.this);
            PortalList.getPopupWindow(PortalList.this).dismiss();
        }

        /**
         * Passes host, port and the stored SPA JSON for them (empty when none is saved) to the
         * diagnostics screen.
         */
        public void openDiagnostics() {
            Intent intent = new Intent(PortalList.this, DiagnosticsToolsActivity.class);
            String[] hostAndPort = PortalList.getHostAndPort(PortalList.this);
            String host = hostAndPort[0];
            String port = hostAndPort[1];
            String spaInfoKey = TextHelpers.concat3("SP_KEY_SAVE_SPA_INFO", host, port);
            String spaInfoJson = SpUtils.getInstence().getStr(spaInfoKey);
            intent.putExtra("host", host);
            intent.putExtra("port", port);
            intent.putExtra("spa", spaInfoJson);
            PortalList.this.startActivity(intent);
        }

        public void openLog() {
            LogActivity.start(PortalList.this);
            PortalList.getPopupWindow(PortalList.this).dismiss();
        }

        /**
         * Shows and passes the default host and port, e.g. "gw,8443,Office" gives "gw:8443". With
         * no default only a toast appears.
         */
        public void openOtp() {
            String str = SpUtils.getInstence().getStr("SP_KEY_DEFAULT_IP");
            if (!TextUtils.isEmpty(str)) {
                String[] defHostAndPort = str.split(",");
                PortalList.getBinding(PortalList.this).selectedHostText.setText(defHostAndPort[0] + ":" + defHostAndPort[1]);
                Intent intent = new Intent(PortalList.this, OTPActivity.class);
                intent.putExtra("host", defHostAndPort[0]);
                intent.putExtra("port", defHostAndPort[1]);
                PortalList.this.startActivity(intent);
            } else {
                Toast.makeText(PortalList.this, R.string.default_information_is_empty, Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Resets the SPA, cancellation and login-page state in AppConfig, SpaUtil and VpnManager
         * and clears the SPA session. It then runs the full save-and-login path on whatever the
         * inputs hold now.
         */
        public void relogin() {
            MMLogUtils.i(AppConstants.LOG_TAG, "PortalList next(), clear cache.");
            AppConfig.spaMode = false;
            AppConfig.spaActive = false;
            SpaUtil.isSPA_v2 = false;
            VpnManager.getInstance().userInputReady = true;
            VpnManager.getInstance().certCancelled = false;
            VpnManager.getInstance().reloginRequired = false;
            VpnManager.getInstance().cancelRequested = false;
            MMLogUtils.i(AppConstants.LOG_TAG, "PortalList next(), clearSPASession.");
            VpnManager.getInstance().clearSpaSession();
            GetCommonInfoUtil.commonInfo = "";
            AppConfig.reloginMode = false;
            AppConfig.showLoginPage = true;
            this.saveAccount(false, "");
        }

        /**
         * Builds a new focusable popup menu each time, with a transparent background and
         * wrap-content size, and shows it right-aligned under the anchor view.
         */
        public void showMenu(View v) {
            PortalList.setPopupWindow(PortalList.this, new PopupWindow(PortalList.this));
            PortalList.getPopupWindow(PortalList.this).setFocusable(true);
            PortalList.getPopupWindow(PortalList.this).setOutsideTouchable(true);
            PortalList.getPopupWindow(PortalList.this).setBackgroundDrawable(new ColorDrawable(0));
            PortalList.getPopupWindow(PortalList.this).setWidth(-2);
            PortalList.getPopupWindow(PortalList.this).setHeight(-2);
            LayoutInflater inflater = (LayoutInflater) PortalList.this.getSystemService("layout_inflater");
            MainMenuBinding popupBinding = DataBindingUtil.inflate(inflater, R.layout.main_menu, null, false);
            popupBinding.setHandler(this);
            PortalList.getPopupWindow(PortalList.this).setContentView(popupBinding.getRoot());
            int dimenPixel = PortalList.this.getResources().getDimensionPixelSize(R.dimen.menu_margin);
            int[] anchorLoc = new int[2];
            v.getLocationOnScreen(anchorLoc);
            int anchorBottom = anchorLoc[1];
            int popupBottom = anchorBottom + v.getHeight();
            View popupContent = popupBinding.getRoot();
            popupContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int popupWidth = popupContent.getMeasuredWidth();
            // Lines the popup's right edge up with the anchor's right edge minus the margin. For
            // example, an anchor at x=900 that is 100 wide, a popup 400 wide and a margin of 16
            // give a left of 584.
            int popupLeft = anchorLoc[0] - (popupWidth - v.getWidth() + dimenPixel);
            PortalList.getPopupWindow(PortalList.this).showAtLocation(v, 0, popupLeft, popupBottom);
        }

        /**
         * Starts the authentication chain at the fingerprint step.
         */
        public void checkAuthMode() {
            this.authResultHandler.sendEmptyMessage(0);
        }

        /**
         * Returns 0 while a best-address search is pending (the result comes back through
         * spaResultHandler), the user id when saveOnly opens the add-account screen, and -1
         * otherwise, including invalid input, login started and failure.
         */
        public int saveAccount(boolean saveOnly, String defaultBestip) {
            MMLogUtils.i(PortalList.getLogTag(PortalList.this), "saveAccount");
            String inputHost = TextHelpers.getTrimmedText(PortalList.getBinding(PortalList.this).hostInput);
            // Raw IPv6 input must be bracketed. "a::1:8443" shows the ipv6 dialog and returns -1,
            // while "[a::1]:8443" passes.
            if (!TextUtils.isEmpty(inputHost) && inputHost.split(":").length > 2 && inputHost.contains("::")) {
                boolean containStart = inputHost.contains("[");
                boolean containEnd = inputHost.contains("]");
                if (!containStart || !containEnd) {
                    DialogUtils.getInstence().oneBtnDialog(PortalList.this, PortalList.this.getString(R.string.common_tip), PortalList.this.getString(R.string.ipv6_ip), "", null);
                    return -1;
                }
            }

            String vsiteName = PortalList.getBinding(PortalList.this).selectedNameText.getText().toString();
            String[] hostAndPort = PortalList.getHostAndPort(PortalList.this);
            String host2 = hostAndPort[0];
            String site = hostAndPort[1];
            String protocol;
            String endHost;
            if (hostAndPort.length >= 3) {
                if (hostAndPort.length >= 4) {
                    protocol = hostAndPort[3];
                } else {
                    protocol = defaultBestip;
                }

                // With no best address known and a list different from the last one searched, a
                // search starts, in mode 1 for saveOnly or 2 otherwise, and the method returns 0
                // for now.
                if (protocol.isEmpty() && !hostAndPort[2].equals(LinkOptimizationUtil.lastBestIP[0])) {
                    LinkOptimizationUtil.getBestIP(PortalList.this, hostAndPort[2], this.spaResultHandler, saveOnly ? 1 : 2, 0, null);
                    return 0;
                }

                // A list equal to the last searched one reuses that search's cached best address.
                if (LinkOptimizationUtil.lastBestIP[0].equals(hostAndPort[2])) {
                    protocol = LinkOptimizationUtil.lastBestIP[1];
                }

                endHost = hostAndPort[2];
            } else {
                protocol = defaultBestip;
                endHost = "";
            }

            // a best address, when known, takes the place of the host and port
            if (!protocol.isEmpty()) {
                // "[a::1]:8443" gives host "[a::1]" and port 8443. "[a::1]" without a port sets
                // port 443 and keeps the earlier host2. "gw:8443" gives "gw" and 8443, and a bare
                // "gw" gives port 443.
                if (protocol.contains("]")) {
                    if (!protocol.contains("]:")) {
                        site = "443";
                    } else {
                        host2 = TextHelpers.appendTwo(new StringBuilder(), protocol.split("]:")[0], "]");
                        site = protocol.split("]:")[1];
                        protocol = host2;
                    }
                } else {
                    host2 = protocol.contains(":") ? protocol.substring(0, protocol.lastIndexOf(":")) : protocol;
                    site = protocol.contains(":") ? protocol.substring(protocol.lastIndexOf(":") + 1) : "443";
                    protocol = host2;
                }
            } else {
                protocol = host2;
            }

            // From here on the protocol variable holds the chosen host.
            AppConfig.selectedHost = protocol;
            AppConfig.selectedPort = site;
            String host = PortalList.stripSchemeOf(PortalList.this, protocol);
            // An invalid name, host or port ends the method with -1 before anything is stored.
            if (!StringUtils.isInputValid(PortalList.this, vsiteName, host, site)) {
                MMLogUtils.i(AppConstants.LOG_TAG, "saveAccount, vsite is invalid.");
                return -1;
            }

            VpnManager.getInstance().curDomainAddress = host;
            VpnManager.getInstance().setPort(Integer.parseInt(site));
            AppConfig.currentHost = host;
            AppConfig.currentPort = site;
            MMLogUtils.i(AppConstants.LOG_TAG, "saveAccount, vsite host: " + host + ", port: " + site);
            // SPA settings are saved for the final host and port before the account lookup, so
            // loginWithHostAndPort can read them.
            PortalList.this.saveSpaInfo(host, site);
            try
            {
                // For an existing account, saveOnly opens the first account whose url matches and
                // returns its user id. Otherwise the name is updated, login starts and the default
                // is saved. Any exception, such as a non-numeric user id, returns -1.
                if (PortalList.getVsiteManager(PortalList.this).accountExists(
                        host + AppConstants.SEPARATOR_COLON + site, site))
                {
                    if (saveOnly)
                    {
                        AccountStore.AccountInfo[] allAccounts = PortalList.getVsiteManager(PortalList.this)
                                .getAccounts();

                        for (int index = 0; index < allAccounts.length; ++index)
                        {
                            AccountStore.AccountInfo account = allAccounts[index];
                            if (account.getUrl().equals(host))
                            {
                                this.openAddAccount(host, site, Integer.parseInt(account.getUserId()));
                                return Integer.parseInt(account.getUserId());
                            }
                        }
                    }

                    PortalList.getVsiteManager(PortalList.this).updateAccountPortalName(
                            host + AppConstants.SEPARATOR_COLON + site, vsiteName);
                    this.loginWithHostAndPort(host + ":" + site, host, site);
                    // The default keeps the address list when there is one, otherwise the host.
                    SaveDefaultVSiteUtil.saveDefaultSite(endHost.isEmpty() ? host : endHost,
                            site, vsiteName);
                    return -1;
                }
            }
            catch (Exception err)
            {
                MMLogUtils.i(AppConstants.LOG_TAG, "saveAccount, failed.");
                return -1;
            }

            // A new account record supplies the user id used below.
            int userId = (int) CryptoUtil.getInstance().createAccountRecord("", host,
                    ProviderContract.LoginType.LOGIN_USER);
            // An existing account with the same vsite name is deleted first so the new one
            // replaces it.
            AccountStore.AccountInfo sameNameAccount = IsVsiteNameAvailableUtil.vsiteNameAvailable(vsiteName);
            if (sameNameAccount != null)
            {
                DeletePortalUtil.deletePortal(sameNameAccount);
            }

            AccountStore.AccountInfo descAccount;
            // If an account already uses this address list, its host and port are moved to the
            // chosen address, and its SPA settings are copied to the new host-port key with spa_ip
            // updated.
            if (endHost.contains(";")
                    && (descAccount = PortalList.getVsiteManager(PortalList.this)
                    .getAccountByDesc(endHost)) != null)
            {
                PortalList.getVsiteManager(PortalList.this).updateAccountHostPort(host, site,
                        endHost);
                String spaInfoJson = SpUtils.getInstence().getStr(
                        TextHelpers.newBuilder("SP_KEY_SAVE_SPA_INFO").append(descAccount.getUrl())
                                .append(descAccount.getPort()).toString());
                if (!spaInfoJson.isEmpty())
                {
                    SpaInfoBean spaInfoBean = (SpaInfoBean) TextHelpers.fromJson2(spaInfoJson,
                            SpaInfoBean.class);
                    spaInfoBean.setSpa_ip(host + ":" + site);
                    SpUtils.getInstence().saveStr(
                            TextHelpers.concat3("SP_KEY_SAVE_SPA_INFO", host, site),
                            (new Gson()).toJson(spaInfoBean));
                }
            }
            else
            {
                // Otherwise a new account is created with the address list as its desc, auto-start
                // VPN, and the given name, user id and port.
                PortalList.getVsiteManager(PortalList.this).createAccount(host, endHost, "", false,
                        vsiteName, String.valueOf(userId), site, "", "",
                        AddNewAccount.AutoStartMode.AutoStartVpn.getValue(),
                        AddNewAccount.EnableState.Disable.getValue(), false, false, true, false, false,
                        false, false);
            }

            SaveDefaultVSiteUtil.saveDefaultSite(endHost.isEmpty() ? host : endHost, site,
                    vsiteName);
            // saveOnly opens the add-account screen for the new record instead of logging in.
            if (saveOnly)
            {
                this.openAddAccount(host, site, userId);
                return userId;
            }
            this.loginWithHostAndPort(TextHelpers.concat3(host, ":", site), host, site);
            return -1;
        }

        /**
         * Notifies the data binding so the bound indicator visibility updates.
         */
        public void setShowIndicator(boolean showIndicator) {
            this.showIndicator = showIndicator;
            this.notifyPropertyChanged(71);
        }

        /**
         * Saves without logging in; for an existing account, a matching url opens the add-account
         * screen.
         */
        public void saveAccountOnly() {
            this.saveAccount(true, "");
        }
    }
}
