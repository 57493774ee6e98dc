// Stand-in for WireGuard's [Peer] section (com.wireguard.config.Peer), with the fields that Gson
// reads from the tunnel parameters.
package com.wireguard.config;

import com.wireguard.crypto.Key;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

public final class Peer {
    Set<InetNetwork> allowedIps = new LinkedHashSet<>();
    OptionalValue<InetEndpoint> endpoint = new OptionalValue<>();
    OptionalValue<Integer> persistentKeepalive = new OptionalValue<>();
    OptionalValue<Key> preSharedKey = new OptionalValue<>();
    Key publicKey;

    public void setEndpoint(Optional<InetEndpoint> endpoint) {
        this.endpoint = new OptionalValue<>(endpoint);
    }
}
