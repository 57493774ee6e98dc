// Stand-in for WireGuard's peer endpoint (com.wireguard.config.InetEndpoint): a host and port; an
// unresolved host name is resolved when the tunnel comes up.
package com.wireguard.config;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class InetEndpoint {
    String host;
    boolean isResolved;
    int port;

    public InetEndpoint(String host, boolean isResolved, int port) {
        this.host = host;
        this.isResolved = isResolved;
        this.port = port;
    }

    /** The endpoint with its host as a numeric address. */
    public InetEndpoint getResolved() throws UnknownHostException {
        InetAddress address = InetAddress.getByName(host);
        return new InetEndpoint(address.getHostAddress(), true, port);
    }

    @Override
    public String toString() {
        boolean ipv6 = host.indexOf(':') >= 0;
        return (ipv6 ? '[' + host + ']' : host) + ':' + port;
    }
}
