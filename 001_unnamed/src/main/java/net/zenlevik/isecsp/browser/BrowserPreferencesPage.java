package net.zenlevik.isecsp.browser;

import android.preference.PreferenceActivity;

import net.zenlevik.isecsp.browser.preferences.WebsiteSettingsFragment;

/**
 * The browser's settings screen. The web-storage notification opens it on WebsiteSettingsFragment
 * (the ":android:show_fragment" extra).
 */
public class BrowserPreferencesPage extends PreferenceActivity {
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return WebsiteSettingsFragment.class.getName().equals(fragmentName);
    }
}
