/*
 * Removes every trace of one portal account. Crypto entries keyed by its raw URL go first, then
 * the desktop icons and the account itself, keyed by URL and port.
 */
package net.zenlevik.isecsp.util;

import com.android.common.utils.SpUtils;

import unnamed.AccountStore;
import unnamed.AppConstants;
import unnamed.CryptoUtil;
import unnamed.TextHelpers;

public class DeletePortalUtil {

    public static void deletePortal(AccountStore.AccountInfo accountInfo) {
        String key = accountInfo.getRawUrl();
        CryptoUtil.getInstance().removeByHost(key);
        CryptoUtil.getInstance().removeByUser(accountInfo.getUserId(), key);
        // The icon and account stores key by the URL joined to the port with
        // AppConstants.SEPARATOR_COLON, while CryptoUtil uses the bare URL.
        AccountStore.getInstance().deleteDesktopIconsByHost(TextHelpers.newBuilder(key).append(AppConstants.SEPARATOR_COLON).append(accountInfo.getPort()).toString());
        AccountStore.getInstance().deleteAccount(TextHelpers.newBuilder(key).append(AppConstants.SEPARATOR_COLON).append(accountInfo.getPort()).toString());
        // Once no accounts remain, the stored default IP is reset to an empty string.
        if (AccountStore.getInstance().getAccounts() == null || AccountStore.getInstance().getAccounts().length == 0){
            SpUtils.getInstence().saveStr("SP_KEY_DEFAULT_IP", "");
        }
    }

}
