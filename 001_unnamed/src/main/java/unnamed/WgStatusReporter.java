package unnamed;

import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;

/** The WireGuard tunnel in use and its traffic counters {rx, tx} for the status page. */
public class WgStatusReporter {
    private static final WgStatusReporter instance = new WgStatusReporter();
    public long[] stats = new long[2];
    private Tunnel tunnel;

    public static WgStatusReporter getInstance() {
        return instance;
    }

    /** A new tunnel starts its counters from zero. */
    public void updateTunnel(Config config, Tunnel tunnel) {
        this.tunnel = tunnel;
        stats = new long[2];
    }

    public boolean isUp() {
        return tunnel instanceof WgTunnel && ((WgTunnel) tunnel).getState() == Tunnel.State.UP;
    }
}
