/*
 * Finds the stored account whose portal name equals the given name.
 */
package net.zenlevik.isecsp.util;

import unnamed.AccountStore;

public class IsVsiteNameAvailableUtil {
    public static AccountStore.AccountInfo vsiteNameAvailable(String orgVsite) {
        AccountStore.AccountInfo[] account = AccountStore.getInstance().getAccounts();
        // Returns null when no accounts are stored or none match; when several match, the first in
        // array order is returned.
        if (account == null || account.length == 0) {
            return null;
        }

        for (int i = 0; i < account.length; i++) {
            if (account[i].getPortalName().equals(orgVsite)) {
                return account[i];
            }
        }
        return null;
    }
}
