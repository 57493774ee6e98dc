package net.zenlevik.isecsp.portal;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.android.qmui.utils.DialogUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.zenlevik.isecsp.bean.SpaInfoBean;
import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.DialogUtil;
import net.zenlevik.isecsp.util.SpaUtil;
import net.zenlevik.isecsp.util.UpgradeUtil;

import unnamed.ActivityAboutBinding;
import unnamed.AlertDialogBuilder;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.TextHelpers;
import unnamed.VpnManager;

public class AboutActivity extends Activity
{
    private static final String TAG = AboutActivity.class.getSimpleName();
    private ActivityAboutBinding binding;

    /** 视图模型,对应xml */
    private AboutViewModel viewModel = new AboutViewModel();

    /**
     * Explicit intent with no extras; the caller's activity stays on the back stack.
     */
    public static void start2(Activity activity)
    {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_about);
        binding.setAbout(viewModel);
        // Filled only after the model is attached, so each setter's change notification refreshes
        // views that are already bound.
        updateViewModel();
    }

    /**
     * The current four-digit year is passed as the format argument of the legal-info string
     * resource.
     */
    private String getCopyrightText()
    {
        return getString(R.string.legal_info_val,
                new SimpleDateFormat("yyyy").format(new Date()));
    }

    /**
     * If the package lookup fails, the result is an empty string, so the version view is blank and
     * showUpdateResult compares against "".
     */
    private String getVersionName()
    {
        try
        {
            return getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            MMLogUtils.i(TAG, "Cannot find version name.");
            return "";
        }
    }

    private void updateViewModel()
    {
        viewModel.setVersion(getVersionName());
        viewModel.setCopyRight(getCopyrightText());
        viewModel.setDeviceId(VpnManager.getInstance().getDeviceIdentifier());
    }

    /**
     * All three fields start as empty strings, so bound views never see null before
     * updateViewModel runs.
     */
    public class AboutViewModel extends BaseObservable
    {
        private String version = "";
        private String copyRight = "";
        private String deviceId = "";

        @Bindable
        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
            notifyPropertyChanged(82);
        }

        @Bindable
        public String getCopyRight() {
            return copyRight;
        }

        public void setCopyRight(String copyRight) {
            this.copyRight = copyRight;
            notifyPropertyChanged(13);
        }

        @Bindable
        public String getDeviceId()
        {
            return deviceId;
        }

        public void setDeviceId(String deviceID)
        {
            // Shown in URL-encoded form, for example "a b/c" becomes "a+b%2Fc"; a null ID makes
            // URLEncoder throw a NullPointerException.
            this.deviceId = URLEncoder.encode(deviceID);
            notifyPropertyChanged(21);
        }

        public void copyDeviceId() {
            ClipboardManager clipboard =
                    (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The clipboard text is read again from getDeviceId rather than taken from the encoded
            // deviceId field.
            ClipData clip = ClipData.newPlainText("Device ID", VpnManager.getInstance().getDeviceId());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(AboutActivity.this,
                    getString(R.string.devid_copied),
                    Toast.LENGTH_LONG).show();
        }

        public void close()
        {
            finish();
        }

        public void updateApp()
        {
            MMLogUtils.i(AppConstants.LOG_TAG,"about activity update new version, start SPA;");

            // Null or empty selectedHost means no server is chosen, so the dialog reports the
            // current version as newest without any network request.
            if(TextUtils.isEmpty(AppConfig.selectedHost))
            {
                MMLogUtils.i(AppConstants.LOG_TAG,"host is empty, the current version is already the latest version");

                new AlertDialogBuilder(AboutActivity.this)
                .setTitle("iSecSP")
                .setMessage(TextHelpers.newBuilder("iSecSP ").append(version)
                        .append(getString(R.string.is_new_version)).toString())
                .setPositiveButton(R.string.ok, null)
                .show();
                return;
            }

            startSpa();
        }

        public boolean canUpdate() {
            return VpnManager.getInstance().isStoreReady() ;
        }

        /**
         * Uses the SPA settings saved for the selected host and port; missing or disabled settings
         * fall through to a direct update check.
         */
        private void startSpa()
        {
            //读取保存的SPA信息
            String key=TextHelpers.newBuilder("SP_KEY_SAVE_SPA_INFO").append(AppConfig.selectedHost).append(AppConfig.selectedPort).toString();
            String saveSpaInfo = SpUtils.getInstence().getStr(key);
            if (TextUtils.isEmpty(saveSpaInfo))
            {
                checkForUpdate();
                return;
            }

            final SpaInfoBean spaInfo = (SpaInfoBean) TextHelpers.fromJson2(saveSpaInfo, SpaInfoBean.class);
            boolean startSPA=spaInfo.isStartSPA();
            //没有配置SPA信息
            if(!startSPA)
            {
                checkForUpdate();
                return;
            }

            // This progress dialog stays open until handler case -1 or 1 closes it.
            DialogUtil.getInstence().showProgressDlg(AboutActivity.this,"");
            new Thread()
            {
                @Override
                public void run()
                {
                    super.run();

                    TextHelpers.appendAndLog(
                            TextHelpers.newBuilder("AboutActivity update app, start SPA, spaport: ")
                                            .append(spaInfo.getSpa_port())
                                            .append(", vpnPort: ")
                                            .append(AppConfig.selectedPort)
                                            .append(", spaHost: "),
                            AppConfig.selectedHost, AppConstants.LOG_TAG);

                    // 启动SPA客户端
                    String spa_user_name = spaInfo.getSpa_user_name();//SPA用户名
                    String spa_user_pass = spaInfo.getSpa_user_pass();//SPA 用户密码
                    String DeviceID = VpnManager.getInstance().getDeviceId();//SPA用户设备ID
                    int spa_port = spaInfo.getSpa_port();//SPA协议端口号
                    // selectedPort must hold a decimal integer; otherwise parseInt throws on the
                    // worker thread and no message reaches the handler.
                    int vpn_port = Integer.parseInt(AppConfig.selectedPort);
                    String vpnHost = AppConfig.selectedHost;
                    String spaHost = AppConfig.selectedHost;
                    String spa_share_pass = spaInfo.getShare_pass();//共享密钥
                    int spa_timeout = spaInfo.getSpa_timeout();//超时时间
                    int spa_try_number = spaInfo.getSpa_try_number();

                    // Blocks this worker thread until the SPA client returns a status code.
                    int startSpaResult=SpaUtil.startSpa(
                            spa_user_name, spa_user_pass, DeviceID,
                            spa_port, vpn_port, vpnHost, spaHost, spa_share_pass,
                            spa_timeout, spa_try_number);
                    TextHelpers.logInt("SPA start result : " , startSpaResult,AppConstants.LOG_TAG);

                    // Only negative results count as failure; zero and positive values continue to
                    // the update check.
                    if (startSpaResult < 0)
                    {
                        handler.sendEmptyMessage(-1);
                    }
                    else
                    {
                        handler.sendEmptyMessage(1);
                    }
                }
            }.start();
        }

        /**
         * The one-element array is a flag that the anonymous classes can change: whichever of the
         * timeout runnable and the finished fetch clears it first decides what the user sees.
         */
        public void checkForUpdate() {
            final boolean[] pending = {true};

            MMLogUtils.i(AppConstants.LOG_TAG,"do update");
            // Closed by the timeout runnable, by handler case 0, or directly in the else branch
            // below.
            DialogUtils.getInstence().waitingDialog(AboutActivity.this);

            // The stored version is cleared before it is read back, so the fetch path below runs
            // unless getSpaVersion still yields a non-empty value.
            VpnManager.getInstance().setSpaVersion("");
            String newVersion = VpnManager.getInstance().getSpaVersion();
            if (newVersion.length() <= 0) {
                MMLogUtils.i(AppConstants.LOG_TAG,"newVersion is not exist, has to get the new version");
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Posted to the UI thread: after 6000 ms without a fetch result, the wait
                        // dialog is closed and the current version is reported as the latest,
                        // unless the screen is gone by then.
                        binding.aboutImg.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(pending[0] && !isDestroyed())
                                {
                                    pending[0] = false;
                                    DialogUtils.getInstence().cancel();

                                    new AlertDialogBuilder(AboutActivity.this)
                                        .setTitle("iSecSP")
                                        .setMessage(TextHelpers.newBuilder("iSecSP ").append(getVersion())
                                                .append(getString(R.string.is_new_version)).toString())
                                        .setPositiveButton(R.string.ok, null)
                                        .show();
                                }
                            }
                        }, 6000L);

                        // Blocks this worker until the fetch returns; if the 6000 ms timeout
                        // already fired, pending is false and no message is sent.
                        VpnManager.getInstance().fetchVpnConfigurations();//请求新版本
                        if (pending[0])
                        {
                            handler.sendEmptyMessage(0);
                            pending[0] = false;
                        }
                    }
                }.start();
            } else {
                MMLogUtils.i(AppConstants.LOG_TAG, "newVersion exist, no need get again");
                DialogUtils.getInstence().cancel();
                showUpdateResult(newVersion);
            }
        }

        /**
         * Compares the installed version with newVersion through UpgradeUtil, then shows either
         * the upgrade dialog or the same "already latest" message used elsewhere.
         */
        private void showUpdateResult(String newVersion) {

            if (UpgradeUtil.isNeedUpdate(version,newVersion)) {
                TextHelpers.logConcat(newVersion," need update",AppConstants.LOG_TAG);
                UpgradeUtil.showUpgradeDialog(AboutActivity.this, newVersion, null);
            } else {
                MMLogUtils.i(AppConstants.LOG_TAG,newVersion + " no need update");

                new AlertDialogBuilder(AboutActivity.this)
                    .setTitle("iSecSP")
                    .setMessage(TextHelpers.newBuilder("iSecSP ").append(version)
                            .append(getString(R.string.is_new_version)).toString())
                    .setPositiveButton(R.string.ok, null)
                    .show();
            }
        }

        /**
         * Receives results posted by the worker threads in checkForUpdate and startSpa.
         */
        public Handler handler = new Handler()
        {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // A screen already gone shows no result.
                if (isDestroyed()) return;

                int what = msg.what;
                switch (what) {
                    case 0:
                        DialogUtils.getInstence().cancel();//当得到新版本时，dialog更新为获得结果

                        // Reads the version that fetchVpnConfigurations left in VpnManager.
                        String currentVersion = VpnManager.getInstance().getSpaVersion();
                        showUpdateResult(currentVersion);
                        break;
                    case -1:
                        DialogUtil.getInstence().cancelProgressDlg();

                        //SPA启动失败
                        DialogUtils.getInstence().oneBtnDialog(AboutActivity.this,
                                getString(R.string.dialog_title_tip),
                                getString(R.string.connect_spa_failed),"",null);
                        break;
                    case 1:
                        DialogUtil.getInstence().cancelProgressDlg();

                        // After SPA starts, the normal update check runs and opens its own waiting
                        // dialog.
                        checkForUpdate();
                        break;
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause and set again in onStart, so a paused About screen is never reported as
        // the current activity.
        ArrayMobileApp.setCurrentActivity(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        ArrayMobileApp.setCurrentActivity(this);
    }
}
