// Stand-in for the FVBox sandbox engine's account manager service, as the code names it
// (unnamed.AccountManagerService): the per-user account tables and its Session, the response that a
// request to an account authenticator answers. The engine's binding to the authenticator service is
// not had: a Session gets the authenticator registered for its account type (if any), and start()
// runs the request at once.
package unnamed;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

import com.fvbox.lib.system.server.accounts.FUserAccounts;

public class AccountManagerService {
    public final Context context;
    private final SparseArray<FUserAccounts> users = new SparseArray<>();
    /** The authenticator services by account type, as the engine would bind them. */
    public final Map<String, IAccountAuthenticator> authenticators = new HashMap<>();

    public AccountManagerService(Context context) {
        this.context = context;
    }

    public FUserAccounts getUserAccounts(int userId) {
        synchronized (users) {
            FUserAccounts accounts = users.get(userId);
            if (accounts == null) {
                accounts = new FUserAccounts();
                users.put(userId, accounts);
            }
            return accounts;
        }
    }

    /** One request to the authenticator of accountType; its answer goes to response. */
    public abstract class Session extends IAccountAuthenticatorResponse.Stub {
        public final String accountType;
        public final String accountName;
        public IAccountAuthenticator authenticator;
        private final IAccountManagerResponse mResponse;
        private final long created = SystemClock.elapsedRealtime();

        /** The launch, auth-token, auth-details and last-authenticated flags and the int flags have no effect here. */
        public Session(FUserAccounts accounts, IAccountManagerResponse response, String accountType,
                boolean expectActivityLaunch, boolean stripAuthTokenFromResult, String accountName,
                boolean authDetailsRequired, boolean updateLastAuthenticatedTime, int flags) {
            this.mResponse = response;
            this.accountType = accountType;
            this.accountName = accountName;
            this.authenticator = authenticators.get(accountType);
        }

        public String describe(long time) {
            return "Session: " + accountType + ", " + accountName + ", lastUsed " + (time - created) + "ms ago";
        }

        public abstract void runCloneCredentials() throws RemoteException;

        public void start() {
            try {
                runCloneCredentials();
            } catch (RemoteException e) {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception");
            }
        }

        @Override
        public void onResult(Bundle result) throws RemoteException {
            if (mResponse != null) {
                mResponse.onResult(result);
            }
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            try {
                if (mResponse != null) {
                    mResponse.onError(errorCode, errorMessage);
                }
            } catch (RemoteException e) {
                // the caller is gone
            }
        }
    }
}
