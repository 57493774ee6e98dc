/*
 * Static setter that puts a FilterEngine into a CustomFiltersFragment's store field.
 */
package app.subscription;

import lib.kit.adblock.FilterEngine;

public final class CustomFiltersInjector {

	public static void setStore(
			CustomFiltersFragment fragment, FilterEngine store
	) {
		fragment.store = store;
	}
}
