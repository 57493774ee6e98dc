/*
 * A session that clones one account's credentials for one user. runCloneCredentials looks for the
 * given account among that user's accounts. If the account is found and an authenticator is bound,
 * it asks the authenticator to add the account from the options bundle. This session is the
 * response target, so replies come back through onResult and onError, which pass straight to the
 * base Session. describe adds the operation name and account type to the base description.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

import com.fvbox.lib.system.server.accounts.FUserAccounts;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CloneAccountsTask extends AccountManagerService.Session {
    public final Account account;

    public final AccountManagerService owner;
    public final IAccountManagerResponse response;

    public final int userId;

    public final Bundle options;

    public CloneAccountsTask(AccountManagerService service, FUserAccounts accounts, IAccountManagerResponse response, Account account, int userId, Bundle options,
          String authPackageName, String accountType) {
       // Hands the accounts, response, package name and account type to the outer service's
       // Session constructor, which interprets the boolean flags and the trailing 128.
       service.super(accounts, response, authPackageName, false, false, accountType, false, false, 128);
       this.owner = service;
       this.response = response;
       this.account = account;
       this.userId = userId;
       this.options = options;
    }


    @Override
    @NotNull
    public String describe(long time) {
        return super.describe(time) + ", getAccountCredentialsForClone, " + this.account.type;
    }

    @Override
    public void runCloneCredentials() throws RemoteException {
        AccountManagerService service = this.owner;
        service.context.getPackageName();
        FUserAccounts userAccounts = service.getUserAccounts(this.userId);
        // Throws when the service has no account data for userId, so an unknown user fails here
        // rather than in the loop.
        Intrinsics.checkNotNull(userAccounts);
        Account[] accounts = userAccounts.a();
        int count = accounts.length;
        int index = 0;
        while(index < count) {
            // Accounts are compared by equals, not identity. The first match ends the search, and
            // if no account matches the method returns without any reply.
            if(Intrinsics.areEqual(accounts[index], this.account)) {
                IAccountAuthenticator authenticator = this.authenticator;
                // With no authenticator bound, a found account still returns silently with nothing
                // sent.
                if(authenticator != null) {
                    authenticator.addAccountFromCredentials(this, this.account, this.options);
                }

                return;
            }

            ++index;
        }
    }


    @Override
    public void onError(int errorCode, @NotNull String errorMessage) {
        Intrinsics.checkParameterIsNotNull(errorMessage, "errorMessage");
        super.onError(errorCode, errorMessage);
    }

    @Override
    public void onResult(@Nullable Bundle result) throws RemoteException {
        super.onResult(result);
    }
}
