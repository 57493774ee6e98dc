/*
 * Drives the browser's security dialogs: HTTP authentication, page info, certificate details and
 * untrusted-SSL warnings. Each show method saves its arguments and the created dialog in fields,
 * and onConfigurationChanged uses those fields to dismiss and rebuild whatever is open. The
 * dialogs link to one another: the SSL error dialog opens page info, which returns to the error
 * dialog when closed. Page info opened normally leads to the certificate dialog and back.
 * Listeners clear the matching fields so a closed dialog is not rebuilt, and the SSL flow ends
 * only when OK or cancel cancels the saved handler.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.zenlevik.isecsp.browser.R;

public class SslDialogController {

    // 当前存在的HTTP身份验证请求（如果不存在，则为空）
    private HttpAuthDialog httpAuthDialog;
    // 当前SSL不被信任错误（如果不存在，则为null）
    private AlertDialog sslErrorDialog;
    // 要处理的SSL错误（如果不存在，则为null）
    private SslError sslError;
    // 要为其处理SSL错误的WebView（如果不存在，则为null）
    private WebView webView;
    // 应用域的上下文
    private Context context;
    // 用于保存当前HTTP请求的错误处理程序
    private SslErrorHandler errorHandler;
    // 显示页面信息对话框所用的选项卡
    private BaseTab pageInfoTab;
    // 当前显示的页面信息对话框
    private AlertDialog pageInfoDialog;
    /**
     * Supplies the current WebView, the tab manager used to find a WebView's tab, and the callback
     * run when authentication is cancelled.
     */
    private BrowserController controller;
    // 如果从证书错误调用，则为true。
    private boolean certificateFromError;
    // 如果从错误调用，则报告好的URL
    private String certificateUrl;
    // 要显示的证书（如果不显示，则为Null）
    private AlertDialog certificateDialog;
    // 用于显示证书对话框的选项卡
    private BaseTab certificateTab;

    /**
     * 为指定的上下文和控制器创建一个新的SslDialogController
     */
    public SslDialogController(Context context, BrowserController controller) {
        this.context = context;
        this.controller = controller;
    }

    /**
     * 配置更改后重新显示当前打开的对话框。
     */
    public void onConfigurationChanged(Configuration config) {
        // Each open dialog is dismissed and rebuilt from the arguments saved when it opened, so
        // the new dialog uses the new configuration. dismiss does not fire the cancel listeners,
        // so the saved state survives for the rebuild.
        if (pageInfoDialog != null) {
            pageInfoDialog.dismiss();
            showPageInfo(pageInfoTab, certificateFromError, certificateUrl);
        }
        if (certificateDialog != null) {
            certificateDialog.dismiss();
            showCertificateDialog(certificateTab);
        }
        // The page info and SSL error dialogs are not both open at once, because opening page info
        // from the error dialog clears sslErrorDialog; this keeps the error dialog from being
        // rebuilt twice.
        if (sslErrorDialog != null) {
            sslErrorDialog.dismiss();
            showSslErrorDialog(webView, errorHandler, sslError);
        }
        // The auth dialog is not rebuilt here; it reshows itself and keeps whatever it holds.
        if (httpAuthDialog != null) {
            httpAuthDialog.reshow();
        }
    }

    /**
     * 为当前WebView保存HTTP身份验证用户名和密码。
     *
     * @param mUrl           URL
     * @param mRealm         Realm
     * @param mUsername      用户名
     * @param mPassword      密码
     */
    public void applyHttpAuth(String mUrl, String mRealm, String mUsername, String mPassword) {
        // Credentials go to the controller's current WebView at the time of the call; with no
        // current WebView nothing is stored.
        WebView webView = controller.getCurrentWebView();
        if (webView != null) {
            webView.setHttpAuthUsernamePassword(mUrl, mRealm, mUsername, mPassword);
        }
    }

    /**
     * 弹出一个显示用于HTTP身份验证的用户名和密码的对话框。
     *
     * @param tab       操作的选项卡
     * @param handler   显示HTTP身份验证对话框的处理程序。
     * @param host      主机
     * @param realm     Realm
     */
    public void showHttpAuthDialog(final BaseTab tab, final HttpAuthHandler handler, final String host,
        final String realm) {
        // Kept in a field so onConfigurationChanged can reshow it, until submit or cancel clears
        // it.
        httpAuthDialog = new HttpAuthDialog(context, host, realm);

        httpAuthDialog.setOkListener(new HttpAuthDialog.AuthSubmitListener() {
            @Override
            public void onSubmit(String mUrl, String mRealm, String mUsername, String mPassword) {
                // Credentials are stored on the WebView first, and then the pending request
                // proceeds with them. Clearing the field ends reshowing on configuration change.
                applyHttpAuth(mUrl, mRealm, mUsername, mPassword);
                handler.proceed(mUsername, mPassword);
                httpAuthDialog = null;
            }
        });

        httpAuthDialog.setCancelListener(new HttpAuthDialog.AuthCancelListener() {
            public void onCancel() {
                // Cancelling aborts the pending request and lets the controller react for this
                // tab.
                handler.cancel();
                controller.onAuthCanceled(tab);
                httpAuthDialog = null;
            }
        });

        httpAuthDialog.show();
    }

    /**
     * 弹出显示当前页面信息的对话框。
     *
     * @param tab 操作的选项卡
     * @param mCertificateFromError 如果从错误中调用，则为true
     * @param mCertificateUrl 要显示的URL（如果不是来自错误，则可能不正确）
     */
    public void showPageInfo(final BaseTab tab, final boolean mCertificateFromError, final String mCertificateUrl) {
        // Without a tab there is nothing to describe, so no dialog opens and the saved page-info
        // state stays as it was.
        if(tab == null)
            return;

        LayoutInflater factory = LayoutInflater.from(context);

        final View pageInfoView = factory.inflate(R.layout.page_info, null);

        WebView tabWebView = tab.getWebView();

        String url = null;
        String title = null;

        if (mCertificateFromError) {
            // If we are showing a dialog from an SSL error, we know the URL to display
            // and should just use it.
            url = mCertificateUrl;
        } else {
            // Otherwise, we can't guarantee that the URL is the same as the current
            // main frame. Therefore, we have to assume that the page info we are
            // showing corresponds to what is currently the main frame.
            url = tab.getUrl();
        }
        title = tab.getTitle();

        // A null URL or title becomes an empty string, so the text views never receive null.
        if (url == null) {
            url = "";
        }
        if (title == null) {
            title = "";
        }
        ((TextView)pageInfoView.findViewById(R.id.address)).setText(url);
        ((TextView)pageInfoView.findViewById(com.fvbox.lib.R.id.title)).setText(title);

        // The arguments are saved as passed, not the resolved URL, so a rebuild on configuration
        // change calls this method with identical inputs.
        pageInfoTab = tab;
        certificateFromError = mCertificateFromError;
        certificateUrl = mCertificateUrl;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
            .setTitle(R.string.page_info)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setView(pageInfoView)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                // Closing page info that came from an SSL error returns to the error dialog, using
                // the WebView, handler and error still saved from it.
                public void onClick(DialogInterface dialog, int whichButton) {
                    pageInfoDialog = null;
                    pageInfoTab = null;
                    if (mCertificateFromError) {
                      showSslErrorDialog(webView, errorHandler, sslError);
                    }
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    pageInfoDialog = null;
                    pageInfoTab = null;
                    if (mCertificateFromError) {
                      showSslErrorDialog(webView, errorHandler, sslError);
                    }
                }
            });

        // if we have a main top-level page SSL certificate set or a certificate
        // error
        if (mCertificateFromError || (tabWebView != null
                && tabWebView.getCertificate() != null)) {
            // The button appears only for an error, or when the tab's WebView has a certificate.
            // From an error it goes back to the error dialog, which already shows the certificate;
            // otherwise it opens the certificate dialog.
            dialogBuilder.setNeutralButton(R.string.view_certificate,
                        new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    pageInfoDialog = null;
                    pageInfoTab = null;
                    if (mCertificateFromError) {
                        showSslErrorDialog(webView, errorHandler, sslError);
                    } else {
                        showCertificateDialog(tab);
                    }
                }
            });
        }

        // show() returns the dialog, which is kept so configuration changes can dismiss and
        // rebuild it.
        pageInfoDialog = dialogBuilder.show();
    }

    /**
     * 显示屏幕上显示的当前页面的证书。
     *
     * @param tab 操作的选项卡
     */
    private void showCertificateDialog(final BaseTab tab) {
        // Show the certificate of the main top-level page.
        SslCertificate certificate = tab.getWebView().getCertificate();
        // With no certificate on the tab's WebView, no dialog is shown and certificateTab keeps
        // its old value.
        if (certificate == null) {
            return;
        }

        // Save the source tab so the dialog can be shown again
        certificateTab = tab;

        // Show the certificate dialog.
        certificateDialog = buildCertificateDialog(certificate, tab.getSslError())
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                // Leaving the certificate dialog clears its state and returns to non-error page
                // info for the same tab.
                public void onClick(DialogInterface dialog, int whichButton) {
                    certificateDialog = null;
                    certificateTab = null;
                    showPageInfo(tab, false, null);
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    certificateDialog = null;
                    certificateTab = null;
                    showPageInfo(tab, false, null);
                }
            })
            .show();
    }

    /**
     * 显示由于错误而无法加载主页面的SSL不受信任的给定信任的对话框。
     *
     * @param webView 要使用的webview
     * @param handler 显示SSL对话框的处理程序
     * @param error 要显示的SSL错误
     */
    public void showSslErrorDialog(final WebView webView, final SslErrorHandler handler, final SslError error) {
        // Get the certificate to show in the dialog.
        SslCertificate cert = error.getCertificate();
        // Without a certificate the method returns before saving any state, so no dialog opens and
        // the handler is neither cancelled nor proceeded here.
        if (cert == null) {
            return;
        }

        // Save the parameters in case the dialog is restarted
        errorHandler = handler;
        this.webView = webView;
        sslError = error;

        // The builder already holds the certificate view, with one warning row per error flag.
        final AlertDialog.Builder builder = buildCertificateDialog(cert, error);

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    // OK and cancel both end the error flow: all saved error state is cleared and
                    // the connection is cancelled through the handler captured when the dialog was
                    // built.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sslErrorDialog = null;
                        // The qualified name is needed because the webView parameter shadows the
                        // field.
                        SslDialogController.this.webView = null;
                        errorHandler = null;
                        sslError = null;
                        // Cancel the connection.
                        handler.cancel();
                    }
                });

        builder.setNeutralButton(R.string.page_info_view,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the dialog field is cleared; the handler, WebView and error stay
                        // saved so page info can come back to this dialog. If no tab matches the
                        // WebView, showPageInfo receives null and shows nothing.
                        sslErrorDialog = null;
                        BaseTab tab = controller.getTabManager().findTab(webView);
                        showPageInfo(tab, true, error.getUrl());
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                sslErrorDialog = null;
                SslDialogController.this.webView = null;
                errorHandler = null;
                sslError = null;
                // Cancel the connection.
                handler.cancel();
            }
        });

        // Kept so configuration changes can dismiss and rebuild the error dialog.
        sslErrorDialog = builder.show();
    }

    /**
     * 创建显示证书信息及SSL错误的对话框构建器(AlertDialog构建器)。
     * @param certificate The certificate.
     * @param sslError Optional SSL error.
     */
    private AlertDialog.Builder buildCertificateDialog(SslCertificate certificate, SslError sslError) {
        // The certificate view contains a placeholder layout that receives either one success row
        // or the warning rows.
        final View certificateView = createCertificateView(certificate, context);
        LinearLayout placeholder = (LinearLayout)certificateView.findViewById(R.id.placeholder);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout ll;
        int iconId;
        if (sslError == null) {
            iconId = R.drawable.ic_dialog_browser_certificate_secure;
            // inflate with a root attaches the success layout to the placeholder and returns the
            // placeholder, so the lookup below searches inside it.
            ll = (LinearLayout)inflater.inflate(R.layout.ssl_success, placeholder);
            ((TextView)ll.findViewById(R.id.success))
                    .setText(R.string.ssl_certificate_is_valid);
        } else {
            iconId = R.drawable.ic_dialog_browser_certificate_partially_secure;
            // Each flag set on the error adds its own warning row in this fixed order; for
            // example, an untrusted and expired certificate gets two rows.
            if (sslError.hasError(SslError.SSL_UNTRUSTED)) {
                addCertificateRow(inflater, placeholder, R.string.ssl_untrusted);
            }
            if (sslError.hasError(SslError.SSL_IDMISMATCH)) {
                addCertificateRow(inflater, placeholder, R.string.ssl_mismatch);
            }
            if (sslError.hasError(SslError.SSL_EXPIRED)) {
                addCertificateRow(inflater, placeholder, R.string.ssl_expired);
            }
            if (sslError.hasError(SslError.SSL_NOTYETVALID)) {
                addCertificateRow(inflater, placeholder, R.string.ssl_not_yet_valid);
            }
            if (sslError.hasError(SslError.SSL_DATE_INVALID)) {
                addCertificateRow(inflater, placeholder, R.string.ssl_date_invalid);
            }
            if (sslError.hasError(SslError.SSL_INVALID)) {
                addCertificateRow(inflater, placeholder, R.string.ssl_invalid);
            }
            // If none of the six checked flags is set, one unknown-error row keeps the list from
            // being empty.
            if (placeholder.getChildCount() == 0) {
                addCertificateRow(inflater, placeholder, R.string.ssl_unknown);
            }
        }

        // Only title, icon and view are set; callers add buttons and listeners before show().
        return new AlertDialog.Builder(context)
            .setTitle(R.string.ssl_certificate)
            .setIcon(iconId)
            .setView(certificateView);
    }

    /**
     * 向父布局添加一行带有指定文本的警告。
     */
    private void addCertificateRow(LayoutInflater inflater, LinearLayout par, int msgId) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // parameters without attaching it, and addView then appends it once.
        TextView tv = (TextView)inflater.inflate(R.layout.ssl_warning, par, false);
        tv.setText(msgId);
        par.addView(tv);
    }

    /**
     * 创建显示证书信息的视图(ssl_certificate.xml的扩展)。
     *
     * @param certificate要显示的证书。
     * @param ctx要使用的上下文。
     */
    public View createCertificateView(SslCertificate certificate, Context ctx) {
        LayoutInflater factory = LayoutInflater.from(ctx);

        // Built once, and supplies the serial number and both fingerprints below.
        CertFingerprinter fprinter = new CertFingerprinter(certificate);
        View certificateView = factory.inflate(R.layout.ssl_certificate, null);

        SslCertificate.DName issuedTo = certificate.getIssuedTo();
        // Issued-to fields are filled only when that name exists; otherwise they keep the layout's
        // text, and the same applies to the issuer below.
        if (issuedTo != null) {
            ((TextView) certificateView.findViewById(R.id.to_common)).setText(
                    issuedTo.getCName());
            ((TextView) certificateView.findViewById(R.id.to_org)).setText(
                    issuedTo.getOName());
            ((TextView) certificateView.findViewById(R.id.to_org_unit)).setText(
                    issuedTo.getUName());
        }

        ((TextView) certificateView.findViewById(R.id.serial_number)).setText(
                fprinter.getSerialNumber());

        SslCertificate.DName issuedBy = certificate.getIssuedBy();
        if (issuedBy != null) {
            ((TextView) certificateView.findViewById(R.id.by_common)).setText(
                    issuedBy.getCName());
            ((TextView) certificateView.findViewById(R.id.by_org)).setText(
                    issuedBy.getOName());
            ((TextView) certificateView.findViewById(R.id.by_org_unit)).setText(
                    issuedBy.getUName());
        }

        // Missing validity dates appear as empty strings, through formatCertificateDate.
        String issuedOn = formatCertificateDate(ctx, certificate.getValidNotBeforeDate());
        ((TextView) certificateView.findViewById(R.id.issued_on)).setText(issuedOn);

        String expiresOn = formatCertificateDate(ctx, certificate.getValidNotAfterDate());
        ((TextView) certificateView.findViewById(R.id.expires_on)).setText(expiresOn);

        // Fingerprint algorithms are chosen by name, SHA-256 shown first and then SHA-1.
        String sha256Fingerprint =  fprinter.getFingerprint("SHA256");
        ((TextView) certificateView.findViewById(R.id.sha256_fingerprint)).setText(sha256Fingerprint);

        String sha1Fingerprint = fprinter.getFingerprint("SHA1");
        ((TextView) certificateView.findViewById(R.id.sha1_fingerprint)).setText(sha1Fingerprint);

        return certificateView;
    }

    /**
     * 格式化证书日期。
     *
     * <p> Formats the provided date according to the date format of the given context.
     * Does not output the time.
     *
     */
    private String formatCertificateDate(Context context, Date certificateDate) {
        // A null date yields an empty string instead of reaching the formatter.
        if (certificateDate == null) {
            return "";
        }
        return DateFormat.getDateFormat(context).format(certificateDate);
    }
}
