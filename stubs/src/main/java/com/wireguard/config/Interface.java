// Stand-in for WireGuard's [Interface] section (com.wireguard.config.Interface), with the fields
// that Gson reads from the tunnel parameters.
package com.wireguard.config;

import com.wireguard.crypto.KeyPair;

import java.net.InetAddress;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Interface {
    Set<InetNetwork> addresses = new LinkedHashSet<>();
    Set<InetAddress> dnsServers = new LinkedHashSet<>();
    Set<String> excludedApplications = new LinkedHashSet<>();
    Set<String> includedApplications = new LinkedHashSet<>();
    KeyPair keyPair;
    OptionalValue<Integer> listenPort = new OptionalValue<>();
    OptionalValue<Integer> mtu = new OptionalValue<>();
}
