/*
 * Static setters that put a filter engine and preferences into an AdblockSettingsFragment's public
 * fields, serving as its injection points.
 */
package app.subscription;

import app.data.prefs.Preferences;

import lib.kit.adblock.FilterEngine;

public final class AdblockSettingsInjector {

	public static void setRepository(
			AdblockSettingsFragment fragment, FilterEngine repository
	) {
		fragment.repository = repository;
	}


	public static void setPreferences(
			AdblockSettingsFragment fragment, Preferences preferences
	) {
		fragment.preferences = preferences;
	}
}
