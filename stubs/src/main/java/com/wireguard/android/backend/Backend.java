// Stand-in for WireGuard's tunnel backend (com.wireguard.android.backend.Backend), with the members
// of the fork the code calls: the tunnel's file descriptor and the DNS search domains.
package com.wireguard.android.backend;

import com.wireguard.config.Config;

import java.util.List;

public interface Backend {
    Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception;

    int getFd();

    void addSeacherDomain(List<String> domains);
}
