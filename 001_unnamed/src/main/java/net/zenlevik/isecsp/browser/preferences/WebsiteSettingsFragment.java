package net.zenlevik.isecsp.browser.preferences;

import android.preference.PreferenceFragment;

/**
 * The per-website settings page that BrowserPreferencesPage shows for web storage.
 */
public class WebsiteSettingsFragment extends PreferenceFragment {
}
