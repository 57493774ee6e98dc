package unnamed;

import com.wireguard.android.backend.Tunnel;

/** The WireGuard tunnel WireguardVpnController brings up; remembers the state the backend reports. */
public class WgTunnel implements Tunnel {
    private State state = State.DOWN;

    @Override
    public String getName() {
        return "wg0";
    }

    @Override
    public void onStateChange(State newState) {
        state = newState;
    }

    public State getState() {
        return state;
    }
}
