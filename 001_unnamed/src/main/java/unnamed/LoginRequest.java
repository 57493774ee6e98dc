package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What a login screen answers to the native login callbacks. compose() turns it into the
 * key:"value"; text that VpnManager returns (and sometimes extends) to the native side.
 */
public class LoginRequest {

    /** One password of a multi-server method: the server it belongs to and the typed value. */
    public static class AuthCredential {
        public String server;
        public String value;
        /** Set when the value was typed or changed, so that it gets stored after the login. */
        public boolean dirty;

        public AuthCredential(String server, String value) {
            this.server = server;
            this.value = value;
        }
    }

    private String authName;
    private int methodId = -1;
    private String username;
    private String password;
    private String password2;
    private String password3;
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    private String deviceId;
    private String deviceModel = "";
    private boolean cancelled;
    private boolean logout;
    private boolean relogin;
    private boolean passiveLogin;
    private final List<AuthCredential> credentials = new ArrayList<>();

    public String getAuthName() { return authName; }
    public void setAuthName(String authName) { this.authName = authName; }
    public void setMethodId(int methodId) { this.methodId = methodId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public void setPassword2(String password2) { this.password2 = password2; }
    public void setPassword3(String password3) { this.password3 = password3; }
    public void setOldPassword(String oldPassword) { this.oldPassword = oldPassword; }
    public String getNewPassword() { return newPassword; }
    public void setNewPassword(String newPassword) { this.newPassword = newPassword; }
    public String getConfirmPassword() { return confirmPassword; }
    public void setConfirmPassword(String confirmPassword) { this.confirmPassword = confirmPassword; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getDeviceModel() { return deviceModel; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    public void setLogout(boolean logout) { this.logout = logout; }
    public void setRelogin(boolean relogin) { this.relogin = relogin; }
    public void setPassiveLogin(boolean passiveLogin) { this.passiveLogin = passiveLogin; }

    public void clearFlags() {
        cancelled = false;
        logout = false;
        relogin = false;
        passiveLogin = false;
    }

    public void addAuthCredential(AuthCredential credential) { credentials.add(credential); }
    public void clearCredentials() { credentials.clear(); }
    public int getCredentialCount() { return credentials.size(); }
    public AuthCredential getCredential(int i) { return credentials.get(i); }

    /** An answer the native side can log in with: neither cancelled nor a logout request. */
    public boolean isComplete() {
        return !cancelled && !logout;
    }

    public String compose() {
        if (cancelled) {
            return "error:\"canceled\"";
        }
        StringBuilder sb = new StringBuilder();
        append(sb, "method", authName);
        if (methodId >= 0) append(sb, "methodid", String.valueOf(methodId));
        append(sb, "username", username);
        append(sb, "password", password);
        append(sb, "password2", password2);
        append(sb, "password3", password3);
        append(sb, "oldpassword", oldPassword);
        append(sb, "newpassword", newPassword);
        append(sb, "confirmpassword", confirmPassword);
        append(sb, "deviceid", deviceId);
        append(sb, "devicename", deviceModel);
        if (logout) append(sb, "logout", "1");
        if (relogin) append(sb, "relogin", "1");
        if (passiveLogin) append(sb, "passive", "1");
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (value == null || value.isEmpty()) return;
        sb.append(key).append(":\"").append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append("\";");
    }
}
