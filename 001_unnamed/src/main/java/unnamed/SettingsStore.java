package unnamed;

/**
 * Browser state-recovery bookkeeping: when the tab state was last saved and whether a recovery is
 * still pending. Kept for the life of the process.
 */
public final class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();
    private long lastSaveTime;
    private boolean recoveryPending;

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public synchronized long getLastSaveTime() {
        return lastSaveTime;
    }

    public synchronized void setLastSaveTime(long time) {
        lastSaveTime = time;
    }

    public synchronized boolean isRecoveryPending() {
        return recoveryPending;
    }

    public synchronized void setRecoveryPending(boolean pending) {
        recoveryPending = pending;
    }
}
