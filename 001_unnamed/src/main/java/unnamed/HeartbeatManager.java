package unnamed;

import com.android.common.utils.MMLogUtils;

import net.zenlevik.vpn.NativeLib;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Beats every 30 s while the VPN is up, logging the tunnel's native status. It stops by itself
 * once the VPN is neither connected nor reconnecting; start() after a new connect resumes it.
 */
public class HeartbeatManager {
    private static final long PERIOD_SECONDS = 30;
    private static final HeartbeatManager instance = new HeartbeatManager();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "heartbeat");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> beat;

    public static HeartbeatManager getInstance() {
        return instance;
    }

    public synchronized void start() {
        if (beat == null || beat.isDone()) {
            beat = scheduler.scheduleAtFixedRate(this::beat, PERIOD_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void beat() {
        if (!VpnManager.getInstance().isConnected2()) {
            synchronized (this) {
                beat.cancel(false);
            }
            return;
        }
        MMLogUtils.i(AppConstants.LOG_TAG, "heartbeat, tunnel status " + NativeLib.getStatus());
    }
}
