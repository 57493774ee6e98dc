// Stand-in for WireGuard's tunnel configuration (com.wireguard.config.Config): one [Interface] and
// its peers, read by Gson from the tunnel parameters, and written in WireGuard's userspace
// configuration form for the device.
package com.wireguard.config;

import com.wireguard.crypto.Key;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public final class Config {
    Interface interfaze;
    List<Peer> peers = new ArrayList<>();

    public List<Peer> getPeers() {
        return peers;
    }

    /** The settings as the WireGuard device takes them; peer endpoints are resolved here. */
    public String toWgUserspaceString() throws BadConfigException, UnknownHostException {
        if (interfaze == null || interfaze.keyPair == null) {
            throw new BadConfigException("The interface has no key pair");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("private_key=").append(hex(interfaze.keyPair.getPrivateKey(), "private key")).append('\n');
        if (interfaze.listenPort.isPresent()) {
            sb.append("listen_port=").append(interfaze.listenPort.value).append('\n');
        }
        sb.append("replace_peers=true\n");
        for (Peer peer : peers) {
            sb.append("public_key=").append(hex(peer.publicKey, "peer public key")).append('\n');
            if (peer.preSharedKey.isPresent()) {
                sb.append("preshared_key=").append(hex(peer.preSharedKey.value, "pre-shared key")).append('\n');
            }
            if (peer.endpoint.isPresent()) {
                sb.append("endpoint=").append(peer.endpoint.value.getResolved()).append('\n');
            }
            if (peer.persistentKeepalive.isPresent()) {
                sb.append("persistent_keepalive_interval=").append(peer.persistentKeepalive.value).append('\n');
            }
            sb.append("replace_allowed_ips=true\n");
            for (InetNetwork network : peer.allowedIps) {
                sb.append("allowed_ip=").append(network).append('\n');
            }
        }
        return sb.toString();
    }

    private static String hex(Key key, String what) throws BadConfigException {
        if (key == null || key.getBytes().length != Key.LENGTH) {
            throw new BadConfigException("Invalid " + what);
        }
        return key.toHex();
    }
}
