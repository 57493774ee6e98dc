package unnamed;

/**
 * Signs a tab in with one of the accounts offered for its page (AutologinBar). State 0 is idle,
 * 1 failed, 2 in progress.
 */
public interface AccountLoginHandler {

    interface Callback {
        void onComplete();
    }

    String[] getAccountNames();

    int getState();

    void detach();

    void loginWithAccount(int index, Callback callback);
}
