/*
 * Static setters that assign SubscriptionStore and Preferences instances to SubscriptionFragment's
 * public injected fields.
 */
package app.subscription;

import lib.common.subscription.SubscriptionStore;

import app.data.prefs.Preferences;

public final class SubscriptionFragmentBinder {

  public static void setSubscriptionStore(SubscriptionFragment fragment, SubscriptionStore instance) {
    fragment.subscriptionStore = instance;
  }

  public static void setPreferences(SubscriptionFragment fragment, Preferences instance) {
    fragment.preferences = instance;
  }
}
