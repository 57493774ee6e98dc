// Stand-in for the strongSwan client's VPN service (org.strongswan.android.logic.CharonVpnService), a
// device stand-in: the JVM has no tun device, so an IKE connection that has a server and a
// pre-shared secret is taken as up and its tunnel is the read end of a pipe, whose descriptor
// getFdd() gives (-1 when no tunnel is up).
package org.strongswan.android.logic;

import android.os.ParcelFileDescriptor;

import java.io.IOException;

public class CharonVpnService {
    private static ParcelFileDescriptor[] tunnel;

    public static synchronized int getFdd() {
        return tunnel != null ? tunnel[0].getFd() : -1;
    }

    /** Brings the tunnel up for the given IKE settings; false when they can't make a connection. */
    public static synchronized boolean connect(String server, String secret) {
        if (server == null || server.isEmpty() || secret == null || secret.isEmpty()) {
            return false;
        }
        disconnect();
        try {
            tunnel = ParcelFileDescriptor.createPipe();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static synchronized void disconnect() {
        if (tunnel != null) {
            for (ParcelFileDescriptor end : tunnel) {
                try {
                    end.close();
                } catch (IOException e) {
                    // already closed
                }
            }
            tunnel = null;
        }
    }
}
