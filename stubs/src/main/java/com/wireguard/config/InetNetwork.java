// Stand-in for WireGuard's address with prefix length (com.wireguard.config.InetNetwork).
package com.wireguard.config;

import java.net.InetAddress;

public final class InetNetwork {
    InetAddress address;
    int mask;

    @Override
    public String toString() {
        return address.getHostAddress() + '/' + mask;
    }
}
