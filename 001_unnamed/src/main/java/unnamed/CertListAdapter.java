/*
 * Backs a list view of certificates kept in one shared list, which setCertList orders and getView
 * binds row by row by position. Each row wires its own actions. Tapping the alias or radio area
 * toggles selection. A long press loads the certificate file with a stored or prompted password
 * and shows a details dialog. Swipe buttons delete the entry, change its password, update it
 * through a PIN check, or reopen the add-certificate screen. The getSelected methods read the same
 * list, and most list accesses synchronize on the adapter.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.http.SslCertificate;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.XUIThreadPool;
import com.android.qmui.utils.DialogUtils;
import com.android.qmui.view.SwipeMenuLayout;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.zenlevik.isecsp.bean.SpaInfoBean;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.DialogUtil;
import net.zenlevik.isecsp.util.MAuthUtil;
import net.zenlevik.isecsp.util.NumberUtils;
import net.zenlevik.isecsp.util.SpaUtil;
import net.zenlevik.isecsp.vpnview.CertDetailsActivity;
import net.zenlevik.isecsp.vpnview.KeyManagerAct;

/**
 * Manages the inner Cert list.
 */
public class CertListAdapter extends BaseAdapter {
    /**
     * Hosting screen; its registeredMauth field is written here with 0, 1 or 2, and its SPA and
     * add-certificate methods are called from the row actions.
     */
    private KeyManagerAct activity;

    /**
     * Used only for deleteCert; every other certificate call here goes through
     * CertKeyManager.getInstance().
     */
    private CertKeyManager certManager;

    /**
     * Backing list whose order setCertList decides; getView, the click handlers and the
     * getSelected methods all index into it.
     */
    private ArrayList<CertInfo> certList;

    /**
     * Passed to initImsSdk when a row's certificate is updated through a PIN.
     */
    private String address;

    /**
     * Log tag for certificate load errors in loadCertFile.
     */
    public static String TAG = "CertInfoAdapter";

    /**
     * The list starts empty, so getCount is 0 until setCertList, addCert or addAllCerts fills it.
     */
    public CertListAdapter(KeyManagerAct context,
                           CertKeyManager certManager, String address) {
        super();
        this.activity = context;
        this.certManager = certManager;
        this.address = address;
        certList = new ArrayList<>();
    }

    /**
     * Fills the ssl_certificate layout with subject and issuer names, serial number, validity
     * dates and SHA256/SHA1 fingerprints. It also adds a checkbox that stores or clears the saved
     * password for this alias.
     */
    private void showCertificateDialog(final String alias,
                                       X509Certificate cert) {
        LayoutInflater factory = LayoutInflater.from(activity);
        CertFingerprinter fprint = new CertFingerprinter(
                (X509Certificate) cert);
        View dialogLayout = factory.inflate(R.layout.ssl_certificate,
                null);
        // When getIssuedTo or getIssuedBy returns null, the matching name fields keep their layout
        // defaults.
        SslCertificate certificate = new SslCertificate(cert);
        SslCertificate.DName dname = certificate.getIssuedTo();

        if (dname != null) {
            ((TextView) dialogLayout.findViewById(R.id.to_common))
                    .setText(dname.getCName());
            ((TextView) dialogLayout.findViewById(R.id.to_org))
                    .setText(dname.getOName());
            ((TextView) dialogLayout.findViewById(R.id.to_org_unit))
                    .setText(dname.getUName());
        }


        ((TextView) dialogLayout.findViewById(R.id.serial_number))
                .setText(fprint.getSerialNumber());
        dname = certificate.getIssuedBy();
        if (dname != null) {
            ((TextView) dialogLayout.findViewById(R.id.by_common))
                    .setText(dname.getCName());
            ((TextView) dialogLayout.findViewById(R.id.by_org))
                    .setText(dname.getOName());
            ((TextView) dialogLayout.findViewById(R.id.by_org_unit))
                    .setText(dname.getUName());
        }

        // formatCertDate turns a null date into an empty string, so a missing validity date shows
        // blank.
        String date = formatCertDate(activity, cert.getNotBefore());
        ((TextView) dialogLayout.findViewById(R.id.issued_on))
                .setText(date);
        date = formatCertDate(activity, cert.getNotAfter());
        ((TextView) dialogLayout.findViewById(R.id.expires_on))
                .setText(date);

        ((TextView) dialogLayout.findViewById(R.id.sha256_fingerprint))
                .setText(fprint.getFingerprint("SHA256"));

        ((TextView) dialogLayout.findViewById(R.id.sha1_fingerprint))
                .setText(fprint.getFingerprint("SHA1"));

        AlertDialog showDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.ssl_certificate).setView(dialogLayout)
                .create();
        // Final copy so the OK button's listener below can dismiss the dialog.
        final AlertDialog dialog = showDialog;
        final CheckBox savePasswordBox = (CheckBox) dialogLayout
                .findViewById(R.id.chkSavePassword);
        // The box starts checked exactly when a password is stored for this alias.
        String pwd = AccountStore.getInstance().getCertPassword(
                alias);
        if (pwd == null) {
            savePasswordBox.setChecked(false);
        } else {
            savePasswordBox.setChecked(true);
        }

        savePasswordBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // By the time onClick runs, isChecked already reports the new state. A tick
                // therefore means the user wants to save a password.
                if (savePasswordBox.isChecked()) {
                    CertKeyManager.getInstance().promptPassword(activity, alias,
                            new CertKeyManager.PasswordCallback() {
                                @Override
                                public void onPasswordEntered(String pwd) {
                                    // A null password from the prompt is treated as a cancel, so
                                    // the tick is undone and nothing is stored.
                                    if (pwd == null) {
                                        savePasswordBox.setChecked(false);
                                    } else {
                                        AccountStore.getInstance()
                                                .setCertPassword(alias, pwd);
                                    }
                                }
                            });
                } else {
                    // Unticking asks for confirmation before the stored password is cleared.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.hint);
                    builder.setMessage(R.string.confirm_del_pwd);
                    // Not cancelable, so the user must pick one button; either way the checkbox
                    // and the stored password stay consistent.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Storing null clears the saved password for this alias.
                            AccountStore.getInstance()
                                    .setCertPassword(alias, null);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel re-ticks the box because the stored password is kept.
                            savePasswordBox.setChecked(true);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dd = builder.create();
                    dd.show();
                }
            }
        });

        ((TextView) dialogLayout.findViewById(R.id.btnOK))
                .setOnClickListener(new View.OnClickListener() {

                    // The dialog has no builder buttons, so this layout button is its only close
                    // action besides Back.
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Error popup with only an OK button that closes it.
     */
    private void showErrorDialog(String mystrError) {
        new AlertDialogBuilder(activity).setTitle(R.string.error)
                .setMessage(mystrError)
                .setNegativeButton(R.string.ok, null).show();
    }

    /**
     * Only the stored password changes; the list entry itself is untouched, and the refresh just
     * redraws the rows.
     */
    private void changePassword(String alias,
                                String password) {
        AccountStore.getInstance().setCertPassword(alias, password);
        notifyDataSetChanged();
    }

    /**
     * The certificate is deleted from the manager first, then the first list entry with this alias
     * is dropped, then the rows are redrawn.
     */
    private void deleteCertByAlias(String alias) {
        certManager.deleteCert(alias);
        removeCertFromList(alias);
        notifyDataSetChanged();
    }

    /**
     * Uses the platform's locale-aware short date format, which follows the user's date settings.
     */
    private String formatCertDate(Context context, Date date) {
        if (date == null) {
            return "";
        }
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
        return dateFormat.format(date);
    }

    /**
     * The alias travels as the "username" extra and the site IP as the "address" extra.
     */
    private void openCertDetails(CertInfo certInfo, View v) {
        Intent certDetailsIntent = new Intent(activity,
                CertDetailsActivity.class);
        certDetailsIntent.putExtra("username", certInfo.getAlias());
        certDetailsIntent.putExtra("address", certInfo.getSiteIp());
        activity.startActivity(certDetailsIntent);
    }

    /**
     * Asks for a PIN in an edit dialog. It optionally starts an SPA connection, shows a progress
     * dialog, then runs SDK init and PIN verification on a pool thread. The swipe menu closes
     * right away, without waiting for the dialog.
     */
    private void promptPinCode(final CertInfo certInfo, final SwipeMenuLayout swipeMenuLayout, View v) {
        DialogUtils.getInstence().editDialog(activity, activity.getString(R.string.common_tip), activity.getString(R.string.please_input_pincode), "", new CommonCallback() {
            @Override
            public void result(String data, int code) {
                // Empty or null input only shows a tip and stops; no progress dialog has been
                // shown yet.
                if (TextUtils.isEmpty(data)) {
                    DialogUtils.getInstence().oneBtnDialog(activity,
                            activity.getString(R.string.dialog_title_tip), activity.getString(R.string.please_input_pincode), activity.getString(R.string.sure), null);
                    return;
                }

                // When the SPA flag is set, saveSpaInfo must return a value; null aborts the flow
                // silently before any progress is shown.
                if (SpaUtil.isStartSpa) {
                    SpaInfoBean spaInfo = activity.saveSpaInfo();
                    if (spaInfo == null) {
                        return;
                    }
                    activity.startSpaConnection(spaInfo);
                }

                // The progress dialog shown here is cancelled in each branch of the callbacks
                // below.
                DialogUtil.getInstence().showProgressDlg(activity, "");
                // SDK init and PIN verification run off the UI thread; results hop back with
                // runOnUiThread before touching dialogs.
                XUIThreadPool.getInstance().executeRunnable(() -> {
                    initAndVerify(data, certInfo);
                });
            }

            private void initAndVerify(String data, CertInfo certInfo) {
                MAuthUtil.getInstence().initImsSdk(activity,address, new CommonCallback() {
                    @Override
                    public void result(String o, int code) {
                        // A code of -1 is logged as an init error, and the callback's text is
                        // shown as the message.
                        if (code == -1) {
                            MMLogUtils.i("MAuth init error.");
                            activity.runOnUiThread(() -> showMessage(o));
                        } else {
                            // Verifies the entered PIN against this row's alias; the same PIN is
                            // reused for updateCrt on success.
                            MAuthUtil.getInstence().verifyPin(activity, data, certInfo.getAlias(),
                                    new CommonCallback() {
                                        @SuppressLint("StringFormatInvalid")
                                        @Override
                                        public void result(String o, int code) {
                                            // Moves result handling onto the UI thread whatever
                                            // thread the callback came from.
                                            activity.runOnUiThread(() -> handleUpdateResult(code, o, certInfo, data));
                                        }

                                        private void handleUpdateResult(int code, String o, CertInfo certInfo, String data) {
                                            DialogUtil.getInstence().cancelProgressDlg();
                                            // Code 206 only closes the progress dialog and shows
                                            // nothing. Code 0 goes on to the certificate update.
                                            // Any other code is reported as an error.
                                            if(code == 206){
                                                return;
                                            }else if (code == 0) {
                                                MAuthUtil.getInstence().updateCrt(certInfo.getAlias(),
                                                        data, activity, new CommonCallback() {
                                                    @Override
                                                    public void result(String o, int code) {
                                                        DialogUtil.getInstence().cancelProgressDlg();
                                                        // The update result picks between a success message
                                                        // for code 0 and a failure message for any other
                                                        // code.
                                                        if (code == 0) {
                                                            DialogUtils.getInstence().oneBtnDialog(activity,
                                                                    activity.getString(R.string.common_tip),
                                                                    activity.getString(R.string.update_cert_success), "", null);
                                                        } else {
                                                            DialogUtils.getInstence().oneBtnDialog(activity,
                                                                    activity.getString(R.string.common_tip),
                                                                    activity.getString(R.string.update_cert_failed), "", null);
                                                        }
                                                    }
                                                });
                                            } else {
                                                DialogUtil.getInstence().cancelProgressDlg();
                                                // Text that is non-empty and contains "Exception" or
                                                // either localized PIN error string, or that fails
                                                // isNumericzidai, gets the generic PIN error.
                                                // Anything else gets pincode_failed formatted with
                                                // the text. For example, an empty text skips the
                                                // first branch and shows pincode_failed with "".
                                                if (!TextUtils.isEmpty(o) &&
                                                        (o.contains("Exception") || o.contains(activity.getString(R.string.pin_code_error))
                                                                || o.contains(activity.getString(R.string.pin_error)) || !NumberUtils.isNumericzidai(o))) {
                                                    DialogUtils.getInstence().oneBtnDialog(activity,
                                                            activity.getString(R.string.dialog_title_tip),
                                                            activity.getString(R.string.pin_error), "", null);
                                                }else{
                                                    DialogUtils.getInstence().oneBtnDialog(activity,
                                                            activity.getString(R.string.common_tip),
                                                            activity.getString(R.string.pincode_failed, o), "", null);
                                                }
                                            }
                                        }
                                    });
                        }
                    }

                    // Shared by the init-error path: it closes the progress dialog before showing
                    // the text.
                    private void showMessage(String o) {
                        DialogUtil.getInstence().cancelProgressDlg();
                        DialogUtils.getInstence().oneBtnDialog(activity, activity.getString(R.string.common_tip), o, "", null);
                    }
                }, false);
            }
        });
        swipeMenuLayout.quickClose();
    }

    /**
     * registeredMauth is set to 2 before openAddCert runs, so the screen sees it when the add flow
     * starts.
     */
    private void onAddCertClick(SwipeMenuLayout swipeMenuLayout, View v) {
        activity.registeredMauth = 2;
        activity.openAddCert();
        swipeMenuLayout.quickClose();
    }

    /**
     * Sets the flag on every non-server entry, where a null or empty type counts as non-server; a
     * server entry keeps its own state. The row handlers only call it with false, to clear other
     * selections.
     */
    private synchronized void selectAll(boolean isSelected) {
        for (int i = 0; i < certList.size(); i++) {
            if (TextUtils.isEmpty(certList.get(i).getCrtType())
                    || !certList.get(i).getCrtType()
                    .equals("CRT_TYPE_SERVER")) {
                certList.get(i).setSelected(isSelected);
            }
        }
    }

    /**
     * Loads the file with the given password and shows the details dialog. Any exception, such as
     * a wrong password, becomes a message that is logged and shown, but only when the built text
     * is non-null.
     */
    private void loadCertFile(String alias, String file, String password) {
        try {
            X509Certificate cert = CertKeyManager.getInstance().loadCertificate(file, password).getCertificate();
            showCertificateDialog(alias, cert);
        } catch (Exception e) {
            String errorString = TextHelpers.appendExceptionMessage(e, TextHelpers.newBuilder(""));
            if (errorString != null) {
                MMLogUtils.e(TAG, errorString);
                showErrorDialog(errorString);
            }
        }
    }

    /**
     * Rebuilds the list in this order: client MAuth entries, then at most one server entry, then
     * all others. Because the input is walked backwards, each group ends up in reverse input
     * order.
     */
    public synchronized void setCertList(ArrayList<CertInfo> list) {

        // The old contents are dropped first; the input list itself is only read.
        certList.clear();
        CertInfo mPosition = null;
        ArrayList<CertInfo> rightClientList = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            CertInfo temp = list.get(i);
            // Walking backwards, each later server entry overwrites mPosition, so the one nearest
            // the front of the input is kept and any others are left out. For example, [A, S1, M,
            // B, S2] with S servers and M MAuth gives [M, S1, B, A].
            if (!TextUtils.isEmpty(temp.getCrtType()) && temp.getCrtType().equals("CRT_TYPE_SERVER")) {
                mPosition = temp;
            }else if (!TextUtils.isEmpty(temp.getCrtType()) && (
                    temp.getCrtType().equals("CRT_TYPE_CLIENT_MAUTH_VSITE") || temp.getCrtType().equals("CRT_TYPE_CLIENT_MAUTH_GOBAL"))) {
                // Set whenever any client MAuth entry is present; this method never resets it to
                // 0.
                activity.registeredMauth = 1;
                rightClientList.add(temp);
            }else {
                certList.add(temp);
            }
        }
        if (mPosition != null) {
            certList.add(0, mPosition);
        }
        if (rightClientList.size() != 0) {
            // Inserted at index 0 after the server entry, which pushes the server entry behind the
            // MAuth entries.
            certList.addAll(0, rightClientList);
        }
    }

    /**
     * Appends in input order without the grouping setCertList applies.
     */
    public synchronized void addAllCerts(ArrayList<CertInfo> list) {
        for (CertInfo aList : list) {
            certList.add(aList);
        }
    }

    @Override
    public synchronized int getCount() {
        return certList.size();
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    @Override
    public synchronized Object getItem(int position) {
        return position >= 0 && position < certList.size()
                ? certList.get(position) : null;
    }

    /**
     * The position doubles as the id, so ids follow list order and change whenever the list is
     * reordered.
     */
    @Override
    public synchronized long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled through convertView. Every visibility, color, text and listener is
     * therefore set again on each bind, or the previous item's state would show.
     */
    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.cert_item,
                    null);
        }
        ImageView xsign_tag_img = convertView.findViewById(R.id.xsign_tag_img);
        TextView txtAlias = (TextView) convertView.findViewById(R.id.txtAlias);
        TextView txtSubjectValue = (TextView) convertView
                .findViewById(R.id.txtSubjectValue);
        TextView txtIssuerValue = (TextView) convertView
                .findViewById(R.id.txtIssuerValue);
        TextView txtNotAfterValue = (TextView) convertView
                .findViewById(R.id.txtNotAfterValue);
        final SwipeMenuLayout swipeLayout = convertView.findViewById(R.id.swipe_layout);
        LinearLayout certInfoLin = convertView.findViewById(R.id.client_crt_show_lin);
        // Server rows hide the client info section and the edit icon; every other type shows both.
        certInfoLin.setVisibility(!TextUtils.isEmpty(certList.get(position).getCrtType())
                && certList.get(position).getCrtType().equals("CRT_TYPE_SERVER") ? View.GONE : View.VISIBLE);
        convertView.findViewById(R.id.imgEdit).setVisibility(!TextUtils.isEmpty(certList.get(position).getCrtType())
                && certList.get(position).getCrtType().equals("CRT_TYPE_SERVER") ? View.GONE : View.VISIBLE);
        RadioButton radChoose = convertView
                .findViewById(R.id.radChoose);
        LinearLayout radChooseLin = convertView
                .findViewById(R.id.radChooseLin);
        final CertInfo certInfo = certList.get(position);
        txtAlias.setText(certInfo.getAlias());
        // The row's original text colors are saved in the tag on first bind. They are restored on
        // every bind, so a recycled row that showed the highlighted details link loses that color
        // and listener.
        if (txtSubjectValue.getTag() == null) {
            txtSubjectValue.setTag(txtSubjectValue.getTextColors());
        }
        txtSubjectValue.setTextColor((ColorStateList) txtSubjectValue.getTag());
        txtSubjectValue.setOnClickListener(null);
        txtSubjectValue.setClickable(false);
        // MAuth rows turn the subject into a link to the details screen. Server rows show a fixed
        // label and a trimmed subject. All other rows show the plain subject.
        if (certInfo.getCrtType() != null && (certInfo.getCrtType().equals("CRT_TYPE_CLIENT_MAUTH_VSITE")
                || certInfo.getCrtType().equals("CRT_TYPE_CLIENT_MAUTH_GOBAL"))) {
            txtSubjectValue.setText(activity.getString(R.string.cert_details));
            txtSubjectValue.setTextColor(activity.getResources().getColor(com.android.qmui.R.color.main_color));
            txtSubjectValue.setOnClickListener(v -> openCertDetails(certInfo, v));
        }
        else if (!TextUtils.isEmpty(certInfo.getCrtType()) && certInfo.getCrtType()
                .equals("CRT_TYPE_SERVER")) {
            // Only the displayed text changes; the handlers below still use certInfo.getAlias().
            txtAlias.setText(activity.getResources().getString(R.string.server_ca_name));
            // Show only the part after the "uritofile" marker when present
            String[] dns = certInfo.getSubjectDN().split("uritofile");
            txtSubjectValue.setText(dns.length >= 2 ? dns[1] : certInfo.getSubjectDN());
        } else {
            txtSubjectValue.setText(certInfo.getSubjectDN());
        }
        txtIssuerValue.setText(certInfo.getIssuerDN());
        txtNotAfterValue.setText(certInfo.getNotAfter());
        // The radio only displays the flag and is disabled; selection changes through the alias
        // and radChooseLin clicks.
        radChoose.setChecked(certInfo.isSelected());
        radChoose.setEnabled(false);
        // The tag image shows only on MAuth rows, and the check below also hides it unless the
        // default locale language is "zh".
        xsign_tag_img.setVisibility(certInfo.getCrtType() != null && (certInfo.getCrtType().equals("CRT_TYPE_CLIENT_MAUTH_VSITE")
                || certInfo.getCrtType().equals("CRT_TYPE_CLIENT_MAUTH_GOBAL")) ? View.VISIBLE : View.GONE);
        if (!Locale.getDefault().getLanguage().equals("zh")) {
            xsign_tag_img.setVisibility(View.GONE);
        }

        txtAlias.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before selecting a non-server row, the other non-server selections are cleared,
                // so taps leave at most one non-server entry selected. Tapping a selected row just
                // deselects it. Server rows toggle without touching the others.
                if ((TextUtils.isEmpty(certInfo.getCrtType()) || !certInfo.getCrtType()
                        .equals("CRT_TYPE_SERVER")) && !certInfo.isSelected()) {
                    selectAll(false);
                }
                certInfo.setSelected(!certInfo.isSelected());
                notifyDataSetChanged();
            }
        });

        radChooseLin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle rule as the alias click, for taps on the radio's container.
                if ((TextUtils.isEmpty(certInfo.getCrtType()) || !certInfo.getCrtType()
                        .equals("CRT_TYPE_SERVER")) && !certInfo.isSelected()) {
                    selectAll(false);
                }
                certInfo.setSelected(!certInfo.isSelected());
                notifyDataSetChanged();
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The file path is the certificate directory joined with the file name
                // AccountStore holds for this alias.
                final String alias = certInfo.getAlias();
                final String myfilePath = CertKeyManager.getInstance().getCertDir()
                        + AccountStore.getInstance()
                        .getCertFileName(alias);

                String PasswordString = CertKeyManager.getInstance()
                        .getStoredPassword(alias);

                // With no stored password the user is prompted, and a null reply skips loading.
                // With a stored one the file is loaded directly.
                if (PasswordString == null) {
                    CertKeyManager.getInstance().promptPassword(activity, alias,
                            new CertKeyManager.PasswordCallback() {
                                @Override
                                public void onPasswordEntered(String pwd) {
                                    if (pwd != null) {
                                        loadCertFile(certInfo.getAlias(), myfilePath, pwd);
                                    }
                                }
                            });
                } else {
                    // The rapid-click guard applies only to the stored-password path; the event is
                    // consumed in either case.
                    if (ClickGuard.isRapidClick()) {
                        return true;
                    }
                    loadCertFile(certInfo.getAlias(), myfilePath, PasswordString);
                }
                return true;
            }

        });

        convertView.findViewById(R.id.swipe_delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is deleted only on OK. registeredMauth is reset and the swipe menu
                // closes as soon as the confirmation appears, even if the user then cancels.
                new AlertDialogBuilder(activity).setTitle(R.string.hint)
                        .setMessage(R.string.confirm_remove)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteCertByAlias(certInfo.getAlias());
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();

                activity.registeredMauth = 0;

                swipeLayout.quickClose();
            }
        });

        convertView.findViewById(R.id.swipe_edit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Server entries refuse a password change with a toast and just close the menu.
                if ("CRT_TYPE_SERVER".equals(certInfo.getCrtType())) {
                    Toast.makeText(activity, R.string.ca_no, Toast.LENGTH_SHORT).show();
                    swipeLayout.quickClose();
                    return;
                }

                final EditText inputServer = new EditText(activity);
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle(R.string.update_ps)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setView(inputServer)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The trimmed input is used, so input that is empty or
                                        // only whitespace stores nothing.
                                        String password = TextHelpers.getTrimmedText(inputServer);
                                        if (TextUtils.isEmpty(password))
                                            return;

                                        changePassword(certInfo.getAlias(), password);
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(R.string.cancel, null).create().show();

                swipeLayout.quickClose();

            }
        });


        // MAuth rows offer the update action instead of the password edit. The reapply button gets
        // its listener on every row, and its visibility is left as the layout sets it.
        TextView swipe_edit_tv = convertView.findViewById(R.id.swipe_edit_tv);
        TextView swipe_delete_tv = convertView.findViewById(R.id.swipe_delete_tv);
        TextView swipe_update_tv = convertView.findViewById(R.id.swipe_update_tv);
        TextView swipe_reapply = convertView.findViewById(R.id.swipe_reapply);
        if (certInfo.getCrtType() != null && (certInfo.getCrtType().equals("CRT_TYPE_CLIENT_MAUTH_VSITE")
                || certInfo.getCrtType().equals("CRT_TYPE_CLIENT_MAUTH_GOBAL"))) {
            swipe_update_tv.setVisibility(View.VISIBLE);
            swipe_edit_tv.setVisibility(View.GONE);
        }
        else {
            swipe_update_tv.setVisibility(View.GONE);
            swipe_edit_tv.setVisibility(View.VISIBLE);
        }
        swipe_update_tv.setOnClickListener((v) -> promptPinCode(certInfo, swipeLayout, v));

        swipe_reapply.setOnClickListener((v) -> onAddCertClick(swipeLayout, v));

        return convertView;
    }

    /**
     * Appends at the end without the grouping setCertList applies.
     */
    public synchronized void addCert(CertInfo cert_info) {
        certList.add(cert_info);
    }

    public synchronized void clearCerts() {
        certList.clear();
    }

    /**
     * Removes only the first entry with a matching alias. The break also stops the for-each right
     * after the removal, so the loop never steps past a changed list.
     */
    public synchronized void removeCertFromList(String alias) {
        for (CertInfo cert_info : certList) {
            if (cert_info.getAlias().equals(alias)) {
                certList.remove(cert_info);
                break;
            }
        }
    }


    /**
     * Removal goes by CertInfo equality, not by alias.
     */
    public synchronized void removeCert(CertInfo cert_info) {
        certList.remove(cert_info);
    }

    /**
     * Deletes each client MAuth entry from the manager and from the list through
     * deleteCertByAlias, which also redraws after each one.
     */
    public void removeClientCerts() {
        for (int i = 0; i < certList.size(); i++) {
            CertInfo certInfo = certList.get(i);
            if (!TextUtils.isEmpty(certInfo.getCrtType()) && (
                    certInfo.getCrtType().equals("CRT_TYPE_CLIENT_MAUTH_VSITE") || certInfo.getCrtType().equals("CRT_TYPE_CLIENT_MAUTH_GOBAL"))) {
                deleteCertByAlias(certInfo.getAlias());
                // The list shrank by one; look at the same index again
                i--;
            }
        }
    }

    /**
     * Returns the alias of the first selected non-server entry in list order, or "" when none is
     * selected.
     */
    public synchronized String getSelectedAlias() {
        for (int i = 0; i < certList.size(); i++) {
            if (certList.get(i).isSelected() &&
                    (TextUtils.isEmpty(certList.get(i).getCrtType()) ||
                            !certList.get(i).getCrtType().equals("CRT_TYPE_SERVER"))) {
                return certList.get(i).getAlias();
            }
        }
        return "";
    }

    /**
     * Unlike the alias lookup, this includes the server entry. Since setCertList puts the server
     * entry before ordinary ones, [M unselected, S selected, B selected] returns S's type.
     */
    public synchronized String getSelectedType() {
        for (int i = 0; i < certList.size(); i++) {
            if (certList.get(i).isSelected()) {
                return certList.get(i).getCrtType();
            }
        }
        return "";
    }

    /**
     * Returns the alias of the first selected server entry, or "" when none is selected.
     */
    public synchronized String getSelectedServerAlias() {
        for (int i = 0; i < certList.size(); i++) {
            if (certList.get(i).isSelected() &&
                    (!TextUtils.isEmpty(certList.get(i).getCrtType())
                            && certList.get(i).getCrtType().equals("CRT_TYPE_SERVER"))) {
                return certList.get(i).getAlias();
            }
        }
        return "";
    }

    /**
     * Selects every entry with this alias and never clears other selections. It does not call
     * notifyDataSetChanged, so the rows update only on the next refresh.
     */
    public synchronized void selectByAlias(String alias) {
        for (int i = 0; i < certList.size(); i++) {
            if (certList.get(i).getAlias().equals(alias)) {
                certList.get(i).setSelected(true);
            }
        }
    }

}
