package unnamed;

/**
 * The account's regular (non-biometric) login method: the method this session logged in with,
 * remembered for the account so the next login uses it.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** The method the current session logged in with, or null before any login. */
    public LoginMethod getLoginMethod() {
        return VpnManager.getInstance().getLastAuthMethod();
    }

    /** Makes the method the account's login method for the next login. */
    public void performLogin(LoginMethod method) {
        String account = VpnManager.getInstance().getCurrentAccountName();
        if (method != null && account != null) {
            AccountStore.getInstance().setLastMethod(account, method.getName());
        }
    }
}
