package app.ui.data.adblock;

import app.data.prefs.Preferences;
import app.ui.di.AppComponent;

import lib.common.subscription.model.Subscription;
import lib.kit.adblock.filter.FilterParser;

import storage.uri.RepositoryFactory;
import storage.uri.ThreadUtils;

/**
 * Reads the filters in use (enabled subscriptions and the custom filters, while ad blocking is
 * on) and writes their count and the time to the preferences.
 */
public class FilterUpdater {

    private static final FilterUpdater INSTANCE = new FilterUpdater();

    private volatile boolean reloadPending;

    public static FilterUpdater getInstance() {
        return INSTANCE;
    }

    /** A pending reload runs in the background; several requests before it runs make one. */
    public void setReloadPending(boolean pending) {
        reloadPending = pending;
        if (pending) {
            ThreadUtils.runInBackground(this::reloadIfPending);
        }
    }

    private void reloadIfPending() {
        if (!reloadPending) {
            return;
        }
        reloadPending = false;
        AppComponent app = AppComponent.getDefault();
        Preferences preferences = app.getPreferences();
        int count = 0;
        if (preferences.getSubscription().isEnabled()) {
            for (Subscription subscription : app.getSubscriptionStore().getAll()) {
                if (subscription.isEnabled()) {
                    count += countFilters(subscription.getPath());
                }
            }
            count += countFilters(RepositoryFactory.getCustomFilterPath(app.getContext()));
        }
        preferences.setFilterCount(count);
        preferences.putTimestamp("filter_subscriptions", System.currentTimeMillis());
    }

    private static int countFilters(String path) {
        int count = 0;
        for (String line : RepositoryFactory.readLines(path)) {
            if (FilterParser.parse(line) != null) {
                count++;
            }
        }
        return count;
    }
}
