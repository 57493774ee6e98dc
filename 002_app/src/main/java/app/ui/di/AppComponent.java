package app.ui.di;

import android.content.Context;

import app.data.bookmark.Bookmarks;
import app.data.prefs.Preferences;
import app.subscription.AdblockSettingsFragment;
import app.subscription.AdblockSettingsInjector;
import app.subscription.CustomFiltersFragment;
import app.subscription.CustomFiltersInjector;
import app.subscription.SubscriptionFragment;
import app.subscription.SubscriptionFragmentBinder;
import app.ui.data.adblock.FilterUpdater;
import app.ui.data.legal.LegalLinks;

import lib.common.subscription.SubscriptionStore;
import lib.kit.adblock.FilterEngine;

import storage.uri.RepositoryFactory;

import mark.via.R;

/**
 * The browser's shared objects, made for the application the first caller passes in.
 */
public class AppComponent {

    private static AppComponent instance;

    private final Context context;
    private final Preferences preferences;
    private final SubscriptionStore subscriptionStore;
    private final FilterEngine filterEngine;
    private final Bookmarks bookmarks = new Bookmarks();
    private final LegalLinks legalLinks;

    private AppComponent(Context context) {
        this.context = context;
        preferences = new Preferences(context);
        // A change to the filters makes FilterUpdater count them again.
        Runnable reload = () -> FilterUpdater.getInstance().setReloadPending(true);
        subscriptionStore = new SubscriptionStore(context, reload);
        filterEngine = new FilterEngine(RepositoryFactory.getCustomFilterPath(context), reload);
        legalLinks = new LegalLinks(context.getString(R.string.legal_terms_url),
                context.getString(R.string.legal_privacy_url));
    }

    public static synchronized AppComponent from(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AppComponent(app);
        }
        return instance;
    }

    /** The component made by the first from(Context) call. */
    public static synchronized AppComponent getDefault() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public SubscriptionStore getSubscriptionStore() {
        return subscriptionStore;
    }

    public Bookmarks getBookmarks() {
        return bookmarks;
    }

    public LegalLinks getLegalLinks() {
        return legalLinks;
    }

    /** 1 once the user accepted the terms, else 0. */
    public int getAgreementState() {
        return (int) preferences.getLong("agreement_state");
    }

    public void setAgreementState(int state) {
        preferences.putLong("agreement_state", state);
    }

    public void injectCustomFilters(CustomFiltersFragment fragment) {
        CustomFiltersInjector.setStore(fragment, filterEngine);
    }

    public void injectAdblockSettings(AdblockSettingsFragment fragment) {
        AdblockSettingsInjector.setRepository(fragment, filterEngine);
        AdblockSettingsInjector.setPreferences(fragment, preferences);
    }

    public void inject(SubscriptionFragment fragment) {
        SubscriptionFragmentBinder.setSubscriptionStore(fragment, subscriptionStore);
        SubscriptionFragmentBinder.setPreferences(fragment, preferences);
    }
}
