package unnamed;

import net.zenlevik.isecsp.bean.VpnLoginInfoBean;

import java.util.ArrayList;
import java.util.List;

/** One login method of the gateway (an aaa_method entry) with its further steps. */
public class LoginMethod {
    private int id = -1;
    private String name;
    private String displayName;
    private String description;
    private String server;
    private int authType;
    private int challengeType;
    private int modeType;
    private int certShowType;
    private String usernameValue;
    private int errorCode;
    private List<AuthMethodItem> authItems = new ArrayList<>();
    private int iterator;

    public LoginMethod() {
    }

    LoginMethod(int id, VpnLoginInfoBean.AaaMethodDTO dto, int errorCode) {
        this.id = id;
        name = dto.getName();
        displayName = dto.getDesc();
        description = dto.getServer_desc();
        server = dto.getServer();
        authType = dto.getType();
        challengeType = dto.getAction();
        modeType = dto.getAuthmode();
        certShowType = dto.getCert_id_type();
        usernameValue = dto.getCert_id_value();
        this.errorCode = errorCode;
        if (dto.getMulti_steps() != null) {
            for (VpnLoginInfoBean.AaaMethodDTO.MultiStepsDTO step : dto.getMulti_steps()) {
                authItems.add(new AuthMethodItem(step));
            }
        }
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getServer() { return server; }
    public int getAuthType() { return authType; }
    public void setAuthType(int authType) { this.authType = authType; }
    public int getChallengeType() { return challengeType; }
    public void setChallengeType(int challengeType) { this.challengeType = challengeType; }
    public int getModeType() { return modeType; }
    public int getCertShowType() { return certShowType; }
    public String getUsernameValue() { return usernameValue; }
    public int getErrorCode() { return errorCode; }
    public List<AuthMethodItem> getAuthItems() { return authItems; }
    public void setAuthItems(List<AuthMethodItem> authItems) { this.authItems = authItems; }

    /** The method's title (desc), falling back to its name. */
    public String getDisplayName() {
        return displayName == null || displayName.isEmpty() ? name : displayName;
    }

    /** The URLs of a "title(oauth=url1,url2)" title; null when the title has none. */
    public String[] getOauthUrls() {
        String title = getDisplayName();
        int start = title == null ? -1 : title.indexOf("(oauth=");
        if (start < 0) return null;
        int end = title.indexOf(')', start);
        return title.substring(start + 7, end < 0 ? title.length() : end).split(",");
    }

    /** Whether a step of this type and action asks a password (a certificate only when challenged). */
    public boolean hasAuth(int type, int challenge) {
        if (type == AuthType.AuthMethod.AUTH_CERTIFICATE.getCode()
                || type == AuthType.AuthMethod.AUTH_QRCODE.getCode()
                || type == AuthType.AuthMethod.AUTH_THIRDPARTY.getCode()) {
            return challenge == AuthType.ChallengeType.CERT_CHALLENGE.getValue();
        }
        return true;
    }

    public boolean needsPassword() {
        return hasAuth(authType, challengeType);
    }

    public int getPasswordMode() {
        return needsPassword() ? 1 : 0;
    }

    /** A certificate method asks no user name unless it shows the certificate's id. */
    public boolean getUsernameVisible() {
        return authType != AuthType.AuthMethod.AUTH_CERTIFICATE.getCode()
                || certShowType == AuthType.CertShowType.CERT_SHOW_ID.ordinal();
    }

    public boolean needsUsername() {
        return getUsernameVisible();
    }

    public int getPwdNum() {
        int n = needsPassword() ? 1 : 0;
        for (AuthMethodItem item : authItems) {
            if (hasAuth(item.getAuthType(), item.getChallengeType())) n++;
        }
        return n;
    }

    /** A login that failed with an error is retried once from the stored credentials at most. */
    public int getRetryCount() {
        return errorCode != 0 ? 1 : 0;
    }

    public int getItemCount() { return authItems.size(); }
    public AuthMethodItem getItem(int i) { return authItems.get(i); }
    public void resetIterator() { iterator = 0; }
    public boolean hasNextItem() { return iterator < authItems.size(); }
    public AuthMethodItem nextItem() { return authItems.get(iterator++); }
}
