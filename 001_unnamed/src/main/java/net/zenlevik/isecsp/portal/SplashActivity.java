/*
 * Shows a splash screen and, until the user agrees, a privacy agreement dialog whose text is
 * chosen by the device language. Agreement is stored in SpUtils under KEY_AGREE_PRIVACY and leads
 * to PortalList after a one-second delay. Refusal shows a one-button notice and stays on this
 * screen. When the flag is already set, or AppConfig.privacyDialogEnabled is false, the dialog is
 * skipped and the delay starts at once.
 */
package net.zenlevik.isecsp.portal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.common.utils.SpUtils;
import com.android.qmui.utils.DialogUtils;
import com.android.qmui.utils.PrivacyAgreementDialog;

import java.util.Locale;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.OAIDUtil;

import unnamed.AppConfig;

public class SplashActivity extends AppCompatActivity {

    //key for save boolean
    public static final String KEY_AGREE_PRIVACY = "IS_AGREE_PRIVACY_AGREEMENT";

    private void goToPortalList() {
        // A Handler created on the main thread posts to that thread's looper. After 1000 ms
        // PortalList opens and the splash finishes, so Back does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, PortalList.class);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    //i: 0 means agreed
    private void onChinesePrivacyResult(String s, int i) {
        // Agreement saves the flag, so later launches skip the dialog. Any other result leaves the
        // flag unset and only shows a notice, without leaving this screen.
        if (i == 0) {
            SpUtils.getInstence().saveBoo(KEY_AGREE_PRIVACY, true);
            goToPortalList();
        } else {
            DialogUtils.getInstence().oneBtnDialog(SplashActivity.this, getString(R.string.privacy_agreement_tip_title), getString(R.string.privacy_dialog_content), getString(R.string.ok), null);
        }
    }

    /**
     * Same handling as the Chinese variant, used for the English dialog.
     */
    private void onEnglishPrivacyResult(String s, int i) {
        if (i == 0) {
            SpUtils.getInstence().saveBoo(KEY_AGREE_PRIVACY, true);
            goToPortalList();
        } else {
            DialogUtils.getInstence().oneBtnDialog(SplashActivity.this, getString(R.string.privacy_agreement_tip_title), getString(R.string.privacy_dialog_content), getString(R.string.ok), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //draw behind the status bar and use dark status bar icons
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        //get system language
        String language = Locale.getDefault().getLanguage();
        OAIDUtil.initOAID(this);
        //show the privacy dialog until the user has agreed
        if (!SpUtils.getInstence().getBoo(KEY_AGREE_PRIVACY) && AppConfig.privacyDialogEnabled) {
            // Only a language code of exactly "zh" picks the Chinese text; every other code, empty
            // included, gets the English text.
            if (!TextUtils.isEmpty(language) && language.equals("zh")) {
                PrivacyAgreementDialog.privacyAgreementDialogWithLink(SplashActivity.this, "尊敬的用户：<br>您好，感谢您对示例软件集团（以下简称示例软件或我们)的关注与支持。为了更好地保护您的权益，同时遵守相关监管要求，我们制定了<a href='https://www.vendor.example/default/index/service06/15'>《示例软件隐私声明》</a>，特向您说明如下：<br>1.为了向您提供基本服务，我们会根据您的授权内容，收集和使用对应的必要信息（例如相机、相册、设备信息等）；<br>2.未经您的授权同意，我们不会将您的信息共享给第三方或用于您未授权的其他用途。"
                        , "<a href='https://www.vendor.example/default/index/service06/15'>《示例软件隐私声明》</a>"
                        , (s, i) -> onChinesePrivacyResult(s, i));
            } else {
                PrivacyAgreementDialog.privacyAgreementDialogWithLink(SplashActivity.this, "Dear user:<br>Hello, thank you for your attention and support to Example Software Group (hereinafter referred to as Example Software or us). In order to better protect your rights and comply with relevant regulatory requirements, we have formulated<a href='https://www.vendor.example/default/index/service06/15'>Example Software Privacy Statement</a>, I would like to explain to you as follows:<br>In order to provide you with basic services, we will collect and use necessary information corresponding to your authorized content (such as camera, photo album, device information, etc.);<br>2. Without your authorized consent, we will not share your information with third parties or use it for other purposes that you have not authorized."
                        , "<a href='https://www.vendor.example/default/index/service06/15'>Example Software Privacy Statement</a>"
                        , (s, i) -> onEnglishPrivacyResult(s, i));
            }
        } else {
            // When the dialog is skipped because it is disabled, the agreement flag is not saved.
            goToPortalList();
        }
    }
}
