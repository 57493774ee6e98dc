/*
 * Stand-in for the native library "l4vpn": a Robolectric shadow of net.zenlevik.vpn.NativeLibL4
 * whose static initializer skips loadLibrary; its session natives are answered by the same
 * stand-in gateway (host.Gateway) as NativeLib's. A TCP proxy entry (NativeLib's too) is a listening
 * socket on 127.0.0.1 that forwards each connection to the resource while a session runs (a
 * connection that the resource refuses is closed).
 */
package host;

import net.zenlevik.vpn.NativeCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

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
        // MainActivity's desktop QR login, as on NativeLib.
        if (port == 2) return Gateway.get().scanLogin(host, user, deviceId);
        return Gateway.get().getAuthMessage(user);
    }

    @Implementation
    protected static int getAuthMessageStatus() {
        return Gateway.get().getAuthMessageStatus();
    }

    @Implementation
    protected static String getScanResult() {
        return Gateway.get().getScanResult();
    }

    @Implementation
    protected static int[] tcpProxyEntryCreate(String host, int port) {
        return proxyEntry(host, port);
    }

    @Implementation
    protected static long[] getStats() {
        return Gateway.get().getStats();
    }

    /**
     * {error, virtual IPv4 (big-endian int), virtual port}. The port comes in network byte order
     * (VpnManager.convertPort); without a running session the entry is refused (error 1).
     */
    static int[] proxyEntry(String host, int netPort) {
        int port = (netPort & 0xff) << 8 | (netPort >> 8 & 0xff);
        if (Gateway.get().getStatus() == Gateway.STATUS_IDLE) return new int[] {1, 0, 0};
        try {
            ServerSocket local = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> {
                while (!local.isClosed()) {
                    Socket in = null;
                    try {
                        in = local.accept();
                        Socket out = new Socket(host, port);
                        pipe(in.getInputStream(), out.getOutputStream(), out, 1);
                        pipe(out.getInputStream(), in.getOutputStream(), in, 0);
                    } catch (IOException e) {
                        if (in == null) {
                            return;
                        }
                        // The resource refused: the client's connection ends, the entry serves on.
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }, "proxy-entry");
            t.setDaemon(true);
            t.start();
            return new int[] {0, 0x7F000001, local.getLocalPort()};
        } catch (IOException e) {
            return new int[] {1, 0, 0};
        }
    }

    /** Copies one way and counts the bytes for the session (Gateway.carried: 0 received, 1 sent). */
    private static void pipe(InputStream from, OutputStream to, Socket closeAtEnd, int direction) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[4096];
            try {
                for (int n; (n = from.read(buf)) > 0; ) {
                    to.write(buf, 0, n);
                    Gateway.get().carried(direction, n);
                }
                closeAtEnd.shutdownOutput();
            } catch (IOException ignored) {
            }
        }, "proxy-pipe");
        t.setDaemon(true);
        t.start();
    }
}
