/*
 * Opens TCP or UDP proxy entries through native calls for a host and port and records what comes
 * back: an error code, a virtual IPv4 address and a virtual port. The static create methods build
 * an entry and open it in one step. The static close methods pass a vip and port back to native
 * code. Before any native create call, the host goes through AccountStore.getHostOnly.
 */
package unnamed;

import com.android.common.utils.MMLogUtils;

import java.net.InetAddress;
import java.nio.ByteBuffer;

import net.zenlevik.vpn.NativeLib;
import net.zenlevik.vpn.NativeLibL4;

public class ProxyEntry {
    public int port;
    public String host;
    public int vip;
    public int vport;
    public String vipAddress;
    public int errorCode;

        public ProxyEntry() {
            this.port = new Integer(0);
            this.host = new String();
        }

        public ProxyEntry(String host, int port) {
            this.port = port;
            this.host = host;
        }


        /**
         * Returns the entry even when errorCode reports a problem, so callers must check errorCode
         * themselves.
         */
        public static ProxyEntry createTcpProxy(String url, int port, boolean l4VpnEnabled) {
            ProxyEntry pe = new ProxyEntry(url, port);
            pe.openTcpProxy(l4VpnEnabled);
            return pe;
        }

        public static ProxyEntry createUdpProxy(String url, int port) {
            ProxyEntry pe = new ProxyEntry(url, port);
            pe.openUdpProxy();
            return pe;
        }

        /**
         * vip is taken as a long here, while the field that stores it is an int.
         */
        public static void closeTcpEntry(long vip, int port) {
           NativeLib.tcpProxyEntryClose(vip, port);
        }

        public static void closeUdpEntry(long vip, int port) {
            NativeLib.udpProxyEntryClose(vip, port);
        }

        /**
         * l4VpnEnabled picks NativeLibL4 or NativeLib for creation; both return an array with the
         * error code at 0, the address as an int at 1 and the port at 2.
         */
        public ProxyEntry openTcpProxy(boolean l4VpnEnabled) {
            InetAddress vipAddr = null;
            int[] parts;
            if(l4VpnEnabled){
                parts = NativeLibL4.tcpProxyEntryCreate(AccountStore.getInstance().getHostOnly(host), port);
            }else{
                parts = NativeLib.tcpProxyEntryCreate(AccountStore.getInstance().getHostOnly(host), port);
            }
            errorCode = parts[0];
            vip = parts[1];
            try {
                // ByteBuffer writes big-endian, most significant byte first, so the int 0x0A000001
                // becomes the address 10.0.0.1.
                vipAddr = InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(parts[1]).array());
            } catch (Exception e) {
                MMLogUtils.i("NativeLib_TAG","exception:" + e);
            }
            vipAddress = vipAddr.getHostAddress();
            vport = parts[2];
            MMLogUtils.i("NativeLib_TAG","<TCP> vip:vport = "+vipAddress +":"+vport+" error "+errorCode);
            return this;
        }

        /**
         * The UDP path uses NativeLib only, with the same array layout as TCP; it fills errorCode,
         * vipAddress and vport.
         */
        public ProxyEntry openUdpProxy() {
            InetAddress vipAddr = null;
            int[] parts;

            parts = NativeLib.udpProxyEntryCreate(AccountStore.getInstance().getHostOnly(host), port);
            errorCode = parts[0];
            try {
                vipAddr = InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(parts[1]).array());
            } catch (Exception e) {
                MMLogUtils.i("NativeLib_TAG","exception:" + e);
            }
            vipAddress = vipAddr.getHostAddress();
            vport = parts[2];
            MMLogUtils.i("NativeLib_TAG","<UDP> vip:vport = "+vipAddress +":"+vport);
            return this;
        }
}
