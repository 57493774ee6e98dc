// Stand-in for the FVBox sandbox engine's per-user account table (com.fvbox.lib.system.server.accounts.FUserAccounts):
// the accounts one sandbox user holds; a() lists them.
package com.fvbox.lib.system.server.accounts;

import android.accounts.Account;

import java.util.ArrayList;
import java.util.List;

public class FUserAccounts {
    public final List<Account> accounts = new ArrayList<>();

    public Account[] a() {
        synchronized (accounts) {
            return accounts.toArray(new Account[0]);
        }
    }
}
