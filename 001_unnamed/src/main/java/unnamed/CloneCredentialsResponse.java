/*
 * An account-manager session that asks the target account's authenticator for credentials to clone
 * and, if that succeeds, passes them on to a CloneAccountsTask. The constructor binds the session
 * to the first accounts argument and keeps the source accounts and user id for that task.
 * runCloneCredentials issues the request, and onResult picks what follows.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

import com.fvbox.lib.system.server.accounts.FUserAccounts;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CloneCredentialsResponse extends AccountManagerService.Session {
    public final IAccountManagerResponse response;
    public final FUserAccounts accounts;
    public final int userId;
    public final Account account;
    public final AccountManagerService owner;

    public CloneCredentialsResponse(AccountManagerService this_, FUserAccounts accounts, IAccountManagerResponse response,
                                    Account toAccount, FUserAccounts fromAccounts, int fromUserId, String name, String type) {
        // this_.super runs the Session constructor with the outer service as the enclosing
        // instance. The session belongs to accounts; fromAccounts is kept only in a field.
        this_.super(accounts,
                response,
                name,
                false,
                false,
                type,
                false,
                false,
                128);
        this.owner = this_;
        this.response = response;
        this.account = toAccount;
        this.accounts = fromAccounts;
        this.userId = fromUserId;
    }

    @NotNull
    @Override
    public String describe(long elapsedRealtime) {
        return super.describe(elapsedRealtime) + ", getAccountCredentialsForClone, " + account.type;
    }

    @Override
    public void runCloneCredentials() throws RemoteException {
        IAccountAuthenticator authenticator = this.authenticator;
        // With no authenticator bound, nothing is requested and no result arrives.
        if (authenticator != null) {
            authenticator.getAccountCredentialsForCloning(this, account);
        }
    }

    @Override
    public void onResult(@Nullable Bundle bundle) throws RemoteException {
        // Only an explicit true KEY_BOOLEAN_RESULT starts the clone task. A null bundle, or an
        // absent or false flag, goes to the default session handling.
        if (bundle != null && bundle.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)) {
            new CloneAccountsTask(owner, accounts, response, account, userId, bundle, account.type, account.name).start();
        } else {
            super.onResult(bundle);
        }
    }
}
