/*
 * Runs a data-bound settings screen. onCreateView inflates the layout, attaches a view model and
 * fills the name, department, headship and device-ID fields from the VPN manager and the
 * common-info bean. It also builds a per-account key for a saved header image and decides which
 * rows are shown. The layout's click and switch handlers call into the view model, which routes
 * them to password change, PIN change, biometric enrolment, diagnostics, about and logout. The
 * audio-mode picker shares currentAudioMode among the fragment, its adapter and each item.
 * headerImageKey must be built in onCreateView before initViews or saveHeaderBitmap read it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.android.fingerprint.auth.ui.FingerLoginActivity;
import com.android.fingerprint.auth.utils.FingerPrintUtils;
import com.android.gesture.auth.GestureCommonCallback;
import com.android.gesture.auth.ui.GestureLoginActivity;
import com.android.qmui.utils.DialogUtils;
import com.melterio.environment.check.env.EnvironmentalCheckActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.ipsec.IPSecListData;
import net.zenlevik.isecsp.portal.AboutActivity;
import net.zenlevik.isecsp.portal.ChangePasswordActivity;
import net.zenlevik.isecsp.portal.ChangePinActivity;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.NetworkDiagnosticsActivity;
import net.zenlevik.isecsp.portal.ShSwitchView;
import net.zenlevik.isecsp.util.GetCommonInfoUtil;

public class SettingsFragment extends Fragment {
    /**
     * Created with the fragment so onCreateView can hand it to the binding; its setters notify the
     * layout whenever a visible flag or text changes.
     */
    private SettingsViewModel viewModel = new SettingsViewModel();
    private AudioModeAdapter audioModeAdapter;
    /**
     * Holds the back and confirm button flags that the host reads through getAudioModeState;
     * applyAudioModeState always sets both to the same value.
     */
    private MainActivity.ViewState audioModeState = new MainActivity.ViewState();
    private FragmentSettingsBinding binding;
    private Activity activity;
    /**
     * Server entries used for password change. executeChangePassword loads them lazily when still
     * null, and updateChangePasswordVisibility reloads them every time the VPN status qualifies.
     */
    private List<ChangePasswordActivity.ServerEntry> changePasswordItems;
    /**
     * The audio mode drawn as checked in the picker. It is seeded from AccountStore when the
     * adapter is built and by rememberAudioMode, overwritten by AudioModeItem.selectAudioMode, and
     * written back to the store only by restoreAudioMode.
     */
    private int currentAudioMode;
    /**
     * Preference key under which the saved header image path is stored. onCreateView builds it
     * from the account URL, portal name and user name, so each account and user pairing keeps its
     * own image.
     */
    private String headerImageKey = "";
    private LayoutInflater layoutInflater;
    /**
     * Optional; while it is null, applyAudioModeState updates the button flags and skips the
     * callback.
     */
    private SettingsChangeListener settingsChangeListener;

    /**
     * Receives true when the picker opens through enableAudioMode and false when rememberAudioMode
     * or restoreAudioMode closes it.
     */
    public interface SettingsChangeListener {
        void onAudioModeChanged(boolean enabled);
    }

    /**
     * Collects password-changeable entries into three structures built in the same order:
     * arrayList holds server names, arrayList2 holds "server (description)" labels, and hashMap
     * maps server to auth method. With isShowView false it only reports whether nothing qualifies,
     * so true means "none". With true, one entry starts PasswordChangeTask directly, several open
     * a chooser, and none shows a "not supported" tip; the return value is then false.
     */
    private boolean executeChangePassword(boolean isShowView) {
        boolean isChangeLocalDbPasswordEnabled = PortalSettings.getInstance().isChangeLocalDbPasswordEnabled();
        MMLogUtils.i(AppConstants.LOG_TAG, "SettingFragment executeChangePassword isDBChanged: " + isChangeLocalDbPasswordEnabled);
        boolean isChangeLdapPasswordEnabled = PortalSettings.getInstance().isChangeLdapPasswordEnabled();
        MMLogUtils.i(AppConstants.LOG_TAG, "SettingFragment executeChangePassword isLDAPChanged: " + isChangeLdapPasswordEnabled);
        if (this.changePasswordItems == null) {
            this.changePasswordItems = ChangePasswordActivity.loadServerEntries();
        }
        // Keyed by server name, so two entries that share a server keep only the later entry's
        // auth method, although both labels are listed.
        final HashMap hashMap = new HashMap();
        final ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (int i = 0; i < this.changePasswordItems.size(); i++) {
            AuthType.AuthMethod authMethod = this.changePasswordItems.get(i).authType;
            if (ChangePasswordActivity.isPasswordChangeable(authMethod, this.changePasswordItems.get(i).credentials.server)) {
                MMLogUtils.i(AppConstants.LOG_TAG, "SettingFragment executeChangePassword authType: " + authMethod);
                // LDAP and local-DB entries are only listed when their server flag allows it (as
                // updateChangePasswordVisibility reads them); ordinals 9 and 10 always are.
                int ordinal = authMethod.ordinal();
                if (authMethod != AuthType.AuthMethod.AUTH_LDAP) {
                    if (authMethod != AuthType.AuthMethod.AUTH_LOCALDB) {
                        if (ordinal != 9) {
                            if (ordinal == 10) {
                                arrayList.add(this.changePasswordItems.get(i).credentials.server);
                                arrayList2.add(this.changePasswordItems.get(i).credentials.server + " (" + this.changePasswordItems.get(i).description + ")");
                                hashMap.put(this.changePasswordItems.get(i).credentials.server, this.changePasswordItems.get(i).authType);
                            }
                        } else {
                            arrayList.add(this.changePasswordItems.get(i).credentials.server);
                            arrayList2.add(this.changePasswordItems.get(i).credentials.server + " (" + this.changePasswordItems.get(i).description + ")");
                            hashMap.put(this.changePasswordItems.get(i).credentials.server, this.changePasswordItems.get(i).authType);
                        }
                    } else if (isChangeLocalDbPasswordEnabled) {
                        arrayList.add(this.changePasswordItems.get(i).credentials.server);
                        arrayList2.add(this.changePasswordItems.get(i).credentials.server + " (" + this.changePasswordItems.get(i).description + ")");
                        hashMap.put(this.changePasswordItems.get(i).credentials.server, this.changePasswordItems.get(i).authType);
                    }
                } else if (isChangeLdapPasswordEnabled) {
                    arrayList.add(this.changePasswordItems.get(i).credentials.server);
                    arrayList2.add(this.changePasswordItems.get(i).credentials.server + " (" + this.changePasswordItems.get(i).description + ")");
                    hashMap.put(this.changePasswordItems.get(i).credentials.server, this.changePasswordItems.get(i).authType);
                }
            }
        }
        // Example: an LDAP entry on server A with the LDAP flag off and a local-DB entry on server
        // B with its flag on leave only B. strArr then has length 1, so a call with true starts
        // the task for B without a dialog, and a call with false returns false.
        String[] strArr = new String[arrayList2.size()];
        arrayList2.toArray(strArr);
        if (!isShowView) {
            return strArr.length == 0;
        } else if (strArr.length > 0) {
            if (strArr.length == 1) {
                String str = (String) arrayList.get(0);
                // Stores the chosen server in the global AppFlags.selectedAuthName before the task
                // starts, exactly as the dialog path below does.
                AppFlags.selectedAuthName = str;
                AuthType.AuthMethod authMethod2 = (AuthType.AuthMethod) hashMap.get(str);
                new ChangePasswordActivity.PasswordChangeTask(this.activity, authMethod2, str).execute(new Void[0]);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(R.string.auth_list);
                // The clicked index maps back through arrayList because labels and server names
                // were appended in the same order.
                builder.setItems(strArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        String str = (String) arrayList.get(i);
                        AppFlags.selectedAuthName = str;
                        AuthType.AuthMethod authMethod2 = (AuthType.AuthMethod) hashMap.get(str);
                        new ChangePasswordActivity.PasswordChangeTask(SettingsFragment.this.activity, authMethod2, str).execute(new Void[0]);
                    }

                });
                builder.setNegativeButton(this.activity.getString(17039360), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                // Taps outside the dialog do not dismiss it; the user must pick an entry or press
                // the negative button.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        } else {
            // Passes a null callback, so closing the tip triggers no further action.
            DialogUtils.getInstence().oneBtnDialog(getActivity(), getString(R.string.dialog_title_tip), getString(R.string.not_supported_motify_password), "", (CommonCallback) null);
        }
        return false;
    }

    /**
     * Runs from onResume unless the access mode just changed. It hides or syncs the biometric
     * section from stored per-account flags, keyed as flag name plus the account's getUserId().
     */
    private void updateLoginOptions() {
        // Hides the change-PIN row only when a current account exists and MAuth is off. With no
        // manager or account, the row keeps its layout visibility.
        if (!(VpnManager.getInstance() == null || VpnManager.getInstance().getCurrentAccount() == null || VpnManager.getInstance().getCurrentAccount().isMAuthEnabled())) {
            ((FragmentSettingsBinding) this.binding).rlChangePin.setVisibility(8);
        }
        // If the server's an_android value is exactly "false", or dynamic-code login is stored,
        // the biometric section is hidden and both per-user biometric flags are cleared, so the
        // switches read false afterwards.
        boolean boo = SpUtils.getInstence().getBoo("SP_KEY_LOGIN_BY_DYNAMIC_CODE", false);
        if ((!TextUtils.isEmpty(GetCommonInfoUtil.commonInfoBean.getAn_android()) && GetCommonInfoUtil.commonInfoBean.getAn_android().equals("false")) || boo) {
            this.binding.biometricsLin.setVisibility(8);
            SpUtils instence = SpUtils.getInstence();
            instence.saveBoo("IS_START_FINGER_LOGIN" + VpnManager.getInstance().getCurrentAccount().getUserId(), false);
            SpUtils instence2 = SpUtils.getInstence();
            instence2.saveBoo("IS_START_GESTURE_LOGIN" + VpnManager.getInstance().getCurrentAccount().getUserId(), false);
        }
        // A stored method name containing "(dypwd)" takes precedence over the method code.
        // Otherwise biometrics stay visible only for the listed auth codes or while
        // AppFlags.refreshLoginOptions is set, and that flag is consumed here.
        int loginMethod = SpUtils.getInstence().getInt("SP_KEY_LOGIN_METHED");
        String str = SpUtils.getInstence().getStr("SP_KEY_LOGIN_METHED_NAME");
        MMLogUtils.i(AppConstants.LOG_TAG, "SettingFragment set  biometrics login, currentLoginMethed: " + loginMethod + ", currentLoginMethedName: " + str);
        if (!TextUtils.isEmpty(str) && str.contains("(dypwd)")) {
            MMLogUtils.i(AppConstants.LOG_TAG, "SettingFragment currentLoginMethedName contains dypwd, hide bio view.");
            this.binding.biometricsLin.setVisibility(8);
        } else if (loginMethod == AuthType.AuthMethod.AUTH_LOCALDB.getCode() || loginMethod == AuthType.AuthMethod.AUTH_LDAP.getCode() || loginMethod == AuthType.AuthMethod.AUTH_RADIUS.getCode() || loginMethod == AuthType.AuthMethod.AUTH_RADIUS_ACCOUNT.getCode() || loginMethod == AuthType.AuthMethod.AUTH_DEVID.getCode() || loginMethod == AuthType.AuthMethod.AUTH_HTTP.getCode() || loginMethod == AuthType.AuthMethod.AUTH_CERTIFICATE.getCode() || AppFlags.refreshLoginOptions) {
            AppFlags.refreshLoginOptions = false;
            if (!(VpnManager.getInstance() == null || VpnManager.getInstance().getCurrentAccount() == null)) {
                // Syncs both switches with the flags stored for the current user id. The switches
                // are left untouched when no account is available.
                this.binding.settingSwitchFinger.setChecked(SpUtils.getInstence().getBoo("IS_START_FINGER_LOGIN" + VpnManager.getInstance().getCurrentAccount().getUserId()));
                this.binding.settingSwitchGesture.setChecked(SpUtils.getInstence().getBoo("IS_START_GESTURE_LOGIN" + VpnManager.getInstance().getCurrentAccount().getUserId()));
            }
        } else {
            this.binding.biometricsLin.setVisibility(8);
        }
    }

    /**
     * Restores the header image from the path saved under headerImageKey and wires the header row
     * to the gallery picker. It then hides the change-password row when no entry qualifies or the
     * global hide flag is set.
     */
    private void initViews() {
        String str = SpUtils.getInstence().getStr(this.headerImageKey);
        if (!TextUtils.isEmpty(str)) {
            this.binding.headerImg.setImageBitmap(BitmapFactory.decodeFile(str));
        }
        ((FragmentSettingsBinding) this.binding).headerRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage(view);
            }
        });
        // Query mode only: with false, executeChangePassword builds the list but opens no dialog
        // and starts no task.
        if (executeChangePassword(false)) {
            this.binding.tvChangePassword.setVisibility(8);
        }
        if (AppFlags.hideChangePassword) {
            this.binding.tvChangePassword.setVisibility(8);
        }
    }

    /**
     * Clears the view-model flag first, so the row stays hidden unless every condition holds. The
     * conditions are: VPN status is 2 or 4, authentication is not single, and at least one entry
     * is local-DB with its flag on, LDAP with its flag on, or SMX.
     */
    private void updateChangePasswordVisibility() {
        this.viewModel.setChangePasswordVisible(false);
        if (VpnManager.getInstance().getVpnStatus() == 2 || VpnManager.getInstance().getVpnStatus() == 4) {
            boolean isChangeLocalDbPasswordEnabled = PortalSettings.getInstance().isChangeLocalDbPasswordEnabled();
            boolean isChangeLdapPasswordEnabled = PortalSettings.getInstance().isChangeLdapPasswordEnabled();
            this.changePasswordItems = ChangePasswordActivity.loadServerEntries();
            boolean found = false;
            Iterator<ChangePasswordActivity.ServerEntry> it = this.changePasswordItems.iterator();
            // Stops at the first qualifying entry; one match is enough to show the row.
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                AuthType.AuthMethod authMethod = it.next().authType;
                if ((authMethod == AuthType.AuthMethod.AUTH_LOCALDB && isChangeLocalDbPasswordEnabled) || ((authMethod == AuthType.AuthMethod.AUTH_LDAP && isChangeLdapPasswordEnabled) || authMethod == AuthType.AuthMethod.AUTH_SMX)) {
                    found = true;
                    break;
                }
            }
            if (!VpnManager.getInstance().getAuthInfo().isSingleAuth() && found) {
                this.viewModel.setChangePasswordVisible(true);
            }
        }
    }

    /**
     * Sets both ViewState button flags to the argument and then forwards it to the listener, if
     * one is registered.
     */
    private void applyAudioModeState(boolean isChangeAudioMode) {
        if (isChangeAudioMode) {
            this.audioModeState.showBackButton = true;
            this.audioModeState.showConfirmButton = true;
        } else {
            this.audioModeState.showBackButton = false;
            this.audioModeState.showConfirmButton = false;
        }
        SettingsChangeListener settingsChangeListener = this.settingsChangeListener;
        if (settingsChangeListener != null) {
            settingsChangeListener.onAudioModeChanged(isChangeAudioMode);
        }
    }

    public MainActivity.ViewState getAudioModeState() {
        return this.audioModeState;
    }

    /**
     * Closes the picker and reloads currentAudioMode from AccountStore, which drops any selection
     * made in the list without saving it.
     */
    public void rememberAudioMode() {
        applyAudioModeState(false);
        this.viewModel.setAudioModeVisible(false);
        this.currentAudioMode = AccountStore.getInstance().getAudioMode();
    }

    /**
     * Closes the picker and persists the selection held in currentAudioMode to AccountStore.
     */
    public void restoreAudioMode() {
        applyAudioModeState(false);
        this.viewModel.setAudioModeVisible(false);
        AccountStore.getInstance().setAudioMode(this.currentAudioMode);
    }

    /**
     * Opens the image gallery with request code 2; onActivityResult handles the answer.
     */
    private void pickImage(View view) {
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 2023 is excluded here. Any other result whose intent carries a URI
        // updates the header.
        if (requestCode != 2023) {
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    // Shows the picked image from its URI right away, then decodes it again
                    // through a file descriptor. The copy saved to app storage lets initViews
                    // reload it from a plain file path.
                    this.binding.headerImg.setImageURI(data);
                    ParcelFileDescriptor parcelFileDescriptor = null;
                    try {
                        parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(data, "r");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // If the descriptor cannot be opened, the image stays on screen but no copy is
                    // saved, so the previous stored path remains.
                    if (parcelFileDescriptor == null) {
                        return;
                    }
                    Bitmap pickedBitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The current time in milliseconds becomes part of the file name, so each pick
                    // writes a new file.
                    saveHeaderBitmap(pickedBitmap, System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Captures the host activity once; dialogs, the clipboard, toasts and startActivity calls
        // later use this reference.
        this.activity = getActivity();
        int rootVisibility = 0;
        this.binding = (FragmentSettingsBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_settings, viewGroup, false);
        this.binding.setViewModel(this.viewModel);
        // A non-empty user name from the common-info bean overrides the VPN manager's name for
        // both the display and the image key.
        String userName = VpnManager.getInstance().getUserName();
        if (!TextUtils.isEmpty(GetCommonInfoUtil.commonInfoBean.getUsername())) {
            userName = GetCommonInfoUtil.commonInfoBean.getUsername();
        }
        // Concatenated with no separators: for URL U, portal P and user N, the key is the prefix
        // followed by U, P and N.
        StringBuilder sb = new StringBuilder();
        sb.append("SP_KEY_SAVE_HEADER_IMG_URI");
        sb.append(VpnManager.getInstance().getCurrentAccount().getUrl());
        sb.append(VpnManager.getInstance().getCurrentAccount().getPortalName());
        sb.append(userName);
        this.headerImageKey = sb.toString();
        TextView textView = this.binding.anDept;
        textView.setText("" + GetCommonInfoUtil.commonInfoBean.getAn_dept());
        TextView textView2 = ((FragmentSettingsBinding) this.binding).anHeadship;
        textView2.setText("" + GetCommonInfoUtil.commonInfoBean.getAn_headship());
        this.viewModel.setCurrentUsername(userName);
        this.viewModel.setDeviceId(VpnManager.getInstance().getDeviceId());
        // Hides the whole department and headship row only when both texts are empty. When only
        // headship is empty, just that field is hidden below.
        if (this.binding.anDept.getText().equals("") && ((FragmentSettingsBinding) this.binding).anHeadship.getText().equals("")) {
            this.binding.llHeadshipDept.setVisibility(8);
        }
        if (TextUtils.isEmpty(((FragmentSettingsBinding) this.binding).anHeadship.getText())) {
            ((FragmentSettingsBinding) this.binding).anHeadship.setVisibility(8);
        }
        updateChangePasswordVisibility();
        this.layoutInflater = this.activity.getLayoutInflater();
        // The adapter constructor reseeds currentAudioMode from AccountStore. getView inflates
        // rows with layoutInflater, so that field must be set first, as it is just above.
        this.audioModeAdapter = new AudioModeAdapter();
        if (VpnManager.getInstance().getCurrentAccount() != null) {
            this.binding.settingServerAddress.setText(VpnManager.getInstance().getCurrentAccount().getUrl());
        }
        // The environment-check row appears only with AppFlags.showEnvironmentCheck; v1 is given
        // the opposite visibility further down.
        this.binding.envCheckRela.setVisibility(AppFlags.showEnvironmentCheck ? 0 : 8);
        if (VpnManager.getInstance().envCheckConfig != null) {
            if (!(VpnManager.getInstance().envCheckConfig.getInternetconnection() == null || VpnManager.getInstance().envCheckConfig.getInternetconnection().getDetails() == null)) {
                VpnManager.getInstance().envCheckConfig.getInternetconnection().getDetails().size();
            }
        }
        // Hides the network-diagnostics row when IPsec is enabled and the list data is non-empty,
        // is not "[]", and contains neither the 404 status line nor the client2site-off marker.
        if (AppConfig.useIpsec && !TextUtils.isEmpty(IPSecListData.ipsecListData) && !IPSecListData.ipsecListData.equals("[]") && !IPSecListData.ipsecListData.contains("HTTP/1.1 404 Not Found") && !IPSecListData.ipsecListData.contains("ipsec client2site off")) {
            this.binding.envCheckNetwork.setVisibility(8);
        }
        // rootVisibility starts visible (0) and switches to gone (8) when the environment check is
        // shown, so v1 and envCheckRela are never visible together.
        if (AppFlags.showEnvironmentCheck) {
            rootVisibility = 8;
        }
        this.binding.v1.setVisibility(rootVisibility);
        initViews();
        return this.binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the biometric refresh while ResourceFragment.accessModeChanged is set.
        if (!ResourceFragment.accessModeChanged) {
            updateLoginOptions();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a new file, then saves that file's absolute
     * path under headerImageKey. A null bitmap returns before any file is touched. On IOException
     * the stored path is not updated, so the earlier image stays in use.
     */
    public void saveHeaderBitmap(Bitmap bitmap, long timestamp) {
        if (bitmap == null) {
            MMLogUtils.i(AppConstants.LOG_TAG, "saveBitmap: no bitmap");
            return;
        }
        String absolutePath = getActivity().getFilesDir().getAbsolutePath();
        File file = null;
        try {
            file = new File(absolutePath + timestamp + ".jpg");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            MMLogUtils.i(AppConstants.LOG_TAG, "saveBitmap: 2return");
            return;
        }
        SpUtils.getInstence().saveStr(this.headerImageKey, file.getAbsolutePath());
        MMLogUtils.i(AppConstants.LOG_TAG, "saveBitmap: " + file.getAbsolutePath());
    }

    public void setSettingsChangeListener(SettingsChangeListener listener) {
        this.settingsChangeListener = listener;
    }

    /**
     * Builds picker rows by pairing names and values at the same index from two resource arrays.
     * The value array must be at least as long as the name array, or construction throws
     * ArrayIndexOutOfBoundsException.
     */
    public class AudioModeAdapter extends BaseAdapter {
        private ArrayList<AudioModeItem> audioModes = new ArrayList<>();

        public AudioModeAdapter() {
            String[] stringArray = SettingsFragment.this.getResources().getStringArray(R.array.valsAudioModeEntries);
            int[] intArray = SettingsFragment.this.getResources().getIntArray(R.array.valsAudioModeVals);
            // Seeding here means creating the adapter resets any pending choice to the stored
            // mode.
            SettingsFragment.this.currentAudioMode = AccountStore.getInstance().getAudioMode();
            for (int i = 0; i < stringArray.length; i++) {
                AudioModeItem audioModeItem = new AudioModeItem();
                audioModeItem.setAudioModeName(stringArray[i]);
                audioModeItem.setValue(intArray[i]);
                this.audioModes.add(audioModeItem);
            }
        }

        @Override
        public int getCount() {
            return this.audioModes.size();
        }

        @Override
        public Object getItem(int i) {
            return this.audioModes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the binding of a recycled row when one is present; otherwise it inflates a
            // fresh audio_mode_item row.
            AudioModeItemBinding audioModeItemBinding = (AudioModeItemBinding) DataBindingUtil.getBinding(view);
            if (audioModeItemBinding == null) {
                audioModeItemBinding = (AudioModeItemBinding) DataBindingUtil.inflate(SettingsFragment.this.layoutInflater, R.layout.audio_mode_item, viewGroup, false);
            }
            AudioModeItem audioModeItem = this.audioModes.get(i);
            audioModeItem.bindBinding(audioModeItemBinding);
            boolean isCurrent = false;
            // A row is checked only when its value equals currentAudioMode. For values 0, 1 and 2
            // with currentAudioMode 1, only the second row is checked.
            if (SettingsFragment.this.currentAudioMode == audioModeItem.getValue()) {
                isCurrent = true;
            }
            audioModeItem.setChecked(isCurrent);
            return audioModeItemBinding.getRoot();
        }
    }

    /**
     * Observable model for one picker row. The layout reads its name and checked state and calls
     * selectAudioMode on tap.
     */
    public class AudioModeItem extends BaseObservable {
        private String audioModeName = "";
        private AudioModeItemBinding binding;
        private boolean checked = false;
        private int value = 0;

        public AudioModeItem() {
        }

        @Bindable
        public String getAudioModeName() {
            return this.audioModeName;
        }

        @Bindable
        public boolean isChecked() {
            return this.checked;
        }

        /**
         * Records the pending choice in the fragment and forces the list to redraw, so getView
         * recomputes every row's checked state. Nothing is stored until restoreAudioMode runs.
         */
        public void selectAudioMode() {
            SettingsFragment.this.currentAudioMode = this.value;
            SettingsFragment.this.binding.audioModeList.invalidate();
            SettingsFragment.this.binding.audioModeList.invalidateViews();
            SettingsFragment.this.audioModeAdapter.notifyDataSetChanged();
        }

        public void setAudioModeName(String str) {
            this.audioModeName = str;
            notifyPropertyChanged(4);
        }

        public void setValue(int i) {
            this.value = i;
        }

        /**
         * Attaching this item to the row binding lets the layout read its bindable getters and
         * call selectAudioMode.
         */
        public void bindBinding(AudioModeItemBinding audioModeItemBinding) {
            this.binding = audioModeItemBinding;
            this.binding.setItem(this);
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
            notifyPropertyChanged(35);
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * State and click handlers bound into fragment_settings. Each setter stores its value and then
     * notifies the binding with that property's field id, so the bound views re-read the matching
     * getter.
     */
    public class SettingsViewModel extends BaseObservable {
        private boolean audioModeVisible = false;
        private boolean changePasswordVisible = false;
        private String currentUsername = "";
        private String deviceId = "";

        public SettingsViewModel() {
        }

        /**
         * Opens the picker by flipping the button state, showing the list and assigning the
         * adapter each time it is called.
         */
        public void enableAudioMode() {
            SettingsFragment.this.applyAudioModeState(true);
            setAudioModeVisible(true);
            SettingsFragment.this.binding.audioModeList.setAdapter(SettingsFragment.this.audioModeAdapter);
        }

        public void changePassword() {
            SettingsFragment.this.executeChangePassword(true);
        }

        public void changePin() {
            ChangePinActivity.launch(SettingsFragment.this.getActivity(), -1);
        }

        public void doNothing() {
        }

        public void onBiometricClick() {
            ArpConfig.getInstance().updateIcons();
        }

        public void copyDeviceId() {
            ((ClipboardManager) SettingsFragment.this.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Device ID", VpnManager.getInstance().getDeviceId()));
            Activity hostActivity = SettingsFragment.this.activity;
            Toast.makeText(hostActivity, hostActivity.getString(R.string.devid_copied), 1).show();
        }

        @Bindable
        public String getCurrentUsername() {
            return this.currentUsername;
        }

        @Bindable
        public String getDeviceId() {
            return this.deviceId;
        }

        @Bindable
        public boolean isAudioModeVisible() {
            return this.audioModeVisible;
        }

        @Bindable
        public boolean isChangePasswordVisible() {
            return this.changePasswordVisible;
        }

        public void logout() {
            MMLogUtils.i(AppConstants.LOG_TAG, "Click on my interface to log out");
            new MainActivity().showLogoutConfirm(SettingsFragment.this.activity, SettingsFragment.this.getString(R.string.query_logout));
        }

        public void openEnvironmentCheck() {
            EnvironmentalCheckActivity.jumpEnvironmentalCheckActivity(SettingsFragment.this.getActivity(), VpnManager.getInstance().envCheckConfig);
        }

        public void openNetworkDiagnostics() {
            SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.activity, NetworkDiagnosticsActivity.class));
        }

        /**
         * Handles both biometric switches. Turning fingerprint on when it is not yet stored starts
         * enrolment, and the flag is saved only on result 0. Result 102 and unknown codes show a
         * tip whose callback switches it back off; 103 and 104 only cancel the sensor. Turning it
         * off stores false at once. For gesture, turning it on when not stored opens setup, and
         * result 0 saves the flag plus the returned string. Every other case stores isChecked
         * directly.
         */
        public void onSwitchChanged(ShSwitchView shSwitchView, final boolean isChecked) {
            SettingsFragment settingsFragment = SettingsFragment.this;
            if (shSwitchView == settingsFragment.binding.settingSwitchFinger) {
                if (!SpUtils.getInstence().getBoo("IS_START_FINGER_LOGIN" + VpnManager.getInstance().getCurrentAccount().getUserId()) && isChecked) {
                    FingerLoginActivity.jump(SettingsFragment.this.getActivity(), new CommonCallback() {
                        @Override
                        public void result(String str, int i) {
                            if (i == 0) {
                                DialogUtils.getInstence().cancel();
                                SpUtils instence = SpUtils.getInstence();
                                instence.saveBoo("IS_START_FINGER_LOGIN" + VpnManager.getInstance().getCurrentAccount().getUserId(), isChecked);
                            } else if (i == 102) {
                                FingerPrintUtils.cancel();
                                DialogUtils.getInstence().cancel();
                                DialogUtils.getInstence().oneBtnDialog(SettingsFragment.this.getActivity(), SettingsFragment.this.getString(R.string.common_tip), SettingsFragment.this.getString(R.string.finger_auth_cancel), "", new CommonCallback() {
                                    @Override
                                    public void result(String str, int i) {
                                        SettingsFragment.this.binding.settingSwitchFinger.setChecked(false);
                                    }
                                });
                            } else if (i == 103 || i == 104) {
                                FingerPrintUtils.cancel();
                            } else {
                                DialogUtils.getInstence().oneBtnDialog(SettingsFragment.this.getActivity(), SettingsFragment.this.getString(R.string.common_tip), SettingsFragment.this.getString(R.string.is_start_finger_auth), "", new CommonCallback() {
                                    @Override
                                    public void result(String str, int i) {
                                        SettingsFragment.this.binding.settingSwitchFinger.setChecked(false);
                                    }
                                });
                            }
                        }
                    });
                }
                // Runs for the fingerprint switch regardless of the enrolment branch above, so
                // switching off always persists false immediately.
                if (!isChecked) {
                    SpUtils instence = SpUtils.getInstence();
                    instence.saveBoo("IS_START_FINGER_LOGIN" + VpnManager.getInstance().getCurrentAccount().getUserId(), isChecked);
                }
            } else {
                SettingsFragment settingsFragment2 = SettingsFragment.this;
                if (shSwitchView == settingsFragment2.binding.settingSwitchGesture) {
                    if (!SpUtils.getInstence().getBoo("IS_START_GESTURE_LOGIN" + VpnManager.getInstance().getCurrentAccount().getUserId()) && isChecked) {
                        GestureLoginActivity.jump(SettingsFragment.this.getActivity(), new GestureCommonCallback() {
                            @Override
                            public void result(String str, int i, Context context) {
                                if (i == 0) {
                                    SpUtils instence = SpUtils.getInstence();
                                    instence.saveBoo("IS_START_GESTURE_LOGIN" + VpnManager.getInstance().getCurrentAccount().getUserId(), isChecked);
                                    SpUtils instence2 = SpUtils.getInstence();
                                    instence2.saveStr("GESTURE_LOGIN_LOCAL_PS" + VpnManager.getInstance().getCurrentAccount().getUserId(), str);
                                }
                            }
                        }, "GESTURE_OPERATIon_TYPE_SET", "", SettingsFragment.this.getString(R.string.set_ps_error), null);
                    } else {
                        SpUtils instence2 = SpUtils.getInstence();
                        instence2.saveBoo("IS_START_GESTURE_LOGIN" + VpnManager.getInstance().getCurrentAccount().getUserId(), isChecked);
                    }
                }
            }
            // With neither biometric option enabled, fall back to the regular login method.
            if (!VpnManager.getInstance().isNotStartedByOtherApp()) {
                // Reads the flags as stored at this point, after the synchronous writes above.
                // Only when both are false does it call performLogin with the manager's current
                // method.
                if (!SpUtils.getInstence().getBoo("IS_START_FINGER_LOGIN" + VpnManager.getInstance().getCurrentAccount().getUserId())) {
                    if (!SpUtils.getInstence().getBoo("IS_START_GESTURE_LOGIN" + VpnManager.getInstance().getCurrentAccount().getUserId())) {
                        LoginManager instance = LoginManager.getInstance();
                        instance.performLogin(instance.getLoginMethod());
                    }
                }
            }
        }

        public void openAbout() {
            Intent intent = new Intent(SettingsFragment.this.activity, AboutActivity.class);
            SettingsFragment.this.activity.startActivity(intent);
        }

        /**
         * Each setter stores the value before notifying, so the binding reads the new value when
         * it refreshes.
         */
        public void setAudioModeVisible(boolean visible) {
            this.audioModeVisible = visible;
            notifyPropertyChanged(5);
        }

        public void setChangePasswordVisible(boolean visible) {
            this.changePasswordVisible = visible;
            notifyPropertyChanged(11);
        }

        /**
         * Set once from onCreateView with the resolved user name.
         */
        public void setCurrentUsername(String str) {
            this.currentUsername = str;
            notifyPropertyChanged(15);
        }

        public void setDeviceId(String str) {
            this.deviceId = str;
            notifyPropertyChanged(21);
        }
    }
}
