// Stand-in for WireGuard's tunnel seen by a backend (com.wireguard.android.backend.Tunnel).
package com.wireguard.android.backend;

public interface Tunnel {
    String getName();

    void onStateChange(State newState);

    enum State {
        DOWN, TOGGLE, UP
    }
}
