/*
 * Drives a swipeable pager of saved VPN portal accounts. loadAccounts builds one PortalItem per
 * stored AccountInfo, or a single empty placeholder, and instantiateItem inflates a data-bound
 * page for each item. PortalItem is the bound view model; its login path runs a worker thread that
 * tries the SIM, xsign and default logins in turn by posting messages to a Handler and waiting on
 * a shared lock. Each chosen path ends in bindToCallback, which hands the item to the single
 * LoginCallback. That callback turns off the page controls and pager swiping during login,
 * restores them on failure or error, and opens the main screen on success.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;

import com.android.common.interfaces.CommonCallback;
import com.android.common.utils.MMLogUtils;
import com.android.common.utils.SpUtils;
import com.android.common.utils.XUIThreadPool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.zenlevik.isecsp.VerifyPinActivity;
import net.zenlevik.isecsp.browser.ArrayMobileApp;
import net.zenlevik.isecsp.browser.R;
import net.zenlevik.isecsp.portal.AddNewAccount;
import net.zenlevik.isecsp.portal.CustomViewPager;
import net.zenlevik.isecsp.portal.MainActivity;
import net.zenlevik.isecsp.portal.PortalList;
import net.zenlevik.isecsp.util.DialogUtil;
import net.zenlevik.isecsp.util.MAuthUtil;

import unnamed.AccountStore.AccountInfo;

public class PortalListAdapter extends PagerAdapter {
    public static int instanceCount = 0;

    /**
     * The hosting screen, used as the Context for dialogs, inflation and intents, and finished
     * after a successful login.
     */
    private final PortalList activity;
    private String logTag = "PortalListAdapter";
    private AccountInfo[] accounts;
    /**
     * Pages of the pager, one per index; loadAccounts clears and refills the list.
     */
    private ArrayList<PortalItem> items = new ArrayList<PortalItem>();
    private LayoutInflater inflater;
    /**
     * One callback shared by all items; the item that is logging in is set on it through
     * setViewModel before each login.
     */
    private LoginCallback loginCallback;
    /**
     * Created by the first showLoading and reused afterwards; it is used only when the callback
     * has no item to show progress on.
     */
    public LoadingDialog loadingDialog;
    private CustomViewPager viewPager;

    public PortalListAdapter(PortalList activity, CustomViewPager viewPager) {
        this.activity = activity;

        this.viewPager = viewPager;
        this.loginCallback = new LoginCallback(activity);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Fills items at construction, so getCount reflects the stored accounts from the start.
        loadAccounts();
    }

    /**
     * Removes the account only when the user confirms; cancel just closes the dialog.
     */
    private void showDeleteConfirm(final AccountInfo account) {
        new AlertDialogBuilder(activity)
                .setMessage(R.string.suredelete)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeAccount(account);

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Copies account fields into the bound properties. A placeholder item with no account keeps
     * its defaults (port "443", empty strings), and an empty alias shows the last_access string
     * instead.
     */
    private void bindItemData(PortalItem item) {
        if (item.getAccount() != null) {
            item.setTitle(item.getAccount().getPortalName());
            item.setGateway(item.getAccount().getRawUrl());
            item.setPort(String.valueOf(item.getAccount().getPort()));
            String alias = item.getAccount().getAlias();
            if (TextUtils.isEmpty(alias)) {
                alias = activity.getString(R.string.last_access);

            }
            item.setLastAccess(alias);
        }
    }

    private void openMainAndFinish() {
        MainActivity.launch(activity);
        activity.finish();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void openAddAccount() {
        Intent intent = new Intent(activity, AddNewAccount.class);
        activity.startActivity(intent);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * An item without an account gets the empty layout and the others the portal layout. The
     * binding is kept on the item, and the root view is both added to the container and returned
     * as the page key, which isViewFromObject compares by identity and destroyItem removes.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        PortalItem item = items.get(position);
        View view;
        if (item.getAccount() == null) {
            item.emptyBinding = (EmptyPortalItemBinding) DataBindingUtil.inflate(inflater, R.layout.empty_portal_item, container, false);
            item.emptyBinding.setItem(item);
            view = item.emptyBinding.getRoot();
        } else {
            item.portalBinding = (PortalItemBinding) DataBindingUtil.inflate(inflater, R.layout.portal_item, container, false);
            item.portalBinding.setItem(item);
            view = item.portalBinding.getRoot();
        }
        container.addView(view);
        bindItemData(item);
        return view;
    }

    public void confirmDeleteByHost(String hostPort) {
        for (int i = 0; i < items.size(); i++) {
            String deleteHostPase = new StringBuilder().append(items.get(i).getAccount().getUrl()).append(":")
                    .append(items.get(i).getAccount().getPort()).toString();
            if (deleteHostPase.equals(hostPort)) {
                items.get(i).deleteAccount();
                break;
            }
        }
    }

    /**
     * POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged rebuilds
     * all pages after the list is reloaded.
     */
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Clears stored crypto data for the host and for the user, then deletes the desktop icons and
     * the account stored under url, separator and port. When no accounts remain, the saved default
     * IP preference is reset to empty.
     */
    public void removeAccount(AccountInfo info) {
        String url = info.getRawUrl();
        CryptoUtil.getInstance().removeByHost(url);
        CryptoUtil.getInstance().removeByUser(info.getUserId(), url);
        AccountStore.getInstance().
                deleteDesktopIconsByHost(
                        new StringBuilder().append(url)
                                .append(AppConstants.SEPARATOR_COLON)
                                .append(info.getPort())
                        .toString());
        AccountStore.getInstance().deleteAccount(
                new StringBuilder().append(url)
                        .append(AppConstants.SEPARATOR_COLON)
                        .append(info.getPort())
                        .toString());
        if (AccountStore.getInstance().getAccounts()==null|| AccountStore.getInstance().getAccounts().length==0) {
            SpUtils.getInstence().saveStr("SP_KEY_DEFAULT_IP", "");
        }
    }

    public void editAccount(int uid) {
        Intent intent = new Intent(activity, AddNewAccount.class);
        intent.putExtra("user_id", uid);
        activity.startActivity(intent);
    }

    /**
     * Builds the same "url:port" key as confirmDeleteByHost; the first matching item opens its
     * edit screen.
     */
    public void editItemByHost(String hostPort) {
        for (int i = 0; i < items.size(); i++) {
            String editHostPort = items.get(i).getAccount().getUrl() +":"+items.get(i).getAccount().getPort();
            if (editHostPort.equals(hostPort)) {
                items.get(i).editAccount();
                break;
            }
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.cancel();
    }

    /**
     * Re-reads the accounts from the store. A null array yields one placeholder item with no
     * account, while an empty array yields no items and a count of 0.
     */
    public void loadAccounts() {
        accounts = AccountStore.getInstance().getAccounts();
        items.clear();
        if (accounts == null) {
            items.add(new PortalItem());
        } else {
            for (AccountInfo acc : accounts) {
                PortalItem item = new PortalItem();
                item.account = acc;
                items.add(item);
            }
        }
    }

    public void loginByUrl(String hostPort) {
        MMLogUtils.i(AppConstants.LOG_TAG, "login, url: " + hostPort);
        for (int i = 0; i < items.size(); i++) {
            String thisHostPort = items.get(i).getAccount().getUrl();
            if (!thisHostPort.contains("]:")){
                thisHostPort = new StringBuilder().append(items.get(i).getAccount().getUrl()).append(":")
                        .append(items.get(i).getAccount().getPort()).toString();
            }

            MMLogUtils.i(AppConstants.LOG_TAG, "login, hostPort: " + thisHostPort);
            if (thisHostPort.equals(hostPort)) {
                items.get(i).login();
                break;
            }
        }
    }

    public void registerCallback() {
        VpnManager.getInstance().unregisterCallback(loginCallback);
    }

    public void unregisterAndNotify(int state) {
        VpnManager.getInstance().registerCallback(loginCallback);
        loginCallback.onVpnStatusChanged(state);
    }

    /**
     * Deselects the page before currentItem, if it exists, and selects currentItem, which must be
     * a valid index or get throws.
     */
    public void selectItem(int currentItem) {
        if (currentItem - 1 < items.size() && currentItem -1 >= 0)
            items.get(currentItem - 1).setSelected(false);

        items.get(currentItem).setSelected(true);
    }

    /**
     * Reuses one dialog: the first call creates it with msg. Later calls update the message and
     * show the dialog only when it is hidden, so a message passed while it is showing is not
     * applied.
     */
    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(activity, msg, true, false, null);
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.updateMessage(msg);
            loadingDialog.show();
        }
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Bound view model for one page. Setters store the value and notify data binding of that
     * property, while the Handler and lock coordinate the login steps with the worker thread
     * started by startLoginThread.
     */
    public class PortalItem extends BaseObservable {
        private final int MSG_INIT = 1;
        private final int MSG_LOGIN_XSIGN = 4;
        private final int MSG_LOGIN_DEFAULT = 5;
        private final int MSG_WAKE = 6;
        /**
         * Monitor that the worker thread waits on after posting each step; the handler notifies it
         * once simLoginUsed has been set for that step.
         */
        private final Object lock = new Object();
        /**
         * Set to true by a step that has taken over the login, which tells the worker thread not
         * to try any further step.
         */
        private boolean simLoginUsed = false;
        private AccountInfo account;
        private String title = "";
        private String gateway = "";
        private String port = "443";
        private String lastAccess = "";
        private boolean showClose = true;
        private boolean loginBtnEnabled = false;
        private boolean loginBtnVisible = true;
        private boolean editGatewayVisible = true;
        private boolean progressVisible = false;
        private boolean cancelBtnVisible = false;
        /**
         * Created with no Looper argument, so it handles messages on the looper of the thread that
         * constructs the item.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_INIT:
                        // The SIM check's result decides simLoginUsed, and its callback starts the
                        // login through bindToCallback.
                        simLoginUsed = LoginHelper.getInstance().checkSimInfo(activity
                                , new CommonCallback() {
                                    @Override
                                    public void result(String message, int status) {
                                        bindToCallback();
                                    }
                                });
                        // The worker is woken 100 ms later by MSG_WAKE, after simLoginUsed has
                        // been assigned here.
                        sendEmptyMessageDelayed(MSG_WAKE, 100);
                        break;

                    case MSG_WAKE:
                        synchronized (lock) {
                            lock.notify();
                        }
                        break;

                    case MSG_LOGIN_XSIGN:
                        MMLogUtils.i(logTag, "LOGIN_TYPE_STEP4_XSIGN");
                        String aliasName = account.getCertAlias();
                        // With xsign on, a user with gesture or finger login enabled gets the PIN
                        // saved under the cert alias and an immediate login. Otherwise a PIN
                        // screen is shown, and login starts on its success. Either way
                        // simLoginUsed becomes true, so the worker stops.
                        if (account.isEnableXsign()) {
                            boolean isGestureEnable = SpUtils.getInstence().
                                    getBoo("IS_START_GESTURE_LOGIN" + account.getUserId());
                            boolean isFingerEnable = SpUtils.getInstence()
                                    .getBoo("IS_START_FINGER_LOGIN" + account.getUserId());
                            MMLogUtils.i(AppConstants.LOG_TAG, "xsign cert, isGesture: " + isGestureEnable + ", isFinger:" + isFingerEnable);
                            if (isGestureEnable || isFingerEnable) {
                                String motptoPin = "MOTIONPTO_MAUTH_PIN_" + aliasName;
                                MAuthUtil.inputPin = SpUtils.getInstence().getStr(motptoPin);
                                if (TextUtils.isEmpty(MAuthUtil.inputPin))
                                    MAuthUtil.inputPin = "123456";
                                bindToCallback();
                            } else {
                                VerifyPinActivity.start(activity, -1, new VerifySuccessCallback() {
                                    @Override
                                    public void onSuccess() {
                                        bindToCallback();
                                    }
                                }, aliasName);
                            }
                            simLoginUsed = true;
                        }

                        // Wakes the worker whether or not xsign was enabled; with xsign off,
                        // simLoginUsed stays false and the worker goes on to the default login.
                        synchronized (lock) {
                            lock.notify();
                        }
                        break;

                    case MSG_LOGIN_DEFAULT:
                        bindToCallback();
                        break;
                }
            }
        };

        /**
         * Unless finger login, gesture login or password saving is on for this user, stored crypto
         * data for the user id is cleared before login; the user id must parse as a long.
         */
        private void prepareAccount() {
            boolean isFingerEnable = SpUtils.getInstence().getBoo("IS_START_FINGER_LOGIN" + account.getUserId());
            boolean isGestureEnable = SpUtils.getInstence().getBoo("IS_START_GESTURE_LOGIN" + account.getUserId());
            boolean isSavePwd = account.isSavePassword();
            if (!(isFingerEnable || isGestureEnable || isSavePwd)) {
                CryptoUtil.getInstance().clearForUser(Long.parseLong(account.getUserId()));
            }
        }

        public void addAccount() {
            openAddAccount();
        }

        @Bindable
        public boolean isLoginBtnVisible() {
            return loginBtnVisible;
        }

        @Bindable
        public boolean isProgressVisible() {
            return progressVisible;
        }

        /**
         * With xsign, the MAuth SDK is first set up with the site IP from the cert stored under
         * the account's cert alias, and the login thread starts only when setup does not report
         * status -1; without xsign the thread starts directly.
         */
        public void login() {
            String aliasName = account.getCertAlias();
            if (account.isEnableXsign()) {
                CertInfo certInfo = AccountStore.getInstance().getCertInfo(aliasName);
                MMLogUtils.i(AppConstants.LOG_TAG, "MAuth init ip and port: " + certInfo.getSiteIp());
                MAuthUtil.getInstence().initImsSdk(activity, certInfo.getSiteIp(), new CommonCallback() {
                    @Override
                    public void result(String message, int status) {
                        if (status == -1) {
                            MMLogUtils.i("MAuth init error.");
                        } else {
                            MMLogUtils.i(AppConstants.LOG_TAG, "MAuth init success, start login vpn.");
                            startLoginThread();
                        }
                    }
                }, false);
            } else {
                startLoginThread();
            }

        }

        /**
         * Selection only toggles the close button and whether the login button is enabled.
         */
        public void setSelected(boolean selected) {
            setShowClose(selected);
            setLoginBtnEnabled(selected);
        }

        public void bindAccount(AccountInfo account) {
            this.account = account;
        }

        @Bindable
        public boolean isCancelBtnVisible() {
            return cancelBtnVisible;
        }

        public void setCancelBtnVisible(boolean cancelBtnVisible) {
            this.cancelBtnVisible = cancelBtnVisible;
            notifyPropertyChanged(8);
        }

        @Bindable
        public boolean isEditGatewayVisible() {
            return editGatewayVisible;
        }

        public void setEditGatewayVisible(boolean editGatewayVisible) {
            this.editGatewayVisible = editGatewayVisible;
            notifyPropertyChanged(25);
        }

        @Bindable
        public String getGatewayName() {
            return AccountStore.getInstance().getHostOnly(gateway);
        }

        public void setGateway(String gateway) {
            this.gateway = gateway;
            notifyPropertyChanged(34);
        }

        @Bindable
        public String getLastAccess() {
            return lastAccess;
        }

        public void setLastAccess(String lastaccess) {
            this.lastAccess = lastaccess;
            notifyPropertyChanged(40);
        }

        @Bindable
        public boolean isLoginBtnEnabled() {
            return loginBtnEnabled;
        }

        public void setLoginBtnEnabled(boolean loginEnabled) {
            this.loginBtnEnabled = loginEnabled;
            notifyPropertyChanged(45);
        }

        public void setLoginBtnVisible(boolean loginBtnVisible) {
            this.loginBtnVisible = loginBtnVisible;
            notifyPropertyChanged(46);
        }

        @Bindable
        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
            notifyPropertyChanged(61);
        }

        /**
         * Besides setting the bound flag, shows or cancels a shared progress dialog on whichever
         * activity is current.
         */
        public void setProgressVisible(boolean progressVisible) {
            this.progressVisible = progressVisible;
            notifyPropertyChanged(63);
            if (progressVisible) {
                DialogUtil.getInstence().showProgressDlg(ArrayMobileApp.getCurrentActivity(), "");
            } else {
                DialogUtil.getInstence().cancelProgressDlg();
            }
        }

        @Bindable
        public boolean isShowClose() {
            return showClose;
        }

        public void setShowClose(boolean showClose) {
            this.showClose = showClose;
            notifyPropertyChanged(69);
        }

        @Bindable
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
            notifyPropertyChanged(79);
        }

        public void cancelLogin() {
            loginCallback.suppressNextError();
        }

        public void deleteAccount() {
            showDeleteConfirm(account);
        }

        /**
         * The account's user id must parse as an int, otherwise parseInt throws.
         */
        public void editAccount() {
            PortalListAdapter.this.editAccount(Integer.parseInt(account.getUserId()));
        }

        public AccountInfo getAccount() {
            return account;
        }

        private PortalItemBinding portalBinding;
        private EmptyPortalItemBinding emptyBinding;

        /**
         * Common end of every login path: it points the shared callback at this item so the login
         * UI changes apply to this page, then starts the login for this account.
         */
        public void bindToCallback() {
            loginCallback.setViewModel(this);
            loginCallback.startLogin2(account);
        }

        /**
         * Clears user data if needed, then runs the step sequence on a pool thread, because that
         * sequence blocks on lock.wait between steps.
         */
        public void startLoginThread() {
            MMLogUtils.i(AppConstants.LOG_TAG, "start step login.");
            prepareAccount();
            XUIThreadPool.getInstance().executeRunnable(new Runnable() {
                @Override
                public void run() {
                    MMLogUtils.i(AppConstants.LOG_TAG, "startLogin(), create Thread.");
                    try {
                        // wait for simLoginUsed init
                        simLoginUsed = false;
                        // Posted with a 50 ms delay so this thread can reach lock.wait before the
                        // handler sets simLoginUsed and wakes it.
                        handler.sendEmptyMessageDelayed(MSG_INIT, 50);
                        synchronized (lock) {
                            lock.wait();
                        }
                        // check if sim can use
                        MMLogUtils.i(AppConstants.LOG_TAG, "startLogin(), use sim login: " + simLoginUsed);
                        if (simLoginUsed) {
                            return;
                        }
                        // check xsign can use
                        String ldbPass = SpUtils.getInstence().getStr("LDB_LOCAL_PS" + account.getUserId());
                        boolean isXisgn = account.isEnableXsign();
                        MMLogUtils.i(AppConstants.LOG_TAG, "startLogin(), use xsign login: " + isXisgn);
                        // With no locally stored password and xsign off, the xsign step is skipped
                        // and the default login runs.
                        if (TextUtils.isEmpty(ldbPass) && !isXisgn) {
                            handler.sendEmptyMessage(MSG_LOGIN_DEFAULT);
                            return;
                        }

                        // use xsign
                        simLoginUsed = false;
                        // Same hand-off as the SIM step: the handler decides the xsign path and
                        // then notifies.
                        handler.sendEmptyMessageDelayed(MSG_LOGIN_XSIGN, 50);
                        synchronized (lock) {
                            lock.wait();
                        }
                        MMLogUtils.i(AppConstants.LOG_TAG, "startLogin(), use LOGIN_TYPE_STEP4_XSIGN login: " + simLoginUsed);
                        if (simLoginUsed) {
                            return;
                        }
                        // use default
                        MMLogUtils.i(AppConstants.LOG_TAG, "startLogin(), use default login.");
                        handler.sendEmptyMessage(MSG_LOGIN_DEFAULT);
                    } catch (InterruptedException e) {
                        // An interrupted wait ends the sequence without starting any login.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Login listener shared by all pages. It updates the UI of the item set by setViewModel, or
     * uses the adapter's loading dialog when no item is set.
     */
    public class LoginCallback extends VpnLoginController {
        private PortalItem viewModel;

        public LoginCallback(Activity activity) {
            super(activity);
        }

        /**
         * Undoes onLoginStart: pager swiping is turned back on and the page controls are restored,
         * or the loading dialog is dismissed when no item is set.
         */
        private void restoreUi() {
            viewPager.enableSwipe(true);
            if (viewModel != null) {
                viewModel.setShowClose(true);
                viewModel.setLoginBtnVisible(true);
                viewModel.setEditGatewayVisible(true);
                viewModel.setCancelBtnVisible(false);
                viewModel.setProgressVisible(false);
            } else {
                dismissLoading();
            }
        }

        /**
         * Disables swiping so the user cannot move to another page while the login runs.
         */
        @Override
        public void onLoginStart() throws RemoteException {
            super.onLoginStart();
            viewPager.enableSwipe(false);
            if (viewModel != null) {
                viewModel.setShowClose(false);
                viewModel.setLoginBtnVisible(false);
                viewModel.setEditGatewayVisible(false);
                viewModel.setCancelBtnVisible(true);
                viewModel.setProgressVisible(true);

            } else {
                showLoading("");
            }
        }

        public void setViewModel(PortalItem item) {
            this.viewModel = item;
        }

        @Override
        public void onLoginFailed(int id) throws RemoteException {
            super.onLoginFailed(id);
            restoreUi();
        }

        /**
         * Opens the main screen and finishes the portal list, then records the current account
         * name with the login time formatted as yyyy/MM/dd HH:mm.
         */
        @Override
        public void onLoginSuccess() throws RemoteException {
            super.onLoginSuccess();
            openMainAndFinish();
            String alias = VpnManager.getInstance().getCurrentAccountName();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            String time = dateFormat.format(Calendar.getInstance().getTime());
            AccountStore.getInstance().updateAccountAlias(alias, time);
        }

        /**
         * Unlike onLoginFailed, this also passes the error id to handleMessage2 before the UI is
         * restored.
         */
        @Override
        public void onLoginError(int id) throws RemoteException {
            super.onLoginError(id);
            handleMessage2(id);
            restoreUi();
        }

    }
}
