package unnamed;

import com.android.common.utils.MMLogUtils;
import com.google.gson.Gson;

import net.zenlevik.isecsp.bean.VpnLoginInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The login methods the gateway offers, parsed from the JSON of onVpnLogin / onVpnDevReg
 * (VpnLoginInfoBean).
 */
public class AuthType {

    /** Method types; the ordinal is the type code of the login JSON (callers use values()[code]). */
    public enum AuthMethod {
        AUTH_LOCALDB, AUTH_LDAP, AUTH_RADIUS, AUTH_RADIUS_ACCOUNT, AUTH_CERTIFICATE, AUTH_SMX, AUTH_SMS,
        AUTH_NEW_SMS, AUTH_DEVID, AUTH_SYFERLOCK, AUTH_HTTP, AUTH_QRCODE, AUTH_THIRDPARTY;

        public int getCode() {
            return ordinal();
        }
    }

    /** The method types the login form tells apart; same codes as AuthMethod. */
    public enum AuthKind {
        AUTH_LOCALDB(AuthMethod.AUTH_LOCALDB), AUTH_CERTIFICATE(AuthMethod.AUTH_CERTIFICATE);

        private final int value;

        AuthKind(AuthMethod method) {
            value = method.getCode();
        }

        public int getValue() {
            return value;
        }
    }

    /** The action of a method or step: with CERT_CHALLENGE a certificate method also asks a password. */
    public enum ChallengeType {
        NO_CHALLENGE, CERT_CHALLENGE;

        public int getValue() {
            return ordinal();
        }
    }

    /** cert_id_type: whether a certificate method shows the id from the certificate as user name. */
    public enum CertShowType {
        CERT_SHOW_NONE, CERT_SHOW_ID
    }

    /** SMX step (SmxInfo's action): relogin, password, password again, new password, confirm. */
    public enum Action {
        RELOGIN, PASSWORD, PASSWORD_RETRY, CHANGE_PASSWORD, CONFIRM;

        public int getValue() {
            return ordinal();
        }
    }

    /** Storage names and keys of the passwords in rank mode, where the method is not known beforehand. */
    public static final String[] FIELD_NAMES = {"rank_password", "rank_password2", "rank_password3"};
    public static final String[] FIELD_KEYS = {"rank0", "rank1", "rank2"};

    private final List<LoginMethod> methods = new ArrayList<>();
    private VpnLoginInfoBean info = new VpnLoginInfoBean();
    private int iterator;

    /** Never null: empty or malformed JSON gives no methods. */
    public static AuthType parse(String json) {
        AuthType authType = new AuthType();
        VpnLoginInfoBean bean = null;
        try {
            bean = new Gson().fromJson(json, VpnLoginInfoBean.class);
        } catch (RuntimeException e) {
            MMLogUtils.e("AuthType", "parse: " + e.getMessage());
        }
        if (bean == null) return authType;
        authType.info = bean;
        if (bean.getAaa_method() != null) {
            for (int i = 0; i < bean.getAaa_method().size(); i++) {
                authType.methods.add(new LoginMethod(i, bean.getAaa_method().get(i), bean.getError()));
            }
        }
        return authType;
    }

    public int getMethodCount() {
        return methods.size();
    }

    public LoginMethod getMethodAt(int i) {
        return methods.get(i);
    }

    public LoginMethod findLoginMethod(String name) {
        for (LoginMethod method : methods) {
            if (method.getName() != null && method.getName().equals(name)) return method;
        }
        return null;
    }

    public boolean isRankOn() {
        return info.getRank_on() != 0;
    }

    public int getSelectedIndex() {
        return isRankOn() ? info.getRank_method_idx() : -1;
    }

    public int getDefaultIndex() {
        return info.getDef_method_idx();
    }

    /** Several methods to choose from, outside rank mode. */
    public boolean isFullMethodList() {
        return methods.size() > 1 && !isRankOn();
    }

    public boolean isSingleAuth() {
        return methods.size() == 1;
    }

    /** The gateway asks only for the device id (dev_type set). */
    public boolean isDeviceIdOnly() {
        return info.getDev_type() != 0;
    }

    public boolean needUserInput() {
        return !isDeviceIdOnly();
    }

    public void resetIterator() {
        iterator = 0;
    }

    public boolean hasNext() {
        return iterator < methods.size();
    }

    public LoginMethod nextMethod() {
        return methods.get(iterator++);
    }

    public int getErrorCode() {
        return info.getError();
    }

    public int getErrorType() {
        return info.getErr_msd_id();
    }

    public String getErrorMessage() {
        return info.getErr_msg();
    }
}
