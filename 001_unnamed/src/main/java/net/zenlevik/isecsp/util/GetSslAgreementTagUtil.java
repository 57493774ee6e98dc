/*
 * Maps protocol choices to the integer protocol codes used by the native VPN library, and forces
 * the native setting to one of two codes.
 */
package net.zenlevik.isecsp.util;

import com.android.common.utils.MMLogUtils;

import net.zenlevik.vpn.NativeLib;

import unnamed.AppConstants;

public class GetSslAgreementTagUtil {

    public final static int SSL_PROTOCOL_TLS12 = 2;
    public final static int SSL_PROTOCOL_SM2 = 4;
    private final static int SSL_PROTOCOL_TLS10 = 1;
    private final static int SSL_PROTOCOL_SSLV3 = 3;
    private final static int SSL_PROTOCOL_INIT = 0;

    /**
     * Reads the native library's current protocol code and keeps 2 if it already is 2, otherwise
     * sets 4, then writes that code back and returns it; for example, a current value of 1 becomes
     * 4.
     */
    public static int setSSl() {
        int current_ssl = NativeLib.getCurrentSslproto();
        if (current_ssl == SSL_PROTOCOL_TLS12) {
            current_ssl = SSL_PROTOCOL_TLS12;
        } else {
            current_ssl = SSL_PROTOCOL_SM2;
        }

        MMLogUtils.i(AppConstants.LOG_TAG, "setSSl: set current ssl : " + current_ssl);
        NativeLib.setSslProtocol(current_ssl);

        return current_ssl;
    }

    /**
     * Maps a list position to a protocol code: position 0 gives 2, 1 gives 1, 2 gives 3 and 3
     * gives 4; any other position, negatives included, returns 0.
     */
    public static int getTag(int position) {
        int prototagint = SSL_PROTOCOL_INIT;
        switch (position) {
            case 0:
                prototagint = SSL_PROTOCOL_TLS12;
                break;
            case 1:
                prototagint = SSL_PROTOCOL_TLS10;
                break;
            case 2:
                prototagint = SSL_PROTOCOL_SSLV3;
                break;
            case 3:
                prototagint = SSL_PROTOCOL_SM2;
                break;
            default:
                prototagint = SSL_PROTOCOL_INIT;
                break;
        }
        return prototagint;
    }
}
