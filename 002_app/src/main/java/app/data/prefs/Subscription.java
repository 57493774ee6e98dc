package app.data.prefs;

/**
 * The ad-block switch and the premium state. No billing runs in this build, so the premium state
 * is unpaid: not subscribed, and expired.
 */
public class Subscription {

    private boolean enabled;
    private final boolean subscribed = false;
    private final long expiryTime = 0;

    public Subscription(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isExpired() {
        return expiryTime <= System.currentTimeMillis();
    }

    public boolean isPremium() {
        return isSubscribed() || !isExpired();
    }
}
