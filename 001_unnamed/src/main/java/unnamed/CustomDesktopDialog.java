/*
 * Asks the user for a remote desktop host, user name and domain, then hands them to the inherited
 * launch logic. clearState opens the dialog unless a launch is under way. The OK button trims the
 * fields into inherited state and validates host and user; on success it closes the dialog, saves
 * the host in shared preferences for the next prefill and calls startDesktop2(true). Invalid input
 * shows an error dialog and leaves the form open.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.common.utils.SpUtils;

import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.util.InetAddressUtils;

public class CustomDesktopDialog extends RdpDesktop {
    private EditText hostEdit;
    private EditText usernameEdit;
    private EditText domainEdit;
    public LayoutInflater layoutInflater;
    private AlertDialog dialog = null;
    private Boolean isCustomHost = false;

    /**
     * Fixed settings for this entry: a constant id, the localized remote desktop name with a
     * leading space, the configured RDP port and gateway use turned on.
     */
    public CustomDesktopDialog() {
        this.id2 = "***##***";
        Context context = ArrayMobileApp.getAppContext();
        this.displayName = " "+context.getString(R.string.remote_desktop);
        this.portValue = ArpConfig.getInstance().getRdpPort();
        this.useGateway=true;
    }

    @Override
    public void clearState() {
        // launching is checked under its own monitor; while it is true the call returns and no
        // dialog is shown.
        synchronized(launching) {
            if (launching) {
                return;
            }
        }
        showCustomDesktopDialog();
    }

    /**
     * Shows an error dialog with the given title and message resources.
     */
    private void showErrorDialog(int title, int message) {
        // Without a current activity there is nothing to attach the dialog to, so the error is
        // dropped.
        Activity activity = ArrayMobileApp.getCurrentActivity();
        if(activity==null){
            return;
        }
        new AlertDialogBuilder(activity).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void showCustomDesktopDialog() {
        // Cleared first so values from an earlier attempt are not carried into this one, even when
        // the method returns early for lack of an activity.
        hostName = "";
        userName = "";
        resolvedIp = "";
        Activity activity = ArrayMobileApp.getCurrentActivity();
        if(activity==null){
            return;
        }
        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(activity);
        dialog_builder.setTitle(activity.getString(R.string.desktop));
        // The null listener is replaced after show() by one set on the button itself, because a
        // builder listener would always dismiss the dialog, even on invalid input.
        dialog_builder.setPositiveButton(activity.getString(R.string.confirm), null);
        dialog_builder.setNegativeButton(activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity != null && hostEdit != null) {
                    InputMethodManager inputMethodManager=(InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(hostEdit.getWindowToken(), 0);
                    inputMethodManager.hideSoftInputFromInputMethod(hostEdit.getWindowToken(), 0);
                }
                dialog.dismiss();
                if (getDialog(CustomDesktopDialog.this) != null) {
                    getDialog(CustomDesktopDialog.this).dismiss();
                }
            }
        });
        // Back key and outside taps do not close the form; only the two buttons do.
        dialog_builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater = inflater;
        LinearLayout loginDialog = (LinearLayout)inflater.inflate(R.layout.undefined_desktop, null);
        dialog_builder.setView(loginDialog);

        hostEdit=(EditText)loginDialog.findViewById(R.id.edtHost);
        // Prefills the host saved by the last successful confirm, while the user name comes from
        // the VPN session.
        hostEdit.setText(SpUtils.getInstence().getStr("SP_KEY_SAVE_CUSTOM_DESKTOP_HOST"));
        domainEdit=(EditText)loginDialog.findViewById(R.id.edtDomain);
        usernameEdit=(EditText)loginDialog.findViewById(R.id.edtUsername);

        usernameEdit.setText(VpnManager.getInstance().getUserName());
        // This local dialog shadows the field of the same name, and it is the one the OK handler
        // dismisses.
        final AlertDialog dialog = dialog_builder.create();
        dialog.show();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        Button buttonOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (buttonOk != null) {
            buttonOk.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  hostName = hostEdit.getText().toString().trim();
                  if (InetAddressUtils.isIPv4Address(hostName)) {
                      //the host is an ip address, not domain
                      isIpHost = true;
                      resolvedIp = hostName;
                  } else {
                      isIpHost = false;
                      resolvedIp = "";
                  }
                  // The port is reread from the config on each confirm.
                  portValue = ArpConfig.getInstance().getRdpPort();
                  userName = usernameEdit.getText().toString().trim();
                  // Domain text is stored unvalidated and may be empty.
                  sessionHostOverride = domainEdit.getText().toString().trim();
                  if (isInputValid(CustomDesktopDialog.this)) {
                      if (activity != null && hostEdit != null) {
                          InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                          inputMethodManager.hideSoftInputFromWindow(hostEdit.getWindowToken(), 0);
                          inputMethodManager.hideSoftInputFromInputMethod(hostEdit.getWindowToken(), 0);
                      }
                      dialog.dismiss();
                      if (getDialog(CustomDesktopDialog.this) != null) {
                          getDialog(CustomDesktopDialog.this).dismiss();
                      }
                      //save host
                      SpUtils.getInstence().saveStr("SP_KEY_SAVE_CUSTOM_DESKTOP_HOST", hostName);
                      startDesktop2(true);
                  }
              }
          }


            );

        }
    }

        public static EditText getHostEdit(CustomDesktopDialog customDesktopDialog) {
            return customDesktopDialog.hostEdit;
        }

        public static AlertDialog getDialog(CustomDesktopDialog customDesktopDialog) {
            return customDesktopDialog.dialog;
        }

    public static EditText getUsernameEdit(CustomDesktopDialog customDesktopDialog) {
        return customDesktopDialog.usernameEdit;
    }

    public static EditText getDomainEdit(CustomDesktopDialog customDesktopDialog) {
        return customDesktopDialog.domainEdit;
    }

    /**
     * Host is checked before user, so only the first problem is reported; both were trimmed, so "
     * " counts as empty.
     */
    private boolean validateInput() {
        if (hostName.length() < 1) {
            showErrorDialog(R.string.error, R.string.host_cannot_empty);
            return false;
        }
        if (userName.length() < 1) {
            showErrorDialog(R.string.error, R.string.user_empty);
            return false;
        }
        return true;
    }

    /**
     * Used by the OK handler; a false result has already shown an error dialog.
     */
    public static boolean isInputValid(CustomDesktopDialog customDesktopDialog) {
        return customDesktopDialog.validateInput();
    }
}
