/*
 * Stand-in for the native library "l4vpn": a Robolectric shadow of net.zenlevik.vpn.NativeLibL4
 * whose static initializer skips loadLibrary; its session natives are answered by the same
 * stand-in gateway (host.Gateway) as NativeLib's.
 */
package host;

import net.zenlevik.vpn.NativeCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "net.zenlevik.vpn.NativeLibL4", isInAndroidSdk = false)
public class ShadowNativeLibL4 {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int start3(String host, String domain, int port, String alias, String method, String user, String pass, String newPassword, String confirmPassword, String session, String valicode, String devid, String devname, String hardwareid, String certpath, String certpass, String proxyHost, int proxyPort, boolean udp, boolean encrypt, int disp, int reconnCount, int reconnMaxTime, int svrType, int flags, int[] options, String ext1, String ext2, String clientInfo, String clientId, int sm2Mode, String rolus, String ext3, NativeCallback callback) {
        return Gateway.get().start(host, user, session, flags, callback);
    }

    @Implementation
    protected static int getStatus() {
        return Gateway.get().getStatus();
    }

    @Implementation
    protected static int stop() {
        return Gateway.get().stop();
    }

    @Implementation
    protected static int stop2(int reason) {
        return Gateway.get().stop2(reason);
    }

    @Implementation
    protected static int logout() {
        return Gateway.get().logout();
    }

    /** The third argument carries the API path (as every caller passes it). */
    @Implementation
    protected static byte[] getAuthMessage(String host, int port, String user, String password, String deviceId, String clientInfo, int mode) {
        return Gateway.get().getAuthMessage(user);
    }
}
