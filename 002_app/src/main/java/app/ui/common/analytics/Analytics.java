package app.ui.common.analytics;

import timber.log.Timber;

/**
 * Usage events. No analytics service runs in this build; events are only logged.
 */
public class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String name) {
        Timber.d("event: %s", name);
    }
}
